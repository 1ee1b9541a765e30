package com.x.player.audio.lyrics;

import com.x.player.AudioPlayerImpl;
import com.x.player.audioplayer.playlist.MusicInfo;

import java.io.File;
import java.util.List;

/**
 * Lyrics for one track, built either from a lyric file or from the track's name and artist;
 * loading completion is reported through the listener.
 */
public interface ILyrics {
	//build lyrics by file
	void buildLyrics(File srcFile, int lang, MusicInfo mInfo);

	//buildlyrics by name & artist
	void buildLyrics(MusicInfo mInfo);

	//get all info
	List<Sentence> getAllSentences();
	
	//get the curr lyric File
	File getLyricFile();
	
	//get curr Sentence index
	int getCurrSentenceIndex(long currentPosition);
	
	void reset();

	//Notify the lyric is loaded
	void setOnLyricsLoadedListener(AudioPlayerImpl.OnLyricsLoadedListener listener);
}
