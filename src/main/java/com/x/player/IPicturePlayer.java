/*
 * Adds slide, zoom and rotate gestures to the basic player controls.
 */
package com.x.player;

public interface IPicturePlayer extends IBasePlayer {

	public void slide(float x, float y);

	public void zoom(float scale, float x, float y);

	public void rotate(int direction);

}
