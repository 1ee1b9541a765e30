/*
 * A panel that inflates its own layout, sets the hosting activity's title and finishes that
 * activity when its back button is clicked. Both constructors end in init, which relies on the
 * layout having been inflated first.
 */
package com.x.twocode;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.x.phone.R;

public class CodeView extends LinearLayout {
	
	private Activity mAc = null;
	private Button btnBack = null;
	private ImageView urlImage = null;
	private final String apkUrl = "http://203.0.113.10/m.wdjcdn.com/apk.wdjcdn.com/7/3b/8bc6542a26b48957c1f471f9f500c3b7.apk";
	
	public CodeView(Activity context, AttributeSet attrs) {
		super(context);
		mAc = context;
		// Inflation must come before init, because init's view lookups search these inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.frame_code, this);
		
		init();
	}
	
	public CodeView(Activity context) {
		this(context, null);
	}

	private void init() {
		mAc.setTitle(R.string.Main_MenuPreferences);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		urlImage = (ImageView)findViewById(R.id.codeImg);
		
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mAc.finish();
			}});
	}
}
