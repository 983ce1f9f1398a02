package com.telbelor;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class NotObbReader {
	private RandomAccessFile obbFile = null;
	private Map<String, EntryInfo> entries = new HashMap<String, EntryInfo>();
	private long globalOffset = 0;
	
	/**
	 * Shared read buffer of 2,000,000 bytes, grown on demand and reused by every getInputStream
	 * call.
	 */
	private byte[] dataBuffer = new byte[2 * 1000000];
	
	/**
	 * On any open or header-parse failure the file is closed and obbFile is left null, so exists()
	 * and isValid() both report false.
	 */
	public NotObbReader(String obbFilePath) {
		try {
			Log.d("NE", "NotObbReader - obbFilePath: " + obbFilePath);
			obbFile = new RandomAccessFile(obbFilePath, "r");
			
			readEntries();
		} catch (Exception e) {
			try {
				if (obbFile != null) {
					obbFile.close();
				}
			} catch (IOException closeError) {
			}
			obbFile = null;
			
			Log.e("NE", e.getMessage());
		}
	}
	
	/**
	 * Chequea la validez del archivo obb.
	 * 
	 * @return Indica si el archivo es válido.
	 */
	public boolean isValid() {
		try {
			if(obbFile == null) {
				return false;
			}
			
			// The file is expected to be exactly header bytes plus the sum of entry lengths, e.g.
			// a 30-byte header with entries of 100 and 50 gives 180.
			long calculatedLen = globalOffset;
			
			for (Map.Entry<String, EntryInfo> entry : entries.entrySet()) {
				calculatedLen += entry.getValue().length;
			}
			
			Log.d("NotObbReader", "NotObbReader - obbFilePath: " + obbFile.length() + "  :: " + calculatedLen);
			
			return obbFile.length() == calculatedLen;
		}
		catch(Exception e) {
			return false;
		}
	}
	
	// Cabecera: pares de líneas (nombre, longitud) terminados por una línea vacía
	private void readEntries() throws Exception, IOException {
		long currentOffset = 0;
		
		obbFile.seek(0);
		
		do {
			String entryName = obbFile.readLine();
			
			// readLine returns null at end of file, which throws here and is caught by the
			// constructor.
			if(entryName.isEmpty()) {
				break;
			}
			
			EntryInfo entryInfo = new EntryInfo();
			
			entryInfo.length = Long.parseLong(obbFile.readLine(),10);
			entryInfo.offset = currentOffset;
			
			currentOffset += entryInfo.length;
			
			// A repeated name replaces the earlier entry, but its bytes still advance
			// currentOffset.
			entries.put(entryName, entryInfo);
		}
		while(true);
		
		globalOffset = obbFile.getFilePointer();
	}
	
	public boolean exists(){
		return obbFile != null;
	}
	
	public InputStream getInputStream(String fileName){
		InputStream stream = null;
		
		try {
			EntryInfo entryInfo = entries.get(fileName);
			
			if(entryInfo != null) {
				//Reserva un nuevo buffer si el asignado inicialmente es menor que el tamaño actual de archivo
				if(dataBuffer.length < entryInfo.length) {
					// Lengths are cast to int, so an entry must fit in an int-sized array.
					dataBuffer = new byte[(int)entryInfo.length];
				}
				
				obbFile.seek(globalOffset + entryInfo.offset);
				// A single read call may return fewer bytes than requested; the stream still spans
				// the full length.
				obbFile.read(dataBuffer,0,(int)entryInfo.length);
				
				// The stream wraps the shared buffer, so a later getInputStream call overwrites
				// data an earlier stream may still be reading.
				stream = new ByteArrayInputStream(dataBuffer,0,(int)entryInfo.length);
			}
		}
		catch (Exception e) {
			Log.e("NE", e.getMessage());
		}
		
		return stream;
	}
	
	private class EntryInfo {
		public long offset;
		public long length;
	}
}
