/*
 * Shows the cover, title and artist of the current track with previous, next and share buttons,
 * all sized in proportion to the screen. The player's cover-change callback posts the new
 * MusicInfo to a Handler, which calls refreshView on the looper thread the view was created on.
 * refreshView looks for a cover first in an LRU cache keyed by file path, then in artwork loaded
 * by song id, then in the bitmap carried by the MusicInfo. Button clicks go to the player or open
 * a share window, and destroy unhooks the callback and frees the cache and the shown bitmap.
 */
package com.x.player.audio.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.phone.R;
import com.x.player.AudioPlayerImpl;
import com.x.player.IAudioPlayer;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.audioplayer.playlist.PlayListMode;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.share.widget.Select2ObjectWindow;

public class AudioCoverView extends LinearLayout implements View.OnClickListener {

    private Context mContext = null;
    private IAudioPlayer mAudioPlayer = null;

    private ImageButton btnPrev;
    private ImageButton btnNext;
    private TextView txtTitle;
    private TextView txtArtist;
    private ImageView albumPic;
    private ImageButton btnShare;

    /**
     * Cover bitmaps keyed by the MusicInfo full path and sized in bytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Field initializers, including the cover listener and its Handler, run before init, so
     * registerListener never passes a null listener.
     */
    public AudioCoverView(Context context, IAudioPlayer audioPlayer, View audioPlayerUi) {
        super(context);
        mContext = context;
        mAudioPlayer = audioPlayer;
        init();
    }

    private void init() {
        initMemoryCache();
        registerListener();
        initContentView();
    }

    private void initMemoryCache() {
        // The budget is one eighth of the heap limit in bytes, which matches sizeOf counting each
        // bitmap's bytes; with a 256 MB limit the cache holds up to 32 MB of covers.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    private void registerListener() {
        if (mAudioPlayer != null) {
            mAudioPlayer.setOnCoverInfoChangeListener(mCoverInfoChangeListener);
        }
    }

    private void initContentView() {
        LayoutInflater.from(mContext).inflate(R.layout.audio_cover_view, this);
        btnPrev = (ImageButton) findViewById(R.id.btnPrev);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtArtist = (TextView) findViewById(R.id.txtArtist);
        albumPic = (ImageView) findViewById(R.id.albumPic);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        // The text stays blank until the first cover-change callback fills it.
        txtTitle.setText("");
        txtArtist.setText("");

        // The context is cast to Activity here, so this view can only be built with an Activity
        // context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

        FrameLayout albumPicLayout = (FrameLayout) findViewById(R.id.albumPicLayout);
        android.widget.RelativeLayout.LayoutParams relativeLP = (android.widget.RelativeLayout.LayoutParams) albumPicLayout
                .getLayoutParams();
        // Sizes scale from a 720 by 1280 reference design using integer division; on a 1080 by
        // 1920 screen the frame comes out as 786 by 946 pixels.
        relativeLP.width = dm.widthPixels * 524 / 720;
        relativeLP.height = dm.heightPixels * 631 / 1280;
        relativeLP.leftMargin = dm.widthPixels * 97 / 720;
        relativeLP.topMargin = dm.heightPixels / 10;
        albumPicLayout.setLayoutParams(relativeLP);

        android.widget.FrameLayout.LayoutParams albumPicLP = (android.widget.FrameLayout.LayoutParams) albumPic
                .getLayoutParams();
        // picWidth and picHeight also set the size requested for artwork in refreshView; on a 1080
        // by 1920 screen both come out as 724.
        picWidth = dm.widthPixels * 483 / 720;
        albumPicLP.width = picWidth;
        picHeight = dm.heightPixels * 483 / 1280;
        albumPicLP.height = picHeight;
        albumPicLP.leftMargin = dm.widthPixels * 24 / 720;
        albumPicLP.topMargin = dm.heightPixels * 15 / 1280;
        albumPicLP.bottomMargin = dm.heightPixels * 148 / 1280;
        albumPic.setLayoutParams(albumPicLP);

        android.widget.FrameLayout.LayoutParams btnPrevLP = (android.widget.FrameLayout.LayoutParams) btnPrev
                .getLayoutParams();
        btnPrevLP.leftMargin = dm.widthPixels * 45 / 720;
        btnPrevLP.bottomMargin = dm.heightPixels * 148 / 1280;
        btnPrev.setLayoutParams(btnPrevLP);

        android.widget.FrameLayout.LayoutParams btnNextlLP = (android.widget.FrameLayout.LayoutParams) btnNext
                .getLayoutParams();
        btnNextlLP.rightMargin = dm.widthPixels * 41 / 720;
        btnNextlLP.bottomMargin = dm.heightPixels * 148 / 1280;
        btnNext.setLayoutParams(btnNextlLP);

        btnShare.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private int picWidth;
    private int picHeight;

    /**
     * Passing null blanks the title, artist and cover. Otherwise any cover found is stored back in
     * the cache under the file path, so the next display of that track skips the artwork lookup.
     */
    @SuppressWarnings("deprecation")
    private void refreshView(MusicInfo mInfo) {
        if (mInfo == null) {
            txtTitle.setText("");
            txtArtist.setText("");
            albumPic.setImageDrawable(null);
        } else {
            String title = null;
            String artist = null;
            Bitmap cover = null;

            title = mInfo.getMusicTitle();
            artist = mInfo.getMusicArtist();
            if (null != mMemoryCache) {
                cover = mMemoryCache.get(mInfo.getFullPath());
            }
            if (null == cover) {
                cover = MediaPlayerFactory.getArtworkQuick(mContext, mInfo.getSongId(), picWidth, picHeight);
            }
            if (null == cover) {
                cover = mInfo.getBitmap();
            }

            if (null != cover && null != mMemoryCache) {
                mMemoryCache.put(mInfo.getFullPath(), cover);
            }

            // A missing or empty title falls back to the file name only, while the artist is shown
            // as it is, even when it is null.
            if (null == title || title.isEmpty()) {
                title = mInfo.getNameOnly();
            }
            txtTitle.setText(title);
            txtArtist.setText(artist);
            if (cover == null) {
                albumPic.setImageDrawable(null);
            } else {
                albumPic.setImageBitmap(cover);
            }
        }
    }

    /**
     * Recycles the bitmap the image view is showing, skipping drawables that are not bitmaps and
     * bitmaps already recycled; the view must not draw that bitmap afterwards.
     */
    public void recycleBitmap() {
        Drawable drawable = albumPic.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Acts only while a player is attached, so a second call does nothing. The cache is emptied
     * before the shown bitmap is recycled.
     */
    public void destroy() {
        if (null != mAudioPlayer) {
            mAudioPlayer.setOnCoverInfoChangeListener(null);
            mAudioPlayer = null;
            mContext = null;
            mMemoryCache.evictAll();
            recycleBitmap();
            super.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Outside single-loop mode the view is blanked before the switch, and the cover-change
        // callback then repaints it with the new track.
        if (v == btnPrev) {
            PlayListMode curMode = PhonePlayListManagerImpl.getInstance(mContext).getPlayMode();
            if (PlayListMode.PLAYMODE_SINGLE_LOOP != curMode) {
                refreshView(null);
            }
            mAudioPlayer.previous();
        } else if (v == btnNext) {
            PlayListMode curMode = PhonePlayListManagerImpl.getInstance(mContext).getPlayMode();
            if (PlayListMode.PLAYMODE_SINGLE_LOOP != curMode) {
                refreshView(null);
            }
            mAudioPlayer.next();
        } else if (v == btnShare) {
            // Shares the track the playlist manager reports as current, which is not necessarily
            // the one this view shows; nothing happens when there is none.
            MusicInfo mInfo = PhonePlayListManagerImpl.getInstance(mContext).getCurMusicInfo();
            if (null != mInfo) {
                SourceInfo info = new SourceInfo((String) null, mInfo.getFullPath(), null, null, null, null,
                        mInfo.getMusicTitle(),
                        "music", 0, mInfo.getMusicArtist(), 0);

                // The source is marked local or remote by the track's own flag, and the popup is
                // shown centered only when the context is an Activity.
                if (mInfo.isLocalFile()) {
                    info.fileFrom = ConstantDefine.FILE_FROM_LOCAL;
                } else {
                    info.fileFrom = ConstantDefine.FILE_FROM_SPACE;
                }

                info.fileType = "music";

                info.notContainDevice = true;
                Select2ObjectWindow objectWindow = new Select2ObjectWindow(mContext, null, info);
                if (mContext instanceof Activity) {
                    View mParentView = ((Activity) mContext).getWindow().getDecorView();
                    objectWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    /**
     * Forwards the MusicInfo, null included, as the message object, so the view update runs on the
     * Handler's thread rather than on the caller's.
     */
    private AudioPlayerImpl.OnCoverInfoChangeListener mCoverInfoChangeListener = new AudioPlayerImpl.OnCoverInfoChangeListener() {
        @Override
        public void OnCoverChange(MusicInfo mInfo) {
            Message msg = refreshInfoHandler.obtainMessage();
            msg.obj = mInfo;
            refreshInfoHandler.sendMessage(msg);
        }
    };
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this view.
     */
    private Handler refreshInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MusicInfo curInfo = (MusicInfo) msg.obj;
            refreshView(curInfo);
        }
    };
}
