/*
 * Shows and hides two independent progress indicators for one activity: a loading indicator,
 * chosen by type as a dialog or an in-activity bar, and a spinner ProgressDialog for OBB loading.
 * Public methods may be called from any thread; each posts its UI work through runOnUiThread, and
 * volatile flags track visibility so that repeated show or hide calls do nothing. showLoadingAsync
 * delays the loading show by two seconds on a background thread, and a hideLoading issued before
 * then cancels it. Each indicator sets the keep-screen-on window flag while shown and clears it
 * when hidden.
 */
package com.telbelor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

public class Progressor {
	
	private final String TAG = "Progressor";
	
	private Activity sActivity = null;
	private Window currentWindow = null;
	
	private IProgress progress = null;
	private Toast toast = null;
	
	public static final int PROGRESS_DIALOG = 0;
	public static final int PROGRESS_BAR = 1;	
	
	private String sName = "";
	/**
	 * bProgressVisible tracks whether the loading indicator is shown and is written only on the UI
	 * thread. bProgressVisibling marks a delayed show from showLoadingAsync that is still pending.
	 */
	private volatile boolean bProgressVisible = false;
	private volatile boolean bProgressVisibling = false;
	
	/**
	 * Kept so that a second call does not start another delay thread while one is pending.
	 */
	private Thread showLoadingThread = null;
	
	public Progressor(Activity activity, String name, int type){
		Log.d(TAG, "Progressor" + " name = " + name);
		sActivity = activity;
		sName = name;
		currentWindow = sActivity.getWindow();
		// Any unrecognised type falls back to the dialog, the same as PROGRESS_DIALOG.
		switch (type) {
		case PROGRESS_DIALOG:
			progress = new CustomProgressDialog(sActivity, sName, sActivity);
			break;
		case PROGRESS_BAR:
			progress = new CustomProgressInActivity(sActivity, sName);
			break;
		default:
			progress = new CustomProgressDialog(sActivity, sName, sActivity);
			break;
		}
		
		Log.d(TAG,"Progressor"+ " end");
	}
	
	public void hideLoading() {
		Log.d(TAG,"hideLoading"+ " name = " + sName);
		sActivity.runOnUiThread(new Runnable() {		
			public void run() {
				Log.d(TAG,"hideLoading"+ " name" + ":" + sName + " runOnUiThread " + "bProgressVisible = " + bProgressVisible + "; bProgressVisibling = " + bProgressVisibling + " hash:" + progress.hashCode());
				// Cleared before the check, so a delayed show still pending is cancelled too.
				bProgressVisibling = false;
				if(bProgressVisible) {
					if (progress != null) {
						Log.d(TAG, "hideLoading progress hide" + " name:" + sName);
						currentWindow.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
						progress.hide();
					}
					if (toast != null) {
						Log.d(TAG, "hideLoading toast cancel");
						toast.cancel();
					}
					bProgressVisible = false;
				}
				Log.d(TAG,"hideLoading" + " end");
			}
		});
	}
	
	public boolean isDialogShow() {
		Log.d(TAG,"isDialogShow"+ " name = " + sName + "; bProgressVisible = " + bProgressVisible + "; bObbProgressVisible = " + bObbProgressVisible);
		
		// Either the loading or the OBB progress counts as a dialog showing.
		return bProgressVisible || bObbProgressVisible;
	}
	
	public void showLoading() {
		Log.d(TAG, "showLoading" +	" name = " + sName);
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "showLoading" + " progress " + "runOnUiThread " + "bProgressVisible = " + bProgressVisible);
				// Repeated calls do nothing until hideLoading clears the flag.
				if (!bProgressVisible) {
					if(progress != null) {
						bProgressVisible = true;
						currentWindow.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
						Log.d(TAG, "showLoading progress show");
						progress.show();
					}
					
					if (toast != null) {
						Log.d(TAG, "showLoading toast show");
						toast.show();
					}
					
					bProgressVisible = true;
				}
				Log.d(TAG, "showLoading" + " end");
			}
		});
	}
	
	public void showLoadingAsync() {		
		Log.d(TAG, "showLoadingAsync" + " name = " + sName + "; showLoadingThread = " + showLoadingThread);
		if(showLoadingThread == null){
			showLoadingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d(TAG, "showLoadingThread starting...");
						bProgressVisibling = true;
						// Timeline: a call at 0 s sets the pending flag. A hideLoading at 1 s
						// clears it, so at 2 s the queued runnable sees false and returns without
						// showing. An interrupt only prints the stack trace, and the show still
						// proceeds.
						Thread.sleep(2000, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sActivity.runOnUiThread(new Runnable() {
						public void run() {
							Log.d(TAG, "showLoadingAsync" + " progress " + "runOnUiThread "+ "bProgressVisibling = " + bProgressVisibling);
							if (!bProgressVisibling){
								return;
							}
							if(!bProgressVisible){
								Log.d(TAG, "showLoadingAsync" + " progress show");
								bProgressVisible = true;
								currentWindow.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
								progress.show();
							}
							bProgressVisibling = false;
							Log.d(TAG, "showLoadingAsync"+ " end");
						}
					});
				}
			});	
		
			showLoadingThread.start();
		} else {
			// While the thread is alive, or a show is still pending, a further call does nothing,
			// so overlapping calls share one delay.
			boolean bAlive = showLoadingThread.isAlive();
			Log.d(TAG, "showLoadingAsync"+ " bAlive = "+bAlive + "; bProgressVisibling = " +bProgressVisibling);
			if (!bAlive && !bProgressVisibling) {
				 // A Thread cannot be started twice, so a fresh one runs the new wait.
				 showLoadingThread = null;
				 showLoadingAsync();
			}
		}
	}
	
	private static final String APP_LOADING_OBB = "app_loadingobb";
	private ProgressDialog obbProgress = null;
	private volatile boolean bObbProgressVisible = false;
	private String sObbFileLoadingText = "";
	
	public void setObbProgressTitle() {
	    Log.d(TAG, "setObbProgressTitle");
	    // Resolves the string resource by name at runtime. getIdentifier returns 0 when the
	    // resource is absent, and then the text keeps its previous value, which starts empty.
	    int stringID = sActivity.getResources().getIdentifier(APP_LOADING_OBB, "string", sActivity.getBaseContext().getPackageName());
	    Log.d(TAG, "setObbProgressTitle"+ " stringID = "+stringID);
	    if (stringID > 0) {
	        sObbFileLoadingText = 
	                sActivity.getResources().getString(stringID);
	        Log.d(TAG, "setObbProgressTitle" + " sObbFileLoadingText = " + sObbFileLoadingText);
	    }

		sActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				
				if (obbProgress != null) {
					obbProgress.setMessage(sObbFileLoadingText);
				}
			}
		});
	}
	
	public void obbProgressShow() {
		sActivity.runOnUiThread(new Runnable() {			
			public void run() {
				Log.d(TAG,"obbProgressShow" + " runOnUiThread "+ "bObbProgressVisible = " + bObbProgressVisible);
				// Repeated calls do nothing until obbProgressHide clears the flag.
				if (!bObbProgressVisible) {
					bObbProgressVisible = true;
					
					currentWindow.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
					
					// Created once and reused. obbProgressHide calls hide rather than dismiss, so
					// later shows bring back the same dialog.
					if(obbProgress == null){
						obbProgress = new ProgressDialog(sActivity);
						obbProgress.setMax(100);
						obbProgress.setCancelable(false);
						obbProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						obbProgress.setIndeterminate(false);
					}
					
					// Each show resets the message to the base text and the progress to 0.
					obbProgress.setMessage(sObbFileLoadingText);
					obbProgress.setProgress(0);
					obbProgress.show();
					Log.d(TAG, "obbProgressShow progress show");
					
				}
			}
		});
	}
	
	public void obbProgressHide() {
		Log.d(TAG,"obbProgressHide");
		sActivity.runOnUiThread(new Runnable() {			
			public void run() {
				Log.d(TAG,"obbProgressHide" + " runOnUiThread "+ "bObbProgressVisible = " + bObbProgressVisible);
				if(bObbProgressVisible) {
					bObbProgressVisible = false;
					if (obbProgress != null) {
						Log.d(TAG,"obbProgressHide" + " progress hide");
						currentWindow.clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
						
						obbProgress.hide();
					}
				}
			}
		});
	}
	
	/**
	 * Appends the raw text to the base message. Updates made before the first obbProgressShow are
	 * dropped, because the dialog is still null.
	 */
	public void setObbProgress(final String val) {
		Log.d(TAG,"setObbProgress"+ " val = "+val);
		sActivity.runOnUiThread(new Runnable() {			
			public void run() {
				if (obbProgress != null) {
					obbProgress.setMessage(sObbFileLoadingText +": " + val);
				}
			}
		});
	}

	/**
	 * With the maximum set to 100, a value of 45 sets the progress to 45 and the message to the
	 * base text followed by ": 45 %".
	 */
	public void setObbProgress(final int val) {
		Log.d(TAG,"setObbProgress"+ " val = "+val);
		sActivity.runOnUiThread(new Runnable() {		
			public void run() {
				if (obbProgress != null) {
					obbProgress.setProgress(val);
					obbProgress.setMessage(sObbFileLoadingText +": " + val +" %");
				}
			}
		});
	}

	
}
