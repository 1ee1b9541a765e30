package com.x.phone.acquisition;

import android.content.Context;
import android.text.TextUtils;

import com.x.acquisition.DataAcquisitionConstant;
import com.x.acquisition.VideoDataAcquisition;
import com.x.phone.R;

import java.util.ArrayList;

/**
 * Records a voice command in the usage log (when collection is on), as the video log does.
 */
public class BrowserDataAcquisition {

	private final Context mContext;

	public BrowserDataAcquisition(Context context) {
		mContext = context;
	}

	/** The recognised phrases, as one text. */
	public void onVoiceControlLogUp(ArrayList<String> words, boolean remote) {
		onVoiceControlLogUp(TextUtils.join(",", words), remote);
	}

	public void onVoiceControlLogUp(String words, boolean remote) {
		if (!DataAcquisitionConstant.DATA_ACQUISITION_ENABLE) {
			return;
		}
		new VideoDataAcquisition(mContext).onBrowserLogUp("", words,
				String.valueOf(DataAcquisitionConstant.ACTION_VOICE_CONTROL),
				mContext.getString(R.string.DataAcquisition_PhoneVoiceControl));
	}
}
