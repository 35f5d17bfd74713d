package com.welvodor.breader.bookshelf.view.adapter;

/**
 * Told by the bookshelf adapter how many books are selected in edit mode, so the edit bar can
 * show the count and whether all are selected.
 */
public interface BookshelfSelectionListener {
    /** Every book was selected by "select all"; count is how many. */
    void setAllSelectNum(int count);

    /** "Unselect all" cleared the selection. */
    void setUnSelectNum();

    /** A tap left every book selected. */
    void allSelect();

    /** A tap left some book unselected. */
    void unSelect();

    void setSelectNum(int count);
}
