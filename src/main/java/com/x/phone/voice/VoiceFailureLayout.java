/*
 * Shows a full-screen dialog when voice recognition fails, with text chosen by an error code. The
 * view is inflated and colored once in the constructor. The dialog is built lazily on the first
 * showVoiceWindow call and reused after that. The "try again" button closes the dialog and
 * restarts voice listening a short time later.
 */
package com.x.phone.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class VoiceFailureLayout {
	private Context mContext;
	private View mVoiceFailureLayout;

	private AssistantHeadLayout mVoiceHeadLayout;
	private Button mBtnTryAgain;
	private TextView mTextTitle;
	private TextView mTextToast;
	private Dialog mFailureDialog;
	  
	private LinearLayout mFailureLayout;
	private LinearLayout mTextViewLayout;

	/**
	 * Posts the restart instead of running it inline, so it runs after the dismiss call returns.
	 */
	private View.OnClickListener mButtOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mBtnTryAgain) {
				dismissFailureDialog();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						try {
							// Waits 200 ms on the thread whose looper the Handler uses; an
							// interrupt is printed and the restart goes ahead anyway.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						BrowserActivity.getInstance().getCworldVoiceControlInit().readyVoiceListener();
					}
				});
			}
		}

	};

	public VoiceFailureLayout(Context context) {
		mContext = context;
		iniView();
	}

	private void iniView() {
		mVoiceFailureLayout = LayoutInflater.from(mContext).inflate(R.layout.operate_failure_layout, null);
		mBtnTryAgain = (Button)mVoiceFailureLayout.findViewById(R.id.btnTryAgain);
		mTextTitle = (TextView) mVoiceFailureLayout.findViewById(R.id.textTitle);
		mTextToast = (TextView) mVoiceFailureLayout.findViewById(R.id.textToast);
		mVoiceHeadLayout = (AssistantHeadLayout)mVoiceFailureLayout.findViewById(R.id.voiceHead);
		
		mFailureLayout = (LinearLayout)mVoiceFailureLayout.findViewById(R.id.failureLayout);
		mTextViewLayout = (LinearLayout)mVoiceFailureLayout.findViewById(R.id.textViewLayout);

	    // Only night mode sets colors here; day mode keeps the colors from the layout resource.
	    if(BrowserSettings.getInstance().enableNightModeOn()){
	    	mFailureLayout.setBackgroundResource(R.color.bg_night);
	    	mTextViewLayout.setBackgroundResource(R.color.bg_night);
	    	mTextTitle.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
	    	mTextToast.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
	    	mBtnTryAgain.setBackgroundResource(R.color.x_bg_bottom_night);
			mBtnTryAgain.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white));
	    }
	    
	    mBtnTryAgain.setOnClickListener(mButtOnClickListener);
	    mVoiceHeadLayout.setTitle(R.string.Voice_NotDistinguished);
	    mVoiceHeadLayout.setSettingBtnInvisibled();
	}

	/**
	 * Runs its setup only once, while mFailureDialog is null; later calls reuse the same dialog
	 * and content view.
	 */
	private void initPopupWindow() {
		
		if(null == mFailureDialog){
			mFailureDialog = new Dialog(mContext, R.style.BookmarksQuestionDialogTheme);
			mFailureDialog.setContentView(mVoiceFailureLayout);
			
			WindowManager.LayoutParams params = mFailureDialog.getWindow()
					.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			mFailureDialog.getWindow().setAttributes(params);
			
			// Gives the header the dialog it lives in.
			mVoiceHeadLayout.setDialog(mFailureDialog);
			mFailureDialog.getWindow().setWindowAnimations(R.style.failurePopupWindowAnim);  
		}
		
	}


	/**
	 * Builds the dialog if needed and dismisses any showing copy before updating the text and
	 * showing it again. Code 500 shows the title with the "speak louder" hint, 501 hides the title
	 * and shows the "engine busy" text, and any other code keeps the previous text. Exceptions are
	 * caught and dropped.
	 */
	public void showVoiceWindow(View parentView,int errorFlag) {
		initPopupWindow();
		try {
			dismissFailureDialog();
			if(errorFlag == 500){
				mTextTitle.setVisibility(View.VISIBLE);
				mTextToast.setText(R.string.Voice_PleaseLoud);
			}else if(errorFlag == 501){
				mTextTitle.setVisibility(View.INVISIBLE);
				mTextToast.setText(R.string.Voice_EngineBusy);
			}
			mFailureDialog.show();
			BrowserSettings.setActivityFullscreen(mFailureDialog.getWindow());
		} catch (Exception localException) {
		}

	}
	
	public void dismissFailureDialog(){
		if(null != mFailureDialog && mFailureDialog.isShowing()){
			mFailureDialog.dismiss();
		}
	}
	
	public boolean failureDialogIsShowing(){
		return null != mFailureDialog && mFailureDialog.isShowing();
	}
	/**
	 * Same code-to-text mapping as showVoiceWindow, but it only updates the views without showing
	 * the dialog.
	 */
	public void setErrorText(int errorFlag){
		if(errorFlag == 500){
			mTextTitle.setVisibility(View.VISIBLE);
			mTextToast.setText(R.string.Voice_PleaseLoud);
		}else if(errorFlag == 501){
			mTextTitle.setVisibility(View.INVISIBLE);
			mTextToast.setText(R.string.Voice_EngineBusy);
		}
	}
}
