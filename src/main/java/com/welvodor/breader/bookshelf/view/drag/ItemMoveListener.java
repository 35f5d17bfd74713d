package com.welvodor.breader.bookshelf.view.drag;

/**
 * Told by the drag helper when a dragged item passes over another position.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
