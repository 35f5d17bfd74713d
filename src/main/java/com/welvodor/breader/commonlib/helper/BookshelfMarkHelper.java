package com.welvodor.breader.commonlib.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.request.BookUpdateInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The marks on a bookshelf book: the book read last, a book with chapters published since the
 * reader last saw it, and a book the app recommended that has not been read yet. What the reader
 * has seen is kept in the preferences, per book.
 */
public class BookshelfMarkHelper {
    /** The shelf book the reader opened last, which the reader records. */
    private static final String KEY_LAST_READ = "KEY_LAST_READ_BOOK_SHELF_ID";
    private static final String KEY_SEEN_CHAPTERS = "KEY_BOOKSHELF_SEEN_CHAPTERS_";
    private static final String KEY_RECOMMEND_READ = "KEY_BOOKSHELF_RECOMMEND_READ_";

    /** Told when the books' publishing state has arrived. */
    public interface BookUpdateRequestListener {
        void success();
    }

    /**
     * Fetches the books' chapter count, newest chapter and update time into them; the listener
     * hears of it unless the activity has gone meanwhile.
     */
    public void requestUpdateInfo(final Activity activity, final List<BookInfo> books,
                                  final BookUpdateRequestListener listener) {
        List<String> bookIds = new ArrayList<>();
        for (BookInfo book : books) {
            if (book != null && !book.isBookShelfAd && !TextUtils.isEmpty(book.getBookId())) {
                bookIds.add(book.getBookId());
            }
        }
        if (bookIds.isEmpty()) {
            return;
        }
        new BookUpdateInfoRequest(bookIds, new DataCallback() {
            @Override
            public void success(Object data) {
                for (BookInfo info : (List<BookInfo>) data) {
                    for (BookInfo book : new ArrayList<>(books)) {
                        if (book != null && TextUtils.equals(book.getBookId(), info.getBookId())) {
                            book.setChapterTotalNum(info.getChapterTotalNum());
                            book.newestChapter = info.newestChapter;
                            book.updateTime = info.updateTime;
                        }
                    }
                }
                if (listener != null && activity != null && !activity.isFinishing()) {
                    listener.success();
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * The book was just read with this many of its chapters still unseen: only chapters beyond
     * those count as new.
     */
    public void updateChapterSize(BookInfo book, int unseenChapters) {
        PreferenceUtils.setPreferences(KEY_SEEN_CHAPTERS + book.getBookId(), book.getChapterTotalNum() - unseenChapters);
    }

    /** A recommended book that is opened no longer shows as recommended. */
    public void updateRecommendState(BookInfo book) {
        if (book != null && book.isRecommendToBookshelf()) {
            PreferenceUtils.setPreferences(KEY_RECOMMEND_READ + book.getBookId(), true);
        }
    }

    /**
     * Shows the book's mark (last read before new chapters before recommended), the new chapters'
     * count in chapterInfoView when there are any, and the newest chapter in newChapterView.
     */
    public void showBookshelfMark(BookInfo book, ImageView markView, TextView chapterInfoView, TextView newChapterView) {
        if (book == null || book.isBookShelfAd) {
            markView.setVisibility(View.GONE);
            return;
        }
        int seen = PreferenceUtils.getPreferences(KEY_SEEN_CHAPTERS + book.getBookId(), 0);
        int newChapters = seen > 0 ? book.getChapterTotalNum() - seen : 0;
        int mark = 0;
        if (TextUtils.equals(book.getBookId(), PreferenceUtils.getPreferences(KEY_LAST_READ, ""))) {
            mark = R.mipmap.bk_shelf_mark_last_read;
        } else if (newChapters > 0) {
            mark = R.mipmap.bk_shelf_mark_update;
        } else if (book.isRecommendToBookshelf()
                && !PreferenceUtils.getPreferences(KEY_RECOMMEND_READ + book.getBookId(), false)) {
            mark = R.mipmap.bk_shelf_mark_recommend;
        }
        markView.setVisibility(mark == 0 ? View.GONE : View.VISIBLE);
        if (mark != 0) {
            markView.setImageResource(mark);
        }
        if (newChapters > 0 && chapterInfoView != null) {
            chapterInfoView.setVisibility(View.VISIBLE);
            chapterInfoView.setText(chapterInfoView.getResources().getString(R.string.bookshelf_new_chapters, newChapters));
        }
        if (newChapterView != null) {
            newChapterView.setVisibility(TextUtils.isEmpty(book.newestChapter) ? View.GONE : View.VISIBLE);
            newChapterView.setText(book.newestChapter);
        }
    }
}
