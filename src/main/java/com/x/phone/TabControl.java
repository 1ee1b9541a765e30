package com.x.phone;

import java.util.ArrayList;

/**
 * The open tabs and which one is shown.
 */
public class TabControl {

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private int mCurrent = -1;

    public Tab getCurrentTab() {
        return mCurrent < 0 ? null : mTabs.get(mCurrent);
    }

    public Tab getTab(int index) {
        return mTabs.get(index);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getTabIndex(Tab tab) {
        return mTabs.indexOf(tab);
    }

    void addTab(Tab tab) {
        mTabs.add(tab);
    }

    void setCurrentTab(Tab tab) {
        mCurrent = mTabs.indexOf(tab);
    }

    /** Removes the tab; the current one stays, or the tab before it (the first) takes its place. */
    void removeTab(Tab tab) {
        int index = mTabs.indexOf(tab);
        mTabs.remove(index);
        if (index < mCurrent || (index == mCurrent && mCurrent > 0)) {
            mCurrent--;
        }
        if (mTabs.isEmpty()) {
            mCurrent = -1;
        }
        tab.destroy();
    }
}
