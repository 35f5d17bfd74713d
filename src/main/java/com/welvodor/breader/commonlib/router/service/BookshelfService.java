package com.welvodor.breader.commonlib.router.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * The bookshelf module's service, reached through ARouter at Navigator.PATH_BOOKSHELF_SERVICE:
 * adds books to the user's bookshelf.
 */
public interface BookshelfService extends IProvider {

    /**
     * Adds the books; showMessage says whether the service itself tells the user the outcome.
     * The listener may be null.
     */
    void addBookshelf(Activity activity, List<String> bookIds, String reportInfo, boolean showMessage,
                      AddBookshelfListener listener);
}
