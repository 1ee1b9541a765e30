/*
 * Dialog that shows the given view as soon as it is built and closes on an outside touch. With
 * autoDimiss set, a background thread sleeps for three seconds and then dismisses it.
 */
package com.x.phone.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.x.phone.R;

public class VoiceSimpleDialog extends Dialog {
    
    private VoiceSimpleDialog mVoiceSimpleDialog;
    
    public VoiceSimpleDialog(Context context, View view, boolean autoDimiss) {
        super(context, R.style.HintDialogTheme);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        mVoiceSimpleDialog = this;
        show();
        if(autoDimiss){
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        // 3 * 1000 ms is three seconds. An interrupt only prints the stack trace,
                        // and the dialog is still dismissed.
                        Thread.sleep(3 * 1000);
                    }catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    mVoiceSimpleDialog.dismiss();
                    mVoiceSimpleDialog = null;
                }
            }).start();
        }
    }

}
