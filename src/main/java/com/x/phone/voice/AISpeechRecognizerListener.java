/*
 * Bridges the cloud speech recognition engine to the voice assistant. It creates and configures
 * the engine once, then starts, stops or cancels listening on request. It turns the engine's
 * callbacks into view-state codes for CworldVoiceOperate and into text or toasts for
 * CworldVoiceControl. Each start clears mReadyFlag and posts a delayed busy check on mHandler;
 * onReadyForSpeech sets the flag, so the check changes the view only when the engine was not ready
 * in time. Recognised n-best text goes either through local cleanup to onVoiceTextProcess or
 * unchanged to resultHandler, depending on remote control mode, and is then logged.
 */
package com.x.phone.voice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.aispeech.AIError;
import com.aispeech.AIResult;
import com.aispeech.common.AIConstant;
import com.aispeech.common.JSONResultParser;
import com.aispeech.export.engines.AICloudASREngine;
import com.aispeech.export.listeners.AIASRListener;
import com.aispeech.speech.SpeechReadyInfo;
import com.x.phone.R;
import com.x.phone.acquisition.BrowserDataAcquisition;
import com.x.utils.XLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AISpeechRecognizerListener implements AIASRListener {

    /**
     * Error ids read from the errId field of the engine's error JSON; onError maps each listed id
     * to a string resource.
     */
    private static final int NO_ERROR = 0;
    private static final int INTERNAL_ERROR = 70100;
    private static final int NETWORK_ERROR = 70200;
    private static final int INTERNAL_ERROR_2 = 70300;
    private static final int ENGINECREATE_PARAM_ERROR = 70400;
    private static final int ENGINESTART_PARAM_ERROR = 70401;
    private static final int SDK_INTERFACE_ERROR = 70402;
    private static final int RECORD_DEVICE_ERROR = 70901;
    private static final int ENGINE_START_ERROR = 70902;
    private static final int RECORD_AUDIO_ERROR = 70903;
    private static final int NO_AUDIO_ERROR = 70904;
    private static final int AUDIO_TOO_LONG_ERROR = 70905;
    private static final int TIMEOUT_ERROR = 70906;
    private static final int FILE_MISSED_ERROR = 70907;
    private static final int FILE_OPEN_ERROR = 70908;
    private static final int CONFIG_PARAM_ERROR = 70909;
    private static final int START_PARAM_ERROR = 70910;
    private static final int UNKNOWN_ERROR = 70911;
    private static final int PERMISSION_ERROR = 41007;
    private static final int SERVER_CLOSED = 500;
    /**
     * Message id posted to mHandler for the readiness timeout; it is never matched against an
     * errId.
     */
    private static final int VOICE_BUSY = 10000;
    /**
     * Null until VoiceEngineInit runs. destroyVoiceEngine and a failed onInit reset it to null, so
     * the next start initialises a fresh engine.
     */
    AICloudASREngine mEngine;
    /**
     * Used for resource lookups in onError and for data logging, and replaced by either
     * setCurrentContext overload; only the context current at VoiceEngineInit is passed to the
     * engine.
     */
    private Context mContext;
    private CworldVoiceControl mCworldVoiceControl;// 语音控制类
    private CworldVoiceOperate mCworldVoiceOperate;// 语音动作控制类
    private String mErrorString;
    private final String googleVoiceApkName = "googlevoice.apk";

    /**
     * Set by onReadyForSpeech and cleared by each startVoiceListener; the busy check reads it
     * three seconds after start.
     */
    private boolean mReadyFlag = false;

    AISpeechRecognizerListener(Context context, CworldVoiceOperate cworldVoiceOperate,
            CworldVoiceControl cworldVoiceControl) {
        this.mContext = context;
        this.mCworldVoiceOperate = cworldVoiceOperate;
        this.mCworldVoiceControl = cworldVoiceControl;

    }

    public void setCurrentContext(Context currentContext) {
        this.mContext = currentContext;
    }

    private String getCurrentLanguage() {
        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        return config.locale.toString();
    }

    /**
     * Initialises only when no engine exists, so repeated calls keep the first configuration. Up
     * to three candidate transcriptions are requested per result, which onResults reads through
     * getNBestRec.
     */
    public void VoiceEngineInit() {
        if (mEngine == null) {
            mEngine = AICloudASREngine.getInstance();

            mEngine.init(mContext, this, AppKey.APPKEY, AppKey.SECRETKEY);
            mEngine.setNBest(3);
            mEngine.setMaxSpeechTimeS(30000);
            mEngine.setNoSpeechTimeOut(10000);
            mEngine.setUseTxtPost(true);
        }
    }

    /**
     * Creates the engine on demand if none exists. The delayed VOICE_BUSY message is cancelled by
     * userStopVoiceListener, stopVoiceListener and readyVoiceListener. If none of them runs and
     * onReadyForSpeech has not fired, the handler sets state 406 with 501 instead of the usual
     * 500.
     */
    public void startVoiceListener() {
        if (mEngine == null) {
            VoiceEngineInit();
        }
        mEngine.start();
        // Cleared after each start so a ready flag left from an earlier session cannot suppress
        // this session's busy check.
        mReadyFlag = false;
        // Reports "busy" if the engine is not ready for speech within 3 seconds
        mHandler.sendEmptyMessageDelayed(VOICE_BUSY, 3*1000);
        mCworldVoiceOperate.setVoiceViewState(401, 500);
    }

    /**
     * Ends recording with stopRecording rather than cancel, unlike stopVoiceListener and
     * readyVoiceListener. The pending busy check is removed so a late timeout cannot mark the view
     * busy after the user stopped. Exceptions are printed and swallowed.
     */
    public void userStopVoiceListener() {
        try {
            if (mEngine != null) {
                mEngine.stopRecording();
            }
            mHandler.removeMessages(VOICE_BUSY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any session and the busy check. If the assistant UI is already showing, it clears
     * AssistantController.isOnVoiceButton; otherwise it sets view state 400 and makes sure an
     * engine exists, so the next start needs no init.
     */
    public void readyVoiceListener() {
        try {
            if (mEngine != null) {
                mEngine.cancel();
            }
            mHandler.removeMessages(VOICE_BUSY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mCworldVoiceOperate.getVoiceListenerUIShowing()) {// 语音助手界面可见
            AssistantController.isOnVoiceButton = false;
        } else {
            mCworldVoiceOperate.setVoiceViewState(400, 500);
            
            if(mEngine==null){
                VoiceEngineInit();
            }
           
        }

    }

    /**
     * Cancels the session and the pending busy check without touching the view state.
     */
    public void stopVoiceListener() {
        try {
            if (mEngine != null) {
                mEngine.cancel();
            }
            
            mHandler.removeMessages(VOICE_BUSY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        mCworldVoiceOperate.setVoiceViewState(403, 500);
    }

    @Override
    public void onEndOfSpeech() {
        mCworldVoiceOperate.setVoiceViewState(404, 500);
    }

    /**
     * Builds mErrorString from the errId in the error's JSON text, then always sets view state 406
     * and toasts the message. If the text is not valid JSON, the message stays empty. For example,
     * errId 70200 gives AISpeech_NetworkError.
     */
    @Override
    public void onError(AIError error) {
        mErrorString = "";
        String temp = error.toString();
        XLog.v("ZY", "AISpeech error " + temp);

        if (temp != null && temp.length() > 0) {
            JSONObject myString = null;
            try {
                myString = new JSONObject(temp);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            if (myString != null) {
                int resultInt = 0;
                try {
                    resultInt = myString.getInt("errId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (resultInt) {
                case INTERNAL_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_InternalError);
                    break;
                }
                case NETWORK_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_NetworkError);
                    break;
                }
                case INTERNAL_ERROR_2: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_InternalError2);
                    break;
                }
                case PERMISSION_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_PermissionError);
                    break;
                }
                case ENGINECREATE_PARAM_ERROR: {
                    mErrorString = mContext.getResources()
                            .getString(
                                    R.string.AISpeech_EngineCreateParamError);
                    break;
                }
                case ENGINESTART_PARAM_ERROR: {
                    mErrorString = mContext.getResources()
                            .getString(
                                    R.string.AISpeech_EngineStartParamError);
                    break;
                }
                case SDK_INTERFACE_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_SdkInterfaceError);
                    break;
                }
                case RECORD_DEVICE_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_RecordDeviceError);
                    break;
                }
                case ENGINE_START_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_EngineStartError);
                    break;
                }
                case RECORD_AUDIO_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_RecordAudioError);
                    break;
                }
                case NO_AUDIO_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_NoAudioError);
                    break;
                }
                case AUDIO_TOO_LONG_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_AudioTooLongError);
                    break;
                }
                case TIMEOUT_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_TimeOutError);
                    break;
                }
                case FILE_MISSED_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_FileMissedError);
                    break;
                }
                case FILE_OPEN_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_FileOpenError);
                    break;
                }
                case CONFIG_PARAM_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_ConfigParamError);
                    break;
                }
                case START_PARAM_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_StartParamError);
                    break;
                }
                case UNKNOWN_ERROR: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_UnknownError);
                    break;
                }
                case SERVER_CLOSED:{
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_NoAudioError);
                    break;
                }
                // Any errId not listed above falls here, including 0 when the errId field is
                // missing and resultInt keeps its initial value.
                default: {
                    mErrorString = mContext.getResources().getString(
                            R.string.AISpeech_ServerConnError);
                    break;
                }
                }

            }
        }

        mCworldVoiceOperate.setVoiceViewState(406, 500);
        mCworldVoiceControl.VoiceToast(mErrorString, 3);
    }

    /**
     * Marks readiness so a pending busy check does nothing when it fires.
     */
    @Override
    public void onReadyForSpeech(SpeechReadyInfo arg0) {
        mReadyFlag=true;
        mCworldVoiceOperate.setVoiceViewState(402, 500);
        
    }

    /**
     * Only a final result of JSON type is parsed. Any other result leaves data empty and takes the
     * empty-result branch. Blank n-best entries are skipped.
     */
    @Override
    public void onResults(AIResult results) {
        ArrayList<String> data = new ArrayList<String>();
        data.clear();

        if (results.isLast()
                && results.getResultType() == AIConstant.AIENGINE_MESSAGE_TYPE_JSON) {
            String resultStringOrg = (String) results.getResultObject();
            XLog.v("ZY", "AISpeech get result " + resultStringOrg);

            JSONResultParser parser = new JSONResultParser(results
                    .getResultObject().toString());
            for (String s : parser.getNBestRec()) {
                if (s != null && s.length() > 0) {
                    data.add(s);
                }
            }
        }

        if (data.size() > 0) {
            // When not in remote control mode, each candidate is normalised before local command
            // matching.
            if (!mCworldVoiceControl.getRemoteControl()) {
                // 数据预处理
                ArrayList<String> triData = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    // The regex removes whitespace, the ideographic full stop U+3002, the
                    // full-width comma U+FF0C, the ideographic space U+3000 and spaces, then the
                    // text is lowercased; for example "Go Home。" becomes "gohome".
                    triData.add(data
                            .get(i)
                            .replaceAll("\\s|\u3002|\uff0c|\u3000| ", "")
                            .toLowerCase());
                }
                mCworldVoiceControl.onVoiceTextProcess(triData);
            } else {
                // Remote control mode passes the raw candidates, with spaces and punctuation
                // intact.
                mCworldVoiceControl.resultHandler(data);
            }

            // 后台记录语音控制数据
            BrowserDataAcquisition mBrowserDataAcquisition = new BrowserDataAcquisition(
                    mContext);
            // Logs the unmodified candidates in both modes; a new acquisition object is made for
            // each result.
            mBrowserDataAcquisition.onVoiceControlLogUp(data, false);

            mCworldVoiceOperate.setVoiceViewState(405, 500);

        } else {
            // With no usable text, resultHandler still receives an empty list, and view state 406
            // is shown, the same state onError uses.
            ArrayList<String> tmp = new ArrayList<String>();
            mCworldVoiceControl.resultHandler(tmp);
            mCworldVoiceControl
                    .VoiceToast(null, 0);
            mCworldVoiceOperate.setVoiceViewState(406, 500);
        }

    }

    @Override
    public void onRmsChanged(float arg0) {
    }

    /**
     * Has the same effect as the Context overload; Java picks this one when the argument's static
     * type is Activity.
     */
    public void setCurrentContext(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this listener. Only VOICE_BUSY is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VOICE_BUSY:
                if(!mReadyFlag){
                mCworldVoiceOperate.setVoiceViewState(406, 501);
                }
                break;
            }
        }
    };

    /**
     * A non-zero init status is routed through onError, so the user sees the error toast. The
     * engine is then dropped so the next startVoiceListener initialises again.
     */
    @Override
    public void onInit(int status) {
        if (status != 0) {
            AIError aiError=new AIError("InitError");
            this.onError(aiError);
            mEngine = null;
        }
    }

    /**
     * Releases the engine and clears the field; afterwards startVoiceListener or
     * readyVoiceListener creates a new one.
     */
    public void destroyVoiceEngine() {
        if (mEngine != null) {
            mEngine.destory();
            mEngine = null;
        }
    }
}
