/*
 * Runs USCRecognizer sessions and relays their progress to CworldVoiceOperate as view states, and
 * the final text to CworldVoiceControl. startVoiceListener builds the recognizer on first use,
 * starts it and arms a 3 s watchdog. onRecognizerStart marks the session ready; if the watchdog
 * fires first, the view is set to 406. onSpeakBegin, onRecordingStop and onEnd post 403, 404 and
 * 405 or 406, while onResult collects text pieces that onEnd joins and routes according to
 * remote-control mode.
 */
package com.x.phone.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.pro.USCRecognizer;
import cn.yunzhisheng.pro.USCRecognizerListener;

import com.x.phone.acquisition.BrowserDataAcquisition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class YunzhishengRecognizerListener implements USCRecognizerListener
{
    private USCRecognizer 		mSpeechRecognizer       = null;
    private Context 	 		mContext;
    private CworldVoiceOperate  mCworldVoiceOperate;
    private CworldVoiceControl  mCworldVoiceControl;
    private final String		mRecognitonMode			= "general";
    private final int			mSampleRate				= 16000;
    private final String		mAppKey					= "YOUR_APP_KEY";
    
    /**
     * Message code for the watchdog that startVoiceListener posts and that onEnd and both stop
     * methods remove.
     */
    private static final int VOICE_BUSY = 10000;
    /**
     * Set false at each start and true in onRecognizerStart; the watchdog acts only while it is
     * still false.
     */
    private boolean mReadyFlag = false;
    /**
     * Replaced on each start; onResult appends pieces and onEnd collapses them into one string.
     */
    private ArrayList<String> mRecogResultStrList;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the watchdog runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case VOICE_BUSY: {
				// engine did not become ready in time
				if(!mReadyFlag){
					mCworldVoiceOperate.setVoiceViewState(406, 501);
                }
                break;
            }
            }
        }
    };
    
    
	
    YunzhishengRecognizerListener(Context context,CworldVoiceOperate cworldVoiceOperate, CworldVoiceControl cworldVoiceControl)
    {
        mContext 			= context;
        mCworldVoiceOperate	= cworldVoiceOperate;
        mCworldVoiceControl = cworldVoiceControl;
    }
    
    /**
     * Affects only a recognizer that is not yet built; an existing one keeps the context it was
     * created with.
     */
    public void setCurrentContext(Context context)
    {
    	mContext = context;
    }
    
    public void startVoiceListener()
    {
        // 1. Creating USCRecognizer object
    	if (mSpeechRecognizer == null) {
    	
    	mSpeechRecognizer = new USCRecognizer(mContext, mAppKey);

        // 2. Setting speech engine (optional)
    	mSpeechRecognizer.setEngine(mRecognitonMode);
    	
        // 3. Setting audio sample rate (optional)
    	mSpeechRecognizer.setSampleRate(mSampleRate);  
  
    	mSpeechRecognizer.setRecordingDataEnable(true);
      	
        // 4. Setting callback listener
    	mSpeechRecognizer.setListener(this);
	
		}
		// Reset before start so that a ready flag left from an earlier session cannot suppress
		// this session's watchdog.
		mReadyFlag=false;
		mSpeechRecognizer.start();
	    mRecogResultStrList = new ArrayList<String>();
	    // If onRecognizerStart has not arrived within 3000 ms, the handler posts state 406 with
	    // 501.
	    mHandler.sendEmptyMessageDelayed(VOICE_BUSY, 3000);
        mCworldVoiceOperate.setVoiceViewState(401, 500);
    }
    
    /**
     * Calls stop, whereas stopVoiceListener calls cancel; both remove a pending watchdog, and
     * exceptions are only printed.
     */
    public void userStopVoiceListener()
    {
    	try
		{
    		if (mSpeechRecognizer != null)
    		{
    			 mSpeechRecognizer.stop();
    		}
			mHandler.removeMessages(VOICE_BUSY);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Cancels any running session, then, only when the voice UI is not showing, posts state 400
     * and builds the recognizer if it is absent, without starting it.
     */
    public void readyVoiceListener()
    {
    	try
		{
    		if (mSpeechRecognizer != null)
    		{
    			mSpeechRecognizer.cancel();
    		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
        if (!mCworldVoiceOperate.getVoiceListenerUIShowing())
        {
            mCworldVoiceOperate.setVoiceViewState(400, 500);
            if (mSpeechRecognizer == null) {
            	
            // 1. Creating USCRecognizer object
            mSpeechRecognizer = new USCRecognizer(mContext, mAppKey);

            // 2. Setting speech engine (optional)
            mSpeechRecognizer.setEngine(mRecognitonMode);
            
            // 3. Setting audio sample rate (optional)
            mSpeechRecognizer.setSampleRate(mSampleRate);
            
            mSpeechRecognizer.setRecordingDataEnable(true);
          	
            // 4. Setting callback listener
            mSpeechRecognizer.setListener(this);
            }
        }
    }
    
    public void stopVoiceListener()
    {        
        try
		{
        	if (mSpeechRecognizer != null)
        	{
        		mSpeechRecognizer.cancel();
        	}
        	mHandler.removeMessages(VOICE_BUSY);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    @Override
    public void onRecognizerStart()
    {
    	mReadyFlag=true;
        mCworldVoiceOperate.setVoiceViewState(402, 500);
    }
    
    @Override
    public void onEnd(USCError error)
    {
    	mHandler.removeMessages(VOICE_BUSY);
    	// An error ends the session with state 406 and a toast of the error message; the collected
    	// pieces stay in the list until the next start replaces it.
    	if (error != null)
    	{
    		mCworldVoiceOperate.setVoiceViewState(406, 500);
            mCworldVoiceControl.VoiceToast(error.msg, 3);    
    	}
    	else
    	{
        	// Example: pieces "Hello，" and " World" join to "Hello， World", lose the full-width
        	// comma and become "hello world".
        	String res_string = new String("");
        	for (int i = 0; i < mRecogResultStrList.size(); ++i) {
        	    res_string += mRecogResultStrList.get(i);
        	}
        	res_string = res_string.replaceAll("，","");
        	res_string = res_string.toLowerCase();

        	// The list now holds exactly one element, so the length test below is what separates
        	// empty from non-empty results.
        	mRecogResultStrList.clear();
        	mRecogResultStrList.add(res_string);

        	if (mRecogResultStrList.size() > 0 && mRecogResultStrList.get(0).length()>0)
            {
                // Without remote control, all whitespace is removed ("hello world" becomes
                // "helloworld"); in remote mode the text passes on unchanged.
                if (!mCworldVoiceControl.getRemoteControl())
                {
                	ArrayList<String> tmpData = new ArrayList<String>();
                	for(int i = 0; i < mRecogResultStrList.size(); i++){
                		String newStr = mRecogResultStrList.get(i).replaceAll("\\s", "");
                		tmpData.add(newStr);
                	}
                	mCworldVoiceControl.onVoiceTextProcess(tmpData);
                }
                else
                {
                    mCworldVoiceControl.resultHandler(mRecogResultStrList);
                }
            }
            else
            {
            	// Empty result: resultHandler gets an empty list, and VoiceToast is called with
            	// null and 0.
            	ArrayList<String> tmp = new ArrayList<String>();
                mCworldVoiceControl.resultHandler(tmp);
                mCworldVoiceControl.VoiceToast(null, 0);
            }
            // Both success branches finish with state 405, which hides the panel.
            mCworldVoiceOperate.setVoiceViewState(405, 500);   
    	}

    }

	@Override
	public void onResult(String results, boolean isLast) {
    	// Each piece is also logged through BrowserDataAcquisition with false as the second
    	// argument.
    	mRecogResultStrList.add(results);
        BrowserDataAcquisition acq = new BrowserDataAcquisition(mContext);
        acq.onVoiceControlLogUp(results, false);
	}

	@Override
	public void onVADTimeout() {
		// Ends the session with stop, as the done button does.
		mSpeechRecognizer.stop();
	}
	
	/**
	 * The recording is saved before state 404 is posted, so the write happens on the callback's
	 * thread ahead of the view update.
	 */
	@Override
    public void onRecordingStop(List<byte[]> recordedData) {
        if (recordedData != null)
            saveVoice(recordedData);

		mCworldVoiceOperate.setVoiceViewState(404, 500);
    }
	
    @Override
    public void onSpeakBegin()
    {
    	mCworldVoiceOperate.setVoiceViewState(403, 500);
    }
    
    @Override
    public void onUploadUserData(USCError error) {
    }

    @Override
    public void onUpdateVolume(int volume) {
    }
    
    /**
     * Writes every chunk in order to files/voice/voice.wav, replacing any earlier file. Returns
     * true only after all writes and the close succeed; returns false if creating the directory
     * throws or any file step fails.
     */
    private boolean saveVoice(List<byte[]> voiceData)
    {
    	boolean isSuc = false;
        String dbFilePath = "voice";
        String dbFileName = "voice.wav";
        File dest;

        File dir = new File(mContext.getFilesDir(), dbFilePath);
        if (!dir.exists())
        {
            try
            {
                dir.mkdir();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return false;
            }
            
        }
        
        dest = new File(dir, dbFileName);

        try
        {
            if (dest.exists())
            {
                // 删除原有数据
                dest.delete();
            }
            dest.createNewFile();
            
            // The finally block closes the stream even when a write throws.
            OutputStream os = new FileOutputStream(dest);
            try
            {
                for (int i = 0; i < voiceData.size(); i++)
                {
                    os.write(voiceData.get(i), 0, voiceData.get(i).length);
                }
            }
            finally
            {
                os.close();
            }
            
            isSuc = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isSuc;
    }
}
