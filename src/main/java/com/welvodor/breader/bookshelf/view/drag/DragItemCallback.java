package com.welvodor.breader.bookshelf.view.drag;

/**
 * A view holder that shows when it is picked up for a drag and when the drag ends.
 */
public interface DragItemCallback {
    void onItemSelected();

    void onItemFinish();
}
