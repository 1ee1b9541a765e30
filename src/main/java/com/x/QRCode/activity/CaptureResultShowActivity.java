/*
 * Shows the text of a scan result passed in by the launching intent and offers two bottom-bar
 * actions. init() inflates the layout, wires both bottom-bar text views to onClick, and fills the
 * result view from the "resultString" extra. The left action opens BrowserActivity and finishes.
 * The right action first copies the shown text to the clipboard through copyText, then opens
 * BrowserActivity, shows a toast and finishes. Back returns to CaptureActivity instead of popping
 * the stack.
 */
package com.x.QRCode.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.widget.QuickActionGrid;

public class CaptureResultShowActivity extends Activity implements
		View.OnClickListener {

	private CustomBottomBar mBottomBar;
	private TextView mBottomBarTxtLeft;
	private TextView  mBottomBarTxtRight;
	
	private TextView scanReslt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before init() calls setContentView, because a theme applied after
		// inflation would not reach the views already created.
		setTheme(BrowserSettings.getInstance().getTheme());
		BrowserSettings.setActivityFullscreen(this);

		BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
		init();
	}

	private void init() {
		setContentView(R.layout.capture_result_show);
		
		mBottomBar = (CustomBottomBar) findViewById(R.id.bottomBarLayout);
		
		mBottomBarTxtLeft = (TextView) findViewById(R.id.txtLeft);
		mBottomBarTxtLeft.setOnClickListener(this);
		mBottomBarTxtRight = (TextView) findViewById(R.id.txtRight);
		mBottomBarTxtRight.setOnClickListener(this);
		mBottomBar.setType(10);
		mBottomBar.setOnClickListener(this);
		
		scanReslt = (TextView) findViewById(R.id.scanresult);
		//扫描结果字符串
		String resultString;
		Intent mIntent = this.getIntent();
		Bundle bundle = mIntent.getExtras();
		// getExtras() returns null when the intent carries no extras, so a launch without any
		// extras throws here; a missing "resultString" key alone gives null, which the TextView
		// shows as empty text.
		resultString = bundle.getString("resultString");
		scanReslt.setText(resultString);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, BrowserActivity.class);
		switch (v.getId()) {
		case R.id.txtLeft:
			startActivity(intent);
			finish();
			break;
		case R.id.txtRight:
			copyText(scanReslt.getText().toString());			
			startActivity(intent);
			Toast.makeText(CaptureResultShowActivity.this, 
					getResources().getString(R.string.Commons_ScanResultCopyToast),
					Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (QuickActionGrid.getInstance() != null) {
			QuickActionGrid.getInstance().dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Starts a fresh CaptureActivity and finishes this one, so Back leads to another scan
		// rather than to whatever screen was below.
		Intent backIntent = new Intent(this,CaptureActivity.class);
		startActivity(backIntent);
		finish();
	}
	
	@SuppressLint("NewApi") private void copyText(String text){
		// The test is strictly greater than HONEYCOMB (API 11). API 12 and up use
		// android.content.ClipboardManager with a ClipData, while API 11 and below fall to the
		// older android.text.ClipboardManager.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) 
				    getSystemService(Context.CLIPBOARD_SERVICE); 
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
			
			if (clipboard.hasPrimaryClip()) {
				ClipData cd = clipboard.getPrimaryClip();
				ClipData.Item item = cd.getItemAt(0);
				CharSequence cs = item.getText();
			}
		}
		else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) 
				    getSystemService(Context.CLIPBOARD_SERVICE); 
			clipboard.setText(text);
		}
	}
}
