package com.welvodor.breader.bookview.view.directoryView;

import com.welvodor.breader.commonlib.model.read.BookMarkInfo;

/**
 * What the catalogue and bookmark pages ask of their host: open a chapter or a bookmark, tell of
 * a deleted bookmark, and load the panel's ad.
 */
public interface CatalogMarkCallback {
    void openCatalog(String bookId, int chapterNum);

    void openMark(BookMarkInfo bookMark);

    void deleteMark(BookMarkInfo bookMark);

    void showAd();
}
