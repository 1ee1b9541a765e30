/*
 * Builds the voice assistant's header bar by inflating voice_head_layout into this LinearLayout,
 * styling it for night mode and wiring the back and settings buttons. Callers supply a PopupWindow
 * and a Dialog through the setters. The back button dismisses whichever of them is showing. The
 * settings button dismisses the popup, dismisses the dialog only when the title shows the
 * not-recognised text, and then opens the voice settings through AssistantController.
 */
package com.x.phone.voice;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class AssistantHeadLayout extends LinearLayout {

    private Context mContext;

    private ImageView mBtnSetting;
    private ImageView mBtnBack;

    private TextView mTextName;

    private VoiceSettingLayout mVoiceSettingLayout;
    
    private RelativeLayout mHead;

    private PopupWindow mPopupWindow;
    private Dialog mDialog;

    public AssistantHeadLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AssistantHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to the header and returns the header
        // itself, so mLayout.findViewById and findViewById search the same tree.
        View mLayout = LayoutInflater.from(mContext).inflate(
                R.layout.voice_head_layout, this);

        mHead = (RelativeLayout) mLayout.findViewById(R.id.voice_head);
        mBtnBack = (ImageView) mLayout.findViewById(R.id.voiceBack);
        mBtnSetting = (ImageView) mLayout.findViewById(R.id.voiceSetting);
        mTextName = (TextView) findViewById(R.id.textName);
        if (BrowserSettings.getInstance().enableNightModeOn()) {
            mHead.setBackgroundResource(R.color.x_bg_topbar_night);
            mTextName.setTextColor(mContext.getResources().getColor(
                    R.color.x_item_textcolor_white));
            // Alpha 150 of 255 dims the button backgrounds to about 59% in night mode; the day
            // branch sets 255 so they are fully opaque.
            mBtnSetting.getBackground().setAlpha(150);
            mBtnBack.getBackground().setAlpha(150);
        } else {
            mBtnSetting.getBackground().setAlpha(255);
            mBtnBack.getBackground().setAlpha(255);
        }

        mBtnBack.setOnClickListener(mOnClickListener);
        mBtnSetting.setOnClickListener(mOnClickListener);
    }
    
    public void setPopupWindow(PopupWindow mPopErrorWindow) {
        this.mPopupWindow = mPopErrorWindow;
    }
    
    public void setDialog(Dialog mErrorDialog) {
        this.mDialog = mErrorDialog;
    }

    /**
     * Takes a string resource id; the settings button compares this text against
     * Voice_NotDistinguished.
     */
    public void setTitle(int ID) {
        this.mTextName.setText(ID);
    }

    public void setSettingBtnInvisibled(){
        mBtnSetting.setVisibility(View.INVISIBLE);
    }
    
    public VoiceSettingLayout getVoiceSettingLayout() {
        return mVoiceSettingLayout;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBtnBack) {

                // Either may be null if its setter was never called, so each is checked before it
                // is dismissed.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            } else if (v == mBtnSetting) {

                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                
                // A null title text is treated as empty so the comparison below cannot throw.
                String mErroDesrc=mTextName.getText() == null ? "" : mTextName
                        .getText().toString();
                if (mErroDesrc.equals(mContext.getResources().getString(
                        R.string.Voice_NotDistinguished))) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                
                AssistantController.getInstance(mContext)
                        .showVoiceSetting();
            }
        }
    };
}
