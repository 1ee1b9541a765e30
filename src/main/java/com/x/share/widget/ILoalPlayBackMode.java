/*
 * Hooks for share UI events; Select2ObjectWindow invokes callback() after acting.
 */
package com.x.share.widget;

public interface ILoalPlayBackMode {
    void callback();
    void onDismissCallBack();
}
