/*
 * A dialog that helps the user restore connectivity. Outside airplane mode it hides the airplane
 * row, shows the Wi-Fi and mobile-data rows and asks for a network connection; in airplane mode
 * the rows keep their layout visibility. Toggle changes go through onCheckedChanged to NetManager
 * and animate the row icon, and an exception there dismisses the dialog. mHandler polls the
 * network state, using each row's view id as the message code, until the connection appears.
 * onStart re-arms the polling and onStop removes every pending message.
 */
package com.x.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.utils.NetManager;

public class NetSwitcherDlg extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mCon = null;
    private View mSwitherAir = null, mSwitherWifi = null, mSwitherMobile = null;
    private TextView mHint = null;

    private ImageView mAirIv = null;
    private TextView mAirTv = null;
    private ToggleButton mAirTb = null;

    private ImageView mWifiIv = null;
    private TextView mWifiTv = null;
    private ToggleButton mWifiTb = null;

    private ImageView mMobileIv = null;
    private TextView mMobileTv = null;
    private ToggleButton mMobileTb = null;

    /**
     * Airplane state sampled once at construction. It decides which rows initUI shows and whether
     * onStart starts polling.
     */
    private final boolean mIsAir;

    public NetSwitcherDlg(Context context) {
        super(context, BrowserSettings.getInstance().getDialogTheme());
        setContentView(R.layout.dlg_hint_airplane);
        mIsAir = NetManager.isAirplaneMode(context);
        initUI(context, mIsAir);
    }

    private void initUI(Context context, boolean isAirPlane) {
        mCon = context;
        mHint = (TextView) findViewById(R.id.tv_hint);
        mSwitherAir = findViewById(R.id.switcher_airplane);
        mSwitherWifi = findViewById(R.id.switcher_wifi);
        mSwitherMobile = findViewById(R.id.switcher_mobile);

        mAirIv = (ImageView) mSwitherAir.findViewById(R.id.iv_icon);
        mAirTv = (TextView) mSwitherAir.findViewById(R.id.tv_net_item);
        mAirTb = (ToggleButton) mSwitherAir.findViewById(R.id.toggle_net);
        mAirIv.setImageResource(R.drawable.airplane_selector);
        mAirTv.setText("飞行模式");

        mWifiIv = (ImageView) mSwitherWifi.findViewById(R.id.iv_icon);
        mWifiTv = (TextView) mSwitherWifi.findViewById(R.id.tv_net_item);
        mWifiTb = (ToggleButton) mSwitherWifi.findViewById(R.id.toggle_net);
        mWifiIv.setImageResource(R.drawable.wifi_selector);
        mWifiTv.setText("Wifi");

        mMobileIv = (ImageView) mSwitherMobile.findViewById(R.id.iv_icon);
        mMobileTv = (TextView) mSwitherMobile.findViewById(R.id.tv_net_item);
        mMobileTb = (ToggleButton) mSwitherMobile.findViewById(R.id.toggle_net);
        mMobileIv.setImageResource(R.drawable.mobile_selector);
        mMobileTv.setText("移动网络");

        findViewById(R.id.btn_close).setOnClickListener(this);
		
		// Only the non-airplane case changes visibility and the hint text.
		if (!isAirPlane) {
            mSwitherAir.setVisibility(View.GONE);
            mSwitherWifi.setVisibility(View.VISIBLE);
            mSwitherMobile.setVisibility(View.VISIBLE);
            mHint.setText("请开启网络连接");
        }
		
        // Listeners are attached only after initNetState. The initial setChecked calls therefore
        // just mirror the current state and never reach NetManager.
        initNetState(isAirPlane);
		
        mAirTb.setOnCheckedChangeListener(this);
        mWifiTb.setOnCheckedChangeListener(this);
        mMobileTb.setOnCheckedChangeListener(this);
    }

    private void initNetState(boolean isAirPlane) {
        if (isAirPlane) {
            boolean retAir = NetManager.isAirplaneMode(mCon);
            mAirTb.setChecked(retAir);
        } else {
			//wifi
            boolean retWifi = NetManager.isWifiAvailable(mCon);
            mWifiTb.setChecked(retWifi);
			if(!retWifi){
				// Wi-Fi is not available, so a poll starts after 600 ms. Its message code is the
				// Wi-Fi row's view id, which handleMessage matches.
				mHandler.sendEmptyMessageDelayed(mSwitherWifi.getId(), 600);
			}
			
			//mobile		
            boolean retMobile = NetManager.isMobileConnected(mCon);
            mMobileTb.setChecked(retMobile);
			if(!retMobile){
				mHandler.sendEmptyMessageDelayed(mSwitherMobile.getId(), 600);
			}
        }
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show, so the shown dialog is centered and
        // spans the full width.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        this.getWindow().setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The hasMessages check keeps a second poll from being queued when initNetState already
        // queued one. After onStop has cleared the queue, this restarts polling for each toggle
        // that is still off.
        if (!mIsAir && !mWifiTb.isChecked() && !mHandler.hasMessages(mSwitherWifi.getId())) {
            mHandler.sendEmptyMessageDelayed(mSwitherWifi.getId(), 600);
        }
        if (!mIsAir && !mMobileTb.isChecked() && !mHandler.hasMessages(mSwitherMobile.getId())) {
            mHandler.sendEmptyMessageDelayed(mSwitherMobile.getId(), 600);
        }
    }

    @Override
    protected void onStop() {
        // Passing null removes every pending poll and delayed dismissal check, so no message is
        // handled after the dialog stops.
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            this.dismiss();
        }
    }
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mAirTb == buttonView) {
            try {				
				// If switching airplane mode throws and the user was turning it off, the system
				// Settings screen opens instead. The dialog closes either way.
				NetManager.setAirplaneMode(mCon,isChecked);
				
                // Turning airplane mode off plays a 3000 ms icon animation. It also schedules a
                // check 5000 ms later that dismisses the dialog once airplane mode is really off.
                if (!isChecked) {
                    setAlphaAnimation(mAirIv, 3000);
                }
                if (!isChecked) {
                    mHandler.sendEmptyMessageDelayed(mSwitherAir.getId(), 5000);
                }
                mAirIv.setActivated(isChecked);
            } catch (Exception e) {
                if (!isChecked) {					
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    mCon.startActivity(intent);
                }
				this.dismiss();
            }
        } 
		else if (mWifiTb == buttonView) {
            try {			
                // The icon's activated state is set before the NetManager call, so it changes even
                // if that call throws and the dialog is dismissed.
                mWifiIv.setActivated(isChecked);
                NetManager.setWifiStatus(mCon, isChecked);

				// Passing 0 makes setAlphaAnimation use its 2000 ms default. Turning the toggle
				// off cancels any running icon animation.
				if(isChecked){
					 //开启wifi动画
					 setAlphaAnimation(mWifiIv, 0);
				}
				else {
					//关闭wifi动画
					mWifiIv.clearAnimation();
				}
            } catch (Exception e) {
                this.dismiss();
            }
        } 
		else if (mMobileTb == buttonView) {
            try {
                // As with Wi-Fi, the icon's state is updated before NetManager is asked to change
                // mobile data.
                mMobileIv.setActivated(isChecked);				
                NetManager.setMobileData(mCon, isChecked);

				if(isChecked){
					 //开启网络连接动画
					 setAlphaAnimation(mMobileIv, 0);
				}
				else {
					//关闭网络连接动画
					mMobileIv.clearAnimation();
				}
            } catch (Exception e) {
                this.dismiss();
            }
        }
    }

    /**
     * Runs a fade from 0.2 to full opacity together with a scale from 30% to full size around the
     * view's center. Both share one duration: a time of 0 or less becomes 2000 ms, so 0 gives 2 s
     * and 3000 gives 3 s.
     */
    private void setAlphaAnimation(ImageView iv, int time) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (time <= 0) {
            time = 2000;
        }
        alphaAnimation.setDuration(time);
        scaleAnimation.setDuration(time);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        iv.startAnimation(animationSet);
    }

    /**
     * Each message code is a row's view id. The airplane check dismisses the dialog when airplane
     * mode is off. The Wi-Fi and mobile checks stop once their toggle is on; otherwise they
     * re-poll every 300 ms until the connection is present.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mSwitherAir.getId() == msg.what) {
                if (!NetManager.isAirplaneMode(mCon)) {
                    NetSwitcherDlg.this.dismiss();
                }
            } 
			else if (mSwitherWifi.getId() == msg.what) {
                if (!mWifiTb.isChecked()) {
                    boolean retWifi = NetManager.isWifiAvailable(mCon);
                    if (!retWifi) {
                        mHandler.sendEmptyMessageDelayed(mSwitherWifi.getId(), 300);
                    } else {
                        // Checking the toggle here fires onCheckedChanged, which calls
                        // NetManager.setWifiStatus with true and starts the icon animation.
                        // Because the toggle is now checked, later messages for this row do
                        // nothing.
                        mWifiTb.setChecked(retWifi);
                    }
                }
            } 
			else if (mSwitherMobile.getId() == msg.what) {
                if (!mMobileTb.isChecked()) {
                    boolean retMobile = NetManager.isMobileConnected(mCon);
                    if (retMobile) {
                        // Same effect for mobile data: onCheckedChanged calls
                        // NetManager.setMobileData with true and animates the icon.
                        mMobileTb.setChecked(retMobile);
                    } else {
                        mHandler.sendEmptyMessageDelayed(mSwitherMobile.getId(), 300);
                    }
                }
            }
        }
    };
}
