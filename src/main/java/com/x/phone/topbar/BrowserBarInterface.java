/*
 * Callbacks the input bar uses to report text changes, loads, searches and cancels.
 */
package com.x.phone.topbar;

public interface BrowserBarInterface {
    void updateSearched(String text, boolean refresh);

    void onLoadUrl(String url);

    void onCancelBar();

    void onSearch(String search);
}
