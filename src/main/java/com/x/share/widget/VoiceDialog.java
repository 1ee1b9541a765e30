/*
 * Records a voice clip while the user holds an image, writing an .amr file named by the current
 * time into a fixed folder on external storage. Touch down starts SoundRecoder and a Handler loop
 * that every 300 ms reads the amplitude and resizes a level image. Touch up or cancel stops the
 * recorder, cancels the loop and swaps the hold panel for a send/ignore panel. Re-record releases
 * the recorder, clears the path and brings the hold panel back. Send and ignore clicks go to the
 * caller's listener, which can then read getFilePath and getFileLength.
 */
package com.x.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceDialog extends Dialog{

	private String TAG="VoiceDialog";

	private Context mContext;
	private View view;
	private SoundRecoder mRecorder;
	
	private static final int POLL_INTERVAL = 300;
	/**
	 * The Handler is bound to the looper of the thread that builds the dialog, and the amplitude
	 * poll runs there.
	 */
	private Handler mHandler=new Handler();

	private ImageView voice_img;
	private ImageView image_view;
	private LinearLayout text_layout,press_layout;
	private TextView send_Btn;
	private TextView igonre_txt;
	private TextView reload_btn;

	private View.OnClickListener cliOnClickListener;
	/**
	 * This is static, so it is worked out once when the class loads, not per dialog.
	 */
	private static String filepath = Environment.getExternalStorageDirectory().getPath() + "/.cworld/voice";  
	private String filePath;

	/**
	 * This holds the level image's layout params. It stays null until the first poll stores them,
	 * so stop only resets the image size if at least one poll has run.
	 */
	private ViewGroup.LayoutParams params=null;

	public VoiceDialog(Context context,View.OnClickListener cliListener) {
		super(context, R.style.CustomProgressDialogTheme);
		mContext=context;
		mRecorder =new SoundRecoder();
		cliOnClickListener=cliListener;

		File destDir = new File(filepath); 
		if(!destDir.exists()){ 
			destDir.mkdirs(); 
		} 

		// Field initializers run before this constructor body, so touchListener and
		// pressonclicklistener are already set when initUiVaule attaches them.
		initUiVaule();
	}
	
	private void initUiVaule(){
		view = ((LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.voiceinput, null); 

		send_Btn=(TextView) view.findViewById(R.id.send_btn);
		voice_img=(ImageView) view.findViewById(R.id.voice_img);
		image_view =(ImageView) view.findViewById(R.id.image_view);
		text_layout =(LinearLayout) view.findViewById(R.id.bottom_layout);
		press_layout=(LinearLayout) view.findViewById(R.id.press_layout);
		
		igonre_txt =(TextView) view.findViewById(R.id.igonre_txt);
		igonre_txt.setOnClickListener(cliOnClickListener);
		send_Btn.setOnClickListener(cliOnClickListener);
		
		reload_btn =(TextView) view.findViewById(R.id.re_load);
		reload_btn.setOnClickListener(pressonclicklistener);
		voice_img.setOnTouchListener(touchListener);
		
		setContentView(view);
		Window dialogWindow = getWindow();
		// This local params hides the field and sizes the dialog window, not the level image.
		WindowManager.LayoutParams params =  dialogWindow.getAttributes(); 
		params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_bg_width);
		params.height = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_bg_height);
		params.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(params);
	}

	View.OnTouchListener touchListener=new View.OnTouchListener() { 
		public boolean onTouch(View v, MotionEvent event) { 
			if(event.getAction() == MotionEvent.ACTION_DOWN){ 
				voice_img.setImageResource(R.drawable.voice_state2);
				// Without external storage, no path is set and nothing is recorded, but touch up
				// still calls stop.
				if(!Environment.getExternalStorageDirectory().exists()){ 
					Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG).show();
				}else{
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 300);
					// The file name is the time to the second as yyyyMMddHHmmss, where HH is the
					// 24-hour clock.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");   
					String date = sDateFormat.format(new Date());  
					// Names have one-second resolution, so two recordings started within the same
					// second get the same path.
					filePath=filepath+"/"+date+".amr";
					start(filePath);
				}
			} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
				voice_img.setImageResource(R.drawable.voice_state3);
				text_layout.setVisibility(View.VISIBLE);
				press_layout.setVisibility(View.GONE);
				stop();
			} 
			// Returning false lets the view's own onTouchEvent also handle each event.
			return false; 
		} 
	}; 
	
	public String getFilePath(){
		// Returns null before any recording and after re-record, which clears filePath.
		return (filePath!=null&&filePath.contains(".amr"))?filePath:null;
	}
	
	public int getFileLength(){
		// Returns 0 when there is no recorder or holdTime is zero. Otherwise holdTime is cast to
		// int, dropping any fraction.
		return (mRecorder!=null&&mRecorder.holdTime!=0)?(int)mRecorder.holdTime:0;
	}
	
	View.OnClickListener pressonclicklistener=new View.OnClickListener() {
		public void onClick(View v) {
			int id=v.getId();
			if(id==R.id.re_load){
				// The recorder is released and the path cleared, so the next touch down starts a
				// fresh file.
				mRecorder.releseSource();
				voice_img.setImageResource(R.drawable.voice_state1);
				text_layout.setVisibility(View.GONE);
				press_layout.setVisibility(View.VISIBLE);
				filePath=null;
			}
		}
	};
	
	private void start(String name) {
		mRecorder.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		
	}

	private void stop() {
		if(params!=null){
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state1);
			params.height = params.width;
			image_view.setLayoutParams(params);
			image_view.invalidate();
		}
		// The callbacks are removed before the recorder stops, so no queued poll reads the
		// amplitude after stop.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mRecorder.stop();
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mRecorder.getAmplitude();
			updateDisplay(amp);
			// The task posts itself again, so polling continues until stop removes it.
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private void updateDisplay(double signalEMA) {
		if(params==null){
			params=image_view.getLayoutParams();
		}
		// The amplitude is truncated and each pair of integers picks a size step. For example, 4.9
		// becomes 4 and picks state4, and 10 or 11 picks state7. Negative values or 12 and up fall
		// to state1, the same size stop restores.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state2);
			break;
		case 2:
		case 3:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state3);
			break;
		case 4:
		case 5:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state4);
			break;
		case 6:
		case 7:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state5);
			break;
		case 8:
		case 9:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state6);
			break;
		case 10:
		case 11:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state7);
			break;
		default:
			params.width = mContext.getResources().getDimensionPixelSize(R.dimen.voice_control_state1);
			break;
		}
		// The image is kept square, using the chosen width for both sides.
		params.height = params.width;
		image_view.setLayoutParams(params);
		image_view.invalidate();
	}
	
	/**
	 * Returns the display's density scale factor from the given context's resources.
	 */
	private float getDensity(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float density = dm.density;
		return density;
	}
	
	
}
