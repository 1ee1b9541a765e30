/*
 * A LinearLayout that inflates its own content, a header plus two text lines, and colors it once
 * at construction for night or day mode. The header is titled for the TV list and its settings
 * button is hidden. setDialog4HeadLayout hands a dialog to the header.
 */
package com.x.phone.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class SearchNoneTvLayout extends LinearLayout {
	private Context mContext;
	private View mSearchNoneTvLayout;
	
	private AssistantHeadLayout mVoiceHeadLayout;
	private TextView mText1;
	private TextView mText2;
	
	private LinearLayout mLayout;

	public SearchNoneTvLayout(Context context) {
		super(context);
		mContext = context;
		iniView(context);
	}

	private void iniView(Context context) {
		// Passing this as root attaches the inflated views to this layout and returns it, so the
		// lookups below search its children.
		mSearchNoneTvLayout = LayoutInflater.from(mContext).inflate(R.layout.search_none_tv_layout,this);
		mVoiceHeadLayout = (AssistantHeadLayout)mSearchNoneTvLayout.findViewById(R.id.voiceHead);
		mText1 = (TextView)mSearchNoneTvLayout.findViewById(R.id.text1);
		mText2 = (TextView)mSearchNoneTvLayout.findViewById(R.id.text2);
		mLayout = (LinearLayout)mSearchNoneTvLayout.findViewById(R.id.layout);
		
	    // Night mode is read only here, so changing it later does not recolor an existing
	    // instance.
	    if(BrowserSettings.getInstance().enableNightModeOn()){
	    	mVoiceHeadLayout.setBackgroundResource(R.color.x_bg_topbar_night);
	    	mText1.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
	    	mText2.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
	    	mLayout.setBackgroundResource(R.color.bg_night);
	    }else{
	    	mVoiceHeadLayout.setBackgroundResource(R.color.x_bg_topbar);
	    	mText1.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_dark));
	    	mText2.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_dark));
	    	mLayout.setBackgroundResource(R.color.bg_white);
	    }
	    
	    mVoiceHeadLayout.setTitle(R.string.Voice_TVList);
	    mVoiceHeadLayout.setSettingBtnInvisibled();
	}
	
	/**
	 * Must be called after construction, since mVoiceHeadLayout is set in iniView.
	 */
	public void setDialog4HeadLayout(Dialog dialog){
		mVoiceHeadLayout.setDialog(dialog);
	}
	
}
