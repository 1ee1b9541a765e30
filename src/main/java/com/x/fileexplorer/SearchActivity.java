/*
 * Declares an Android activity with no behavior beyond Activity itself.
 */
package com.x.fileexplorer;

import android.app.Activity;

public class SearchActivity extends Activity {
}
