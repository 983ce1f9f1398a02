/*
 * Builds and shows single-button alert dialogs for failure and success messages. The operation*
 * methods build and show the dialog at once, so they belong on the UI thread. The show* wrappers
 * post a Runnable through the activity's runOnUiThread that calls the matching operation* method,
 * so they can be called from worker threads. Failure dialogs use the negative button and success
 * dialogs the positive one. Each button dismisses its dialog, and the variant taking an
 * IClickHandler then calls that handler.
 */
package com.telbelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class AlertDialogBuilder
{
	private static final String TAG = "AlertDialogBuilder";
	
	/**
	 * Creates and shows the dialog on the calling thread, so callers off the UI thread should use
	 * showFailedDialog instead.
	 */
	public static void operationFailedDialog( final Activity activity, final String sTitle,
			final String sMsg, final String sButtonTitle )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setMessage( sMsg );
		builder.setTitle( sTitle);
		builder.setNegativeButton( sButtonTitle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{
				dialog.dismiss();
			}
		} );
		builder.create().show();
	}

	/**
	 * Callback run after the failure dialog's button dismisses it.
	 */
	public interface IClickHandler
	{
		/**
		 * The only caller in this file passes 0.
		 */
		void execute( int i );
	}
	
	public static void operationFailedDialog( final Activity activity, final String sTitle,
			final String sMsg, final String sButtonTitle, final IClickHandler clickHandler )
			{
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setMessage( sMsg );
		builder.setTitle( sTitle);
		builder.setNegativeButton( sButtonTitle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{
				dialog.dismiss();
				// Runs after dismiss. A null clickHandler fails only when the button is pressed,
				// not when the dialog is built.
				clickHandler.execute( 0 );
			}
		} );
		builder.create().show();
			}

	public static void operationSuccessDialog( Activity activity, String sTitle,
			String sMsg, String sButtonTitle )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setMessage( sMsg );
		builder.setTitle( sTitle);
		builder.setPositiveButton( sButtonTitle, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{
				dialog.dismiss();
			}
		} );
		builder.create().show();
	}
		
	/**
	 * Can be called from any thread. The runnable is posted through the activity passed in.
	 */
	public static void showFailedDialog( final Activity activity,
			final String sTitle, final String sMsg, final String sButtonTitle )
	{
						
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d( TAG, "showFailedDialog::runOnUiThread" );
				operationFailedDialog( activity, sTitle, sMsg, sButtonTitle );
			}
		} );
	}
	
	public static void showFailedDialog( final Activity activity,
			final String sTitle, final String sMsg, final String sButtonTitle,
			final IClickHandler clickHandler )
	{
		// Logged on the caller's thread before posting, so the text is recorded even if the UI
		// thread runs the dialog later.
		Log.d( TAG, "showFailedDialog::sTitle = '" + sTitle + "'; sMsg = '" + sMsg + "'" );
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d( TAG, "showFailedDialog::runOnUiThread" );
				operationFailedDialog( activity, sTitle, sMsg, sButtonTitle, clickHandler );
			}
		} );
	}
	
	/**
	 * Same as showFailedDialog but shows a positive-button dialog through operationSuccessDialog.
	 */
	public static void showSuccessDialog( final Activity activity, final String sTitle,
			final String sMsg, final String sButtonTitle )
	{
						
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d( TAG, "showSuccessDialog::runOnUiThread" );
				operationSuccessDialog( activity, sTitle, sMsg, sButtonTitle );
			}
		} );
	}
	
}
