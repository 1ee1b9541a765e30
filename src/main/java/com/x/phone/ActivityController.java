/*
 * Declares the calls an activity forwards to a controller: starting from and handling new intents,
 * lifecycle steps, saved state, options and context menus, key, touch, trackball and generic
 * motion dispatch, action modes, low memory, search, activity results, configuration changes and
 * loading a URL.
 */
package com.x.phone;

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

public interface ActivityController {
    void start(Intent intent);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    boolean onCreateOptionsMenu(Menu menu);

    boolean onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    /**
     * As with the matching Activity methods, the key and dispatch calls return true when the event
     * was consumed.
     */
    boolean onKeyLongPress(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActionModeFinished(ActionMode mode);

    void onActionModeStarted(ActionMode mode);

    void onLowMemory();

    boolean dispatchTouchEvent(MotionEvent ev);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onSearchRequested();

    void onContextMenuClosed(Menu menu);

    void loadUrlFromContext(String url);

    void handleNewIntent(Intent intent);

    boolean dispatchTrackballEvent(MotionEvent ev);

    boolean dispatchKeyShortcutEvent(KeyEvent event);

    boolean onMenuOpened(int featureId, Menu menu);

    void onOptionsMenuClosed(Menu menu);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);

    boolean dispatchGenericMotionEvent(MotionEvent ev);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfgurationChanged(Configuration newConfig);
}
