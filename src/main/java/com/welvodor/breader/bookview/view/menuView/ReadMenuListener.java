package com.welvodor.breader.bookview.view.menuView;

/**
 * The reader screen's answer to its menu.
 */
public interface ReadMenuListener extends MenuCallback {
}
