/*
 * Host callbacks a player UI uses to show a custom view and remove it.
 */
package com.x.player.video.ui;

import android.view.View;

public interface IBasePlayerUiCallBack {
    void onShowCustomView(View view);

    void onHideCustomView();
}
