/*
 * A menu view that inflates its layout into itself and offers two entries. One opens a snapshot
 * window for choosing an area, and the other opens a window to share the current page's URL. Text
 * colors and background follow the night-mode and background settings, read once at construction.
 * Each click first hides the browser's tool popup and works through the BrowserActivity singleton
 * and its controller.
 */
package com.x.phone.commom;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.share.widget.Select2ObjectWindow;
import com.x.snapshot.SnapshotPopupWindow;

public class ShareMenuView extends LinearLayout implements View.OnClickListener {

    public static final String datapath = "database";

    private LinearLayout mShare, mSnapShare, mPageShare;
    private TextView mTvFirst, mTvSecond;
    private Activity mAc;

    public ShareMenuView(Activity context) {
        super(context);
        mAc = context;
        // Passing this as the root attaches the layout's views to this LinearLayout, which is why
        // findViewById works on the lines below.
        inflate(mAc, R.layout.menu_share_dialog, this);
        mSnapShare = (LinearLayout) findViewById(R.id.menu_first);
        mPageShare = (LinearLayout) findViewById(R.id.menu_secend);
        mShare = (LinearLayout) findViewById(R.id.share);
        mTvFirst = (TextView) findViewById(R.id.tv_first);
        mTvSecond = (TextView) findViewById(R.id.tv_second);
        // Colors are set only here, so a later night-mode change does not recolor a view that
        // already exists.
        if (BrowserSettings.getInstance().enableNightModeOn()) {
            mTvFirst.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
            mTvSecond.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_white));
        } else {
            mTvFirst.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_dark));
            mTvSecond.setTextColor(mAc.getResources().getColor(R.color.x_item_textcolor_dark));
        }
        mShare.setBackgroundResource(BrowserSettings.getInstance().getBgColor());
        // Only the two entries get a listener; the mShare container itself does not react to
        // clicks.
        mSnapShare.setOnClickListener(this);
        mPageShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tool popup is hidden before either action opens its own window.
        BrowserActivity.getInstance().hideToolPop();
        if (v == mPageShare) {
            onSharePage();
        } else if (v == mSnapShare) {
            snapshot();
            // The toast follows the window's show() and tells the user to choose an area.
            Toast.makeText(mAc, mAc.getString(R.string.SnapShot_ChooseArea), Toast.LENGTH_SHORT).show();
        }
    }

    private void snapshot() {
        BrowserActivity broAc = BrowserActivity.getInstance();
        SnapshotPopupWindow mPopupWindow = new SnapshotPopupWindow(broAc);
        mPopupWindow.show();
        // In fullscreen, the controller's two bars are hidden once the snapshot window is showing.
        if (BrowserSettings.isFullscreen()) {
            broAc.getController().setTwoBarsShown(false);
        }
    }

    /**
     * 分享当前页
     */
    void onSharePage() {
        BrowserActivity broAc = BrowserActivity.getInstance();
        // The URL comes from the top web view, while the window below is anchored to
        // getCurrentWebView.
        String url = broAc.getController().getCurrentTopWebView().getUrl();
        // The URL is passed in the second and fourth positions, with empty strings or 0 for the
        // rest.
        SourceInfo sinfo = new SourceInfo("", url, "", url, "", "", "", "", 0, "", 0);
        sinfo.fileFrom = ConstantDefine.FILE_FROM_WEB;
        sinfo.fileType = "archor";
        Select2ObjectWindow objectWindow = new Select2ObjectWindow(broAc,null,sinfo);
        // Anchored at the bottom center of the current web view with no offset.
        objectWindow.showAtLocation(broAc.getController().getCurrentWebView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
