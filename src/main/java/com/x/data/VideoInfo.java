package com.x.data;

/**
 * 视频基本信息
 */
public class VideoInfo {
	/* 视频播放地址 */
	private String videoPath;
	/* 当前播放时间 */
	private int currenTime;
	/* 视频文件名称 */
	private String videoName;
	/* 视频源类型 */
	private int sourceType;

	/**
	 * 构造函数
	 * 
	 * @param url
	 */
	public VideoInfo(String url, int currentTime, String videoName, int sourceType) {
		// Values are stored exactly as given, null included. sourceType is not checked against any
		// set of values.
		this.videoPath = url;
		this.currenTime = currentTime;
		this.videoName = videoName;
		this.sourceType = sourceType;
	}

	/**
	 * 设置视频播放地址
	 * 
	 * @param url
	 */
	public void setVideoPath(String url) {
		this.videoPath = url;
	}

	/**
	 * 获取视频播放地址
	 */
	public String getVideoPath() {
		return this.videoPath;
	}

	/**
	 * 设置视频当前时间
	 * 
	 * @param currentTime
	 */
	public void setCurrenTime(int currentTime) {
		this.currenTime = currentTime;
	}

	/**
	 * 获取视频当前时间
	 */
	public int getCurrenTime() {
		return this.currenTime;
	}

	/**
	 * 设置视频文件名
	 * 
	 * @param videoName
	 */
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	/**
	 * 获取视频文件名
	 */
	public String getVideoName() {
		return this.videoName;
	}

	/**
	 * 设置视频源类型
	 * 
	 * @param sourceType
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * 获取视频源类型
	 */
	public int getSourceType() {
		return this.sourceType;
	}
}
