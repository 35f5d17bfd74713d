package com.welvodor.breader.bookview.history;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.db.BookHistoryDao;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The bookshelf's books as this device last saw them, kept in the preferences: each book once,
 * with the time that orders the shelf (newest first). The shelf shows them while the server
 * can't be reached.
 */
public class ShelfHistoryManager {
    private static final String KEY_SHELF_HISTORY = "KEY_SHELF_HISTORY";
    private static final ShelfHistoryManager INSTANCE = new ShelfHistoryManager();

    private ShelfHistoryManager() {
    }

    public static ShelfHistoryManager getInstance() {
        return INSTANCE;
    }

    /** Stores the books, each replacing the stored book of its id. */
    public synchronized void addShelfHistoryList(List<BookInfo> books) {
        List<BookInfo> stored = getShelfHistoryList();
        for (BookInfo book : books) {
            if (book == null || book.isBookShelfAd || TextUtils.isEmpty(book.getBookId())) {
                continue;
            }
            remove(stored, book.getBookId());
            stored.add(book);
        }
        save(stored);
    }

    /**
     * Drops a book removed from the shelf, and its history entry, by which the reader and the
     * detail page tell a book on the shelf.
     */
    public synchronized void delShelfHistory(String bookId) {
        new BookHistoryDao().delete(bookId);
        List<BookInfo> stored = getShelfHistoryList();
        remove(stored, bookId);
        save(stored);
    }

    /** The stored books, newest time first; a book without a time goes last. */
    public synchronized List<BookInfo> getShelfHistoryList() {
        String json = PreferenceUtils.getPreferences(KEY_SHELF_HISTORY, "");
        List<BookInfo> books = TextUtils.isEmpty(json) ? null
                : new Gson().<List<BookInfo>>fromJson(json, new TypeToken<List<BookInfo>>() {
                }.getType());
        if (books == null) {
            return new ArrayList<>();
        }
        Collections.sort(books, new Comparator<BookInfo>() {
            @Override
            public int compare(BookInfo a, BookInfo b) {
                String timeA = a.getTime() == null ? "" : a.getTime();
                String timeB = b.getTime() == null ? "" : b.getTime();
                return timeB.compareTo(timeA);
            }
        });
        return books;
    }

    private static void remove(List<BookInfo> books, String bookId) {
        for (int i = books.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(books.get(i).getBookId(), bookId)) {
                books.remove(i);
            }
        }
    }

    private static void save(List<BookInfo> books) {
        PreferenceUtils.setPreferences(KEY_SHELF_HISTORY, new Gson().toJson(books));
    }
}
