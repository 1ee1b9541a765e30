/*
 * Implements every controller callback as a no-op, so the activity can call this shared instance
 * as it would a real controller. The void callbacks do nothing. Each boolean one returns false,
 * reporting the key, touch, menu or search event as not handled.
 */
package com.x.phone.stub;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.x.phone.ActivityController;

/**
 * The controller the browser activity holds before its real one exists and after it is gone:
 * it handles nothing.
 */
public class NullController implements ActivityController {

    /**
     * The single shared instance; it keeps no state, so one serves every caller.
     */
    public static final NullController INSTANCE = new NullController();

    /**
     * Private, so that INSTANCE is the only one.
     */
    private NullController() {
    }

    /**
     * Starting with an intent does nothing; nothing is loaded or shown.
     */
    @Override
    public void start(Intent intent) {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onDestroy() {}

    /**
     * False here tells the framework there is no options menu to show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { return false; }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) { return false; }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) { return false; }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

    @Override
    public void onActionModeFinished(ActionMode mode) {}

    @Override
    public void onActionModeStarted(ActionMode mode) {}

    @Override
    public void onLowMemory() {}

    /**
     * The dispatch calls return false, so no event is consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { return false; }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { return false; }

    @Override
    public boolean onSearchRequested() { return false; }

    @Override
    public void onContextMenuClosed(Menu menu) {}

    /**
     * Addresses passed here are dropped.
     */
    @Override
    public void loadUrlFromContext(String url) {}

    @Override
    public void handleNewIntent(Intent intent) {}

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) { return false; }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) { return false; }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) { return false; }

    @Override
    public void onOptionsMenuClosed(Menu menu) {}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

    @Override
    public boolean onContextItemSelected(MenuItem item) { return false; }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) { return false; }

    /**
     * Activity results are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onConfgurationChanged(Configuration newConfig) {}
}
