/*
 * Builds the voice assistant's main screen. It inflates the layout, styles it for night mode, and
 * turns a press on the talk view into a voice request unless one is already in progress. Five hint
 * text views scroll command hints from right to left. iniHelpHintInfo fixes the order in which
 * they start and picks a random first hint. onAttachedToWindow starts the first view and posts
 * four staggered handler messages for the rest, and each view restarts itself when its animation
 * ends. The status stored by setVoiceStatus is read by the touch listener and the animation
 * listener to decide whether to start voice and whether to keep scrolling.
 */
package com.x.phone.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class AssistantMainLayout extends LinearLayout {
    private AssistantHeadLayout mVoiceHeadLayout;
    /**
     * Number of hint text views; it sizes mShowOrder and bounds the handler's index cycle.
     */
    private final int TEXT_HELP_HINT_NUM = 5;
    /**
     * Base delay in milliseconds; onAttachedToWindow starts the later hints at multiples of it:
     * 800, 1600, 2400 and 3200 ms.
     */
    private final int SLEEP_TIME = 200;
    private final int SET_ANIMATION = 1001;
    /**
     * The context this instance was created with.
     */
    private Context mContext = null;
    private View mVoiceView = null;
    /**
     * Latest status passed to setVoiceStatus. It starts at 100, and onDetachedFromWindow sets it
     * to 503.
     */
    private int mVoiceStatus = 100;
    /**
     * Position in mShowOrder of the hint view to animate next; it runs from 0 to 4.
     */
    private int mIndex = 0;
    /**
     * Index into mVoiceHint of the next hint text to show; it wraps to 0 after the last entry.
     */
    private int mHelpHintIndex = 0;
    /**
     * One-based numbers (1 to 5) of the hint text views, in the order they start scrolling.
     */
    private int mShowOrder[] = new int[TEXT_HELP_HINT_NUM];
    private String mSetTVName = "";
    private boolean mFindLastTVFlag = false;
    private TextView mTextHelpTitle = null;
    private TextView mTextHelpHint1 = null;
    private TextView mTextHelpHint2 = null;
    private TextView mTextHelpHint3 = null;
    private TextView mTextHelpHint4 = null;
    private TextView mTextHelpHint5 = null;
    private VoiceTalkView mTalkView = null;
    RotateAnimation rotateAnimation = null;
    private String[] mVoiceHint = null;
    private LinearLayout mVoiceLayout = null;
    private LinearLayout mAreaHint = null;

    private OnTouchListener mVoiceOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is consumed; returning false for every other action leaves it to
            // the view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // statuses 401-404: a voice request is already being handled
                if ((mVoiceStatus != 401)
                        && (mVoiceStatus != 402)
                        && (mVoiceStatus != 403)
                        && (mVoiceStatus != 404)) {
                    AssistantController.getInstance(mContext).startVoice2Tv();
                }
                return true;
            } else {
                return false;
            }
        }
    };

    public AssistantMainLayout(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public AssistantMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        // Inflating with this as root attaches the layout to this view and returns it, so every
        // later findViewById searches this layout.
        mVoiceView = LayoutInflater.from(mContext).inflate(R.layout.voice_layout, this);
        mTalkView = (VoiceTalkView) mVoiceView.findViewById(R.id.talk_view);
        mTalkView.setBtnClickListener(mVoiceOnTouchListener);
        mVoiceHeadLayout = (AssistantHeadLayout) mVoiceView.findViewById(R.id.voiceHead);
        mVoiceLayout = (LinearLayout) mVoiceView.findViewById(R.id.voiceLayout);
        mAreaHint = (LinearLayout) mVoiceView.findViewById(R.id.area_hint);
        mVoiceHeadLayout.setTitle(R.string.Voice_TVAssistant);

        mTextHelpTitle = (TextView) mVoiceView.findViewById(R.id.textHelpTitle);
        mTextHelpHint1 = (TextView) mVoiceView.findViewById(R.id.textHelpHint1);
        mTextHelpHint2 = (TextView) mVoiceView.findViewById(R.id.textHelpHint2);
        mTextHelpHint3 = (TextView) mVoiceView.findViewById(R.id.textHelpHint3);
        mTextHelpHint4 = (TextView) mVoiceView.findViewById(R.id.textHelpHint4);
        mTextHelpHint5 = (TextView) mVoiceView.findViewById(R.id.textHelpHint5);
        // Night mode darkens the header, body and hint area and whitens the title and all five
        // hints; day mode only sets header and body backgrounds and keeps the layout's text
        // colours.
        if (BrowserSettings.getInstance().enableNightModeOn()) {
            mVoiceHeadLayout.setBackgroundResource(R.color.x_bg_topbar_night);
            mVoiceLayout.setBackgroundResource(R.color.assistantMainLayout);
            mAreaHint.setBackgroundResource(R.color.assistantMainLayout);
            mTextHelpTitle.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTextHelpHint1.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTextHelpHint2.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTextHelpHint3.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTextHelpHint4.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTextHelpHint5.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
        } else {
            mVoiceHeadLayout.setBackgroundResource(R.color.x_bg_topbar);
            mVoiceLayout.setBackgroundResource(R.color.bg_white);
        }

        // The hints must be loaded before iniHelpHintInfo, which uses the array length to pick the
        // first hint.
        mVoiceHint = mContext.getResources().getStringArray(R.array.VoiceCommandsHint);
        iniHelpHintInfo();
    }

    /**
     * Fills mShowOrder by stepping 3 view numbers at a time and wrapping past 5, so the five
     * entries are a permutation of 1 to 5. For example, a start of 1 gives 1, 4, 2, 5, 3, and a
     * start of 2 gives 2, 5, 3, 1, 4.
     */
    private void iniHelpHintInfo() {
        double temp = Math.random();
        // Math.random is in [0, 1), so this yields 0 to 4. The check below turns 0 into 1, so the
        // first view is 1 to 4, with 1 twice as likely as the others.
        mShowOrder[0] = (int) (TEXT_HELP_HINT_NUM * temp);
        if ((mShowOrder[0] <= 0) || (mShowOrder[0] > TEXT_HELP_HINT_NUM)) {
            mShowOrder[0] = 1;
        }
        for (int i = 1; i < mShowOrder.length; i++) {
            int next = mShowOrder[i - 1] + 3;
            if (next > mShowOrder.length) {
                // Wraps past the last view number; for example 4 + 3 = 7 becomes 2.
                mShowOrder[i] = next - mShowOrder.length;
            } else {
                mShowOrder[i] = next;
            }
        }

        temp = Math.random();
        // For a non-empty array this gives a random start from 0 to length - 1.
        mHelpHintIndex = (int) (mVoiceHint.length * temp);

    }

    /**
     * Shows the current hint and advances the index cyclically, so successive calls walk the array
     * in order from the random start.
     */
    private void setFont(TextView textView) {
        String helpString = mVoiceHint[mHelpHintIndex];
        textView.setText(helpString);
        mHelpHintIndex++;
        if (mHelpHintIndex >= mVoiceHint.length) {
            mHelpHintIndex = 0;
        }
    }

    /**
     * Maps the view number at mShowOrder[mIndex] to its text view. A number outside 1 to 5 leaves
     * textView null, and nothing starts.
     */
    private void setAnimationHelpHint() {
        TextView textView = null;
        switch (mShowOrder[mIndex]) {
            case 1:
                textView = mTextHelpHint1;
                break;
            case 2:
                textView = mTextHelpHint2;
                break;
            case 3:
                textView = mTextHelpHint3;
                break;
            case 4:
                textView = mTextHelpHint4;
                break;
            case 5:
                textView = mTextHelpHint5;
                break;
            default:
                break;
        }
        if (textView != null) {
            setAnimation(textView);
        }
    }

    /**
     * Gives the view the next hint text, then slides it horizontally over 4 seconds at constant
     * speed. It moves from one parent width to the right, just off the right edge, to an end point
     * left of the parent's left edge.
     */
    private void setAnimation(final TextView textView) {
        setFont(textView);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The end point is minus the view's share of the screen width, minus 0.3. If that falls
        // below -0.4, meaning the view is wider than a tenth of the screen, 0.2 more is
        // subtracted. For example, a 540 px view on a 1080 px screen gives -0.5 - 0.3 = -0.8, then
        // -1.0. A view not yet laid out has width 0 and ends at -0.3.
        float percentage = (float) textView.getWidth() / dm.widthPixels;
        percentage = 0.0f - percentage - 0.3f;

        if (percentage < -0.4f) {
            percentage -= 0.2f;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, percentage, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(4000);
        translateAnimation.setInterpolator(new LinearInterpolator());

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // setHelpHintinvisible may have hidden the view, so each run makes it visible as
                // it starts.
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // keep scrolling the hint unless the status is 405 or 406
                if ((mVoiceStatus != 405) && (mVoiceStatus != 406)) {
                    // Restarting from the listener chains runs on the same view, and each run gets
                    // the next hint text through setFont.
                    setAnimation(textView);
                }
            }
        });
        textView.clearAnimation();
        textView.startAnimation(translateAnimation);
    }

    /**
     * Hides all hints and stops their scrolling, then shows img_hint for 3 seconds before removing
     * it from the layout.
     */
    void showVoiceWindow() {
        setHelpHintinvisible(View.INVISIBLE);
        final View img_hint = mVoiceView.findViewById(R.id.img_hint);
        img_hint.setVisibility(View.VISIBLE);
        // A Handler made with no arguments binds to the calling thread's looper, so this must run
        // on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                img_hint.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Sets all five hint views to the given visibility. Only for INVISIBLE does it also drop
     * queued SET_ANIMATION messages and clear running animations, which stops the start-up cycle.
     */
    private void setHelpHintinvisible(int invisible) {
        mTextHelpHint1.setVisibility(invisible);
        mTextHelpHint2.setVisibility(invisible);
        mTextHelpHint3.setVisibility(invisible);
        mTextHelpHint4.setVisibility(invisible);
        mTextHelpHint5.setVisibility(invisible);
        if (invisible == View.INVISIBLE) {
            mHandler.removeMessages(SET_ANIMATION);
            mTextHelpHint1.clearAnimation();
            mTextHelpHint2.clearAnimation();
            mTextHelpHint3.clearAnimation();
            mTextHelpHint4.clearAnimation();
            mTextHelpHint5.clearAnimation();
        }
    }

    public void setVoiceStatus(int voiceStatus, int errorFlag) {

        mVoiceStatus = voiceStatus;

        // The cast requires this view to have been created with an Activity context; any other
        // context throws ClassCastException.
        Activity activity = (Activity) mContext;
        activity.getWindow().getDecorView();

        // Only status 400 changes this layout itself; every status is also passed on to the talk
        // view.
        switch (mVoiceStatus) {
            case 400:
                showVoiceWindow();
                break;

            default:
                break;
        }
        mTalkView.setVoiceHintStatus(mVoiceStatus);

    }

    public void removeInstance() {
        rotateAnimation = null;
    }

    public void setDialog4HeadLayout(Dialog dialog) {
        mVoiceHeadLayout.setDialog(dialog);
    }

    public void setTalkViewStatus(int talkStatus) {
        mTalkView.setVoiceHintStatus(talkStatus);
    }

    /**
     * Each SET_ANIMATION message starts the next hint view in mShowOrder. Traced from
     * onAttachedToWindow, the four messages raise mIndex to 1, 2, 3 and 4 and animate those
     * entries, and after the fourth mIndex resets to 0. Together with the initial call, all five
     * views start once.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_ANIMATION:
                    mIndex++;
                    setAnimationHelpHint();
                    if (mIndex >= TEXT_HELP_HINT_NUM - 1) {
                        mIndex = 0;
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting mIndex makes the first view in mShowOrder start immediately.
        mIndex = 0;
        setAnimationHelpHint();
        // Four delayed messages start the other four hints 800 ms apart; after that each view
        // keeps restarting from its own onAnimationEnd.
        mHandler.sendEmptyMessageDelayed(SET_ANIMATION, SLEEP_TIME * 4);
        mHandler.sendEmptyMessageDelayed(SET_ANIMATION, SLEEP_TIME * 8);
        mHandler.sendEmptyMessageDelayed(SET_ANIMATION, SLEEP_TIME * 12);
        mHandler.sendEmptyMessageDelayed(SET_ANIMATION, SLEEP_TIME * 16);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending hint messages and clears animations. It then sets status 503, which is
        // outside 401-404, so a later press on the talk view starts voice again.
        setHelpHintinvisible(View.INVISIBLE);
        mVoiceStatus = 503;
    }

    /**
     * 切换横竖屏
     * @param newConfig
     */
    public void changeOrientation(Configuration newConfig) {

        // The hint area is shown in every orientation except landscape.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            findViewById(R.id.area_hint).setVisibility(View.GONE);
        } else {
            findViewById(R.id.area_hint).setVisibility(View.VISIBLE);
        }
    }
}
