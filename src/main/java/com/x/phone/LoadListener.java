/*
 * Callback told when a load begins, with a flag saying whether it started.
 */
package com.x.phone;

public interface LoadListener {
  public void onLoadStarted(boolean started);
}
