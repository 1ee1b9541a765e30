/*
 * Runs an Android self-update flow. execute() registers checkListener with an UpdateChecker and
 * starts a check against the base URL. When OnInfo reports a result code, it builds or reuses an
 * EasyDialog that offers the new version or shows a status message. Accepting the offer starts an
 * UpdateDownload into a directory on external storage, and downloaderListener rewrites that same
 * dialog as the download starts, progresses, fails or completes; on completion the file's MD5 is
 * checked before the package installer opens it. mCheckDialog, mDownloadRequest and mContext are
 * shared by all of these callbacks, and the "update" preferences store the ignored version code
 * and the server's version name.
 */
package com.x.updatechecker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.CompoundButton;

import com.x.dialogs.EasyDialog;
import com.x.downloadmanager.DownloadListener;
import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Check update task.
 */
public class CheckUpdateTask {
	public static final String UPDATE_HOME = "update_home";

	/** Update shared preferences name */
	public static final String UPDATE_PREF_NAME = "update";
	/**
	 * Preference key for the version code the user chose to ignore, stored as an int; isIgnored
	 * reads it with a default of 0.
	 */
	public static final String UPDATE_IGNORED = "ignored";
	/**
	 * Preference key for the server's version name string, written by saveVerName whenever an
	 * update is offered.
	 */
	public static final String VER_ON_SERVER="verName"; 
	/** Update checker. */
	private final UpdateChecker checker;
	/** Download request. */
	private DownloadRequest mDownloadRequest;
	/**
	 * Mirrors the dialog's ignore checkbox through ignoreClick; updateClick reads it to choose
	 * between ignoring this version and downloading it.
	 */
	private boolean mIngoreChecked = false;
	/**
	 * Plain close action reused by several dialog states; it only dismisses and leaves any running
	 * download alone.
	 */
	DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/** Self-update directory. */
	private String selfUpdateDirPath = Environment.getExternalStorageDirectory().getPath() + "/xbrowser/";
	
	/** Starts downloading the update, or ignores this version if the user checked it. */
	DialogInterface.OnClickListener updateClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			UpdateInfo up = checker.getUpInfo();
			// With the box checked, the positive button only records this version code, so
			// isIgnored hides later non-forced offers for it, and no download starts.
			if (mIngoreChecked) {
				saveIgnoreVerCode(up.vercode);
				mCheckDialog.dismiss();
			} else {
				String apk_url = null;
				if (up.apk != null && up.apk.length() > 0) {
					if (up.apk.startsWith("http://") || up.apk.startsWith("https://")) {
						apk_url = up.apk;
					} else {
						apk_url = mBaseUrl.substring(0, mBaseUrl.lastIndexOf('/') + 1) + up.apk;
					}
				}
				// The file is named after the expected MD5 plus ".apk", so onComplete can rebuild
				// the same path from UpdateInfo and verify the contents against that name.
				mDownloadRequest = new DownloadRequest(
						apk_url, 
						selfUpdateDirPath,
						up.md5 + ".apk", 
						mContext.getString(R.string.UpdateChecker_UMAppUpdate));
				UpdateDownload download = new UpdateDownload(
						mDownloadRequest,
						downloaderListener);
				download.execute();
				// While the download runs, the dialog offers only a background option, and the
				// ignore checkbox and title spinner are cleared before the dialog is rebuilt from
				// the changed builder.
				mCheckDialog.getBuilder().setPositiveButton(
						R.string.UpdateChecker_DownloadBackground,
						downloadBackgroundClickListener).setTitleBarProgress(false).setCheckBox(null, false, null);
				mCheckDialog.rebuild();
			}
		}
	};
	
	DialogInterface.OnClickListener cancelDownloadClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Marks the request DELETE, after which isCheckUpdateBackground no longer reports a
			// running download.
			mDownloadRequest.setDownloadStatus(DownloadState.DELETE);
			dialog.dismiss();
		}
	};
	
	/** Do downloading files in background. */
	DialogInterface.OnClickListener downloadBackgroundClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/** Downloader Listener. */
	DownloadListener downloaderListener = new DownloadListener() {

		@Override
		public void onStart(DownloadRequest request) {
			// Sizes are shown in KB; the cast applies to getTotalSize before the division, so
			// 5,242,880 bytes gives a maximum of 5120.
			mCheckDialog.getBuilder().setHorizontalProgress((int) request.getTotalSize() / 1024, 0, R.string.UpdateChecker_Downloading).
			  setMessage(R.string.UpdateChecker_UMToastIsUpdating).
			  setTitleBarProgress(true).
			  setPositiveButton(R.string.UpdateChecker_DownloadBackground, downloadBackgroundClickListener).
			  setNegativeButton(R.string.Commons_Cancel, cancelDownloadClick);
			// The download callbacks use the Handler overload of rebuild, while the click handlers
			// call the plain rebuild().
			mCheckDialog.rebuild(mHandler);
		}

		@Override
		public void onPause(DownloadRequest request) {
			// A paused download is reported with the download-error message, and its cancel button
			// only closes the dialog.
			mCheckDialog.getBuilder().				  
			  setTitleBarProgress(false).
			  setMessage(R.string.UpdateChecker_UMDownloadError).
			  setTitleBarProgress(false).
			  setNegativeButton(R.string.Commons_Cancel, cancelClick); 
			 mCheckDialog.rebuild(mHandler);
		}

		@Override
		public void onProgress(final DownloadRequest request) {
			// The dialog update is posted to mHandler. With integer percent, 850 of 1000 bytes
			// gives 85, which is above 80, so the near-done text is shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (request.getDownloadSize() * 100 / request.getTotalSize() > 80) {
						mCheckDialog.updateProgressMessage("马上就下载完了...");
					}
					mCheckDialog.updateProgress((int) request.getDownloadSize() / 1024);
				}
			});
		}

		@Override
		public void onError(DownloadRequest request) {
			mCheckDialog.getBuilder().
			  setMessage(R.string.UpdateChecker_UMDownloadError).
			  setTitleBarProgress(false).
			  setNegativeButton(R.string.Commons_Cancel, cancelClick);
			 mCheckDialog.rebuild(mHandler);
		}

		@Override
		public void onComplete(DownloadRequest request) {
			// Same path that updateClick gave the DownloadRequest: directory, expected MD5, then
			// ".apk".
			String filename = selfUpdateDirPath + checker.getUpInfo().md5 + ".apk";
			String md5 = getMd5OfFile(filename);
			// On a match, the APK is handed to the installer through ACTION_VIEW with the package
			// MIME type; FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
			// non-Activity context.
			if (md5.equals(checker.getUpInfo().md5)) {
				Uri fileLoc = Uri.fromFile(new File(filename));
		        Intent intent = new Intent(Intent.ACTION_VIEW); 
		        intent.setDataAndType(fileLoc, "application/vnd.android.package-archive"); 
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        mContext.startActivity(intent);
		        mHandler.post( new Runnable() {
		        	public void run() {
		        		mCheckDialog.dismiss();
		        	}
		        });
			} else {
				// On a mismatch the downloaded file is deleted and the bad-APK message replaces
				// the progress view.
				File file = new File(filename);
				file.delete();
				mCheckDialog.getBuilder().
				  setTitleBarProgress(false).
				  setMessage(R.string.UpdateChecker_BadApk).
				  setTitleBarProgress(false).
				  setNegativeButton(R.string.Commons_Cancel, cancelClick);
				 mCheckDialog.rebuild(mHandler);
			}
		}

		@Override
		public void onDelete(DownloadRequest request) {
			// nothing to do.
		}
		
		// Streams the file through an MD5 digest in 524,288-byte chunks (1024 << 9) and returns
		// the digest as lowercase hex; I/O errors are printed and the digest covers whatever bytes
		// were read.
		public String getMd5OfFile(String fullPathName)
		{
			InputStream fis = null;
		    MessageDigest md5;
		    byte[] buffer = new byte[1024 << 9];
		    int numRead = -1;
		    md5 = null;
		    try {
		        fis = new FileInputStream(fullPathName);
		        md5 = MessageDigest.getInstance("MD5");
		        // read returns -1 at end of file, which ends the loop.
		        while ((numRead = fis.read(buffer)) > 0) {
		            md5.update(buffer, 0, numRead);
		        }  
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		    } catch (NoSuchAlgorithmException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally {
		        // The stream is closed in finally so it is released even after a read error.
		        if (fis != null) {
		            try {
		                fis.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }
		    return toHexString(md5.digest());
		}
		
		// Turns each byte into two hex chars, high nibble first; masking with 0xf0 before the
		// unsigned shift keeps negative bytes in range, so (byte) 0xF1 gives "f1" and 0x3A gives
		// "3a".
		private String toHexString(byte[] b) {
	        char[] hexChar = {
	            '0', '1','2', '3', '4', '5', 
	            '6', '7', '8','9', 'a', 'b',
	            'c', 'd', 'e', 'f'};   
	        StringBuilder sb = new StringBuilder(b.length * 2);
	        for (int i = 0; i < b.length; i++) {
	            sb.append(hexChar[(b[i] & 0xf0) >>> 4]); 
	            sb.append(hexChar[b[i] & 0x0f]);
	        }
	        return sb.toString();
	    }
	};

	CompoundButton.OnCheckedChangeListener ignoreClick = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mIngoreChecked = isChecked;
		}
	};

	/** Update check listener. */
	OnUpdateCheckListener checkListener = new OnUpdateCheckListener() {
		@Override
		public void OnInfo(int ret) {
			UpdateInfo up = checker.getUpInfo();
			// A forced check shows every result. Otherwise the dialog appears only for code 0 with
			// a version code that is not the ignored one; e.g. with 42 stored as ignored and
			// server vercode 42, nothing is shown.
			if (mForce || (ret == 0 && !isIgnored(up.vercode))) {
				String title = mContext.getString(R.string.UpdateChecker_UMAppUpdate);
				StringBuffer sb;
				// In forced mode execute already showed a spinner dialog, which is reused here
				// with its spinner stopped; otherwise the dialog is created now.
				if (mCheckDialog == null) {
					mCheckDialog = new EasyDialog.Builder(mContext).setTitle(title).create();
					mCheckDialog.show();
				} else {
					mCheckDialog.getBuilder().setTitleBarProgress(false);
				}
				if (ret == 0) {
					String verName = checker.getUpInfo().vername;
					// Records the offered version name under VER_ON_SERVER each time an update is
					// offered.
					saveVerName(verName);
					sb = getUpdateMessage(up);
					mCheckDialog.getBuilder().setTitle(R.string.UpdateChecker_UMAppUpdate).setMessage(sb.toString()).
					        setPositiveButton(R.string.Commons_Ok, updateClick).
					        setNegativeButton(R.string.Commons_Cancel, cancelClick).
					        setCheckBox(R.string.UpdateChecker_UMIgnore, false,ignoreClick);	
					mCheckDialog.rebuild();
				} else if (ret == 1) {
					// Clearing the positive button removes any earlier download button, leaving a
					// single Ok that just dismisses.
					mCheckDialog.getBuilder().
					  setMessage(R.string.UpdateChecker_UMBreakNetwork).
					  setTitle(R.string.UpdateChecker_UMAppUpdate).
					  setPositiveButton(null, null). 
					  setNegativeButton(R.string.Commons_Ok, cancelClick);	
					mCheckDialog.rebuild();
				} else if (ret == 5) {
					mCheckDialog.getBuilder().setMessage(R.string.UpdateChecker_UMIsNew).
					        setTitle(R.string.UpdateChecker_UMAppUpdate).
					        setPositiveButton(null, null).		 
					        setNegativeButton(R.string.Commons_Ok, cancelClick);	
					mCheckDialog.rebuild();
				} else {
					// Any other result code is shown with the download-error message.
					mCheckDialog.getBuilder().setMessage(R.string.UpdateChecker_UMDownloadError).
					       setTitle(R.string.UpdateChecker_UMAppUpdate).
					       setPositiveButton(null, null).
					       setNegativeButton(R.string.Commons_Ok, cancelClick);	
					mCheckDialog.rebuild();
				}
			}
		}
	};

	/**
	 * A Handler built without a Looper binds to the thread that loads this class, and the static
	 * field is shared by every CheckUpdateTask.
	 */
	private static final Handler mHandler = new Handler();

	/** Context. */
	private Context mContext;

	/** Update dialog. */
	private EasyDialog mCheckDialog;

	/** Force to update. */
	private final boolean mForce;

	/**
	 * Serves both as the check target in execute and as the base for relative APK paths in
	 * updateClick.
	 */
	private String mBaseUrl;
	/**
	 * Create an update checker.
	 *
	 * @param browser
	 *            Context.
	 * @param force
	 *            Force to update check.
	 * @param url
	 *            base url from server.
	 */
	public CheckUpdateTask(Context browser, boolean force, String url) {
		mContext = browser;
		mForce = force;
		mBaseUrl = url;
		// One checker per task; checkListener is registered on it only in execute.
		checker = new UpdateChecker(mContext, true);
	}

	/**
	 * Returns a StringBuffer which contains update messages.
	 *
	 * @param up
	 *            UpdateInfo.
	 * @return A StringBuffer which contains update messages.
	 */
	private StringBuffer getUpdateMessage(UpdateInfo up) {
		// Builds the new-version label and version name, a newline, the update-content label, a
		// newline, then the hint text.
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getResources().getString(R.string.UpdateChecker_UMNewVersion)).append(up.vername).append("\n")
			.append(mContext.getResources().getString(R.string.UpdateChecker_UMUpdateContent)).append("\n");
		try {
			// The hint is encoded to UTF-8 and decoded back before appending; if that encoding
			// failed, the hint would be left out and the header still returned.
			byte[] bytes = up.hint.getBytes("UTF-8");
			sb.append(new String(bytes,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * Saves the version number that the user ignored.
	 *
	 * @param verCode
	 *            User ignored version number.
	 */
	private void saveIgnoreVerCode(int verCode) {
		// commit writes synchronously before returning.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedEditor = mSharedPreferences.edit();
		mSharedEditor.putInt(UPDATE_IGNORED, verCode);
		mSharedEditor.commit();
	}
	private void delVerName(){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedEditor = mSharedPreferences.edit();
		mSharedEditor.remove(VER_ON_SERVER);
		mSharedEditor.commit();
	}
	
	/**
	 * Overwrites any earlier stored name, so only the latest offered version name is kept.
	 */
	private void saveVerName(String verName){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mSharedEditor = mSharedPreferences.edit();
		mSharedEditor.putString(VER_ON_SERVER, verName);
		mSharedEditor.commit();
		
	}

	/**
	 * Returns true if user ignored a new version number.
	 *
	 * @param verCode
	 *            Version number we compared.
	 * @return True if user ignored a new version number.
	 */
	private boolean isIgnored(int verCode) {
		// With nothing stored the default is 0, so a server version code of 0 counts as ignored
		// from the start.
		int value = mContext.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE).getInt(UPDATE_IGNORED, 0);
		return (value == verCode);
	}

	/**
	 * Start the update task.
	 */
	public void execute() {
		// Forced checks show a cancellable spinner dialog at once; non-forced checks show nothing
		// until OnInfo decides a result is worth showing.
		if (mForce) {
			mContext.getString(R.string.UpdateChecker_UMToastIsUpdating);
			mCheckDialog = new EasyDialog.Builder(mContext).setTitle(R.string.UpdateChecker_UMAppUpdate).setTitleBarProgress(true).
			                setNegativeButton(R.string.Commons_Cancel, cancelClick).
			                setMessage(R.string.UpdateChecker_UMToastIsUpdating).create();
			mCheckDialog.show();
		}
		checker.addCheckListener(checkListener);
		// The listener is added first and the check then runs against the base URL; its result
		// arrives through checkListener.OnInfo.
		checker.execute(mBaseUrl);
	}

	public boolean isCheckUpdateBackground() {
		// True only while a request exists in START or STARTING state; false before any download
		// and after DELETE or any other state.
		if (mDownloadRequest != null && (mDownloadRequest.getDownloadStatus() == DownloadState.START || mDownloadRequest.getDownloadStatus() == DownloadState.STARTING)) {
			return true;
		}
		return false;
	}

	/**
	 * Redisplays the update dialog, for example in a new context. A request still STARTING gets
	 * the offer message; otherwise the progress view is shown. The same context reuses
	 * mCheckDialog, while a different context replaces mContext and builds a fresh dialog that
	 * later download callbacks update.
	 */
	public void showDownloadingDialog(Context context) {
		String title = mContext.getString(R.string.UpdateChecker_UMAppUpdate);
		boolean isDownloading = true;
		if (mDownloadRequest != null && mDownloadRequest.getDownloadStatus() == DownloadState.STARTING) {
			isDownloading = false;
		}
		if (context == mContext && mCheckDialog != null) {
			if (isDownloading) {
				int progress = 0;
				if (mDownloadRequest != null) {
					// A negative downloaded size is clamped to 0 before it is shown in KB.
					progress = (int) mDownloadRequest.getDownloadSize() / 1024;
					if (progress < 0) {
						progress = 0;
					}
				}
				mCheckDialog.getBuilder().setTitle(title).setHorizontalProgress((int) mDownloadRequest.getTotalSize() / 1024, progress, R.string.UpdateChecker_Downloading).
				  setMessage(R.string.UpdateChecker_UMToastIsUpdating).
				  setTitleBarProgress(true).
				  setPositiveButton(R.string.UpdateChecker_DownloadBackground, downloadBackgroundClickListener).
				  setNegativeButton(R.string.Commons_Cancel, cancelDownloadClick);
				mCheckDialog.rebuild(mHandler);
				mCheckDialog.show();
				// Same 80 percent threshold as onProgress, so a reopened dialog keeps the
				// near-done text.
				if (mDownloadRequest != null && mDownloadRequest.getDownloadSize() * 100 / mDownloadRequest.getTotalSize() > 80) {
					mCheckDialog.updateProgressMessage("马上就下载完了...");
				}
			} else {
				StringBuffer sb = null;
				if (checker != null) {
					UpdateInfo up = checker.getUpInfo();
					sb = getUpdateMessage(up);
				}
				
				mCheckDialog.getBuilder().setTitle(title).setMessage(sb == null ? mContext.getString(R.string.UpdateChecker_UMToastIsUpdating) :sb.toString()).setTitleBarProgress(false).
				  setPositiveButton(R.string.UpdateChecker_DownloadBackground, downloadBackgroundClickListener).
				  setTitleBarProgress(false).
				  setNegativeButton(R.string.Commons_Cancel, cancelClick).
				  setCheckBox(null, false, null);
				mCheckDialog.rebuild(mHandler);
				mCheckDialog.show();
			}
		} else {
			// Rebinding mContext makes later strings, preferences and the installer launch use the
			// new context.
			mContext = context;
			mCheckDialog = new EasyDialog.Builder(mContext).setTitle(title).create();
			if (isDownloading) {
				int progress = 0;
				if (mDownloadRequest != null) {
					progress = (int) mDownloadRequest.getDownloadSize() / 1024;
					if (progress < 0) {
						progress = 0;
					}
				}
				mCheckDialog.getBuilder().setTitle(title).setHorizontalProgress((int) mDownloadRequest.getTotalSize() / 1024, progress, R.string.UpdateChecker_Downloading).
				  setMessage(R.string.UpdateChecker_UMToastIsUpdating).
				  setTitleBarProgress(true).
				  setPositiveButton(R.string.UpdateChecker_DownloadBackground, downloadBackgroundClickListener).
				  setNegativeButton(R.string.Commons_Cancel, cancelDownloadClick);
				// This branch uses the plain rebuild while the other branches pass mHandler.
				mCheckDialog.rebuild();
				mCheckDialog.show();
				if (mDownloadRequest != null && mDownloadRequest.getDownloadSize() * 100 / mDownloadRequest.getTotalSize() > 80) {
					mCheckDialog.updateProgressMessage("马上就下载完了...");
				}
			} else {
				StringBuffer sb = null;
				if (checker != null) {
					UpdateInfo up = checker.getUpInfo();
					sb = getUpdateMessage(up);
				}
				
				// Same content as the same-context branch, applied to the newly built dialog.
				mCheckDialog.getBuilder().setTitle(title).setMessage(sb == null ? mContext.getString(R.string.UpdateChecker_UMToastIsUpdating) :sb.toString()).setTitleBarProgress(false). 
				  setPositiveButton(R.string.UpdateChecker_DownloadBackground, downloadBackgroundClickListener).
				  setTitleBarProgress(false).
				  setNegativeButton(R.string.Commons_Cancel, cancelClick).
				  setCheckBox(null, false, null);
				mCheckDialog.rebuild(mHandler);
				mCheckDialog.show();
			}
		}
	}
}
