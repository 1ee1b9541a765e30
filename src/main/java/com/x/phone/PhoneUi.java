/*
 * The phone screen on top of the shared base UI, adding an overlay that lists the open tabs. The
 * overlay is inflated into the content view when it is asked for and held in one field, and
 * toggleNavScreen tests that field to decide between showing and hiding. Each action inside the
 * overlay first removes it and then asks the controller to act: picking a row, closing a tab,
 * opening a new tab, or tapping the overlay itself. The bottom bar's tab button is highlighted
 * while the overlay is on screen.
 */
package com.x.phone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The phone's browser screen, with the list of open tabs that the bottom bar's tab button shows.
 */
public class PhoneUi extends BaseUi {

    /**
     * Doubles as the shown flag: it is non-null only between showWindowManager adding the overlay
     * and hideWindowManager removing it.
     */
    private View mWindowManager;

    public PhoneUi(Activity activity, Controller controller, FrameLayout contentView) {
        super(activity, controller, contentView);
    }

    public void toggleNavScreen() {
        if (mWindowManager != null) {
            hideWindowManager();
        } else {
            showWindowManager();
        }
    }

    public void hideWindowManager() {
        if (mWindowManager != null) {
            mContentView.removeView(mWindowManager);
            mWindowManager = null;
            // Clearing the highlight here keeps the tab button in step with every way the overlay
            // can close.
            getBottomBar().setTabBtnHighlight(false);
        }
    }

    private void showWindowManager() {
        // The content view is passed only for layout parameters (attach is false), so the addView
        // at the end is the single place the overlay is attached.
        mWindowManager = LayoutInflater.from(mActivity).inflate(R.layout.window_manager_layout, mContentView, false);
        final TabControl tabs = mController.getTabControl();
        ListView list = (ListView) mWindowManager.findViewById(R.id.WindowManagerLayout_WindowListView);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Count and rows are read from TabControl each time the list asks, so the list
                // shows the tabs as they are when it is drawn.
                return tabs.getTabCount();
            }

            @Override
            public Object getItem(int position) {
                return tabs.getTab(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids, since the rows map one to one onto TabControl's indices.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep an old title and delete listener, so both are set again on
                // every call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.window_item, parent, false);
                }
                final Tab tab = tabs.getTab(position);
                // A tab on the home page, or one with no URL yet, is shown with the fixed homepage
                // label instead of its page title.
                String title = tab.isHomepage() ? mActivity.getString(R.string.Main_Homepage) : tab.getTitle();
                ((TextView) convertView.findViewById(R.id.WindowItem_Title)).setText(title);
                convertView.findViewById(R.id.WindowItem_DeleteWindow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideWindowManager();
                        // The tab is captured per row, so the close button acts on the tab drawn
                        // in that row.
                        mController.closeTab(tab);
                    }
                });
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideWindowManager();
                // The tab is looked up by position at click time, from the same TabControl that
                // supplied the rows.
                mController.switchToTab(tabs.getTab(position));
            }
        });
        mWindowManager.findViewById(R.id.WindowManagerLayout_NewTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindowManager();
                mController.openTabToHomePage();
            }
        });
        // A click that reaches the overlay's root view dismisses it without changing tabs.
        mWindowManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindowManager();
            }
        });
        mContentView.addView(mWindowManager);
        getBottomBar().setTabBtnHighlight(true);
    }
}
