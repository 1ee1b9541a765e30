/*
 * Inflates the voice_talk_view layout and drives a microphone hint panel from status codes passed
 * to setVoiceHintStatus. Codes 401 to 404 set the hint text and switch between a pulsing speaking
 * background and a spinning circle. Codes 405 and 406 hide the panel and stop both animations.
 * Touching the voice button starts listening through the BrowserActivity singleton's voice
 * control, and the done button stops it. When LocalVoiceActivity is the top task, the text area
 * and hint are hidden and the done button shows the state labels instead.
 */
package com.x.phone.voice;

import android.app.ActivityManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;

import java.util.List;

public class VoiceTalkView extends FrameLayout
{
	/**
	 * Kept from construction because isLocalVoice needs it to reach the activity service.
	 */
	private Context						mCon						= null;
	private ImageView					mMicrophone					= null;

	private ImageView					mSpeakBg					= null;
	private ImageView					mCircle						= null;

	private ImageButton					mTvVoiceBtn					= null;
	private TextView					mTvVoiceTxt					= null;

	private TextView					mTvHint						= null;
	private LinearLayout				mLayout						= null;
	private FrameLayout					mTvVoiceArea				= null;
	private Button						mVoiceDone					= null;

	/**
	 * Built lazily by setWaittingAnimation and reused on later calls; it stays null until status
	 * 404 has been handled once.
	 */
	RotateAnimation	rotateAnimation = null;

	/**
	 * The other two constructors delegate here, so the layout is inflated whether the view comes
	 * from code or XML.
	 */
	public VoiceTalkView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initUI(context);
	}

	public VoiceTalkView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VoiceTalkView(Context context)
	{
		this(context, null, 0);
	}

	private void initUI(Context context)
	{
		mCon = context;

		// Inflating with this as root attaches the children to this FrameLayout, and every
		// findViewById below depends on that.
		LayoutInflater.from(mCon).inflate(R.layout.voice_talk_view, this);

		mLayout = (LinearLayout) findViewById(R.id.linear_voice);
		// The panel starts hidden until showVoiceHintView(true) or status 401 shows it.
		mLayout.setVisibility(View.INVISIBLE);

		mMicrophone = (ImageView) findViewById(R.id.img_microphone);

		mSpeakBg = (ImageView) findViewById(R.id.img_speak_bg);
        mCircle = (ImageView) findViewById(R.id.img_circle);

		mTvHint = (TextView) findViewById(R.id.tv_hint);

		mTvVoiceBtn = (ImageButton) findViewById(R.id.tv_voice_btn);
		// Returning false leaves the event unconsumed, so the button's own touch and click
		// handling still run after listening starts on ACTION_DOWN.
		mTvVoiceBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BrowserActivity.getInstance().getCworldVoiceControlInit().startVoiceListener();
				}
				return false;
			}
		});
		mTvVoiceTxt = (TextView) findViewById(R.id.tv_voice_txt);

		mTvVoiceArea = (FrameLayout) findViewById(R.id.tv_voice_area);
		mVoiceDone = (Button) findViewById(R.id.voice_done);

		// Night-mode colours are applied only once, here, so a later mode change is not reflected
		// in an existing view.
		if (BrowserSettings.getInstance().enableNightModeOn())
		{
			mTvVoiceArea.setBackgroundResource(R.color.x_bg_bottom_night);
			mVoiceDone.setBackgroundResource(R.drawable.selector_clear_search_night);
			mVoiceDone.setTextColor(getResources().getColor(R.color.x_item_textcolor_white));
		}

		mVoiceDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowserActivity.getInstance().getCworldVoiceControlInit().userStopVoiceListener();
			}
		});

		// The local check runs once here for layout; setVoiceHintStatus checks again on every
		// call.
		if (isLocalVoice())
		{
			mTvVoiceArea.setVisibility(View.GONE);
			mVoiceDone.setVisibility(View.INVISIBLE);
			mTvHint.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the default listener that starts listening; a null argument is ignored and the
	 * current listener stays.
	 */
	public void setBtnClickListener(OnTouchListener lst)
	{
		if (lst != null)
		{
			mTvVoiceBtn.setOnTouchListener(lst);
		}
	}

	/**
	 * A null string is ignored and the current label stays.
	 */
	public void setBtnHintText(String str)
	{
		if (str != null)
		{
			mTvVoiceTxt.setText(str);
		}
	}

	public void showVoiceHintView(boolean flag)
	{
		mLayout.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * A status outside 401 to 406 matches no case and changes nothing.
	 */
	public void setVoiceHintStatus(int status)
	{
		switch (status)
		{
			// Loading state: hides both animated images, shows the panel, and in local mode shows
			// a disabled done button with a preparing label.
			case 401:
				mTvHint.setText(R.string.Voice_EngineLoading);
				mCircle.setVisibility(View.INVISIBLE);
				mSpeakBg.setVisibility(View.INVISIBLE);

				mLayout.setVisibility(View.VISIBLE);
				
				if (isLocalVoice())
				{
					mVoiceDone.setEnabled(false);
					mVoiceDone.setText(R.string.Voice_PrepareEngine);
					mVoiceDone.setVisibility(View.VISIBLE);
				}
				break;

			// In local mode the done button is re-enabled with the finish label.
			case 402:
				mTvHint.setText(R.string.Voice_PleaseSpeak);
				if (isLocalVoice())
				{
					mVoiceDone.setText(R.string.Voice_VoiceOver);
					mVoiceDone.setEnabled(true);
					mVoiceDone.setVisibility(View.VISIBLE);
				}
				break;

			case 403:
				mTvHint.setText(R.string.Voice_Listening);
				setSpeakAnimation();
				break;

			// Stops the pulse, shows the circle and spins it; in local mode the button is disabled
			// while recognition runs.
			case 404:
				mTvHint.setText(R.string.Voice_Distinguishing);
				mSpeakBg.clearAnimation();
				mCircle.setVisibility(View.VISIBLE);
				setWaittingAnimation();
				
				if (isLocalVoice())
				{
					mVoiceDone.setEnabled(false);
					mVoiceDone.setText(R.string.Voice_VoiceRecognition);
				}
				break;

			// Pauses the calling thread for 500 ms and ignores any interruption, then sets the
			// local finish label before falling into 405.
			case 406:
			{
				try
		        {
		            Thread.sleep(500);
		        }
				catch (Exception e)
		        {
		        }
				if (isLocalVoice())
				{
					mVoiceDone.setVisibility(View.VISIBLE);
					mVoiceDone.setText(R.string.Voice_VoiceOver);
				}
				
			}
			// falls through to hide the hint view
			case 405:
			{
				mSpeakBg.clearAnimation();

				mLayout.setVisibility(View.INVISIBLE);
				// Fill-after is switched off before clearAnimation so the circle does not keep its
				// last rotated angle.
				if (rotateAnimation != null)
				{
					rotateAnimation.setFillAfter(false);
				}
				mCircle.clearAnimation();
				mCircle.setVisibility(View.INVISIBLE);
				mSpeakBg.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * Scales 1.0 to 1.2 about the centre over 1.5 s and restarts forever, until status 404 or 405
	 * clears it.
	 */
	private void setSpeakAnimation()
	{
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f,
				1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setRepeatMode(Animation.RESTART);
		scaleAnimation.setDuration(1500);

		mSpeakBg.clearAnimation();
		mSpeakBg.startAnimation(scaleAnimation);
	}

	/**
	 * Makes a full turn every 2 s, accelerating within each turn (factor 0.7), and repeats
	 * forever. Every setting is reapplied on each call, so a reused instance gets fill-after back
	 * after 405 turned it off.
	 */
	private void setWaittingAnimation()
	{
		if (rotateAnimation == null)
		{
		    rotateAnimation = new RotateAnimation(0, 360f,
		            Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,.5f);
		}
        
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation
                .setInterpolator(new AccelerateInterpolator(0.7f));    
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) 
            {               
            }
            
            @Override
            public void onAnimationEnd(Animation animation) 
            {
            }
        });

		mSpeakBg.clearAnimation();
		mCircle.clearAnimation();
		mCircle.startAnimation(rotateAnimation);
	}
	
	/**
	 * Compares the class name of the top running task's top activity with LocalVoiceActivity; if
	 * the list comes back empty, the result is false.
	 */
	private boolean isLocalVoice()
	{
		boolean isLocal = false;
		ActivityManager activityManager = (ActivityManager) mCon.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo.size() > 0)
        {
        	String currentActivityName = tasksInfo.get(0).topActivity.getClassName();
            if(LocalVoiceActivity.class.getName().equals(currentActivityName))
            {
            	isLocal = true;
            }
        }
        return isLocal;
	}
}
