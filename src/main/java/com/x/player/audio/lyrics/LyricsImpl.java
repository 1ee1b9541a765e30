/*
 * Finds, loads and parses LRC lyrics for one track into a time-sorted list of Sentence entries,
 * and reports which entry is active at a given playback time. buildLyrics is the entry point.
 * Unless the same track (matched by full path, ignoring case) has already finished, it records
 * that path in musicUrl and tries four sources in order: an explicit file, the two store folders
 * under the external music directory, then a search-and-download on a background thread. Most
 * outcomes end by setting parseOver and notifying the registered listener, and a downloaded text
 * is also written into a store folder. The sentence list, offset and source file are shared state,
 * guarded by the object's monitor on the synchronized methods and in the download's final step.
 */
package com.x.player.audio.lyrics;

import android.content.Context;
import android.os.Environment;

import com.x.common.CworldLog;
import com.x.phone.R;
import com.x.player.AudioPlayerImpl;
import com.x.player.audioplayer.playlist.MusicInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * 封装一首歌词信息, 包括搜索本地存储的歌词和从网上下载等.
 */
public class LyricsImpl implements ILyrics {

    /** 本地歌词库中的本地歌曲歌词目录 */
    private static final String LOCAL_LYRICS_DIR = "local_lyrics";
    /**  本地歌词库中的网上歌曲的歌词目录*/
    private static final String OTHER_LYRICS_DIR = "other_lyrics";

    /**
     * 在网站搜索歌词的URL.
     */
    private static final String LYRIC_SEARCH_URL = "http://music.baidu.com/search/lrc?key=";

    /**
     * 网址的根, 用来拼接上歌词的相对地址.
     */
    private static final String LYRIC_DOWNLOAD_URL = "http://music.baidu.com";

	/**
	 * Root folder for lyric storage. Both store folders resolve under it, and mkdirIfNoStoreDir
	 * creates it at the start of each search.
	 */
	private String LYRICS_SEARCH_PATH = Environment.getExternalStorageDirectory() + File.separator + "music";
    
    private Context mContext;
    
    /**
     * Full path of the track whose lyrics are being built. isParseOver and the download thread
     * compare against it, ignoring case, to decide whether a result still belongs to the current
     * track, and it is passed to the listener.
     */
    private String  musicUrl; // verify string for music file
    
	/** 保存解析后的歌词的集合 */
	private List<Sentence> mSentences;
	
    /** 存储歌词的文件 */
    private File sourceFile;

    /** 时间标签, 例如[02:15.34]等. */
    private static final Pattern pattern = Pattern.compile("(?<=\\[).*?(?=\\])");
    
    /**
     * Milliseconds added to every parsed time. buildLyrics sets it, an [offset:n] tag and
     * adjustOffset increase it, and reset clears it.
     */
    private int mOffset = 0;
    /**
     * True once the current track's lyrics are parsed or found missing. Together with musicUrl, it
     * lets a repeat buildLyrics for the same track just notify the listener again.
     */
    private Boolean parseOver = false;
    private AudioPlayerImpl.OnLyricsLoadedListener mOnLyricsLoadedListener;
  
    /**
     * 带参的构造函数.
     * 
     * @param context 通过参数传递过来的上下文对象.
     */
    public LyricsImpl( Context context ) {
    	mContext = context;
    	mSentences = new ArrayList<Sentence>();
    	mSentences.clear();
    	mOffset = 0;
    	sourceFile = null;
    	musicUrl = null;
    }
    
    @Override
    public void reset( ) {
    	// With musicUrl back to null, isParseOver no longer matches any track, so the next
    	// buildLyrics searches again.
    	mSentences.clear();
    	mOffset = 0;
    	sourceFile = null;
    	musicUrl = null;
    }

	@Override
	public synchronized void buildLyrics( final MusicInfo mInfo ) {    
		// Passes no explicit file and a zero offset, so the search goes straight to the store
		// folders and then the network.
		buildLyrics(null, 0, mInfo);
	}
	
	@Override
	public synchronized void buildLyrics( File lyricFile, int offset, MusicInfo mInfo ) {
    
        // A repeat call for the same finished track skips the search and only notifies the
        // listener again; the existing sentences are kept as they are.
        if (isParseOver(mInfo)) {
        	callLyricLoadedListener();
        } else {
        	// parseOver stays false while a network search runs, so a call for the same track
        	// during that time starts a new search instead of only notifying.
        	parseOver = false;
        	mOffset = offset;
        	sourceFile = null;
        	
        	// With a null track, musicUrl keeps its previous value, and the listener receives that
        	// value.
        	if (mInfo != null) 
        		musicUrl = mInfo.getFullPath();
        	
            searchLyrics( lyricFile, mInfo );
        }
	}
	
	private void searchLyrics( File lyricFile, MusicInfo mInfo ) {
        // Old lines are cleared before any source is tried, so a failed search leaves an empty
        // list rather than the previous track's lyrics.
        mSentences.clear( );
        
        // Store folders are later made with a single-level mkdir, so their parent has to exist
        // first.
        mkdirIfNoStoreDir();

        // An explicit file is used only if it exists. Otherwise the track-based search runs, and
        // with no track at all the listener is told there are no lyrics.
        if ( lyricFile != null && lyricFile.exists()) {
        	sourceFile = lyricFile;
            parseFile( sourceFile );
        }else if( mInfo == null ) {
        	prepareForNoLyricsHints();
        } else  {
        	// The network is tried only when neither store folder holds a match.
        	if( ! searchLocalLyricFile( mInfo ) ) {
                searchNetLyricFile( mInfo );        		
        	}
        } 
	}
	
    /**
     * 从本地搜索一个符合匹配的歌词文件
     * @param mInfo
     * @return
     */
    private boolean searchLocalLyricFile(  MusicInfo mInfo ) {
		// Tries the local-track folder before the other folder and stops at the first match; a
		// missing folder is skipped.
		boolean result = false;
		try {
			String[] searchPath = new String[] {LYRICS_SEARCH_PATH + File.separator + LOCAL_LYRICS_DIR, LYRICS_SEARCH_PATH + File.separator + OTHER_LYRICS_DIR};
			for(int i = 0;i < searchPath.length;i++ ) {
			    
				File dir = new File( searchPath[i] );
				if( !dir.exists() ) {
					result = false;
				}  else {
					File findFile = matchLyricsFile( dir, mInfo );
					if( findFile != null ) {
						result = true;
						sourceFile = findFile;
						// parseFile notifies the listener itself, so the caller only needs the
						// boolean result.
						parseFile(findFile); 
						break;
					}					
				}
			}
		} catch ( Exception e ) {
			// Any exception while matching returns false, and the caller then falls back to the
			// network.
			e.printStackTrace();
		}
		
		if ( result ) {
			parseOver = true;
        }
        
        return result;
	}
	
    /**
     * 网络上下载歌词
     * @param mInfo
     */
    private void searchNetLyricFile( final  MusicInfo mInfo ) {
        // An empty title cannot form a search key, so the absence of lyrics is reported at once,
        // on the calling thread.
        final String title = mInfo.getMusicTitle();
        final String artist = mInfo.getMusicArtist();

		if( title == null || title.isEmpty( ) ) {
			prepareForNoLyricsHints();
			return;
		}
	   
        // Search and download run on a new thread, so buildLyrics returns before the lyrics are
        // ready and the result arrives through the listener.
        new Thread( new Runnable() {

			@Override
			public void run() {
	            String lyricSearchUrl;
				try {
					// The key is the encoded title, plus %20 and the encoded artist when one is
					// known. For example, title "A B" with artist "C" gives "A+B%20C".
					String key = URLEncoder.encode( title, "utf-8");
					if( artist != null && !artist.isEmpty( ) ) {
						key = key + "%20" + URLEncoder.encode( artist, "UTF-8");
					}
	            	
					lyricSearchUrl = LYRIC_SEARCH_URL + key;  // 搜索歌词的URL in baidu
	        
		            String searchResultHtmlStr;
		             
		            // A null or empty result page is treated as no lyrics found.
		            searchResultHtmlStr = LyricsDownloader.recvPageHtmlByGet(lyricSearchUrl);
		            if ( searchResultHtmlStr == null || searchResultHtmlStr.isEmpty()) {
		                prepareForNoLyricsHints();
		                return;
		            } else {
		            	String lyricRealUrl = "";
						// The relative LRC link is the text between the first download-button
						// marker and the closing quote that follows it.
						int start = searchResultHtmlStr.indexOf( "down-lrc-btn { 'href':'" );
		                int end = searchResultHtmlStr.indexOf( "' }\" href=\"#\">下载LRC歌词" , start );

						// Both markers must be present and in order; an end marker that is not
						// found gives -1, which fails start < end.
						if(  start > -1 && start < end && end < searchResultHtmlStr.length( ) ) {
			                lyricRealUrl = searchResultHtmlStr.substring( "down-lrc-btn { 'href':'".length( ) + start , end );	// 歌词文件下载的真实地址。
							// The title attribute of the first song-title span is read to check
							// whether the first hit is the track that was searched for.
							String whichContentsBegin = "<span class=\"song-title\"";
							int          songTitlePos = searchResultHtmlStr.indexOf( whichContentsBegin );
							whichContentsBegin = " title=\"";
							songTitlePos = searchResultHtmlStr.indexOf( whichContentsBegin, songTitlePos );
							int titleEnd = searchResultHtmlStr.indexOf("\">", songTitlePos);
							String 	titleHtmlStr = null;
							if(  songTitlePos > -1 && songTitlePos < titleEnd && titleEnd < searchResultHtmlStr.length( ) ) {
								titleHtmlStr = searchResultHtmlStr.substring( whichContentsBegin.length() + songTitlePos, titleEnd );
							}
							
							// If that title differs from the requested one, ignoring case, the
							// next download link after the first is used instead. If there is no
							// second link, the first one is kept.
							if ( titleHtmlStr != null && !titleHtmlStr.isEmpty( ) && !title.equalsIgnoreCase( titleHtmlStr ) ) { // 默认第一首可能是模糊歌词
								
								start = searchResultHtmlStr.indexOf( "down-lrc-btn { 'href':'", end ); // 默认第二首歌词就是我们要找的
				                end = searchResultHtmlStr.indexOf( "' }\" href=\"#\">下载LRC歌词" , start );

								 if(  start > -1 && start < end && end < searchResultHtmlStr.length() ) {
									lyricRealUrl = searchResultHtmlStr.substring( "down-lrc-btn { 'href':'".length() + start , end );	// 歌词文件下载的真实地址。
								} 
							}
						} else { // 查找下载歌词URL地址失败
							lyricRealUrl = "";
						}
		                
		        	   // An empty link means no usable result.
		        	   if( lyricRealUrl.isEmpty() ) {
				                prepareForNoLyricsHints();
		        	   } else {
		        		   String lyricDownloadUrl = LYRIC_DOWNLOAD_URL + lyricRealUrl;
		        		   String downloadedLyricStr = LyricsDownloader.recvLyricStringByGet(  lyricDownloadUrl );
			                if (downloadedLyricStr == null || downloadedLyricStr.isEmpty( )) {
				                prepareForNoLyricsHints();
			                } else {
			                    // The final step takes the object's monitor so it cannot
			                    // interleave with buildLyrics or with readers of the sentence
			                    // list.
			                    synchronized ( LyricsImpl.this ) {
			                    	// Results are applied only if this track is still the current
			                    	// one. If buildLyrics has moved to another track in the
			                    	// meantime, the download is dropped and the listener is not
			                    	// called.
			                    	if ( mInfo.getFullPath( ).equalsIgnoreCase( musicUrl ) ) {
			                    		mSentences.clear( );
			                    		// The text is saved before parsing so the listener, called
			                    		// inside parseContents, already sees the stored copy
			                    		// through getLyricFile. saveLyrics returns null when it
			                    		// cannot write.
			                    		sourceFile = saveLyrics( downloadedLyricStr,  mInfo );
			                    		parseContents(downloadedLyricStr);  
			                    
			                    		// This is set after parseContents has already notified the
			                    		// listener.
			                    		parseOver = true;
			                    	}
			                    }
			                }		        		   
		        	   }
		        	   
		            }
				} catch ( UnsupportedEncodingException e1 ) {			
					e1.printStackTrace( );
	                // An unsupported charset name is reported as no lyrics.
	                prepareForNoLyricsHints();
				}
			}

        }).start();

    }
    
    /**
     * Reads the whole file in the detected charset, joins its lines with newlines, and hands the
     * text to parseContents.
     */
    private void parseFile( File file )  {
        FileInputStream fileStream = null; 
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String encode;
        
		try {
			// Falls back to UTF-8 when detection yields no charset name.
			encode = detectEncoding( file );
			if( encode == null || encode.isEmpty() ) {
				encode = "utf-8"; // 默认utf-8 
			}
	        fileStream = new FileInputStream( file );
	        
	        inputStreamReader = new InputStreamReader( fileStream, encode );
	        bufferedReader = new BufferedReader( inputStreamReader );
	
	        String temp = null;
	        java.lang.StringBuilder  sb = new java.lang.StringBuilder();
	        while ( ( temp = bufferedReader.readLine() ) != null) {
	        	sb.append(temp).append("\n");
	        }
	        
	        parseContents( sb.toString() ); 
		} catch( Exception e ) {
			e.printStackTrace();
			// A read failure reports no lyrics; on success, parseContents has already notified the
			// listener.
			prepareForNoLyricsHints();
		} finally {
			try {
				if (fileStream != null) {
					fileStream.close();
	            }
				if (inputStreamReader != null) {
					inputStreamReader.close();
	            }
				if (bufferedReader != null) {
					bufferedReader.close();
	            }
			} catch ( Exception e ) {
				e.printStackTrace();
				prepareForNoLyricsHints();
			}
			
			// Set in finally so every attempt on this file marks the track done, whether parsing
			// worked or not.
			parseOver = true;
		}
    }

    private void parseContents( String contents ) {

		// Blank text means no lyrics.
		if( contents == null || contents.trim().isEmpty() ) {
			prepareForNoLyricsHints();
			return;
		} else {
			
	        StringReader stringReader = null;
	        BufferedReader bufferedReader = null;
			
			try {
				stringReader = new StringReader( contents );
		        bufferedReader = new BufferedReader(stringReader);
		        
		        String temp;
		        while ((temp = bufferedReader.readLine()) != null) {
		        	// Each trimmed line may add zero, one or several Sentence entries to
		        	// mSentences.
		        	parseLine( temp.trim() );
		        }
		        
				if (stringReader != null) {
		            stringReader.close();
		            stringReader = null;
		        }
		        
		        if (bufferedReader != null) {
		            bufferedReader.close();
		            bufferedReader = null;
		        }
		        
		        //从小到大排序
		        Collections.sort( mSentences, new Comparator<Sentence>() {
				
		            // Orders entries by start time, ascending, so a line carrying several tags is
		            // spread into time order among the others.
		            public int compare( final Sentence object1, final Sentence object2 ) {
		                return (int) (object1.getStartTime() - object2.getStartTime());
		            }
		        });
		        
		        // Text with no valid timed lines is reported as no lyrics.
		        if ( mSentences.size() <= 0 ) {
		            prepareForNoLyricsHints();
		        	return;
		        }

                Sentence cur = null;
                Sentence next = null;
                int size = mSentences.size();
                // Each entry ends 800 ms before the next one starts, and the last entry never
                // ends. For example, starts of 10000 and 15000 give the first entry an end of
                // 14200.
                for ( int i = 0; i < size; i++) {
                    cur = mSentences.get( i );
                	if ( i + 1 < size ) {
                		next = mSentences.get( i + 1 );
                	} else {
                		next = null;
                		cur.setEndTime( Integer.MAX_VALUE );
                	}
                	
            		if( next != null ) {
            			cur.setEndTime( next.getStartTime() - 800 );
            		}
				} 
		        		        
			} catch ( Exception e ) {
				// An error here is printed, and the listener below is still called.
				e.printStackTrace();
			} finally {
		        if ( stringReader != null ) {
		            stringReader.close();
		        }
		        
		        if ( bufferedReader != null ) {
		            try {
						bufferedReader.close();
					} catch ( IOException e ) {
						e.printStackTrace();
					}
		        }
			}		
			
			// Reached after sorting and end times are set, so the listener sees the finished list.
			callLyricLoadedListener();
		}
    }
    
    /**
     * Marks the track done with no lines and still notifies. The listener gets true here as well
     * as when lyrics are found, so callers must tell the two cases apart by the sentence list.
     */
    private void prepareForNoLyricsHints() {
    	parseOver = true;
		callLyricLoadedListener();
    }
    
    /**
     * The listener is optional; with none registered, results are only read through the getters.
     */
    private void callLyricLoadedListener() {
        if ( mOnLyricsLoadedListener != null ) {
        	mOnLyricsLoadedListener.onLoaded( true, musicUrl, this );
        } 
    }
    
    private File matchLyricsFile( File dir, MusicInfo mInfo ) {
		
		File matchFile = null;
		// Without a tag title, the file name minus its extension stands in.
		String title = mInfo.getMusicTitle();
		if( title == null || title.isEmpty( ) ) {
			title = minusExtension( mInfo.getNameOnly() );
		}
		
		String artist = mInfo.getMusicArtist();
		if( artist != null && !artist.isEmpty( ) ) {
			// The artist becomes an "Artist - " prefix, the same naming pattern saveLyrics writes,
			// so a saved download can be found again.
			artist = artist + " - ";
		} else {
			artist = "";
		}

		String dstPath = dir.getAbsolutePath() + File.separator + artist + title + ".lrc";

		try {
			// A track stored inside this folder matches any .lrc file whose name contains the
			// track's file name without extension. For example, song.mp3 matches "song.lrc" or
			// "Artist - song.lrc".
			if( mInfo.getFullPath( ).contains( dir.getAbsolutePath( ) ) ) {
				File[] fs = dir.listFiles( new FileFilter() {			
					@Override
					public boolean accept(File pathname) {
		                return pathname.getName().toLowerCase().endsWith(".lrc");
					}
				});
				
				if( fs != null ) {
					// The first match in the folder's listing order wins.
					for(File f: fs ) {			
						dstPath = minusExtension( mInfo.getNameOnly( ) );
						String localFileName = f.getName();
						if( localFileName.contains( dstPath ) ) {
							matchFile = f;
							break;
						} 
					}				
				}
		   		
			} else {
				// Otherwise only the exact artist-title name is accepted, and only if it exists
				// and its canonical path stays inside the folder.
				matchFile = new File( dstPath );			
				if( matchFile != null ) {
					if( !matchFile.exists() || !isInsideDir( dir, matchFile ) ) {
						matchFile = null;
					}
				}
			}
		} catch( Exception e ) {			
			// A failure, such as a canonical-path error, counts as no match.
			e.printStackTrace( );
			matchFile = null;
		}
		
		return matchFile;

	}
 
    /**
     * 逐行进行数据解析.
     * 
     * @param line 表示传递进来的一行字符串.
     */
    private void parseLine( final String line ) {

		if( line == null || line.isEmpty( ) ) {
			return;
		}	
		    	
        final Matcher matcher = pattern.matcher( line );
        
        final List<String> temp = new ArrayList<String>();
        // lastIndex and lastLength locate the previous tag, so the text between it and the current
        // tag can be cut out.
        int lastIndex = -1;
        int lastLength = -1;
        while ( matcher.find() ) {

            final String s = matcher.group();
            // indexOf finds the first occurrence of this exact tag in the line.
            int index = line.indexOf( "[" + s + "]" );
            // Text between the previous tag and this one belongs to the pending tags. Adjacent
            // tags such as [00:01.00][00:05.00] leave nothing between them and keep collecting in
            // temp; the +2 counts the two brackets.
            if( lastIndex != -1 && index - lastIndex > (lastLength + 2) ) { 
                final String content = line.substring(lastIndex + lastLength + 2, index );
                for(final String st : temp) { //歌词中有多个时间，就是多个时间标签表示这一句要出现多次
                    final long t = parseTime(st);
                      if (t != -1 && content != null && !content.isEmpty()) {
                      CworldLog.d ( "content = " + content + ",t = " + t);
                      mSentences.add(new Sentence(content, t));
                    }
                }

                temp.clear();
            }

            temp.add(s);

            lastIndex = index;
            lastLength = s.length();
        }

        // Tags still pending at the end of the line share the text after the last tag. For
        // example, "[00:12.50]Hello" gives lastIndex 0 and lastLength 8, so the content starts at
        // index 10 and is "Hello".
        if ( !temp.isEmpty() ) {    
        	try {             
	            final int length = lastLength + 2 + lastIndex;
	            // A tag with nothing after it, such as a line holding only [ar:x], yields empty
	            // content and adds no entry.
	            final String content = line.substring( length > line.length() ? line.length() : length );

	            for ( final String s : temp ) {
	                final long t = parseTime(s);
	                if ( t != -1 && content != null && !content.isEmpty() ) {
	                    mSentences.add(new Sentence(content, t)); 
	                    CworldLog.d( "content = " + content + ";   duration: " + t);
	                }
	            }            
        	} catch( Exception e ) {
        		e.printStackTrace();
        	}
        }

    }

    /**
     * 持续时间的转换(例如由"01:15.34"转换为"75340"毫秒).
     * 
     * @param time 表示歌词的一句的时间表示字符串, 例如"01:15.34"
     * @return 返回转换成以毫秒为单位的数值.
     */
    private long parseTime( final String time ) {
        long result = -1;
        if( time == null || time.isEmpty( ) ) {
        	return result;
        }
        
        // Splits on ':' and '.', so "01:15.34" gives three parts, while "01:15" or "offset:500"
        // give two. Any other count returns -1.
        final String[] ss = time.split("\\:|\\.");
        if ( ss.length == 2 ) {//offset in lrc
        	try {
        		// An [offset:n] tag adds n ms to mOffset and returns -1. It creates no entry but
        		// shifts every time parsed after it.
        		if( ss[0].equalsIgnoreCase( "offset" ) ) {
	        		mOffset += Integer.parseInt(ss[1]);
	        		CworldLog.d( "整体的偏移量：" + mOffset);
	        	} else {
		            final int min = Integer.parseInt( ss[0] );
		            final int sec = Integer.parseInt( ss[1] );
		            if( min < 0 || sec < 0 || sec >= 60) {
		            	// Out-of-range parts throw here and are caught below, which leaves -1.
		            	throw new RuntimeException(mContext.getResources().getString ( R.string.MediaPlayer_AudioPlayerLyricsTimeInvalid ));
		            }
		            result = mOffset + (min * 60+ sec) * 1000L;
	        	}     
        	} catch ( Exception e ) {
        		// Any part that is not a number, such as "ti" in [ti:x], leaves -1, so that tag is
        		// skipped.
        		e.printStackTrace();
        	}
        } else if ( ss.length == 3 ) {
        	try {
	            final int min = Integer.parseInt( ss[0] );
	            final int sec = Integer.parseInt( ss[1] );
	            final int mm = Integer.parseInt( ss[2] );
	            if( min < 0 || sec < 0 || sec >= 60 || mm < 0 || mm > 99) {
	            	throw new RuntimeException(mContext.getResources().getString ( R.string.MediaPlayer_AudioPlayerLyricsTimeInvalid ));
	            }      	
	            // The third part counts hundredths of a second: "01:15.34" gives 75000 + 340 =
	            // 75340, plus mOffset. A three-digit fraction exceeds 99 and is rejected.
	            result = mOffset + (min * 60+ sec) * 1000L + mm *10;
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
        }
        return result;
    }

    private File saveLyrics( String lyric, MusicInfo mInfo ) {
    	// Title and artist produce the same "Artist - Title.lrc" name that matchLyricsFile looks
    	// for, with surrounding spaces trimmed.
    	if( mInfo == null || lyric == null || lyric.isEmpty( ) ) {
    		return null;
    	}
    	
    	File saveFile = null;
    	String title = mInfo.getMusicTitle();
    	if( title != null && title.trim( ).length( ) > 0 ) {
    		title = title.trim( );
    	} else {
    		title = minusExtension(mInfo.getNameOnly());
    	}
    	String artist = mInfo.getMusicArtist();
    	if( artist != null && artist.trim( ).length( ) > 0 ) {
    		artist = artist.trim( ) + " - ";
    	} else {
    		artist = "";
    	}
    	
    	BufferedWriter writer = null;
		try {
			String dirPath;
			// Local tracks' lyrics go to the local folder and others to the other folder, the same
			// two folders searchLocalLyricFile reads.
			if ( mInfo.isLocalFile( ) ) {
				dirPath = LYRICS_SEARCH_PATH + File.separator + LOCAL_LYRICS_DIR;	
			}else {
				dirPath = LYRICS_SEARCH_PATH + File.separator + OTHER_LYRICS_DIR;
			}
			
			File dir = new File( dirPath );
			if( dir != null && !dir.exists() ) {
				// mkdir makes only one level; the root was created by mkdirIfNoStoreDir at the
				// start of the search.
				dir.mkdir( );
			}
			
			String filePath = dir.getAbsolutePath() + File.separator +  artist  + title + ".lrc";
			saveFile = new File( filePath );
			// A name that resolves outside the folder is not written, and null is returned.
			if ( !isInsideDir( dir, saveFile ) ) {
				return null;
			}
			// Written as UTF-8; when the file is read back, parseFile detects its charset.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile), "utf-8"));
			writer.write( lyric );
		}catch ( Exception e ) {
			e.printStackTrace();
			// Null tells the caller that no copy was stored.
			saveFile = null;
		}finally{
			if (writer != null) {
				try {
					writer.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			}
		}
		
		return saveFile;
    	
    }

    /**
     * 根据当前播放的毫秒数查找对应的歌词行
     * 
     * @param msec 表示当前播放的毫秒数
     * @return 返回对应的歌词行的索引号
     */
    @Override
    public synchronized int getCurrSentenceIndex( long msec )  {
        // Linear scan for the first entry whose range holds msec, as Sentence.isInSentence
        // decides. Returns -1 when none matches, for example before the first start time.
        int pos = -1;
        for( Sentence sentence : mSentences ) {
            if (sentence.isInSentence( msec )) {
                pos = mSentences.indexOf(sentence);
                break;
            }
        }

        return pos;
    }

    /**
     * 调整歌词时间偏移量
     * @param msec 偏移毫秒数
     */
    public synchronized void adjustOffset( int msec ) {
        // The lines already built move by msec; mOffset carries it to lines parsed afterwards.
        if( mSentences.size() > 1 ) { 
            // Applied only when at least two entries exist; with zero or one entry, the call
            // changes nothing, not even mOffset.
            mOffset += msec;
            for( Sentence sentence : mSentences ) {
                sentence.setStartTime( sentence.getStartTime() + msec );
                // End times move by the same amount, so the 800 ms gap between entries is kept.
                sentence.setEndTime( sentence.getEndTime() + msec );
            }
        }
    }
    
	/*
	* 识别文件的编码类型
	* @param file
	* @return 编码类型
    */
	private String detectEncoding(  File file ) {
		
	    // Feeds the file in 4096-byte chunks to UniversalDetector until it is confident or the
	    // file ends. Returns the charset name, or an empty string when none is found or the file
	    // cannot be read.
	    byte[] buf = new byte[4096];
	    String encodingAlias = ""; 
	    
	    FileInputStream fis = null;
	    UniversalDetector      detector = null;

	    try {   
	         fis = new FileInputStream( file );
	         detector = new UniversalDetector( null );
	        int nread;
	        while ( (nread = fis.read( buf ) ) > 0 && !detector.isDone() ) {
	          detector.handleData( buf, 0, nread );
	        }
	        // dataEnd makes the detector settle on its best guess from the bytes it has seen.
	        detector.dataEnd();
	  
	        String encoding = detector.getDetectedCharset();
	        if (encoding != null) {
	           encodingAlias = encoding;// 得到编码类型的别名
	        }
	    } catch ( FileNotFoundException e ) {//若文件不存在或文件不可读
	    } catch ( IOException e ) {	//文件读写错误
	    } finally {
	    	try {
				if( fis != null ) {
					fis.close();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
	        if( detector != null ) {
	        	detector.reset();
	        }
	    }
	    
	    return encodingAlias;
	}

    @Override
	public synchronized List<Sentence> getAllSentences() {
    	// Returns the live list rather than a copy; it changes when a new search starts or a
    	// download completes.
    	return mSentences;
	}
    
    @Override
	public File getLyricFile() {
    	return sourceFile;
	}
    
    private boolean isParseOver( MusicInfo mInfo ) {
    	if( mInfo != null ) {
    		// Done only if the given track's path equals the current musicUrl, ignoring case, and
    		// parsing has finished.
    		return mInfo.getFullPath( ).equalsIgnoreCase( musicUrl ) ? parseOver : false;
    	} 
    	
    	return false;
    }
    
    /**
     * Compares canonical paths, so ".." segments are resolved first. The added separator keeps a
     * sibling such as "local_lyrics2" from counting as inside "local_lyrics", and the folder
     * itself does not count as inside.
     */
    private static boolean isInsideDir( File dir, File file ) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith( base + File.separator );
    }

    /**
     * Creates only the root folder, one level deep; its parent, the external storage directory, is
     * expected to exist.
     */
    private void mkdirIfNoStoreDir() {
        File lyricsStoreDir = new File(LYRICS_SEARCH_PATH);
        if(lyricsStoreDir != null && !lyricsStoreDir.exists()) {
        	lyricsStoreDir.mkdir();
        }
	}
    
    /**
     * Cuts at the last dot. For example, "song.v2.mp3" gives "song.v2", a name without a dot is
     * returned whole, and null gives an empty string.
     */
    public String minusExtension(String filePath) {
		if (filePath == null){
			return ("");
		}
		int lastIndex = filePath.lastIndexOf(".");
		if ( lastIndex < 0 )
			lastIndex = filePath.length();
		return filePath.substring(0, lastIndex);
	}

    public String getMusicUrl() {
    	// Gives an empty string rather than null before any track is built or after reset.
    	return musicUrl == null ? "" : musicUrl;
    }
    
    public String getLyricsSavePath() {
        return LYRICS_SEARCH_PATH;
    }

	@Override
	public void setOnLyricsLoadedListener(AudioPlayerImpl.OnLyricsLoadedListener lyricsLoadedListener) {
        // The listener is also called from the download thread, so it may run off the thread that
        // called buildLyrics.
        mOnLyricsLoadedListener = lyricsLoadedListener;
	}
}
