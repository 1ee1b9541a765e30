/*
 * Declares two operations: moving an item from one position to another and hiding one position.
 */
package com.x.phone.hompage;

public interface DragGridBaseAdapter {
    public void reorderItems(int oldPosition, int newPosition);
    public void setHideItem(int hidePosition);
}
