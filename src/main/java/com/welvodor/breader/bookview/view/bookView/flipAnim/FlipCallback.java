package com.welvodor.breader.bookview.view.bookView.flipAnim;

/**
 * What a page flip tells its page view while a turn runs and when it ends.
 */
public interface FlipCallback {

    /** The finger was lifted and the turn now completes by itself. */
    void startAutoAnim(boolean flipNext);

    void animationDrawEnd();

    /**
     * The turn is over. isCreatePage: the page was turned (false when it fell back);
     * isFlipNextPage: the direction.
     */
    void finish(boolean isCreatePage, boolean isFlipNextPage);

    /** Draw another frame. */
    void callBackRepaint();
}
