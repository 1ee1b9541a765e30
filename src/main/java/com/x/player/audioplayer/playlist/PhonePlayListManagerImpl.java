/*
 * Keeps the shared play queue: a list of MusicInfo, a current position, and a play mode restored
 * from the default SharedPreferences. In random mode curPos indexes mShuffleIndexList, a
 * permutation of list indexes, instead of the list itself. getCurMusicInfo, switchMusic and
 * removeMusics translate through that permutation, and setMode converts between the two meanings
 * when the mode changes. Adding and removing tracks edit the list, save it through
 * PlayListDBManager when AudioConstantDefine.PLAYLIST_DB_ENABLE is set, and report to the player
 * through the play-request and playlist-change listeners. Starting data comes from the database or
 * a supplied local list, loaded by a Runnable that init posts to the Handler, and switching tracks
 * asks MusicInfoParser for tags before a lyrics request is fired.
 */
package com.x.player.audioplayer.playlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.x.player.AudioPlayerImpl;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 管理当前播放列表
 * PhonePlayListManagerImpl
 */
public class PhonePlayListManagerImpl implements IPlayListManager{
    /**
     * Index of the current track: a list index in order and single modes, but a step in
     * mShuffleIndexList in random mode; -1 means no current track.
     */
    private int curPos = -1;
    private PlayListMode mPlayListMode = PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP;
    private ArrayList<MusicInfo> curMusicList = new ArrayList<MusicInfo>(12);
    private static PhonePlayListManagerImpl mInstance = null;
    private PlayListDBManager mPlayListDBManager;
    private Context mContext;
    private List<HashMap<String, String>> mLocalMusicList;
    /**
     * Handler() binds to the looper of the thread that builds the instance, so the posted load
     * runs on that thread after the current message.
     */
    private Handler mHandler = new Handler();
	/**
	 * Permutation of 0..n-1 over curMusicList: entry i is the list index played at shuffle step i.
	 * It is rebuilt whenever its size no longer matches the list.
	 */
	private ArrayList<Integer> mShuffleIndexList;
	
	private AudioPlayerImpl.OnLyricsRequestListener mOnLyricsRequestListener;
	private AudioPlayerImpl.OnPlayListChangeListener mOnPlayListChangeListener;
	private AudioPlayerImpl.OnPlayRequestListener mOnPlayRequestListener;
	
    /**
     * Called when MusicInfoParser finishes: it first forwards the result for lyrics, then copies
     * title, artist and the other parsed fields into the first queued entry with exactly the same
     * path.
     */
    private MusicInfoParser.OnParseMusicComplete parsedRequestCallback = new MusicInfoParser.OnParseMusicComplete() {
		
		@Override
		public void OnParseComplete(MusicInfo musicInfo) {
			if (musicInfo!=null) {
				
				if(mOnLyricsRequestListener!=null){
		        	mOnLyricsRequestListener.OnLyricsRequest(musicInfo);
		        }
				
				for (int i = 0; i < curMusicList.size(); i++) {
					if (curMusicList.get(i).getFullPath().equals(musicInfo.getFullPath())) {
						curMusicList.get(i).setMusicTitle(musicInfo.getMusicTitle());
						curMusicList.get(i).setMusicArtist(musicInfo.getMusicArtist());
						
						curMusicList.get(i).update(musicInfo);
						break;
					}
				}
			}
		}
	};
	
    private static String SETTINGS_PLAY_MODE ="playmode";
    private static final String TAG = "PlayListManager";
    
    /**
     * Takes the stored database list when enabled. Then, if a local list was supplied, it replaces
     * the queue with that list and saves the result; the local list is consumed once and set to
     * null.
     */
    private Runnable loadDataBaseMusicRunnable = new Runnable(){

		@Override
		public void run() {
			if (AudioConstantDefine.PLAYLIST_DB_ENABLE && mPlayListDBManager!=null) {
				curMusicList = mPlayListDBManager.getInfos();
	        }
			if (mLocalMusicList!=null && mLocalMusicList.size()>0) {
				if (curMusicList!=null) {
					curMusicList.clear();
				}
				if (curMusicList.size()<=1) {
					for ( HashMap<String, String> item : mLocalMusicList) {
			        	String filePath = item.get("filePath");
			        	String title = item.get("title");
			        	// The map value "<unknown>" for title, artist or id becomes an empty
			        	// string.
			        	if (title.equalsIgnoreCase("<unknown>")) {
			        		title = "";
						}
			        	String artist = item.get("artist");
			        	if (artist.equalsIgnoreCase("<unknown>")) {
			        		artist = "";
						}
			        	String fileID = item.get("fileID");
			        	if (fileID.equalsIgnoreCase("<unknown>")) {
			        		fileID = "";
						}
			        	// Once an entry has been added, later entries whose path matches the first
			        	// entry's path (ignoring case) are skipped.
			        	if (curMusicList.size()>0 && filePath.equalsIgnoreCase(curMusicList.get(0).getFullPath())) {
							continue;
						}
			            MusicInfo mInfo = new MusicInfo(filePath,title,artist);
			            mInfo.setSongId(fileID);
			            curMusicList.add(mInfo);
			           
		            }
					mLocalMusicList = null;
					if (AudioConstantDefine.PLAYLIST_DB_ENABLE && mPlayListDBManager!=null) {
						mPlayListDBManager.saveInfos(curMusicList);
					}
				}
	            
			}
		}

    };
	
    /**
     * Creates the instance on first use. A different Context closes the database helper and
     * re-runs init, which opens a new helper and posts the load again.
     */
    public static PhonePlayListManagerImpl getInstance(Context context){
        if (mInstance == null) {
            mInstance = new PhonePlayListManagerImpl(context);
        } else if (mInstance.mContext != context) {
            mInstance.mContext = context;
            if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
                if (mInstance.mPlayListDBManager != null) {
                    mInstance.mPlayListDBManager.close();
                }
                mInstance.mPlayListDBManager = null;
            }

            mInstance.init();
        }

        return mInstance;
    }
    
	/**
	 * An unrecognised stored mode value leaves the order-loop default in place.
	 */
	private PhonePlayListManagerImpl(Context context) {
		mContext = context;
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int mMode = mySharedPreferences.getInt(SETTINGS_PLAY_MODE, PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP.getValue());
        if (PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP.getValue() == mMode) {
            mPlayListMode = PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP;
        } else if (PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP.getValue() == mMode) {
            mPlayListMode = PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP;
        } else if(PlayListMode.PLAYMODE_SINGLE_LOOP.getValue() == mMode){
            mPlayListMode = PlayListMode.PLAYMODE_SINGLE_LOOP;
        }
        init();
	}
	
	/**
	 * Acts only while no database helper is held. With the database disabled the helper stays
	 * null, so every call posts the load again.
	 */
	private void init() {
		if (mPlayListDBManager==null) {
	        if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
	            mPlayListDBManager = new PlayListDBManager(mContext);
	        }
	        mHandler.post(loadDataBaseMusicRunnable);
		}
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	/**
	 * Releases listeners, Context, database and side lists but keeps the queue, curPos and the
	 * singleton. Because mContext becomes null, the next getInstance call sees a different Context
	 * and re-runs init.
	 */
	@Override
	public void destory() {
		mOnLyricsRequestListener = null;
		mOnPlayListChangeListener = null;
		mOnPlayRequestListener = null;
		mContext = null;
		if (mPlayListDBManager!=null) {
			mPlayListDBManager.close();
			mPlayListDBManager = null;
		}
		if (mLocalMusicList!=null) {
			mLocalMusicList = null;
		}
		if (mShuffleIndexList!=null) {
			mShuffleIndexList.clear();
			mShuffleIndexList = null;
		}
	}
	
	/**
	 * Also clears every queued MusicInfo and drops the singleton, so the next getInstance builds a
	 * fresh instance from preferences and storage.
	 */
	public void destroyAll() {
		destory();
		if (curMusicList!=null) {
			for ( MusicInfo mInfo : curMusicList) {
				mInfo.clear();
			}
			curMusicList.clear();
			curMusicList = null;
		}
		if (!AudioConstantDefine.PLAYLIST_DB_ENABLE && mLocalMusicList!=null) {
			mLocalMusicList.clear();
			mLocalMusicList = null;
		}
		
		mInstance = null;
	}

	@Override
	public PlayListDBManager getPlayListDBManager() {
		return mPlayListDBManager;
	}

	/**
	 * Out-of-range positions fall back to 0. pos is a list index; in random mode it is converted
	 * to its shuffle step, and that value is sent with the play request.
	 */
	@Override
	public void setCurPos(int pos) {
        if (pos>=0 && pos<curMusicList.size()) {
            curPos = pos;
        } else {
            curPos = 0;
        }
        
        setPosWhenSwitch2Shuffle();
        notifyPlayer(41, curPos);
	}

	@Override
	public int getCurPos() {
		return curPos;
	}

	/**
	 * Returns the index of the first entry whose path equals url ignoring case, or -1 when the
	 * list is empty or has no match.
	 */
	@Override
	public int getPosInList(String url) {
        XLog.d(TAG, "getPosInList "+url);
        if (curMusicList==null || curMusicList.isEmpty()) {
			return -1;
		}
        
        XLog.d(TAG, "getPosInList "+curMusicList.size());
        
        int pos = -1;
        for (MusicInfo mInfo : curMusicList) {
			if (mInfo.getFullPath().equalsIgnoreCase(url)){
				pos = curMusicList.indexOf(mInfo);
				XLog.d(TAG, "getPosInList pos::"+pos);
				break;
			}
		}
        
		return pos;
	}

	/**
	 * pos is a raw list index and is not translated through the shuffle order; a value out of
	 * range gives null.
	 */
	@Override
	public MusicInfo getMusicInfo(int pos) {
		return (pos >= 0 && pos < curMusicList.size() ? curMusicList.get(pos) : null);
	}
	
	public void getCurParsedMusicInfo( MusicInfo mInfo){
		if (mInfo!=null && !mInfo.getFullPath().isEmpty()) {
			// Unparsed entries go to the parser, whose callback requests lyrics. Parsed entries
			// with a song id or a live bitmap request lyrics at once; any other entry is parsed
			// again.
			if (!mInfo.isParsed()) {
				MusicInfoParser musicInfoParser = new MusicInfoParser();
	            musicInfoParser.getMusicInfo(mInfo, parsedRequestCallback);
			} else if ((mInfo.getSongId()!=null && !mInfo.getSongId().isEmpty())|| !mInfo.getBitmap().isRecycled()){
				if(mOnLyricsRequestListener!=null){
		        	mOnLyricsRequestListener.OnLyricsRequest(mInfo);
		        }
			} else {
				MusicInfoParser musicInfoParser = new MusicInfoParser();
	            musicInfoParser.getMusicInfo(mInfo, parsedRequestCallback);
			}
		}
	}
	
	/**
	 * Leaving random mode turns curPos from a shuffle step back into a list index. Entering or
	 * re-entering it reshuffles, and shufflePlayList turns that list index into its step in the
	 * new order.
	 */
	@Override
	public void setMode(PlayListMode mode) {
        if (mode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP) {
            if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP) {
            	// Already in random mode: turn the shuffle step back into a list index first.
            	computePosFromShuffleIndex();
            }
            mPlayListMode = mode;
            prepareForShuffle();
        } else {
            if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP) {
            	computePosFromShuffleIndex(); 
            }
            mPlayListMode = mode;
        }
	}

	@Override
	public PlayListMode getPlayMode() {
		return mPlayListMode;
	}

	/**
	 * Goes through the shuffle order in random mode when the order covers curPos; otherwise it
	 * treats curPos as a list index. Returns null when curPos is out of range.
	 */
	@Override
	public MusicInfo getCurMusicInfo() {
        return (curPos >= 0 && curPos <= curMusicList.size() - 1 && curMusicList != null ? 
        		(mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP && mShuffleIndexList != null && mShuffleIndexList.size() > 0 && curPos < mShuffleIndexList.size() && mShuffleIndexList.get(curPos) < curMusicList.size() ? 
        				curMusicList.get(mShuffleIndexList.get(curPos)) : curMusicList.get(curPos)) : null);
	}
	

	@Override
	public String getCurUrl() {
		MusicInfo mInfo = getCurMusicInfo();
		return (mInfo!=null ? mInfo.getFullPath() : null);
	}
	
    /**
     *  根据shuffle的索引更新当前播放序号
     */
	private void computePosFromShuffleIndex() {
		int pos = curPos;
        if (pos >= 0 && mShuffleIndexList != null && !mShuffleIndexList.isEmpty() && pos < mShuffleIndexList.size()) {
        	// Example: order [2,0,1] at step 1 gives list index 0.
        	pos = mShuffleIndexList.get(curPos);
        	curPos = pos;
        }
	}
	
    /**
     *  随机模式下，将当前播放序号换算为其在shuffle索引中的位置
     */	
	private void setPosWhenSwitch2Shuffle() {
		// Expects curPos to hold a list index. Example: with order [2,0,1] and curPos 0, the value
		// 0 is found at step 1, so curPos becomes 1. A curPos not below the order's size is left
		// unchanged.
		if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP && curPos >= 0 && 
				mShuffleIndexList != null && !mShuffleIndexList.isEmpty() && curPos < mShuffleIndexList.size()) {
			for (int i = 0; i < mShuffleIndexList.size(); i++) {
				if (mShuffleIndexList.get(i) == curPos) {
					curPos = i;
					break;
				}
			}
        }
	}
	
    /**
     *  播放列表非空时重新打乱播放顺序
     */
	private void prepareForShuffle() {
        if (curMusicList.size() > 0) {
        	shufflePlayList();
        }
    }
	
	/**
	 *  生成并保存播放索引
	 */
	private void shufflePlayList() {
        // An identity order 0..n-1 is built only when the size differs; otherwise the existing
        // order is reshuffled in place.
        if (mShuffleIndexList == null || mShuffleIndexList.size() != curMusicList.size()) {
            if (mShuffleIndexList == null) {
            	mShuffleIndexList = new ArrayList<Integer>();
            } else {
            	mShuffleIndexList.clear();
            }
            for (int i = 0; i < curMusicList.size(); ++i) {
            	mShuffleIndexList.add(i);
            }
        }
        if (curMusicList.size() >= 2) {
            Collections.shuffle(mShuffleIndexList);
        }
        // Callers that want no conversion set curPos to -1 first, as switchMusic does.
        setPosWhenSwitch2Shuffle();
	}	
	
	/**
	 * 40 reports a playlist change and 41 a play request. The index passed is curPos as it stands,
	 * which is a shuffle step in random mode.
	 */
	private void notifyPlayer(final int what, final int toPlayIndex){
		switch (what) {
		case 40:
			if (mOnPlayListChangeListener != null) {
				mOnPlayListChangeListener.onPlayListChange(toPlayIndex);
			}
			break;
		case 41:
            if(mOnPlayRequestListener!=null){
            	mOnPlayRequestListener.OnPlayRequest(toPlayIndex);
            }
			break;

		default:
			break;
		}
	}
	
    /**
     * 将传进来的列表添加到播放列表中
     */
	@Override
	public void add2Playlist(MusicInfo[] mInfos, boolean toPlay) {
		XLog.d(TAG, "add2PlayList to play "+mInfos+"::"+toPlay);
		if (mInfos==null||(mInfos!=null&&mInfos.length==0)) {
			return;
		}
		
		boolean play = toPlay;
		
		// Kept as a fallback if the first incoming track turns out not to be queued.
		int playIndex = curPos;
		
		// When the first incoming track is already queued, it becomes current and is the one
		// played, even if other incoming tracks are new.
		curPos = getPosInList(mInfos[0].getFullPath());
		
		XLog.d(TAG, "mInfos[0].getFullPath() "+mInfos[0].getFullPath()+"::curPos::"+curPos);
		
		if (curMusicList!=null && curMusicList.size()>0) {
			// Drops incoming tracks whose path is already queued; returns null when none remain.
			mInfos = filterRepeatMusic(mInfos);
			if (toPlay) {
				
				XLog.d(TAG, "mInfos:: "+mInfos);
				
				// Every incoming track is already queued, so nothing is added and the first one,
				// found above, is played. Example: with queue [a,b] and curPos 1, adding [a] with
				// toPlay plays index 0.
				if (mInfos==null || (mInfos!=null && mInfos.length==0)) {
					if (curPos<0) {
						if (playIndex >=0 && playIndex<curMusicList.size()) {
							curPos = playIndex;
						} else {
							curPos = 0;
						}
					}
					
		            // curPos is a list index here, so the reshuffle converts it to its step.
		            if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP) {
		            	shufflePlayList();
		            }
		            XLog.d(TAG, "curPos:: "+curPos);
					notifyPlayer(41, curPos);
					return;
				}
			}
		}
		
		// Reached when toPlay is false or new tracks remain; an empty queue takes all incoming
		// tracks unfiltered.
		if (mInfos!=null && mInfos.length>0) {
			enqueue(mInfos, play);
		}
		
	}
	
	/**
	 * Runs under the instance lock, as removeMusics does.
	 */
	private void enqueue(MusicInfo[] mInfos, boolean play) {
		synchronized (this) {
			if (play) {
				int req = add2PlayList(mInfos);
				// Keeps a curPos already chosen from a queued first track; otherwise the first
				// added track plays. Example: a queue of 3 with no match gets the new tracks at
				// index 3 onward, so curPos becomes 3.
				if(curPos < 0 && req >= 0) curPos = req;
				if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP) {
					shufflePlayList();
				}
				notifyPlayer(41, curPos);
			}else{
				// Adding without playing leaves no current track.
				curPos = -1;	
				add2PlayList(mInfos);
			}
		}
	}

	/**
	 * @param mInfos
	 * 将mInfos添加到文件列表curMusicList中尾部
	 */
	protected int add2PlayList(MusicInfo[] mInfos) {
		int addlen = mInfos.length;
		if (addlen <= 0)
			return -1;
		
		int count = getListCount();
		
		for (int k = 0; k < addlen; k ++) {
			// Inserting at count+k appends, keeping the incoming order.
			curMusicList.add(count+k, mInfos[k]);
		}
		
		// The whole queue is written, not only the added entries.
		if (AudioConstantDefine.PLAYLIST_DB_ENABLE && mPlayListDBManager!=null) {
			mPlayListDBManager.saveInfos(curMusicList);
		}
		
		// Index of the first added entry.
		return count;
	}
	
	/**
	 * Any value other than -4 or -3 is an absolute position, and in random mode that position is a
	 * shuffle step. Returns the new current path, or null for an empty queue.
	 */
	@Override
	public String switchMusic(int dir) {
		String curUrl = null;
		MusicInfo mInfo = null;
		if (curMusicList!=null&&curMusicList.size()>0) {
		int tmpPos = curPos;
		int len = curMusicList.size();

		// -4: previous, -3: next, otherwise an absolute position
		if (dir == -4) {
			tmpPos--;
        } else if (dir == -3) {
        	tmpPos++;
        } else {
        	tmpPos=dir;
        }

		// Running off either end in random mode starts a new shuffled round. Setting curPos to -1
		// stops shufflePlayList from converting it.
		if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP && (tmpPos >= len || tmpPos < 0)) {
			curPos = -1;	
        	shufflePlayList();
		}

		// Wraps around: with len 5 and curPos 4, next gives 5, which becomes 0; previous from 0
		// gives -1, which becomes 4.
		if (tmpPos>=len) {
			tmpPos=0;
		}else if (tmpPos<0) {
			tmpPos=Math.max(0, len-1);
		}
		curPos = tmpPos;
		
		if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP && mShuffleIndexList != null && 
				curPos < mShuffleIndexList.size()) 
        {
            mInfo = curMusicList.get(mShuffleIndexList.get(curPos));
        } else { 
            mInfo = curMusicList.get(curPos);
        }
		
        // Starts tag parsing or a lyrics request for the chosen track.
        getCurParsedMusicInfo(mInfo);
        
        curUrl = getCurUrl();
		}
		
		return curUrl;
	}

	/**
	 * el is a list index. The new curPos is chosen so the same track stays current unless that
	 * track is the one removed; then the entry is deleted, the order is reshuffled in random mode,
	 * and the queue is saved.
	 */
	@Override
	public void removeMusics(int el) {
		if (curMusicList==null || curMusicList.size()==0) {
			return;
		}
		if (el<0) {
			return;
		}
		
		boolean notifyPlayer = false;
		
		synchronized (this) {
			// An el at or past the end of the list, or index 0 of a one-item list, clears the whole
			// list instead.
			if (el < curMusicList.size() && (curMusicList.size() != 1 || el != 0)) {
				if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP && mShuffleIndexList != null && curPos >= 0) {
					// List index of the track now playing.
					int pos2Play = mShuffleIndexList.get(curPos);
		            if (el <= pos2Play) {
		                if (el == pos2Play) {
		                	// The step before (the last one before the first) gives the track to play.
		                	curPos = mShuffleIndexList.get(curPos > 0 ? curPos - 1 : mShuffleIndexList.size() - 1);
		                	notifyPlayer=true;
		                	// The chosen index shifts down when it lies after the removed one.
		                	// Example: with order [1,2,0], step 1 plays index 2; removing 2 picks
		                	// index 1 from step 0, and 1 stays 1.
		                	if (curPos > el) {
		                		curPos -= 1;
		                	}
		                } else {
		                	// A removal before the current track shifts it down by one.
		                	curPos = pos2Play - 1;
		                }
		            } else {
		            	curPos = pos2Play;
		            }
				} else {
		            // Removing the current track moves to the one before it; removing an earlier
		            // track keeps the same track current.
		            if (el <= curPos) {
		            	if (el == curPos) {
							
		            		notifyPlayer=true;
						}
		            	curPos -= 1;
		            }
				}
		        curMusicList.remove(el);
		        // Removing index 0 while it is current wraps to the last track.
		        if (curPos < 0) {
		        	curPos = curMusicList.size() - 1;
				}
		        // The order is rebuilt for the new size, so every removal starts a fresh random
		        // order, and curPos becomes a step again.
		        if (mPlayListMode == PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP) {
		            shufflePlayList();
		        }
			} else {
				// Clearing leaves no current track and notifies the player with -1.
				curPos = -1;
				curMusicList.clear();
	            if (mShuffleIndexList != null) {
	            	mShuffleIndexList.clear();
	            }
            	notifyPlayer=true;
			}
			
			if (notifyPlayer)
				notifyPlayer(40, curPos);
		}
		
		// Saved outside the lock, after every removal or clear.
		if (AudioConstantDefine.PLAYLIST_DB_ENABLE && mPlayListDBManager!=null)
			mPlayListDBManager.saveInfos(curMusicList);
	}

	@Override
	public void clearPlayList() {
		// MAX_VALUE is never a valid index, so removeMusics takes its clear branch.
		removeMusics(Integer.MAX_VALUE);
	}
	
	/**
	 * @param musicInfos
	 * @return 过滤后真正加入播放列表的数据
	 */
    private MusicInfo[] filterRepeatMusic(MusicInfo[] musicInfos) {
        ArrayList<MusicInfo> mInfos = new ArrayList<MusicInfo>(
				Arrays.asList(musicInfos));
		// Walks backwards so that removing index i does not shift entries still to be checked.
		// Duplicates within musicInfos itself are kept.
		for (int i = mInfos.size() - 1; i >= 0; --i) {
			for (MusicInfo ms : curMusicList) {
				if (mInfos.get(i).getFullPath()
						.equalsIgnoreCase(ms.getFullPath())) {
					mInfos.remove(i);
					break;
				}
			}
		}

		return (mInfos.size() > 0 ? mInfos.toArray(new MusicInfo[mInfos.size()]) : null);
	}

	@Override
	public int getListCount() {
		return (curMusicList!=null ? curMusicList.size() : 0);
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	@Override
	public ArrayList<MusicInfo> getCurPlayList() {
		return curMusicList;
	}

	@Override
	public void setOnPlayListChangeListener(
			AudioPlayerImpl.OnPlayListChangeListener listener) {
		mOnPlayListChangeListener = listener;
	}
	
	@Override
	public void setOnPlayRequestListener(AudioPlayerImpl.OnPlayRequestListener listener) {
		mOnPlayRequestListener = listener;
	}
	
	@Override
	public void setOnLyricsRequestListener(AudioPlayerImpl.OnLyricsRequestListener listener) {
		mOnLyricsRequestListener = listener;
	}

	/**
	 * With the database on, a non-empty list is kept only while the queue holds at most one track;
	 * with it off, the queue is emptied and the list kept. The list is read only by the load
	 * runnable that init posts.
	 */
	public void setLocalMusicList(List<HashMap<String, String>> localMusicList) {
		if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
			if (localMusicList.size()>0) {
				if (curMusicList.size()<=1) {
					mLocalMusicList = localMusicList;
				}
			}
		} else {
			if (curMusicList!=null) {
				curMusicList.clear();
			}
			mLocalMusicList = localMusicList;
		}
		
	}

}
