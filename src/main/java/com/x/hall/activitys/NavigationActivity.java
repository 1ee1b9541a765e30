/*
 * Shows a first-run guide of full-screen images in a ViewPager, left by tapping the last image or
 * swiping past the last page. Both paths post LEAVE_FROM_END with a 100 ms delay; the handler then
 * stores false under navi_preference in the cworld_preference SharedPref and finishes. curPos
 * tracks the selected page and is pushed one past the end during a drag on the last page to detect
 * that overscroll. dialog() is a separate prompt that quits both BrowserActivity and this screen.
 */
package com.x.hall.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.x.phone.BrowserActivity;
import com.x.phone.R;
import com.x.utils.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends Activity {

    private Button openBtn;
    private ViewPager pager;
    /**
     * One guide page per entry; the last entry's view gets the exit listener, so the array must
     * not be empty.
     */
    private int[] imgResIds = {R.drawable.welcome01, R.drawable.welcome02, R.drawable.welcome03};
    private static final int TO_THE_END = 0;
    private static final int LEAVE_FROM_END = 1;
    private List<View> guides = new ArrayList<View>();
    /**
     * Selected page index, or imgResIds.length while a drag from the last page is in progress.
     */
    private int curPos = 0;

    /**
     * Built on the main thread, so messages are handled there; only LEAVE_FROM_END is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LEAVE_FROM_END) {
                SharedPref sharedPref = new SharedPref(NavigationActivity.this, "cworld_preference");
                sharedPref.putBoolean("navi_preference", false);
                NavigationActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navi);

        // Each page is an ImageView sized to the pager; FIT_XY stretches the image to fill it
        // without keeping its aspect ratio.
        for (int i = 0; i < imgResIds.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(imgResIds[i]);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            guides.add(iv);
        }
        guides.get(imgResIds.length - 1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting instead of finishing inline lets the click return before the preference
                // write and finish.
                handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
            }
        });

        pager = (ViewPager) findViewById(R.id.contentPager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                curPos = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With three images, curPos is 3 only after a drag starts on page 2. A drag back
                // to page 1 sets it to 2 again; a drag past the end schedules an exit message on
                // each scroll callback.
                if (curPos == imgResIds.length && position < imgResIds.length - 1) {
                    curPos = imgResIds.length - 1;
                } else if (curPos == imgResIds.length) {
                    handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // dragging past the last page moves curPos beyond the end
                if (state == ViewPager.SCROLL_STATE_DRAGGING && curPos == imgResIds.length - 1) {
                    curPos = curPos + 1;
                }

            }
        });
    }

    /**
     * OK dismisses, then finishes the BrowserActivity instance from getInstance() and this
     * activity; Cancel only dismisses.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton(R.string.Commons_Ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BrowserActivity.getInstance().finish();
                NavigationActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.Commons_Cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Defers to default key handling, so back leaves the guide without writing navi_preference.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
