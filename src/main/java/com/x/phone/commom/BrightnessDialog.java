/*
 * Shows a centered dialog with a seek bar that adjusts brightness through BrowserSettings. The bar
 * starts at the stored brightness value, or at the system screen brightness when the stored value
 * is negative. Each progress change is passed to BrowserSettings.setBrightness with the activity.
 * show() then resizes the window from the display size.
 */
package com.x.phone.commom;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class BrightnessDialog extends Dialog {
    /**
     * Activity given to the constructor; it supplies the context for brightness settings and the
     * display metrics used in show().
     */
    final Activity mAc;

    //for brightness
    public static float sBrightness = -1;

    public BrightnessDialog(Activity context) {
        super(context, R.style.CustomMenuDialogTheme);
        mAc = context;
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.dlg_brightness);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_brightness);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        int value = BrowserSettings.getBrightnessValue();
        // A negative stored value means none was saved, so the bar starts from the current system
        // screen brightness instead.
        if (value < 0) value = BrowserSettings.getScreenBrightness(mAc);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean fromUser) {
                // lp is the attributes object read once when the listener was built, not a fresh
                // read of the window.
                sBrightness = lp.screenBrightness;
                // fromUser is not checked, so programmatic progress changes are applied as well as
                // user drags.
                BrowserSettings.setBrightness(mAc, progress);
            }
        });
    }


    @Override
    public void show() {
        // Sizing is applied after super.show(), to the attributes of the window being displayed.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics disMetrics = mAc.getResources().getDisplayMetrics();
        int window_w = disMetrics.widthPixels;
        int window_h = disMetrics.heightPixels;

        getWindow().setGravity(Gravity.CENTER);

        // Width is the shorter screen side minus 10 px, so it fits in either orientation; e.g.
        // 1080x1920 gives width 1070 and height 2*1070/3 = 713 after integer division.
        params.width = Math.min(window_w, window_h) - 10;
        params.height = 2 * params.width / 3;
        getWindow().setAttributes(params);
    }

}
