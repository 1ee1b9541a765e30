/*
 * Reads assets/homepageupdate.xml once, in the constructor, into two lists of RecommendItem:
 * entries to add, taken from VALUE elements, and entries to remove, taken from DELETE elements.
 * The getters hand out those same lists. Parsing and asset errors are only logged, so a caller may
 * see partly filled or empty lists.
 */
package com.x.phone.hompage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.x.utils.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HomepageUpdate {
	Context mContext = null;
	private List<RecommendItem> tempArrayRecommend = new ArrayList<RecommendItem>();
	private List<RecommendItem> tempDelArrayRecommend = new ArrayList<RecommendItem>();

	public HomepageUpdate(Context c) {
		mContext = c;
		init();
	}

	private void init() {
		long st = System.currentTimeMillis();
		InputStream assetsFile = null;
		try {
			assetsFile = mContext.getResources().getAssets()
					.open("homepageupdate.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dt = db.parse(assetsFile);

			// The VALUE count drives the loop, but each field is read as the i-th element with its
			// own tag anywhere in the document. TITLE, URL and the others are paired by order, not
			// by nesting.
			NodeList nl = dt.getElementsByTagName("VALUE");
			NodeList deln = dt.getElementsByTagName("DELETE");

			XLog.d("ZK", "len = " + nl.getLength());

			for (int i = 0; i < nl.getLength(); i++) {
				String title = dt.getElementsByTagName("TITLE").item(i)
						.getFirstChild().getNodeValue();
				String url = dt.getElementsByTagName("URL").item(i)
						.getFirstChild().getNodeValue();
				int type = Integer.valueOf(dt.getElementsByTagName("TYPE")
						.item(i).getFirstChild().getNodeValue());
				int deleteType = Integer.valueOf(dt
						.getElementsByTagName("DELETETYPE").item(i)
						.getFirstChild().getNodeValue());
				String iconResPath = dt.getElementsByTagName("FAVICON").item(i)
						.getFirstChild().getNodeValue();
				// An icon asset that cannot be opened yields a null bitmap.
				Bitmap bmp = getImageFromAssetsFile(iconResPath);
				int newitem = Integer.valueOf(dt
						.getElementsByTagName("NEWITEM").item(i)
						.getFirstChild().getNodeValue());

				XLog.d("ZK", "title = " + title + " ; url = " + url
						+ " ; type = " + type + "; typedelete = " + deleteType
						+ " ; faviconPath = " + iconResPath);
				
				// Every added item is built with id 0.
				tempArrayRecommend
						.add(createItems(0, title, url, type, bmp, deleteType,newitem));
			}

			for (int i = 0; i < deln.getLength(); i++) {
				String deltitle = dt.getElementsByTagName("DELTITLE").item(i)
						.getFirstChild().getNodeValue();
				String delurl = dt.getElementsByTagName("DELURL").item(i)
						.getFirstChild().getNodeValue();

				XLog.d("ZK", "del------title = " + deltitle + " ; url = "
						+ delurl);
				
				// Delete entries carry only a title and url, with type 0, no bitmap and delete
				// type 0.
				tempDelArrayRecommend
						.add(createItems(0, deltitle, delurl, 0, null, 0));
			}

		} catch (Exception e) {
			XLog.d("ZK", "catch (Exception e)");
			e.printStackTrace();
		} finally {
			if (assetsFile != null) {
				try {
					assetsFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		XLog.d("ZK", "运行时间:" + (System.currentTimeMillis() - st) + "毫秒");

	}

	// 从assets 文件夹中获取文件并读取数据
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = mContext.getResources().getAssets();
		try {
			// The icon path is resolved relative to the assets folder.
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return image;
	}

	private RecommendItem createItems(int id, String title, String url,
			int type, Bitmap bmp, int deleteType) {
		RecommendItem item = new RecommendItem(-1, id, title, url, type, bmp,
				deleteType, null);
		return item;
	}
	
	private RecommendItem createItems(int id, String title, String url,
			int type, Bitmap bmp, int deleteType,int newitem) {
		RecommendItem item = new RecommendItem(-1, id, title, url, type, bmp,
				deleteType, null,newitem);
		return item;
	}

	public List<RecommendItem> getUpdateArray() {
		// Returns the internal list itself, so changes made by callers affect this object.
		return tempArrayRecommend;
	}

	public List<RecommendItem> getUpdateDelArray() {
		return tempDelArrayRecommend;
	}
}
