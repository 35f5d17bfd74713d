package com.welvodor.breader.bookview.view.bookView.pageView;

import com.welvodor.breader.bookview.view.block.ChapterPage;

/**
 * What PageView asks of the reader: the pages around the current one, moving between them, and
 * what to do at a chapter's edge.
 */
public interface PageListener {

    ChapterPage getCurSrc();

    ChapterPage getNextSrc();

    ChapterPage getPreSrc();

    /** Makes the next page current (called during a finished forward turn). */
    void composeNext();

    /** Makes the previous page current (called during a finished backward turn). */
    void composePre();

    /** A forward turn has finished; runs on the main thread. */
    void flipNextPage();

    /** A backward turn has finished; runs on the main thread. */
    void flipBeforePage();

    /** A turn was asked for where no page is laid out: open the next or previous chapter. */
    void flipChapter(boolean isNext);

    /** The page size changed: lay out again and redraw. */
    void flushSrc(boolean relayout);

    boolean isHaveBookMark(ChapterPage page);

    /** A turn goes on by itself after the finger was lifted. */
    void startAutoAnim(boolean flipNext);
}
