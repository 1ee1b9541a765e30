/*
 * Supplies three pages to a ViewPager: pages 0 and 2 are HomepageMoreView fragments that load two
 * fixed web pages, and page 1 is a MyFragment. getItem builds a new fragment on each call, which
 * suits FragmentStatePagerAdapter, since it may destroy a page's fragment and ask for it again.
 */
package com.x.phone.hompage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CustomViewPagerAdapter extends FragmentStatePagerAdapter {
    public CustomViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fgm;
        if (i == 0) {
            String mLoadUrl = "http://www.browser.example/userCenter/phone/sign.html";
            fgm = new HomepageMoreView(mLoadUrl);
        }else if(i == 1){
            fgm = new MyFragment();
        } else {
            // Any index other than 0 or 1 gets this page; with getCount at 3, only index 2 reaches
            // it.
            String mLoadUrl = "http://top.browser.example/browserms/portal/phonehome.html";
            fgm = new HomepageMoreView(mLoadUrl);
        }
        return fgm;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
