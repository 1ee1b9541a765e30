/*
 * Shows the most recently saved snapshot full screen with a bottom bar whose left button closes
 * the screen and whose right button shares the saved file through SnapshotPopupWindow's static
 * instance, then closes. The bitmap is read from that instance in init, so a popup must have saved
 * a picture before this activity starts.
 */
package com.x.snapshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.utils.XLog;

public class SnapshotResultShowActivity extends Activity implements View.OnClickListener{
    
    private ImageView mImageView; 
    private CustomBottomBar mBottomBarLayout;
    private TextView mBottomBarTxtLeft;
    private TextView mBottomBarTxtRight;
    private Bitmap mBmp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme, fullscreen, brightness and orientation are applied before init calls
        // setContentView, because a theme set after the content view is inflated doesn't apply to
        // it.
        setTheme(BrowserSettings.getInstance().getTheme());
        BrowserSettings.setActivityFullscreen(this);
        BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
        BrowserSettings.getInstance().switchScreenDirection(this);
        
        init();
    }

    private void init() {
        XLog.v("Snapshot", "PicShowView::init()");
        
        setContentView(R.layout.snapshot_pic_show);   
        mImageView = (ImageView)findViewById(R.id.picshow);
        mBottomBarLayout = (CustomBottomBar)findViewById(R.id.bottomBarLayout);
        mBottomBarTxtLeft = (TextView)findViewById(R.id.txtLeft);
        mBottomBarTxtRight = (TextView)findViewById(R.id.txtRight);
        mBottomBarLayout.setType(8);
        mBottomBarLayout.setOnClickListener(this);
        // The picture comes from memory, not from the file, which may still be being written.
        mImageView.setImageBitmap(SnapshotPopupWindow.getInstance().getSnapshotPic());
        mBottomBarTxtLeft.setOnClickListener(this);
        mBottomBarTxtRight.setOnClickListener(this);
    }
    
    /**
     * Replaces the shown image; it needs init to have run so the image view exists.
     */
    public void setImage(Bitmap mBitmap){
        this.mBmp = mBitmap;
        mImageView.setImageBitmap(mBmp);
    }

    @Override
    public void onClick(View arg0) {
        // The bar itself is also registered but has neither of these ids, so its clicks fall to
        // the default case.
        switch(arg0.getId()){
        case R.id.txtLeft:
            finish();
            break;
        case R.id.txtRight:
            // Shares before finishing, because finishing doesn't affect the popup's stored file.
            SnapshotPopupWindow.getInstance().shareImage();
            finish();
            break;
        default:
            break;
        }
    }

}
