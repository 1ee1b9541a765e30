/*
 * Supplies a Gallery with image views for an endlessly scrolling picture list. Each picture is
 * decoded to screen size, and decoded bitmaps are kept in an LruCache handed in by the caller. The
 * constructor picks the URL lists by source type, and count, the real number of pictures, folds
 * any gallery position onto a list index by modulo. getView builds each view from one of four
 * sources: a decoded local URI, a previously downloaded file, a downloaded thumbnail, or a default
 * drawable, with the default also used whenever no bitmap results. onOrientationChanged refreshes
 * the screen size and forces cached bitmaps to be decoded again until the gallery comes back to
 * the first index shown after the rotation.
 */
package com.x.player.image.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.x.phone.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Extends BaseAdapter to create an image Gallery.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
    /**
     * Full-size picture addresses; their number sets count. Stays null when the chosen source
     * supplies none.
     */
    private List<String> bigPicUrls = null;
	/**
	 * Thumbnail addresses, used only by non-31, non-33 source types and only for indexes below
	 * their size.
	 */
	private List<String> smarPicUrls = null;
    private String picPath;
    private int screenWidth;
    private int screenHeight;
    /**
     * Suppresses message 121 for the first view built after construction or after
     * notifyDataSetChanged.
     */
    private boolean firstShow = true;
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Real picture count; stays 0 when bigPicUrls is null or empty, and then positions pass
     * through unfolded.
     */
    private int count = 0;
    private Handler slideHandler;
    /**
     * Rotation angles in degrees applied by makeImage for source type 33.
     */
    private ArrayList<Integer> rotateList;
    private int sourceType;
    private boolean oriChangeMode = false;/*发生屏幕旋转时，对可能已经缓存的图片进行重新缓存*/
    /**
     * List index of the first view built after a rotation, or -1 when none is recorded.
     */
    private int posOnChange = -1;
	public GalleryAdapter(Context context,LruCache<String, Bitmap> memoryCache,Handler handler, int type) {
        
        mContext=context;
		this.mMemoryCache = memoryCache;//初始化,有数量限制值的内存存储器
        this.slideHandler = handler;
        this.sourceType = type;

        rotateList = ImageUrl.getInstance(mContext,true).getDlanImageRotate();
        init();
    }

    private void init(){

        // Downloaded pictures are looked up in a picture folder beside the app's files directory.
        picPath = mContext.getFilesDir().getParent() + File.separator + "picture";
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Types 32 and 35 take both lists from ImageUrl. Type 33 copies them into new ArrayLists
        // and leaves either list null when its source is null or empty. Every other type takes
        // only the local list, so smarPicUrls stays null.
        if(32 == sourceType || 35 == sourceType){//网络
            bigPicUrls = ImageUrl.getInstance(mContext,true).getSpaceImageBigUrls();
            smarPicUrls = ImageUrl.getInstance(mContext,true).getSpaceSmarMobleImageUrls();
        }else if(33 == sourceType){//远程设备
            if(null != ImageUrl.getInstance(mContext,true).getDlanBigUrl()
                    && !ImageUrl.getInstance(mContext,true).getDlanBigUrl().isEmpty()){
                if(bigPicUrls != null){
                    bigPicUrls.clear();
                    bigPicUrls.addAll(ImageUrl.getInstance(mContext,true).getDlanBigUrl());
                }else{
                    bigPicUrls = new ArrayList<String>(ImageUrl.getInstance(mContext,true).getDlanBigUrl());
                }
            }
            if(null != ImageUrl.getInstance(mContext,true).getDlanSmarUrl()
                    && !ImageUrl.getInstance(mContext,true).getDlanSmarUrl().isEmpty()){
                if(smarPicUrls != null){
                    smarPicUrls.clear();
                    smarPicUrls.addAll(ImageUrl.getInstance(mContext,true).getDlanSmarUrl());
                }else{
                    smarPicUrls = new ArrayList<String>(ImageUrl.getInstance(mContext,true).getDlanSmarUrl());
                }
            }
        }else{//本地
            bigPicUrls = ImageUrl.getInstance(mContext,true).getLocalImageUrlArray();
        }


        if(bigPicUrls != null && !bigPicUrls.isEmpty()){
            count = bigPicUrls.size();
        }
    }

    /**
     * Later decodes use the new screen size, and oriChangeMode makes getView decode again instead
     * of using the cache and makes addBitmapToMemoryCache overwrite entries.
     */
    public void onOrientationChanged(){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        oriChangeMode = true;
    }

	/**
	 * @return 返回最大值以便更好的支持循环滚动
	 */
	public int getCount() {
		// Gallery sees an endless list; getItem, getItemId and getView fold positions back with
		// modulo count.
		return Integer.MAX_VALUE;

	}

	public Object getItem(int position) {
        // Example: with count 5, position 12 gives 12 % 5 = 2; positions below 5, and any position
        // while count is 0, return unchanged.
        if( position < count || count <= 0 ) return position;
        else return (position % count);
    }

	/**
	 * 循环
	 */
	public long getItemId(int position) {
		if( position < count || count <= 0 ) return position;
        else return (position % count);
	}

	public Bitmap getBitmapFromMemoryCache(String key){
        return mMemoryCache.get(key);
    }

    public int getBitmapCountInMemoryCache(){
        return mMemoryCache.size();
    }

    /**
     * Fills only empty keys, except in orientation-change mode, where the fresh bitmap replaces
     * the stale one.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap){
        if(getBitmapFromMemoryCache(key) == null || oriChangeMode){
            mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        firstShow=true;//每次向Adapter中新添数据的时候都要将firstShow设为true
        super.notifyDataSetChanged();
    }

    /**
	 * 通过点的位置生成 ImageView.
	 * 
	 * @param position 图片的位置
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		Bitmap image = null;
        try {

            // Type 31 decodes the local URL list directly; every other type goes through the
            // downloaded-file check below.
            if(31 == sourceType){//本地
                if(!bigPicUrls.isEmpty() && count > 0){

                    image = getBitmapFromMemoryCache(bigPicUrls.get(position % count));//通过确切位置从缓存获取
                    // After a rotation the first index built is remembered and every view is
                    // decoded afresh. The mode ends before the cache check when that same index is
                    // requested again, so that call and later ones use the cache. Example: a
                    // rotation while on index 3 sets posOnChange to 3, and the next request for
                    // index 3 resets it to -1.
                    if(oriChangeMode && posOnChange < 0){
                        posOnChange = position % count;
                    }else if(oriChangeMode && posOnChange == (position % count)){
                        oriChangeMode = false;
                        posOnChange = -1;
                    }
                    if (image == null || oriChangeMode) {//缓存中没有或屏幕旋转后重新解码
                        image = ImageUtils.buildImage(Uri.parse(bigPicUrls.get(position % count)).toString(), screenWidth, screenHeight);
                        if (image != null) {
                        	addBitmapToMemoryCache(bigPicUrls.get(position % count), image);
                        }
                    }


                    // Each view after the first since construction or notifyDataSetChanged sends
                    // message 121 to the slide handler.
                    if (!firstShow) {
                        Message msg = new Message();
                        msg.what = 121;
                        slideHandler.sendMessage(msg);
                    }
                    firstShow = false;
                }else{
                    return null;
                }
            }else{
                if(bigPicUrls == null || bigPicUrls.isEmpty()){
                    return null;
                }
                // A picture already saved in picPath is cached under the key from
                // Files.getDownloadFile rather than under its URL.
                boolean isExists = Files.compare(picPath, bigPicUrls.get(position % count));//本地文件是否存在
                if(isExists){//本地文件已存在
                    image = getBitmapFromMemoryCache(Files.getDownloadFile(picPath, bigPicUrls.get(position % count)));
                    if(oriChangeMode && posOnChange < 0){
                        posOnChange = position % count;
                    }else if(oriChangeMode && posOnChange == (position % count)){
                        oriChangeMode = false;
                        posOnChange = -1;
                    }
                    if(image == null || oriChangeMode){
                        byte[] datas = Files.readImage(picPath, bigPicUrls.get(position % count));
                        image = makeImage(datas, position);
                        if(image != null){
                            addBitmapToMemoryCache(Files.getDownloadFile(picPath, bigPicUrls.get(position % count)), image);
                        }
                    }

                }else if (33 != sourceType && smarPicUrls != null && !smarPicUrls.isEmpty()
                        && (position % count) < smarPicUrls.size()) {//当前只需要从网络下载预览图
                    // Reached only for types other than 33 when a thumbnail URL exists for this
                    // index. The thumbnail is downloaded and cached under its URL, while an empty
                    // URL leaves image null so the default is shown.
                    Net net = new Net();
                    try {
                        String url = smarPicUrls.get(position % count);
                        if(!url.equals("")){
                            image = getBitmapFromMemoryCache(url);
                            if(oriChangeMode && posOnChange < 0){
                                posOnChange = position % count;
                            }else if(oriChangeMode && posOnChange == (position % count)){
                                oriChangeMode = false;
                                posOnChange = -1;
                            }
                            if (image == null || oriChangeMode) {
                                byte[] datas = net.downloadResource(mContext, url);
                                image = makeImage(datas, position);
                                if(image != null){
                                    addBitmapToMemoryCache(url, image);
                                }
                            }
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(33 == sourceType){
                    // Type 33 pictures not yet on disk show the default drawable.
                    image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_default);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any path that yields no bitmap, including a caught exception, ends here, so image is
        // non-null below.
        if(image == null){
            image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_default);
        }
        @SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(image);
        // A new view is built on each call, sized by the bitmap's own width and height.
        CustomImageView iv = new CustomImageView(mContext, image.getWidth(), image.getHeight(),sourceType);

        iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Gallery.LayoutParams.MATCH_PARENT));
        iv.setImageBitmap(image);
		return iv;
	}

    /**
     * Decodes in two passes: bounds only, then with the sample size
     * ImageUtils.calculateInSampleSize picks for the screen, so large pictures shrink while
     * decoding. position is the raw gallery position, not the folded index.
     */
    private Bitmap makeImage(byte[] datas, int position){
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(datas, 0, datas.length, bitmapOptions);//只解码尺寸，图片不加载到内存
        bitmapOptions.inSampleSize = ImageUtils.calculateInSampleSize(bitmapOptions, screenWidth, screenHeight);
        bitmapOptions.inJustDecodeBounds = false;
        Bitmap image = BitmapFactory.decodeByteArray(datas, 0, datas.length, bitmapOptions);

        // The angle is read at position modulo the list size; for example, size 4 and position 10
        // give index 2. A positive angle makes a rotated copy, and the original is recycled only
        // once the copy exists.
        if( 33 == sourceType && rotateList != null && !rotateList.isEmpty() && position >= 0  ){
            try{
                int rotate = rotateList.get(position % rotateList.size());
                if(rotate > 0){
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap temp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    if(temp != null){
                        image.recycle();
                        image = temp;
                    }
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return image;
    }
}
