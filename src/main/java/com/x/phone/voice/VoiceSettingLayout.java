/*
 * Builds and shows a full-screen voice-assistant settings dialog as soon as it is constructed. The
 * dialog has rows for turning voice on or off, linking a TV, opening a help page, creating a
 * home-screen shortcut, choosing a speech engine and setting mouse speed. The on/off switch reads
 * and writes its state through the AssistantController singleton. The engine and mouse choices are
 * stored as ints in the "com.x.phone.prefs" shared preferences under "BrowserVoiceEngin" (0 or 1)
 * and "MouseSetting" (2, 3 or 4, default 3). Their sub-dialogs pre-check the matching radio
 * button, share one single-selection click listener and write on OK only when the choice changed.
 */
package com.x.phone.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.dialogs.EasyDialog;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.RadioButton;
import com.x.utils.Utils;
import com.x.utils.XLog;

/**
 * Self-showing settings dialog; callers reach the already shown Dialog through getSettingDialog.
 */
public class VoiceSettingLayout {
    private Context mContext;
    private Dialog mSettingDialog;
    private Dialog mCreateWidgetDialog;
    private Button mBtnYes;
    private Button mBtnNo;

    private ImageView mSwitchOpenOrCloseVoice;
    private View mMousesetting;
    private Dialog mMouseSettingDialog;
    private View mMouseSettingView;
    private View mBindTv;
    private TextView mTextBindTv;
    private ImageView mBtnBindTv;
    private View mOpenVoiceHelp;
    private TextView mTextOpenVoiceHelp;
    private ImageView mBtnOpenVoiceHelp;
    private View mCreateDesktopWidget;
    private TextView mTextCreateDesktopWidget;
    private ImageView mBtnCreateDesktopWidget;
    private View mChooseSpeechEngin;
    private TextView mTextChooseSpeechEngin;
    private ImageView mBtnChooseSpeechEngin;
    private Dialog mChooseSpeechEnginDialog;
    /**
     * Set once the help row is clicked, so the dismiss listener skips re-arming voice input.
     */
    private boolean mOpenHelpFlag = false;
    /**
     * When false the TV binding row is hidden.
     */
    private boolean mShowBind = false;

    /**
     * fromLeft picks the window animation and showbind decides whether the TV binding row is
     * visible. When the context is not the BrowserActivity instance, the help click casts it to
     * Activity.
     */
    public VoiceSettingLayout(Context context, boolean fromLeft, boolean showbind) {
        mContext = context;
        mShowBind = showbind;
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.voice_setting_layout, null);

        mSwitchOpenOrCloseVoice = (ImageView)mainView.findViewById(R.id.switchVoiceOpenOrClose);

        mBindTv = mainView.findViewById(R.id.bindTv);
        mTextBindTv = (TextView)mainView.findViewById(R.id.textBindTv);
        mBtnBindTv = (ImageView)mainView.findViewById(R.id.btnBindTv);
        mOpenVoiceHelp = mainView.findViewById(R.id.openVoiceHelp);
        mTextOpenVoiceHelp = (TextView)mainView.findViewById(R.id.textOpenVoiceHelp);
        mBtnOpenVoiceHelp = (ImageView)mainView.findViewById(R.id.btnOpenVoiceHelp);
        mCreateDesktopWidget = mainView.findViewById(R.id.createDesktopWidget);
        mTextCreateDesktopWidget = (TextView)mainView.findViewById(R.id.textCreateDesktopWidget);
        mBtnCreateDesktopWidget = (ImageView)mainView.findViewById(R.id.btnCreateDesktopWidget);
        // Both branches apply the same background; only the bind row's visibility differs.
        if(mShowBind) {
            mBindTv.setVisibility(View.VISIBLE);
            mCreateDesktopWidget.setBackgroundResource(R.drawable.x_selector_white_background);
        }else{
            mBindTv.setVisibility(View.GONE);
            mCreateDesktopWidget.setBackgroundResource(R.drawable.x_selector_white_background);
        }
        mChooseSpeechEngin = mainView.findViewById(R.id.chooseSpeechEngin);
        mTextChooseSpeechEngin = (TextView)mainView.findViewById(R.id.textChooseSpeechEngin);
        mBtnChooseSpeechEngin = (ImageView)mainView.findViewById(R.id.btnChooseSpeechEngin);
        mMousesetting = mainView.findViewById(R.id.mousesetting);

        AssistantHeadLayout voiceHeadLayout = (AssistantHeadLayout)mainView
                .findViewById(R.id.voiceHead);

        mBindTv.setOnClickListener(mOnClickListener);
        mOpenVoiceHelp.setOnClickListener(mOnClickListener);
        mCreateDesktopWidget.setOnClickListener(mOnClickListener);
        mChooseSpeechEngin.setOnClickListener(mOnClickListener);
        mMousesetting.setOnClickListener(mOnClickListener);

        // The switch image is synced with the stored flag before the touch listener is attached to
        // flip it.
        setOpenOrCloseVoiceView();
        mSwitchOpenOrCloseVoice.setOnTouchListener(mSwitchOnTouchListener);
        mSettingDialog = new Dialog(mContext, BrowserSettings.getDlgStyle());
        mSettingDialog.setContentView(mainView);



        // Stretches the dialog window to fill the screen in both dimensions.
        WindowManager.LayoutParams lp = mSettingDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mSettingDialog.getWindow().setAttributes(lp);

        Window window = mSettingDialog.getWindow();
        if (fromLeft) {
            window.setWindowAnimations(R.style.voicePopupWindowFromLeftAnim);
        }
        else {
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        mSettingDialog.show();

        mSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs only when this dialog belongs to the BrowserActivity instance and help was
                // not chosen. It restores the assistant's slide-from-left animation and gets the
                // voice listener ready again.
                if(!mOpenHelpFlag && mContext == BrowserActivity.getInstance()){
                     AssistantController voiceInputLayout =
                                AssistantController.getInstance(mContext);
                        if(voiceInputLayout!=null){
                            voiceInputLayout.setWindowAnim(R.style.voicePopupWindowFromLeftAnim);
                        }
                    BrowserActivity.getInstance().getCworldVoiceControlInit().
                    readyVoiceListener();
                }
            }
        });

        // Hands the header this dialog, sets its title and hides its settings button on this
        // screen.
        voiceHeadLayout.setDialog(mSettingDialog);
        voiceHeadLayout.setTitle(R.string.SettingActivity_TVAssistantSetting);
        voiceHeadLayout.setSettingBtnInvisibled();
    }

    /**
     * Reads the current flag from AssistantController, inverts it, updates the switch image and
     * saves the inverted value. For example, a stored true becomes false and shows the off image.
     * Returning false leaves the touch event unconsumed.
     */
    private View.OnTouchListener mSwitchOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AssistantController voiceInputLayout =
            AssistantController.getInstance(mContext);

            boolean openOrCloseVoice =
                voiceInputLayout.getOpenVoiceFlag();

            if (openOrCloseVoice) {
                openOrCloseVoice = false;
                mSwitchOpenOrCloseVoice.setImageResource(
                    R.drawable.bg_switch_off);
            } else {
                openOrCloseVoice = true;
                mSwitchOpenOrCloseVoice.setImageResource(
                    R.drawable.bg_switch_on);
            }

            voiceInputLayout.saveOpenOrCloseVoice(openOrCloseVoice);
            return false;
        }

    };

    /**
     * Shows the on image for a true flag and the off image for false, as held by
     * AssistantController.
     */
    private void setOpenOrCloseVoiceView() {
        AssistantController voiceInputLayout = AssistantController.getInstance(mContext);
        boolean openOrCloseVoice =
                voiceInputLayout.getOpenVoiceFlag();

        if (openOrCloseVoice) {
            mSwitchOpenOrCloseVoice.setImageResource(
                R.drawable.bg_switch_on);
        } else {
            mSwitchOpenOrCloseVoice.setImageResource(
                R.drawable.bg_switch_off);
        }
    }

    /**
     * Shared by the five rows. The clicked view is matched by identity against each row field, so
     * a click runs at most one handler.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBindTv) {
                clickBindTv();
            }

            if (v == mOpenVoiceHelp) {
                clickOpenVoiceHelp();
            }

            if (v == mCreateDesktopWidget) {
                clickCreateDesktopWidget();
            }
            if (v == mChooseSpeechEngin) {
               clickChooseSpeechEngin();
            }
            if (v == mMousesetting) {
               XLog.v("VoiceSetting", "mousesetting");
               clickMousesetting();
            }
        }

    };

    /**
     * Delegates TV search and linking to AssistantController with the three boolean flags as they
     * stand.
     */
    private void clickBindTv() {
        AssistantController voiceInputLayout =
            AssistantController.getInstance(mContext);
        voiceInputLayout.searchTVAndShowOrLink(mContext, false, true, false);
    }

    /**
     * Set first, so a dismissal triggered by the steps below already sees the flag.
     */
    private void clickOpenVoiceHelp() {
        mOpenHelpFlag = true;
        if(AssistantController.getInstance(mContext)!=null) {
            AssistantController.getInstance(mContext).backToWebview();
        }

        // When hosted by another activity, that activity is finished before the help page opens in
        // BrowserActivity; the cast requires the context to be an Activity.
        if(mContext != BrowserActivity.getInstance()){
            ((Activity)mContext).finish();
        }
        BrowserActivity browserActivity = BrowserActivity.getInstance();
        if(browserActivity!=null){
            Controller controller = browserActivity.getController();
            if(controller!=null){
                // Opens the help page string resource as a tab through the browser controller.
                // Skipped when the activity or its controller is null.
                controller.openTab(mContext.getResources().getString(
                                        R.string.Voice_HelpPage),
                                        false, true, true);
            }

        }

    }

    /**
     * Shows a confirm dialog holding a shortcut view. Only OK creates the shortcut, after the
     * dialog is dismissed.
     */
    private void clickCreateDesktopWidget() {
        View mDesktopIconView =
            LayoutInflater.from(mContext).inflate(
                R.layout.create_desktop_widget_layout, null);

        String title = "创建桌面快捷方式";
        new EasyDialog.Builder(mContext)
                .setTitle(title)
                .setView(mDesktopIconView)
                .setNegativeButton(R.string.Commons_Cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.Commons_Ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                createShortCut();
                            }
                        })
                .setCanceledOnTouchOutside(true).show();
    }

    /**
     * On press, recolours the button, first resetting the no button when the yes button is
     * pressed. On release, resets its colour, creates the shortcut when Yes is true, and dismisses
     * mCreateWidgetDialog.
     */
    private void handleCreateWidgetButtonTouchEvent(MotionEvent event,
        boolean Yes, Button button) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (button == mBtnYes) {
                    mBtnNo.setTextColor(mContext.getResources().getColor(
                        R.color.voice_setting_text));
                }
                button.setTextColor(mContext.getResources().getColor(
                    R.color.black));
                break;
            case MotionEvent.ACTION_UP:
                button.setTextColor(mContext.getResources().getColor(
                    R.color.voice_setting_text));
                if (Yes) {
                    createShortCut();
                }
                mCreateWidgetDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shortcut creation is left to the hosting context; nothing happens when the context does not
     * implement ICworldVoice.
     */
    private void createShortCut() {
        if (mContext instanceof ICworldVoice) {
            ICworldVoice cworldVoice = (ICworldVoice)mContext;
            cworldVoice.createShortCut();
        }
    }

    /**
     * Builds a bottom-anchored, full-width sheet for picking the speech engine. It is 170dp tall,
     * converted to pixels by Utils.dip2px. Each click creates a new dialog and replaces the field.
     */
    private void clickChooseSpeechEngin() {
        mChooseSpeechEnginDialog = new Dialog(mContext,
                R.style.BookmarksQuestionDialogTheme);
        Window window = mChooseSpeechEnginDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = Utils.dip2px(mContext, 170.0F);
        window.setAttributes(layoutParams);
        mChooseSpeechEnginDialog.setContentView(R.layout.choose_speech_engin);
        mChooseSpeechEnginDialog.show();

        // The radio group is looked up after setContentView, then pre-checked from preferences.
        mChooseSpeechEnginDialog.setCanceledOnTouchOutside(true);
        LinearLayout mSpeechEnginLn = (LinearLayout)mChooseSpeechEnginDialog.findViewById(R.id.RadioGrounp);
        setChooseSpeechEnginOnClick(mSpeechEnginLn);
        Button buttonOk = (Button)mChooseSpeechEnginDialog.findViewById(R.id.btn_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read from the dialog's radio buttons before the dialog is
                // dismissed.
                setNewSpeechEngin();
                mChooseSpeechEnginDialog.dismiss();
            }
        });
        Button buttonCancel = (Button)mChooseSpeechEnginDialog.findViewById(R.id.btn_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseSpeechEnginDialog.dismiss();
            }
        });
    }
    /**
     * Maps a checked Google button to engine 1 and anything else to 0, then writes only if that
     * differs from the stored value (default 0). Example: stored 0 with Google checked stops the
     * last voice listener and commits 1 synchronously.
     */
    private void setNewSpeechEngin() {
        RadioButton mRadioButtonGoogle = (RadioButton)mChooseSpeechEnginDialog.findViewById(R.id.google_engin);
        int newSpeechEngin = 0;
        if (mRadioButtonGoogle.getChecked()) {
            newSpeechEngin = 1;
        }
        SharedPreferences mPreferences = mContext.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE);
        int Engin = mPreferences.getInt("BrowserVoiceEngin", 0);
        if (newSpeechEngin != Engin) {
            BrowserActivity.getInstance().getCworldVoiceControlInit().stopLastVoiceListener();
            SharedPreferences.Editor edit = mContext.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE).edit();
            edit.putInt("BrowserVoiceEngin", newSpeechEngin);
            edit.commit();
        }
    }

    /**
     * Shared by both radio groups. updateCheckStatus makes the clicked button the only checked
     * one, then the button's own oncheck runs. The cast comes before the instanceof test, so the
     * listener is attached only to RadioButton children.
     */
    private View.OnClickListener mSpeechEnginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateCheckStatus((RadioButton)v);
            if (v instanceof RadioButton) {
                ((RadioButton)v).oncheck();
            }
        }
    };
    /**
     * Pre-checks the button matching the stored engine: 1 checks google_engin and 0 checks
     * aispeech_engin. The shared listener goes on every RadioButton child, and other children are
     * left alone.
     */
    private void setChooseSpeechEnginOnClick(LinearLayout mSpeechEnginLnPram) {
        final int size = mSpeechEnginLnPram.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = mSpeechEnginLnPram.getChildAt(i);
            if(child instanceof RadioButton) {
                final int id = child.getId();
                // The preference is re-read for each child; a stored value other than 0 or 1
                // leaves no button pre-checked.
                SharedPreferences mPreferences = mContext.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE);
                final int engin = mPreferences.getInt("BrowserVoiceEngin", 0);
                if (id == R.id.google_engin) {
                    if (engin == 1) {
                        ((RadioButton)child).setChecked(true);
                    }
                } else if (id == R.id.aispeech_engin) {
                    if (engin == 0) {
                        ((RadioButton)child).setChecked(true);
                    }
                }
                child.setOnClickListener(mSpeechEnginClick);
            }
        }
    }

    /**
     * Returns at once if the button is already checked. Otherwise it unchecks every other checked
     * RadioButton sibling and then checks this one, so the group ends with one checked button. The
     * parent must be a LinearLayout or the cast fails.
     */
    protected void updateCheckStatus(RadioButton v) {
        if(v.getChecked())
            return;
        LinearLayout Ln = (LinearLayout)v.getParent();
        int size = Ln.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = Ln.getChildAt(i);
            if(child instanceof RadioButton){
                if(child != v){
                    if(((RadioButton)child).getChecked()){
                        ((RadioButton)child).setChecked(false);
                    }
                }
            }
        }
        v.setChecked(true);
    }
    /**
     * The inflated view is kept in a field, so setMouseMoveSpeed can read its buttons after OK.
     */
    private void clickMousesetting() {
        mMouseSettingView =
            LayoutInflater.from(mContext).inflate(
                R.layout.mouse_setting, null);
        new EasyDialog.Builder(mContext)
                .setTitle(R.string.Voice_SettingMouseSetting)
                .setView(mMouseSettingView)
                .setNegativeButton(R.string.Commons_Cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.Commons_Ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                setMouseMoveSpeed();
                            }
                        })
                .setCanceledOnTouchOutside(true).show();

            // Wired after show; the buttons are found in the inflated view itself, not through the
            // dialog.
            LinearLayout mMouseSettingLn = (LinearLayout)mMouseSettingView.findViewById(R.id.RadioGrounp);
        setMouseSettingOnClick(mMouseSettingLn);
    }
    /**
     * Follows the engine group's pattern with the MouseSetting preference: 2 checks fast, 3 (the
     * default) checks modest, 4 checks slow, and other values check none.
     */
    private void setMouseSettingOnClick(LinearLayout mSpeechEnginLnPram) {
        final int size = mSpeechEnginLnPram.getChildCount();
        for (int i = 0; i < size; i++) {
            final View child = mSpeechEnginLnPram.getChildAt(i);
            if(child instanceof RadioButton) {
                final int id = child.getId();
                SharedPreferences mPreferences = mContext.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE);
                final int engin = mPreferences.getInt("MouseSetting", 3);
                if (id == R.id.mouse_fast) {
                    if (engin == 2) {
                        ((RadioButton)child).setChecked(true);
                    }
                } else if (id == R.id.mouse_modest) {
                    if (engin == 3) {
                        ((RadioButton)child).setChecked(true);
                    }
                } else if (id == R.id.mouse_slow) {
                    if (engin == 4) {
                        ((RadioButton)child).setChecked(true);
                    }
                }
                // Reuses the engine listener, which only enforces single selection within the
                // parent layout.
                child.setOnClickListener(mSpeechEnginClick);
            }
        }
    }
    /**
     * Checks fast, modest, then slow and maps the first checked one to 2, 3 or 4, falling back to
     * 3 if none is checked. Example: slow checked with stored 3 commits 4, while an unchanged
     * choice writes nothing.
     */
    private void setMouseMoveSpeed() {
        // The radio buttons live in the inflated mouse setting view shown by the dialog
        RadioButton mMouseRadioButtonFast = (RadioButton)mMouseSettingView.findViewById(R.id.mouse_fast);
        RadioButton mMouseRadioButtonModest = (RadioButton)mMouseSettingView.findViewById(R.id.mouse_modest);
        RadioButton mMouseRadioButtonSlow = (RadioButton)mMouseSettingView.findViewById(R.id.mouse_slow);
        int newSpeechEngin = 3;
        if (mMouseRadioButtonFast.getChecked()) {
            newSpeechEngin = 2;
        } else if (mMouseRadioButtonModest.getChecked()) {
            newSpeechEngin = 3;
        } else if (mMouseRadioButtonSlow.getChecked()) {
            newSpeechEngin = 4;
        }
        SharedPreferences mPreferences = mContext.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE);
        int Engin = mPreferences.getInt("MouseSetting", 3);
        if (newSpeechEngin != Engin) {
            SharedPreferences.Editor edit = mContext.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE).edit();
            edit.putInt("MouseSetting", newSpeechEngin);
            edit.commit();
        }
    }

    /**
     * Returns the dialog the constructor already showed.
     */
    public Dialog getSettingDialog() {
        return mSettingDialog;
    }
}
