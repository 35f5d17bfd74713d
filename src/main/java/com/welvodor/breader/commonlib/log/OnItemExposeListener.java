package com.welvodor.breader.commonlib.log;

/**
 * Told when a list item becomes visible on screen or leaves it.
 */
public interface OnItemExposeListener {

    void onItemViewVisible(boolean isVisible, int adapterPosition);
}
