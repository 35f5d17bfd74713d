package com.welvodor.breader.commonlib.view.guide;

import android.view.View;

/**
 * A guide that Curtain shows: its callback uses this to reach the views of the top layout and to
 * close the guide.
 */
public interface IGuide {

    /**
     * Finds a view of the layout set with Curtain.setTopView, or null.
     */
    View findViewByIdInTopView(int id);

    /**
     * Removes the guide from the screen.
     */
    void dismissGuide();
}
