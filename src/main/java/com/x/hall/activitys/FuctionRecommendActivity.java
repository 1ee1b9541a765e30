/*
 * Shows the function recommendation screen: onCreate applies the shared BrowserSettings theme,
 * fullscreen, brightness and orientation, inflates the layout, and lets a bottom bar tap finish
 * the activity.
 */
package com.x.hall.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;

/**
 * 显示功能推荐
 */
public class FuctionRecommendActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 应用主题
    setTheme(BrowserSettings.getInstance().getTheme());
    BrowserSettings.setActivityFullscreen(this);
    BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
    BrowserSettings.getInstance().switchScreenDirection(this);

    // requestWindowFeature must come before setContentView; once content is set, Android rejects
    // the request with an exception.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_function_recommend);
    CustomBottomBar bottom = (CustomBottomBar) this.findViewById(R.id.bottom_bar);
    bottom.setType(6);
    bottom.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        FuctionRecommendActivity.this.finish();
      }
    });
  }

}
