/*
 * Contract for objects that create, prepare and handle selections in an options menu.
 */
package com.x.phone;

import android.view.Menu;
import android.view.MenuItem;

public interface OptionsMenuHandler {
  public boolean onCreateOptionsMenu(Menu menu);

  public boolean onPrepareOptionsMenu(Menu menu);

  public boolean onOptionsItemSelected(MenuItem item);
}
