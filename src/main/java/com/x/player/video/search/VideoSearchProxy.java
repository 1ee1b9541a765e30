/*
 * Runs a video search on a background thread and turns the server's JSON into a SearchedVideoInfo,
 * and separately resolves one page URL into a playable address. searchVideo and
 * parseSourceVideoUrl store their arguments in fields and then start a new thread, so those fields
 * serve as the request the runnable reads. The runnables report through the callback on the worker
 * thread, with code 800 after a successful parse, 801 when the returned provider differs from the
 * requested one, and 802 otherwise. Page URLs are resolved by VideoParseService, preferring its
 * super, then high, then middle entry.
 */
package com.x.player.video.search;

import android.content.Context;

import cn.ralteza.sdk.video.VideoParseException;
import cn.ralteza.sdk.video.VideoParseService;

import com.x.phone.R;
import com.x.utils.XLog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSearchProxy {
	private SearchedVideoInfo mSearchedVideoInfo;
	private IVideoSearchCallback mCallback;
	private Context mContext;
	private String mVideoName;
	private String mOwner;
	private String mSourceUrl;
	private String mPageUrl;
	private int mSort;
	private String mSortDesc;
	private String mType;
	private int mSortIndex;
	
	/**
	 * Performs the search and fills mSearchedVideoInfo. Each early failure sets 802 and returns
	 * straight after its callback. A JSON error anywhere, such as a missing items array, falls to
	 * the outer catch, which sets 802 before the final callback.
	 */
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			VideoSearchClient vsc = new VideoSearchClient(mVideoName, mOwner);
			String json = vsc.chiqPost();
			if (null == json || json.isEmpty()) {
				mSearchedVideoInfo.setSearchResult(802);
				searchCallback();
				return;
			} else {
				  JSONObject jsonObject = null;
				  try {
					jsonObject = new JSONObject(json);

					JSONObject browserResource = null;
					try {
						browserResource = jsonObject.getJSONObject("browserResource");
					} catch (Exception e) {
						e.printStackTrace();
						browserResource = null;
					}
					if (null == browserResource) {
						mSearchedVideoInfo.setSearchResult(802);
						searchCallback();
						return;
					}
					
					String owner = null;
					try {
						owner = browserResource.getString("providerName");
					} catch (Exception e) {
						XLog.e("get providerName error::" + e.getMessage());
					}
					String type = null;
					try {
						type = browserResource.getString("type");
					} catch (Exception e) {
						XLog.e("get type error::" + e.getMessage());
					}
					String name = null;
					try {
						name = browserResource.getString("name");
					} catch (Exception e) {
						XLog.e("get name error::" + e.getMessage());
					}
					String totals = null;
					try {
						totals = browserResource.getString("total");
					} catch (Exception e) {
						XLog.e("get total error::" + e.getMessage());
					}
					int total = 0;
					try {
						if (null != totals && !totals.isEmpty()) {
							total = Integer.parseInt(totals);
						}
					} catch (Exception e) {
						XLog.e("parse total error::" + e.getMessage());
					}
					// Rejects a result when the requested type is not the movie string but the
					// returned type contains it.
					if (null != mType && !mType.isEmpty() && null != type && !type.isEmpty()) {
						String typeMovie = mContext.getString(R.string.WebVideoSearch_Movie);
						if (!mType.equalsIgnoreCase(typeMovie) && type.contains(typeMovie)) {
							mSearchedVideoInfo.cleanAllInfos();
							mSearchedVideoInfo.setSearchResult(802);
							searchCallback();  
							return;
						}
					}
					
					mSearchedVideoInfo.setVideoInfo(name, total);
					JSONArray items = browserResource.getJSONArray("items");
					if (null == items || items.length() == 0) {
						mSearchedVideoInfo.setSearchResult(802);
						searchCallback();  
						return;
					}
					// getSort records that items are being labelled by title; exactMatch records
					// that an item matching the requested sort was found and resolved.
					boolean getSort = false;
					boolean exactMatch = false;
					// reset for each item: a failed read leaves the value null
					String sequence = null;
					String title = null;
					String playpage = null;
					for (int i = 0; i < items.length(); i++) {
						JSONObject jObject = items.getJSONObject(i);
						sequence = null;
						title = null;
						playpage = null;
						
						try {		
							sequence = jObject.getString("sequence");
						} catch(Exception e) {
							XLog.e("get sort error::" + e.getMessage());
						}
						
						try {
							title = jObject.getString("title");
						} catch (Exception e) {
							XLog.e("get title error::" + e.getMessage());
						}
						
						try {
							playpage = jObject.getString("play_page");				
						} catch (Exception e) {
							XLog.e("get url error::" + e.getMessage());
						}
						
						int sort = -1;
						try {
							// When mSort is negative, sort stays -1 and matching relies on
							// mSortDesc instead.
							if(mSort >= 0 && null != sequence && !sequence.isEmpty()){
								sort = Integer.parseInt(sequence);						
							}
						} catch (Exception e) {
							XLog.e("parse sort error::" + e.getMessage());
						}

						// Items without a play page are skipped entirely and never reach the list.
						if (null == playpage || playpage.isEmpty()) {
							continue;
						}
						
						String no = "";
						// Joins the three digit groups of the first a-b-c pattern in the title,
						// for example 2015-03-12 gives 20150312, to compare with a positive mSort.
						// After the first exact match this step is skipped and no stays empty.
						if (!exactMatch && null != title && !title.isEmpty()) {
						    Pattern pattern = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
						    Matcher matcher = pattern.matcher(title);
						    if(matcher.find())
						    {
						    	for (int idx = 1; idx <= matcher.groupCount(); idx++){
						    		no += matcher.group(idx);
						    	}
						    }
						}
					    if (null != title && !title.isEmpty()) {
					    	title = title.replaceAll("&middot;", "\u00b7")
					    			.replaceAll("&amp;", "&")
					    			.replaceAll("&lt;", "<")
					    			.replaceAll("&gt;", ">")
					    			.replaceAll("&apos;", "'")
					    			.replaceAll("&quot;", "\"")
					    			.replaceAll("&nbsp;", " ")
					    			.replaceAll("&copy;", "\u00a9")
					    			.replaceAll("&reg;", "\u00ae");
					    }
					    
					    // An item matches in one of three ways: its sequence equals a non-negative
					    // mSort; mSort is negative and its title contains mSortDesc; or mSort is
					    // positive and the digits taken from its title equal mSort. A match
					    // replaces the play page with the best resolved URL, and keeps the page
					    // URL when no quality entry is present.
					    if (sort == mSort && mSort >= 0
					    		|| (mSort < 0 && null != title && !title.isEmpty() && title.contains(mSortDesc))
					    		|| (mSort > 0 && null != no && !no.isEmpty() && no.equals("" + mSort))) {
					    	exactMatch = true;
					    	String parsedUrl = null;
							try{
								Map<String, String> ret = VideoParseService.getInstance(mContext).parse(playpage);
			    				parsedUrl = ret.get("super");
			    				if (null != parsedUrl && !parsedUrl.isEmpty()) {
			    					playpage = parsedUrl;
			    				} else {
			    					parsedUrl = ret.get("high");
			    					if (null != parsedUrl && !parsedUrl.isEmpty()) {
			    						playpage = parsedUrl;
			    					} else {
			    						parsedUrl = ret.get("middle");	
			    						if (null != parsedUrl && !parsedUrl.isEmpty()) {
			    							playpage = parsedUrl;
			    						} 
			    					}
			    				}
							}catch(VideoParseException e){
								XLog.e("exception error::" + e.getMessage());
			    				mSearchedVideoInfo.setSearchResult(802);
			    				searchCallback();  
			    				return;
							}
					    }
					    
					    CustomVideoInfo items2 = null;
					    // Once any item has been labelled by its title, every later item is
					    // labelled the same way. Otherwise the label is the raw sequence value.
					    if (getSort 
					    		|| (mSort < 0 && null != title && !title.isEmpty()) 
					    		|| (mSort > 0 && null != no && !no.isEmpty())) {
					    	if (!getSort && mSort > 0) {
					    		mSearchedVideoInfo.setCurSortDesc(title);
					    	}
					    	getSort = true;
					    	items2 = new CustomVideoInfo(title, playpage);
					    } else {
					    	items2 = new CustomVideoInfo(sequence, playpage);
					    }
						mSearchedVideoInfo.addVideoItem(items2);
					}
					// Title labelling without any match means the requested episode is absent, so
					// the list is emptied and the search fails.
					if (getSort && !exactMatch) {
						mSearchedVideoInfo.cleanAllInfos();
						mSearchedVideoInfo.setSearchResult(802);
						searchCallback();
						return;
					}
					// Providers are compared ignoring case. A missing provider on either side
					// counts as a match.
					if (null != mOwner && !mOwner.isEmpty()
							&& null != owner && !owner.isEmpty()
							&& !mOwner.equalsIgnoreCase(owner)) {
						mSearchedVideoInfo.setSearchResult(801);
					} else {
						mSearchedVideoInfo.setSearchResult(800);
					}  
				  } catch (Exception e) {
					  XLog.e("exception error::" + e.getMessage());
					  mSearchedVideoInfo.setSearchResult(802);
				  }
			}
			searchCallback();		
		}		
	};
	
	private Runnable mParseRunnable = new Runnable() {
		
		@Override
		public void run() {
			parseCurPageUrl(mPageUrl);
		}
	};
	
	public VideoSearchProxy(Context context, IVideoSearchCallback callback) {
		mContext = context;
		mSearchedVideoInfo = new SearchedVideoInfo();
		mCallback = callback;
	}
	
	/**
	 * Each call starts a new thread and clears the shared result first. An empty pageUrl keeps the
	 * previous mPageUrl.
	 */
	public void searchVideo(String keyword, String owner, int sort, String pageUrl, String sortDesc, String type) {
		if (null != mSearchedVideoInfo) {
			mSearchedVideoInfo.cleanAllInfos();
		}
		mVideoName = keyword;
		mOwner = owner;
		mSort = sort;
		mSortIndex = mSort;
		mSortDesc = sortDesc;
		mType = type;
		if (null != pageUrl && !pageUrl.isEmpty()) {
			mPageUrl = pageUrl;
			
		}
		Thread thread = new Thread(mRunnable);
		thread.start();
	}
	
	// the parsed url is delivered through parseCallback; the return value is always null
	public String parseSourceVideoUrl(int sort, String pageUrl){
		// With an empty pageUrl no thread starts and no callback fires.
		mSourceUrl = null;
		mSortIndex = -1;
		if (null != pageUrl && !pageUrl.isEmpty()) {
			mPageUrl = pageUrl;
			mSortIndex = sort;
			Thread thread = new Thread(mParseRunnable);
			thread.start();
		}
		return null;
	}
	
	/**
	 * Any exception, or a map without a usable entry, leaves mSourceUrl null. The callback still
	 * fires, carrying that null.
	 */
	private void parseCurPageUrl(String url){
		if (null != url && !url.isEmpty()) {
			try{
				Map<String, String> ret = VideoParseService.getInstance(mContext).parse(url);
				String parsedUrl = ret.get("super");
				if (null != parsedUrl && !parsedUrl.isEmpty()) {
					mSourceUrl = parsedUrl;
				} else {
					parsedUrl = ret.get("high");
					if (null != parsedUrl && !parsedUrl.isEmpty()) {
						mSourceUrl = parsedUrl;
					} else {
						parsedUrl = ret.get("middle");	
						if (null != parsedUrl && !parsedUrl.isEmpty()) {
							mSourceUrl = parsedUrl;
						} 
					}
				}
			}catch(Exception e){
				XLog.e("parseSourceVideoUrl error::" + e.getMessage());
			}
		}
		parseCallback();
	}
	
	/**
	 * Always passes the same SearchedVideoInfo instance, which is reused across searches.
	 */
	private void searchCallback(){
		mCallback.searchCallback(mSearchedVideoInfo);
	}
	
	private void parseCallback(){
		mCallback.parseCallback(mSortIndex, mSourceUrl);
	}
}
