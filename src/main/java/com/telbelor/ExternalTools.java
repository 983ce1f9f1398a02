/*
 * Bridges calls from the game side to Android services for one activity. It toggles keep-screen-on
 * and split touch by posting work to the UI thread that replaces the content view. It saves byte
 * arrays as MP3 or JPEG files in the public Music or Pictures folder and asks the media scanner to
 * index them. Purchase presses go through PurchaseController after a connectivity check. Numbered
 * analytics events go to AppsFlyerLib with a shared map of user id, session count and elapsed play
 * time. logEvents calls made while placement content is open are queued and replayed oldest first
 * by onPlacementContentClosed.
 */
package com.telbelor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.zalsaren.mystrackmemoriesofshad.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class ExternalTools {

	/**
	 * Activity that every method reads resources, the window and system services from, and posts
	 * UI work to; it is set once in the constructor.
	 */
	private NeActivity			sNeActivity;
	/**
	 * Records a deferred call as a method name plus its boxed arguments, so
	 * onPlacementContentClosed can map funcName through RequestType.getType and call again with
	 * the stored values.
	 */
	private class PlacementEvent{
		private String funcName;
		private ArrayList<Object> args = new ArrayList<Object>();
		public PlacementEvent(String funcName) {
			this.funcName = funcName;
		}
		public PlacementEvent(String funcName, Object... args) {
			this.funcName = funcName;
			this.args.addAll(Arrays.asList(args));
		}
		/**
		 * Throws IndexOutOfBoundsException if fewer arguments were stored; the replay of logEvents
		 * reads index 0, which logEvents always stores.
		 */
		public Object get(int index){
			return args.get(index);
		}
	}
	/**
	 * Set to true after logEvents sends a tracked event and back to false in
	 * onPlacementContentClosed; otherwise it only appears in log lines.
	 */
	private boolean						bPlacementStarting = false;
	/**
	 * Oldest-first queue of deferred calls: logEvents appends entries and onPlacementContentClosed
	 * takes them from index 0.
	 */
	private Vector<PlacementEvent>		placementEvents = new Vector<PlacementEvent>();
	private final String TAG = "ExternalTools";

	public ExternalTools(NeActivity aActivity) {
		sNeActivity = aActivity;
	}

	/**
	 * A value equal to flagNoSleepAndroid does nothing, so calling with 1 twice inflates the
	 * layout only once. The stored flag is updated at once on the calling thread, before the
	 * posted Runnable runs.
	 */
	public void AndroidNoSleep(final int flag){
		Log.d(TAG, "AndroidNoSleep flag = " + flag + " flagNoSleepAndroid:" + flagNoSleepAndroid);
		// Only 1 turns keep-screen-on on, and any other differing value turns it off. For example,
		// stored 1 and flag 2 clears the flag and stores 2, so a later 0 still differs and clears
		// again.
		if ((flag == 1) && (flag != flagNoSleepAndroid)){
			sNeActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{

					sNeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					sNeActivity.getWindow().getDecorView().getRootView();
					// Setting a newly inflated main_layout as content replaces the whole current
					// view hierarchy; setKeepScreenOn on that view also keeps the screen on while
					// it is shown, alongside the window flag.
					View cocos2dxView = sNeActivity.getLayoutInflater().inflate(R.layout.main_layout, null);
					cocos2dxView.setKeepScreenOn(true);
					sNeActivity.setContentView(cocos2dxView);
				}});

			flagNoSleepAndroid = flag;
		}else
			if (flag != flagNoSleepAndroid){

				sNeActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{

						sNeActivity.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						sNeActivity.getWindow().getDecorView().getRootView();
						View cocos2dxView = sNeActivity.getLayoutInflater().inflate(R.layout.main_layout, null);
						cocos2dxView.setKeepScreenOn(false);
						sNeActivity.setContentView(cocos2dxView);
					}});

				flagNoSleepAndroid = flag;
			}
	}

	/**
	 * Writes data unchanged to the public Music folder as app_name + "_" + the last path segment
	 * of sID + ".mp3". For example, sID "a/b/track1" gives "<app_name>_track1.mp3", and an sID
	 * with no '/' is used whole because lastIndexOf returns -1. Failures inside the try are logged
	 * and swallowed; a null sID throws before the try.
	 */
	public void AndroidSaveToMusics(String sID, byte[] data) throws IOException{
		Log.d(TAG, "AndroidSaveToMusics sID = " + sID);
		int lastIndex = sID.lastIndexOf('/');
		String sIDCut = sID.substring(lastIndex + 1);
		try{
			String musicDirectory = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MUSIC).getAbsolutePath();

			int stringAppNameId = sNeActivity.getResources().getIdentifier("app_name", "string", sNeActivity.getBaseContext().getPackageName());

			String sAppName = sNeActivity.getResources().getString(stringAppNameId);
			// Uses the prefix "art" when the resource lookup yields null.
			if (sAppName == null){
				sAppName = "art";
			}
			String sOutName = sAppName + "_" + sIDCut;
			File musicFile = new File(musicDirectory, sOutName + ".mp3");
			// FileOutputStream creates or truncates the file. The finally closes it even when
			// write fails, and that exception then reaches the outer catch, which skips the scan
			// broadcast.
			OutputStream fOutStream = new FileOutputStream(musicFile);
			try {
				Log.d(TAG, "AndroidSaveToMusics data.length = " + data.length);
				fOutStream.write(data);

				fOutStream.flush();
			} finally {
				fOutStream.close();
			}


			// Asks the media scanner to index the new file so it is listed by media apps.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(musicFile);
			mediaScanIntent.setData(contentUri);
			sNeActivity.sendBroadcast(mediaScanIntent);
		}
		catch( Exception e ) {
			Log.d(TAG, "AndroidSaveToMusics error = " + (e.getMessage()==null ? "AndroidSaveToMusics failed!":e.getMessage()));
		}
	}

	/**
	 * Uses the same naming and folder scheme as AndroidSaveToMusics, but in Pictures with a .jpg
	 * suffix. The bytes are decoded to a Bitmap and re-encoded as JPEG at quality 85 rather than
	 * copied, so any format BitmapFactory can decode is accepted.
	 */
	public void AndroidSaveToPhotos(String sID, byte[] data) throws IOException{
		Log.d(TAG, "androidSaveToPhotos sID = " + sID);
		int lastIndex = sID.lastIndexOf('/');
		String sIDCut = sID.substring(lastIndex + 1);
		try{
			String photoDirectory = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath();

			int stringAppNameId = sNeActivity.getResources().getIdentifier("app_name", "string", sNeActivity.getBaseContext().getPackageName());

			String sAppName = sNeActivity.getResources().getString(stringAppNameId);
			String sOutName = sAppName + "_" + sIDCut;
			File photoFile = new File(photoDirectory, sOutName + ".jpg");
			OutputStream fOutStream = new FileOutputStream(photoFile);
			try {
				BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
				// decodeStream returns null for bytes it cannot decode. The compress call then
				// throws, the stream is closed, and the catch below logs it.
				Bitmap newBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data, 0, data.length), null, bitmapFactoryOptions);
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOutStream);

				fOutStream.flush();
			} finally {
				fOutStream.close();
			}


			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(photoFile);
			mediaScanIntent.setData(contentUri);
			sNeActivity.sendBroadcast(mediaScanIntent);
		}
		catch( Exception e ) {
			Log.d(TAG, "AndroidSaveToPhotos error = " + (e.getMessage()==null ? "AndroidSaveToPhotos failed!":e.getMessage()));
			Log.e(TAG , "ExternalTools - onCreate:" + (e.getMessage()==null ? "onCreate failed!":e.getMessage()));
			// Writes the full stack trace into a string so it reaches Log.e as one message.
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			Log.e(TAG, errors.toString());

		}
	}

	/**
	 * Both branches replace the content view with a fresh main_layout and set or clear the
	 * window's split-touch flag. Only the second LayoutParams argument differs between them.
	 */
	public void EnableMultiTouchAndroid(final boolean bVal){
		Log.d(TAG, "EnableMultiTouch bVal = " + bVal);
		if (bVal){
			Log.d(TAG, "EnableMultiTouch bVal = " + bVal + " addFlag");

			// Window and content-view changes must run on the UI thread, so both branches post
			// their work with runOnUiThread and return at once.
			sNeActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					sNeActivity.getWindow().getDecorView().getRootView();
					View cocos2dxView = sNeActivity.getLayoutInflater().inflate(R.layout.main_layout, null);
					cocos2dxView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH, WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON));
					sNeActivity.setContentView(cocos2dxView);
					sNeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
				}});
		}else{
			Log.d(TAG, "EnableMultiTouch bVal = " + bVal + " cleaRFlag");
			sNeActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					sNeActivity.getWindow().getDecorView().getRootView();
					View cocos2dxView = sNeActivity.getLayoutInflater().inflate(R.layout.main_layout, null);
					cocos2dxView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH, 0));
					sNeActivity.setContentView(cocos2dxView);
					sNeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
				}});
		}
	}

	/**
	 * Only logs; nothing is removed here.
	 */
	public void GDPRDeleteData(){
		Log.d(TAG, "GDPRDeleteData Android");
	}

	/**
	 * Returns the AppsFlyer id for this install; getEventParam sends it as user_id with every
	 * tracked event.
	 */
	public String GDPRLoadData(){
		Log.d(TAG, "GDPRLoadData Android");
		return AppsFlyerLib.getInstance().getAppsFlyerUID(sNeActivity);
	}

	public String GetBuildVersion(){
		Log.d(TAG, "GetBuildVersion Android");
		// Appending "" turns whatever getBuildVersion returns into a String.
		return sNeActivity.getBuildVersion() + "";
	}


	public boolean IsGameCanStart(){
		Log.d(TAG, "IsGameCanStart Android");
		return true;
	}

	/**
	 * With no connection, shows a failure dialog and hides the wait indicator. With a connection,
	 * it buys only if billing setup succeeded; otherwise it shows the purchase-failed dialog and
	 * hides the wait indicator. The buy() path does not call fullHideWait here.
	 */
	public void buyPress(){
		Log.d(TAG, "buyPress");
		if(!internetConnection()){
			Log.d(TAG, "buyPress no internet");
			sNeActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try{
						AlertDialogBuilder.operationFailedDialog(sNeActivity, Callback.getStringById("str_inapp_purchase"), Callback.getStringById("str_no_internet_connection"), Callback.getStringById("common_cancel"));
					} catch( Exception e ) {
						Log.e(TAG , "no_internet_connection:" + (e.getMessage()==null ? "no_internet_connection failed!":e.getMessage()));
					}
				}});
			// Runs on the calling thread right after posting the dialog, so the wait indicator is
			// hidden without waiting for the dialog to appear.
			Callback.fullHideWait();
		}else{
			Log.d(TAG, "getAppstoreName:" + PurchaseController.getStoreName());

			if(PurchaseController.getInstance()._billing_initialize_succeeded){
				PurchaseController.getInstance().buy();
			}else{
				Log.e(TAG, "_billing_initialize_succeeded is false");
				PurchaseController.getInstance().purchaseFailedDialog();
				Callback.fullHideWait();
			}
		}
	}

	public boolean checkEnableInAppPurchase(){
		Log.d(TAG, "checkEnableInAppPurchase Android");
		return PurchaseController.getInstance()._billing_initialize_succeeded;
	}

	public void enableMultitouch(boolean bVal){
	}

	public void firstLaunch() {
	}

	/**
	 * Builds a new map on each call, so callers can add keys such as skip or name without
	 * affecting other events.
	 */
	public Map<String, Object> getEventParam(){
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("user_id", GDPRLoadData());
		eventValue.put("session", Callback.GetCountSession());

    	// Milliseconds elapsed since the activity's recorded start time.
    	long difference = Calendar.getInstance().getTime().getTime() -
            sNeActivity.getStartTime().getTime();
    	// Hours count every whole hour since the start, so 26h 5m 3s gives "26h:5m:3s".
                            long hours = difference/(60*60*1000);
                            // Minutes and seconds wrap at 60; for example, 3,723,000 ms gives
                            // 1h:2m:3s.
                            long minutes = (difference/(60*1000)) % 60;
                            long seconds = (difference / 1000) % 60;
		eventValue.put("game_time", "" + hours + "h" + ":" + minutes + "m" + ":" + seconds + "s");
		Log.d(TAG, "getEventParam " + hours + "h" + ":" + minutes + "m" + ":" + seconds + "s");
		return eventValue;
	}

	/**
	 * Returns the default locale's language code; "en" is returned only when the runtime reports
	 * no available locales.
	 */
	public String getLang() {
    	String lang = "en";
        Locale[] loc=Locale.getAvailableLocales();
        if(loc.length>0){
        	Locale locale = Locale.getDefault();
        	lang = locale.getLanguage();
    	}
        return lang;
	}

	/**
	 * Looks up a string resource by its name. An unknown name gives id 0, and getString then
	 * throws Resources.NotFoundException.
	 */
	public String getStringResourceByName(String aString){
		String packageName = sNeActivity.getPackageName();
		int resId = sNeActivity.getResources().getIdentifier(aString, "string", packageName);
		return sNeActivity.getString(resId);
	}

	public boolean internetConnection(){
		if(isOnline()){
			return true;
		}
		return false;
	}

	/**
	 * True if the store purchase of the buy-wall product is owned or the debug purchase is marked
	 * bought.
	 */
	public boolean isFullBought() {
		return PurchaseController.getInstance().isBuyWallPurchased() || isTestBought();
	}

	/**
	 * A network that is connected or still connecting counts as online; with no active network the
	 * result is false.
	 */
	public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) 
        		sNeActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	public boolean isRatedFunc() {
		return false;
	}

	public boolean isTestBought() {
		return DebugPurchase.getInstance().isBought();
	}

	/**
	 * While placement content is open the call is queued for onPlacementContentClosed. Codes with
	 * no case below return without tracking. Only the codes that are tracked set
	 * bPlacementStarting.
	 */
	public void logEvents(int iEvent){

		Log.d(TAG, "logEvents iEvent = " + iEvent + "; PlacementController.isPlacementContentOpened = " + PlacementController.isPlacementContentOpened + "; bPlacementStarting = " + bPlacementStarting);
		// A queued call is replayed through onPlacementContentClosed, which calls logEvents again.
		// If content is open again at that moment, the event is queued once more.
		if(PlacementController.isPlacementContentOpened){
			placementEvents.add(new PlacementEvent("logEvents", iEvent));
			return;
		}
		// Codes 3, 5, 7, 8, 11, 13, 14 and 16 are sent by logEventsWithOneParam, and codes 12 and
		// 15 by logEventsWithTwoParam; any other code reaches default.
		switch(iEvent){
		case 1:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "StartGame", getEventParam());
			break;
		case 2:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "StartIntro", getEventParam());
			break;
		case 4:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "ShowWindowName", getEventParam());
			break;
		case 6:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "PlayDown", getEventParam());
			break;
		case 9:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "CloseRmUnlock", getEventParam());
			break;
		case 10:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "BuyGame", getEventParam());
			break;
		case 17:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "OpenStrategyGuide", getEventParam());
			break;
		case 18:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "ClickTask", getEventParam());
			break;
		case 19:
			AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "ClickHint", getEventParam());
			break;
		default:
			return;
		}
		bPlacementStarting = true;
	}

	/**
	 * Unlike logEvents, this sends at once even while placement content is open and leaves
	 * bPlacementStarting unchanged. sOne is stored under a key that depends on the code: skip,
	 * name, dificulty or from_game.
	 */
	public void logEventsWithOneParam(int iEvent, String sOne){
		Log.d(TAG, "logEventslogEventsWithOneParam iEvent = " + iEvent + "; sOne = " + sOne + "; PlacementController.isPlacementContentOpened = " + PlacementController.isPlacementContentOpened + "; bPlacementStarting = " + bPlacementStarting);
		switch(iEvent){
		case 3:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("skip", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "EndIntro", eventValue);
			}
			break;
		case 5:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "EnterName", eventValue);
			}
			break;
		case 7:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("dificulty", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "ChangeDifficulty", eventValue);
			}
			break;
		case 8:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("from_game", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "EnterRmUnlock", eventValue);
			}
			break;
		case 11:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "StartCutScene", eventValue);
			}
			break;
		case 13:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "UnlockLocation", eventValue);
			}
			break;
		case 14:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "CompleteHO", eventValue);
			}
			break;
		case 16:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "GetItem", eventValue);
			}
			break;
		default:
			return;
		}

	}

	/**
	 * Only logs its arguments; no event is sent.
	 */
	public void logEventsWithThreeParam(int iEvent, String sOne, String sTwo, String sThree){
		Log.d(TAG, "logEventslogEventsWithThreeParam iEvent = " + iEvent + "; sOne = " + sOne + "; sTwo = " + sTwo + "; sThree = " + sThree + "; PlacementController.isPlacementContentOpened = " + PlacementController.isPlacementContentOpened + "; bPlacementStarting = " + bPlacementStarting);
	}

	/**
	 * Sends at once without queueing, like logEventsWithOneParam; codes 12 and 15 add sOne as name
	 * and sTwo as skip.
	 */
	public void logEventsWithTwoParam(int iEvent, String sOne, String sTwo){
		Log.d(TAG, "logEventslogEventsWithTwoParam iEvent = " + iEvent + "; sOne = " + sOne + "; sTwo = " + sTwo + "; PlacementController.isPlacementContentOpened = " + PlacementController.isPlacementContentOpened + "; bPlacementStarting = " + bPlacementStarting);
		switch(iEvent){
		case 12:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				eventValue.put("skip", sTwo);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "EndCutScene", eventValue);
			}
			break;
		case 15:
			{
				Map<String, Object> eventValue = getEventParam();
				eventValue.put("name", sOne);
				eventValue.put("skip", sTwo);
				AppsFlyerLib.getInstance().trackEvent(sNeActivity.getApplicationContext(), "CompleteMiniGame", eventValue);
			}
			break;
		default:
			return;
		}

	}

	public void moreGamesPress(){
		Log.d(TAG, "moreGamesPress");
	}

	/**
	 * Removes and replays only the oldest queued call on each invocation; later entries wait for
	 * further calls. A null entry is dropped without any replay.
	 */
	public void onPlacementContentClosed(){
		Log.i(TAG, "onPlacementContentClosed");
		bPlacementStarting = false;
		if(!placementEvents.isEmpty()){
			final PlacementEvent plEv = placementEvents.elementAt(0);
			placementEvents.remove(0);
			if(plEv == null){
				return;
			}
			Log.i(TAG, "onPlacementContentClosed plEv.funcName = " + plEv.funcName);
			sNeActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.i(TAG, "onPlacementContentClosed::runOnUiThread plEv.funcName = " + plEv.funcName);
					// getType throws RuntimeException for a name that matches no constant.
					// logEvents is the only name queued in this class and the only type replayed.
					switch (RequestType.getType(plEv.funcName)) {
					case logEvents:
						// The int was autoboxed when it was queued, so it is cast back to Integer
						// and unboxed here.
						logEvents((Integer)plEv.get(0));
						break;
					default:
						break;
					}
				}});
		}
	}

	/**
	 * Starts whatever activity handles ACTION_VIEW for the URI; if none does, startActivity throws
	 * ActivityNotFoundException.
	 */
	public void openURL(String sURL){
		Log.d(TAG, "sURL = " + sURL);

	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
	    sNeActivity.startActivity(intent);
	}

	public void ratePress(){
		Log.d(TAG, "ratePress");
	}

	public void requestPurchaseStateUpdate() {
	}

	public void restorePurchase(){
		Log.d(TAG, "restorePurchase");
	}

	/**
	 * Opens a fixed page the same way openURL does; showSupport and showTerms below follow the
	 * same pattern.
	 */
	public void showPrivacy(){
		Log.d(TAG, "showPrivacy");
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/privacy-policy/"));
	    sNeActivity.startActivity(intent);
	}

	public void showSupport(){
		Log.d(TAG, "showSupport");
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/game-support/"));
	    sNeActivity.startActivity(intent);
	}

	public void showTerms(){
		Log.d(TAG, "showTerms");
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/terms-of-use"));
	    sNeActivity.startActivity(intent);
	}

	/**
	 * Buys the buy-wall product through DebugPurchase, whose bought state isTestBought, and so
	 * isFullBought, read.
	 */
	public void testBuyPress(){
	  DebugPurchase.getInstance().buy(sNeActivity, PurchaseController.getInstance().getBuyWallSku());
	}


	/**
	 * Maps the method names stored in PlacementEvent.funcName to constants; matching is exact and
	 * case-sensitive.
	 */
	public enum RequestType {
		logCustomEvent("logCustomEvent"),
		logEvents("logEvents"),
		logEventsWithOneParam("logEventsWithOneParam"),
		logEventsWithTwoParam("logEventsWithTwoParam"),
		logEventsWithThreeParam("logEventsWithThreeParam");
		private String typeValue;
		private RequestType(String name) {
			typeValue = name;
		}
		public String getTypeValue() {
			return typeValue;
		}
		public static RequestType getType(String name) {
			for (RequestType type : values()) {
				if (type.getTypeValue().equals(name)) {
					return type;
				}
			}
			// A name that matches nothing throws instead of returning null.
			throw new RuntimeException("unknown type");
		}
	}
	/**
	 * Last applied keep-screen-on value, 0 at start; AndroidNoSleep compares against it to skip
	 * repeated calls.
	 */
	public int flagNoSleepAndroid = 0;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 198;
	public static String EXTRA_MESSAGE = "rating";
}
