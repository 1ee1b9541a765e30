/*
 * Builds bottom-anchored dialogs that fill the screen width at 150 dp tall: a two-button exit
 * confirmation, and a one-button alert that only its button can close. One shared instance comes
 * from getInstance. sTag is state that callers read and set, and the exit dialog's cancel button
 * resets it to "default". TimeCount counts down on a verification button, and getSdCardPath picks
 * the storage root that deleteSnapshotFile uses to empty its snapshot folder.
 */
package com.x.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.x.common.MountInfo;
import com.x.phone.BrowserActivity;
import com.x.phone.R;

import java.io.File;

public class UserTip {
	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	public static UserTip userConfire;
	/**
	 * TimeCount writes to this on each tick and at finish, so it must be set before a timer
	 * starts.
	 */
	Button btnGetVerify;
	private Context context;
	private TimeCount time;
	private String sTag = "default";

	public static UserTip getInstance() {
		if (userConfire == null) {
			userConfire = new UserTip();
		}
		return userConfire;
	}

	public void setTag(String strTag) {
		sTag = strTag;
	}

	public String getTag() {
		return sTag;
	}

	public void userConfirmExit(String titleTip, String userTip,
			String okBtnTitle, String cancelBtnTitle) {
		// Builds and inflates against BrowserActivity.getInstance() rather than a passed context.
		final Dialog popDialogExit = new Dialog(BrowserActivity.getInstance(),
				R.style.UserTipsDialogTheme);
		View popupFather = LayoutInflater.from(BrowserActivity.getInstance())
				.inflate(R.layout.popup_normal, null, false);
		TextView msg = (TextView) popupFather.findViewById(R.id.msg);
		msg.setText(userTip);

		Button okBtn = (Button) popupFather.findViewById(R.id.btnright);
		okBtn.setText(okBtnTitle);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		Button cancelBtn = (Button) popupFather.findViewById(R.id.btnleft);
		cancelBtn.setText(cancelBtnTitle);
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restores the tag before closing, so the next reader sees "default".
				sTag = "default";
				popDialogExit.dismiss();
			}
		});

		popDialogExit.setContentView(popupFather);
		Window dialogWindow = popDialogExit.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height is Utils.dip2px of 150 for the activity; width matches the parent.
		lp.height = Utils.dip2px(BrowserActivity.getInstance(), 150);
		dialogWindow.setAttributes(lp);
		popDialogExit.show();
	}

	public void showAlertDialog(String msg, Context mCon) {
		final Dialog popDialogSelfUpdate = new Dialog(mCon, R.style.UserTipsDialogTheme);
		// Back presses and outside touches do not close this dialog; only okBtn does.
		popDialogSelfUpdate.setCancelable(false);
		View popupFather = LayoutInflater.from(mCon).inflate(R.layout.popup_alert, null);
		TextView msgUpdateTitle = (TextView) popupFather.findViewById(R.id.msg);
		msgUpdateTitle.setText(msg);
		Button okBtn = (Button) popupFather.findViewById(R.id.btnOne);
		
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialogSelfUpdate.dismiss();
			}
		});

		popDialogSelfUpdate.setContentView(popupFather);
		Window dialogWindow = popDialogSelfUpdate.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height is computed against BrowserActivity, not mCon.
		lp.height = Utils.dip2px(BrowserActivity.getInstance(), 150);
		dialogWindow.setAttributes(lp);
		popDialogSelfUpdate.show();
	}

	/**
	 * onTick shows whole seconds left by integer division, e.g. 59999 ms / 1000 = 59, giving
	 * "59秒". onFinish puts back the original label, re-enables the button and sets opaque black
	 * text (ARGB 0xff000000).
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetVerify.setText("获取验证码");
			btnGetVerify.setEnabled(true);
			btnGetVerify.setTextColor(0xff000000);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetVerify.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Deletes each direct entry of the storage root's snapshot folder; File.delete fails on a
	 * non-empty subdirectory, so such entries remain.
	 */
	private void deleteSnapshotFile() {
		String snappath = getSdCardPath() + "/snapshot";
		File basedir = new File(snappath);
		int size;
		if (basedir.exists()) {
			File[] filelists = basedir.listFiles();
			size = filelists.length;
			for (int i = 0; i < size; i++) {
				filelists[i].delete();
			}
		}
	}

	/**
	 * Uses primary external storage when it is mounted. Otherwise it starts from MountInfo's
	 * internal path and replaces it with the external path only when that exists and differs. With
	 * neither present it returns null.
	 */
	public String getSdCardPath() {
		String sdpath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 外部存储可用
			sdpath = Environment.getExternalStorageDirectory().toString();
		} else {
			MountInfo dev = MountInfo.getInstance();
			MountInfo.DevInfo internal_info = dev.getInternalInfo();
			String interl_path = null;
			if (internal_info != null) {
				interl_path = internal_info.getPath();
				sdpath = internal_info.getPath();
			}
			MountInfo.DevInfo ext_info = dev.getExternalInfo();
			if (ext_info != null) {
				if (interl_path == null || !interl_path.equals(ext_info.getPath())) {
					sdpath = ext_info.getPath();
				}
			}
		}
		return sdpath;
	}

}
