package com.welvodor.breader.bookview.view.block;

/**
 * What a tap on a page's blocks hit, filled in by ChapterPage.onBaseBlockTouchEvent for the
 * reader view to act on.
 */
public final class BaseBlock {

    private BaseBlock() {
    }

    /**
     * The block that took the tap, and whether it was an ad's close button.
     */
    public static class TouchResult {
        public LayoutBlock block;
        public boolean closeAd;
    }
}
