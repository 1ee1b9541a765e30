/*
 * Holds one lyric line: its text plus its start and end times in the song. It can check whether a
 * playback time falls inside the line and give the line's length as end minus start.
 */
package com.x.player.audio.lyrics;

/**
 * 代表每行歌词的类
 */
public class Sentence {
	//歌词内容
	private String mContent;
	//歌词开始时间
    private long mStartTime;
    
    //歌词结束时间
    //这两项同时表示歌词一句的持续时间
    private long mEndTime;

    public Sentence(String str, long begin, long end) {

    	mContent = str;
    	mStartTime = begin;
    	mEndTime = end;
    }
    
    public Sentence(String str, long begin) {

    	this(str, begin, 0);
    }
    
    public Sentence(String str) {

    	this(str, 0, 0);
    }
    
    /**
     * Get the beginning time of a sentence
     * 
     * @return The beginning time
     */
    public long getStartTime() {

        return mStartTime;
    }

    public void setStartTime(long time) {

    	mStartTime = time;
    }
    
    public long getEndTime() {

        return mEndTime;
    }

    public void setEndTime(long time) {

    	mEndTime = time;
    }
    
    /**
     * Both bounds are inclusive. With the end time of 0 left by the shorter constructors, only a
     * time of exactly 0 with a start of 0 matches.
     */
    public boolean isInSentence(long timeInSong) {

    	return (timeInSong >= mStartTime && timeInSong <= mEndTime);
    }
    
    public String getContent() {

        return mContent;
    }  
    
    //歌词持续的时间
    public long getDuring() {

    	return (mEndTime - mStartTime);
    }
    
    @Override
    public String toString() {

        return "{" + mStartTime + " [" + mContent + "] " + mEndTime + "}";
    }

}
