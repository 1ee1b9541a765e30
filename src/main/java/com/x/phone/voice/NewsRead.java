/*
 * Reads the current web page aloud through text-to-speech. getContent checks the network and, on a
 * mobile connection with the alert setting on, asks the user to confirm before getRealContent
 * shows a progress dialog and asks the top WebView's script to pass its body HTML to loadContent.
 * startRead then parses that HTML with Jsoup and picks an extraction rule by matching mUrl against
 * site prefixes, falling back to a generic filtered body text when a rule yields nothing. Text
 * found goes to AssistantController for playback; otherwise the progress dialog is dismissed and
 * the read flag is set back to STOPPED.
 */
package com.x.phone.voice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.x.dialogs.EasyDialog;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsRead {

	private Context mContext;
	private List<Map<String, Object>> data;

	private static String SOHU_NEWS_PREFIX = "http://m.sohu.com/n/";
	private String SINA_NEWS_PREFIX = "sina.cn/";
	private String IFENG_NEWS_PREFIX1 = "http://3g.ifeng.com/";
	private String IFENG_NEWS_PREFIX2 = "http://i.ifeng.com/";
	private String IFENG_NEWS_PREFIX3 = "http://inews.ifeng.com/";
	private String SOGOU_BOOKS_PREFIX = "http://k.sogou.com/novel/detail";
	private String BAIDU_NOVEL_PREFIX = "http://m.baidu.com/from";
	private String TIANYI_READ_PREFIX = "http://wap.tyread.com/";

	private Thread mContentGetThread = null;

	/**
	 * URL captured by getRealContent; startRead and getAllText read it, so it must be set before
	 * HTML is handed to startRead.
	 */
	private String mUrl = null;
	
	private ProgressDialog mProgressDialog = null;

	private static final int LOAD_SUCCESS = 101;
	private static final int LOAD_ERROR = 102;

	/**
	 * Matched with find() and CASE_INSENSITIVE; the anchored ^(\S*?) means a keyword counts only
	 * before the first whitespace, so class "page-footer x" matches via "foot" but "article foot"
	 * does not.
	 */
	private String unlikelyCandidates = "^(\\S*?)(combx|comment|community|disqus|extra|foot|header|menu|remark|rss|shoutbox|sidebar|sponsor|ad-break|agegate|pagination|pager|popup|tweet|twitter|noScript|login|share|more_link|bbs_txt|apps_news|app_ad|relate|hide|advertise|_pic|pic_|cmnt_total|stats_vote|article_op|cmnt_pop|tabnav|search|hotSearch|suggest|apps-view|text-link|replyLink|tie-more|toTop|apps|qiushi_counts|listpage|-bottom|loading|toolbar|xs-chapter-paging|alert|dialog)(\\S*?)";
	/**
	 * Unanchored, so any tag name containing video, img or audio matches.
	 */
	private String accurateCandidatesString = "(video|img|audio)";  
	/**
	 * Values of the data-sudaclick attribute whose first whitespace-free run contains one of these
	 * keywords.
	 */
	private String attrCandidatesString = "^(\\S*?)(relate_content|new_bbs_txt_show|tab1_title)(\\S*?)";
	
	
	public NewsRead() {
		
	}

	public NewsRead(Context context) {
		mContext = context;
	}
	
	/**
	 * Reuses one ProgressDialog across reads, marks TTS as started, then records the URL before
	 * injecting the script, so mUrl matches the page whose HTML comes back.
	 */
	private void getRealContent(){
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			
		}
		mProgressDialog.setMessage(mContext.getString(R.string.TTS_Preparing));
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.show();
		AssistantController.setVoiceReadFlag(AssistantController.TTS_STATUS.START);
		
		mUrl = Controller.getInstance().getCurrentTopWebView().getUrl();
		ThreadStart(mUrl);
	}
	
	/**
	 * Without an active, connected network it only shows a toast and never starts reading.
	 */
	public void getContent(){
		
		Log.v("TTS", "getContent");

		
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		if(activeNetInfo == null || !activeNetInfo.isConnected()){
			Toast.makeText(mContext, mContext.getString(R.string.TTS_NetworkError), Toast.LENGTH_SHORT).show();
			return;
		}
		if( BrowserSettings.getInstance().getShowTTSAlert() 
				&& activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			
			// One-slot array, so the listener and both buttons can change and read the checkbox
			// from inner classes; which indexes this array, so the item list may hold only one
			// entry.
			final boolean[] checkedItems = new boolean[1];
			checkedItems[0] = false;
			DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new 
									DialogInterface.OnMultiChoiceClickListener(){
			    @Override
			    public void onClick(DialogInterface dialog, int which,boolean isChecked) {
			        checkedItems[which] = isChecked;
			    }
			};
	        new EasyDialog.Builder(mContext)
	            .setTitle(R.string.Voice_SettingWarmHint)
	            .setMessage(R.string.TTS_GPRSINUSE)
	            .setMultiChoiceItems(R.array.NOTIPS_NEXTTIME, checkedItems, multiChoiceListener)
	            .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	// Cancel still saves the "don't show again" choice but does not start
	                	// reading.
	                	handleTTSAlertChooice(checkedItems[0]);
    				    dialog.dismiss();
    			    }
	            })
	            .setPositiveButton(R.string.EasyDialog_ButtonContinue, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	handleTTSAlertChooice(checkedItems[0]);
	                	dialog.dismiss();
	                	getRealContent();
	                }
	            })
	            .setCanceledOnTouchOutside(true).show();
		}else{
			getRealContent();
		}

	}
	
	/**
	 * Only a checked box writes the setting, turning the alert off; an unchecked box leaves it as
	 * it was.
	 */
	private void handleTTSAlertChooice(boolean notAnyMore){
		if(notAnyMore){
			BrowserSettings.getInstance().setShowTTSAlert(!notAnyMore);
		}
	}

	 public void startRead(String allHTML) {
		
		 // Null or empty HTML ends the read at once: the dialog is dismissed and the flag returns
		 // to STOPPED.
		 if(allHTML == null || allHTML.length() <= 0){
			 dismissProgressDialog();
			 Toast.makeText(mContext, mContext.getString(R.string.TTS_Read_ContentNull), Toast.LENGTH_SHORT).show();
			 AssistantController.setVoiceReadFlag(AssistantController.TTS_STATUS.STOPPED);
			 return;
		 }
		// allHTML 是全部的html文本
		StringBuffer sff = new StringBuffer();
		Document doc = Jsoup.parse(allHTML);
		if (mUrl.startsWith(SOHU_NEWS_PREFIX)) {
			Elements titles = doc.getElementsByClass("finTit");
			for (Element title : titles) {
				// A full-width full stop follows each title, keeping it a separate sentence from
				// the paragraph text.
				sff.append(title.ownText());
				sff.append("。");
			}
			Elements contents = doc.getElementsByClass("finCnt");
			for (Element content : contents) {
				Elements paras = content.getElementsByClass("para");
				for (Element para : paras) {
					sff.append(para.text());
				}
			}

			// getAllText only acts when sff is still empty, so each site branch that found text
			// keeps its own result.
			getAllText(doc, sff);

		} 
		else if (mUrl.contains(SINA_NEWS_PREFIX)) {
			Elements contents = doc.getElementsByClass("j_article_main");
			if (contents != null && contents.size() > 0) {
				for (Element content : contents) {
					Elements paras = content.getAllElements();
					for (Element para : paras) {
						sff.append(para.text());
					}
				}
			}
			getAllText(doc, sff);
		} 
		else if (mUrl.startsWith(IFENG_NEWS_PREFIX1) || mUrl.startsWith(IFENG_NEWS_PREFIX2)|| mUrl.startsWith(IFENG_NEWS_PREFIX3)) {
			Elements contents = doc.getElementsByClass("main_text");
			for (Element content : contents) {
				sff.append(content.text());
			}
			Elements allContents = null;
			Element content = doc.getElementById("content_box");
			if (content != null) {
				allContents = content.getAllElements();
				for (Element contElement : allContents) {
					// ownText is used so each descendant adds only its direct text, without
					// repeating its children's text.
					sff.append(contElement.ownText());
				}
			}
			// The alternate acTxt container is tried only when the first two selectors produced
			// nothing.
			if (sff == null || sff.length() <= 0) {
				contents = doc.getElementsByClass("acTxt");
				if (contents != null && contents.size() > 0) {
					for (Element cnt : contents) {
						allContents = cnt.getAllElements();
						for (Element contElement : allContents) {
							sff.append(contElement.ownText());
						}
					}
				}
			}

			getAllText(doc, sff);
		}
		else if (mUrl.startsWith(SOGOU_BOOKS_PREFIX)){
			
			Element detail = null;
			Element content = null;
			Elements allContents = null;

			detail = doc.getElementById("detail");
			if (detail == null) {
				detail = doc.getElementById("main");
			}
			if (detail != null) {
				Element titleElement = detail.getElementById("title");
				if(titleElement == null  ){
					titleElement = detail.getElementById("h2title");
				}
				if(titleElement != null  ){
					sff.append(titleElement.text());
					sff.append("。");
				}
				// detailContent is looked up inside detail first, then anywhere in the document.
				Element contentElement = detail.getElementById("detailContent");
				if (contentElement == null) {
					contentElement = doc.getElementById("detailContent");
					if (contentElement != null) {
						sff.append(contentElement.text());
					}
				}else{
					allContents = contentElement.getAllElements();
					for (Element ele : allContents) {
						sff.append(ele.text());
					}

				}
			}else{
				content = doc.getElementById("tc_content");
				if (content == null) {
					content = doc.getElementById("main");	
					if (content != null) {
						allContents = content.getAllElements();
						for (Element ele : allContents) {
							sff.append(ele.text());
						}

					}
				}else{
					allContents = content.getAllElements();
					for (Element ele : allContents) {
						sff.append(ele.text());
					}

				}

			}
			getAllText(doc, sff);
		}
		else if (mUrl.startsWith(TIANYI_READ_PREFIX)){
			Elements contents = doc.getElementsByClass("read-new-content-format-updown");
			for (Element content : contents) {
				Elements paras = content.getAllElements();
				for (Element para : paras) {
					sff.append(para.text());
				}
			}
			getAllText(doc, sff);
		}
		else {
			getAllText(doc, sff);
		}

		if (sff.length() > 0) {
			AssistantController.getInstance(mContext).wholeTextPlay(sff.toString());
		} else {
			dismissProgressDialog();
			Toast.makeText(mContext, mContext.getString(R.string.TTS_Read_ContentNull), Toast.LENGTH_SHORT).show();
			AssistantController.setVoiceReadFlag(AssistantController.TTS_STATUS.STOPPED);
		}

	}

	/**
	 * Returns true when the element should be dropped: an id or class matching unlikelyCandidates
	 * on any tag except body, or a media tag. For example, id "sidebar-left" on a div returns
	 * true. Both patterns are compiled again on each call.
	 */
	private boolean contentFilter(String idString, String clasString, String tagName) {
		Pattern pNot = Pattern.compile(unlikelyCandidates, Pattern.CASE_INSENSITIVE);
		Pattern pAccurateNot = Pattern.compile(accurateCandidatesString, Pattern.CASE_INSENSITIVE);
		Matcher mIdNot = pNot.matcher(idString);
		Matcher mClassNot = pNot.matcher(clasString);
		Matcher mAccurate = pAccurateNot.matcher(tagName);
		if(((mIdNot.find() || mClassNot.find()) && !tagName.equalsIgnoreCase("body")) || mAccurate.find()) {
			return true;
		}
		return false;
	}

	private boolean sinaAttrFilter(String value) {  //去掉某些不需要保留attr比如(网页上的猜你喜欢和相关评论)
		Pattern pAttrValue;
		if(value != null && value.length() > 0){
			pAttrValue = Pattern.compile(attrCandidatesString, Pattern.CASE_INSENSITIVE);
			Matcher mAttrMatcher = pAttrValue.matcher(value);
			if(mAttrMatcher.find()){
				return true;
			}
		}
		return false;
	}

	private void getChildString(Elements eles, StringBuffer sBuffer, Boolean isSina) {
		for (Element ele : eles) {
			// Removed elements are not visited further; children are only walked for elements that
			// were kept.
			if(contentFilter(ele.id(), ele.className(), ele.tagName())) { // remove not need content
				ele.remove();
			} else if (isSina && sinaAttrFilter(ele.attr("data-sudaclick"))) {
				ele.remove();
			} else {
				Elements childEles = ele.children();
				if(childEles != null && childEles.size() > 0) {
					getChildString(childEles, sBuffer, isSina);
				}
			}
		}

	}

	/**
	 * Does nothing when sBuffer already holds text. Otherwise it strips a clone of the body, so
	 * removals never touch doc, then appends the text that remains.
	 */
	public void getAllText(Document doc, StringBuffer sBuffer) {
		if (sBuffer != null && sBuffer.length() <= 0) {

			Element body = doc.body().clone();

			Elements bodyEles = body.children();

			// The data-sudaclick filter is applied only when mUrl contains the sina.cn/ fragment.
			getChildString(bodyEles, sBuffer, (mUrl.contains(SINA_NEWS_PREFIX)));
			sBuffer.append(body.text());
		}
	}

	/**
	 * Stops playback first, then interrupts and clears the fetch thread reference if one is held.
	 */
	public void stopRead() {
		AssistantController.stopTextPlay();
		if(null != mContentGetThread){
			mContentGetThread.interrupt();
			mContentGetThread = null;
		}

	}

	private void ThreadStart(String url) {
		getHtml(url);
	}

	 private Handler getHandler() {
	 return new Handler() {
	 public void handleMessage(Message msg) {
	 if (msg.what < 0) {
		 Toast.makeText(mContext,"数据获取失败", Toast.LENGTH_SHORT).show();
	 }
	 }
	 };
	 }
	 
	 /**
	  * loadUrl returns nothing, so the HTML comes back only through the script's call to
	  * window.local_obj.loadContent.
	  */
	 private void getHtml(String url) {
	 Controller.getInstance().getCurrentTopWebView()
	 .loadUrl("javascript:window.local_obj.loadContent(document.getElementsByTagName('body')[0].innerHTML);");
		 
	 }
	 
	 /**
	  * Can be called when no dialog was ever created or shown.
	  */
	 public void dismissProgressDialog() {
		 if(mProgressDialog != null && mProgressDialog.isShowing()) {
			 mProgressDialog.dismiss();
		 }
	 }
}
