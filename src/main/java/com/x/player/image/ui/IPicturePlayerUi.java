/*
 * Declares what a picture player screen offers on top of the base player UI: zoom and pan,
 * stepping between pictures, stopping, rotating, cancelling its timer, reporting source type and
 * screen size, attaching a media player, and teardown.
 */
package com.x.player.image.ui;

import com.x.dmc.media.DmcMediaPlayer;
import com.x.player.media.bar.IBasePlayerUi;

/**
 * Interface for picture player ui
 * 
 */
public interface IPicturePlayerUi extends IBasePlayerUi {

	void zoom(float ratio, float x, float y);
	void Translate(float x, float y);
	void previous();
	void next();
	void stop();
	int rotate();
	/**
	 * 获取要播放图片的总数量
	 * @return 要播放图片的总数量
	 */
	int getCount();
	void cancelTimerTask();
	int getSourceType();
	int getScreenWidth();
	int getScreenHeight();
    void setDmcPlayer(DmcMediaPlayer player);


	void destroy();

}
