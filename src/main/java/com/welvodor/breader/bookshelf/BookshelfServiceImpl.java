package com.welvodor.breader.bookshelf;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookshelf.request.BookshelfAddSyncTask;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.router.service.BookshelfService;

import java.util.List;

/**
 * The bookshelf module's service behind Navigator's add-to-bookshelf calls: it adds the books on
 * the server and, when asked to, tells the user how that went.
 */
@Route(path = Navigator.PATH_BOOKSHELF_SERVICE)
public class BookshelfServiceImpl implements BookshelfService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void addBookshelf(Activity activity, List<String> bookIds, String reportInfo, final boolean showMessage,
                             final AddBookshelfListener listener) {
        new BookshelfAddSyncTask(bookIds, reportInfo, new DataCallback() {
            @Override
            public void success(Object data) {
                // The shelf on this device is the books with a history entry: added books get one,
                // at their first chapter, where the reader resumes them.
                BookHistoryRepository history = new BookHistoryRepository();
                for (String bookId : bookIds) {
                    if (history.findHistory(bookId) == null) {
                        BookInfo bookInfo = new BookInfo();
                        bookInfo.setBookId(bookId);
                        bookInfo.setChapterNum(1);
                        history.save(bookInfo, true);
                    }
                }
                if (showMessage) {
                    CommonUtils.showToast(CommonUtils.getString(R.string.bookshelf_add_success), false);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void fail(String msg) {
                if (showMessage) {
                    CommonUtils.showToast(msg, false);
                }
                if (listener != null) {
                    listener.onFailed(msg);
                }
            }
        });
    }
}
