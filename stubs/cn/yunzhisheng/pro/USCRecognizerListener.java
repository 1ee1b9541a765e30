/*
 * Stand-in for the Yunzhisheng (Unisound) SDK's recogniser listener.
 */
package cn.yunzhisheng.pro;

import cn.yunzhisheng.common.USCError;

import java.util.List;

public interface USCRecognizerListener {
	void onRecognizerStart();

	void onSpeakBegin();

	void onVADTimeout();

	void onRecordingStop(List<byte[]> recordedData);

	void onResult(String text, boolean isLast);

	void onEnd(USCError error);

	void onUploadUserData(USCError error);

	void onUpdateVolume(int volume);
}
