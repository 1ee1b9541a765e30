/*
 * A bottom bar of up to four text buttons whose labels and visibility switch between numbered
 * preset modes. The constructor inflates the layout, caches the four text views and colors them
 * once for night or day theme, read at construction time. setType rewrites labels only when the
 * mode actually changes and records it for getType. setOnClickListener hands one listener to all
 * four texts, so the caller tells the buttons apart by the clicked view.
 */
package com.x.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class CustomBottomBar extends LinearLayout {
    private LinearLayout mCustomBottomBar;
    private TextView 	mTxtLeft, mTxtCenterFir, mTxtCenterSec, mTxtRight;
    /**
     * Starts at BARTYPE_LOCALFILES_MODE (3), so a first setType(3) counts as no change and leaves
     * the texts and visibility the layout was inflated with.
     */
    private int barType = 3;
    /**
     * Mode codes run contiguously from 0 to 11; setType accepts only values from
     * BARTYPE_DELETE_MODE to BARTYPE_SELECTALL_MODE, so any new mode has to sit inside that range
     * or the bound in setType has to move with it.
     */
    public static final int BARTYPE_DELETE_MODE = 			  	0;
    public static final int BARTYPE_SHARE_MODE  = 			  	1;
    public static final int BARTYPE_EMPTY_MODE  = 			  	2;
    public static final int BARTYPE_LOCALFILES_MODE = 	  		3;
    public static final int BARTYPE_BOOKMARKS_OR_DOWNLOAD_MODE = 	4;
    public static final int BARTYPE_HISTORY_MODE = 	  		    5;
    public static final int BARTYPE_BACK_MODE = 	  		    6;
    public static final int BARTYPE_SNAPSHOT_MODE = 	  		7;
    public static final int BARTYPE_SNAPSHOT_SAVEANDSHARE_MODE = 	  		8;
    public static final int BARTYPE_QRCODE_MODE = 	  		9;
    public static final int BARTYPE_QRCODE_RESULT_MODE = 	10;
    public static final int BARTYPE_SELECTALL_MODE = 	11;

    public CustomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.custom_bottom_bar, this);
        mCustomBottomBar = (LinearLayout) findViewById(R.id.customBottomBar);
        mTxtLeft         = (TextView) 	 findViewById(R.id.txtLeft);
        mTxtCenterFir    = (TextView) 	 findViewById(R.id.txtCenterFir);
        mTxtCenterSec    = (TextView) 	 findViewById(R.id.txtCenterSec);
        mTxtRight        = (TextView) 	 findViewById(R.id.txtRight);

        // The theme is read only here, so switching night mode later does not recolor a bar that
        // already exists.
        if(BrowserSettings.getInstance().enableNightModeOn()) {
            mCustomBottomBar.setBackgroundResource(R.color.x_bg_bottom_night) ;
            mTxtLeft.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTxtCenterFir.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTxtCenterSec.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
            mTxtRight.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_white));
        } else {
            mCustomBottomBar.setBackgroundResource(R.color.x_bg_bottom) ;
            mTxtLeft.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_dark));
            mTxtCenterFir.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_dark));
            mTxtCenterSec.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_dark));
            mTxtRight.setTextColor(context.getResources().getColor(R.color.x_item_textcolor_dark));
        }
    }

    /**
     * Delegates with null attributes, so the inflated layout alone defines the bar's look.
     */
    public CustomBottomBar(Context context) {
        this(context, null);
    }

    /**
     * Each branch writes only the views it names, and anything it leaves alone keeps the state of
     * the previous mode. For example, going from BARTYPE_SHARE_MODE to BARTYPE_SNAPSHOT_MODE sets
     * the center text, but the text stays INVISIBLE because the snapshot branch sets no
     * visibility. mTxtCenterSec is never touched here.
     */
    public void setType(int type) {
        if(type >= BARTYPE_DELETE_MODE && type <= BARTYPE_SELECTALL_MODE) {		// 类型不在要求范围内则不做处理
            if(barType != type) {													// 类型有变化时才做处理
                if(type == BARTYPE_DELETE_MODE) {
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtCenterFir.setText(R.string.CustomBottomBar_SelectAll);
                    mTxtRight.setText(R.string.HistoryListActivity_MenuDelete);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtCenterFir.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                } else if(type == BARTYPE_SHARE_MODE) {
                    // INVISIBLE keeps the center slot's space in the row. The GONE used by modes 8
                    // to 10 removes the slot from layout, so the row closes up.
                    mTxtCenterFir.setVisibility(View.INVISIBLE);
                    mTxtLeft.setText(R.string.Commons_Cancel);
                    mTxtRight.setText(R.string.LocalResourceActivity_NextStep);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                } else if(type == BARTYPE_EMPTY_MODE) {
                    mTxtCenterFir.setVisibility(View.INVISIBLE);
                    mTxtLeft.setText(R.string.Commons_Cancel);
                    mTxtRight.setText(R.string.BookmarksActivity_Clear);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                } else if(type == BARTYPE_LOCALFILES_MODE) {
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtCenterFir.setText(R.string.CustomBottomBar_Manager);
                    mTxtRight.setText(R.string.menu_share_url);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtCenterFir.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                } else if(type == BARTYPE_BOOKMARKS_OR_DOWNLOAD_MODE) {
                    mTxtCenterFir.setVisibility(View.INVISIBLE);
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtRight.setText(R.string.CustomBottomBar_Manager);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                } else if(type == BARTYPE_HISTORY_MODE) {
                    mTxtCenterFir.setVisibility(View.INVISIBLE);
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtRight.setText(R.string.BookmarksActivity_Clear);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                } else if(type == BARTYPE_BACK_MODE) {
                    mTxtCenterFir.setVisibility(View.INVISIBLE);
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtLeft.setVisibility(View.VISIBLE);
                    // Back mode leaves the left text as the only visible one among left,
                    // center-first and right.
                    mTxtRight.setVisibility(View.INVISIBLE);
                } else if(type == BARTYPE_SNAPSHOT_MODE) {
                    mTxtLeft.setText(R.string.ssl_go_back);
                    mTxtCenterFir.setText(R.string.SnapShot_FullScreen);
                    mTxtRight.setText(R.string.Commons_Ok);
                } else if(type == BARTYPE_SNAPSHOT_SAVEANDSHARE_MODE) {
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtCenterFir.setVisibility(View.GONE);
                    mTxtRight.setVisibility(View.VISIBLE);
                    mTxtRight.setText(R.string.BookmarksActivity_Share);
                } else if(type == BARTYPE_QRCODE_MODE) {
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtLeft.setText(R.string.Commons_Revoke);
                    mTxtCenterFir.setVisibility(View.GONE);
                    mTxtRight.setVisibility(View.VISIBLE);
                    mTxtRight.setText(R.string.Commons_ScanBarcodeLocal);
                } else if(type == BARTYPE_QRCODE_RESULT_MODE) {
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtLeft.setText(R.string.Commons_Cancel);
                    mTxtCenterFir.setVisibility(View.GONE);
                    mTxtRight.setVisibility(View.VISIBLE);
                    mTxtRight.setText(R.string.Commons_ScanResultCopy);
                } else {
                    // Only BARTYPE_SELECTALL_MODE (11) reaches this branch, since every other
                    // in-range value is matched above. It relabels the center button and keeps
                    // every other view as the previous mode left it.
                    mTxtCenterFir.setText(R.string.CustomBottomBar_CancelSelectAll);
                }
            }
            // Recorded even when unchanged. An out-of-range value returns before this line, so
            // getType keeps reporting the last accepted mode, initially 3.
            barType = type;
        }
    }

    /**
     * Overrides the View method so clicks are wired to the four texts instead of the bar itself,
     * which gets no listener. mTxtCenterSec receives the listener too, although setType never
     * shows it.
     */
    @Override
    public void setOnClickListener(OnClickListener onclick) {
        mTxtLeft.setOnClickListener(onclick);
        mTxtCenterFir.setOnClickListener(onclick);
        mTxtCenterSec.setOnClickListener(onclick);
        mTxtRight.setOnClickListener(onclick);
    }

    public int getType() {
        return barType;
    }
}
