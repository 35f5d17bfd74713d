package com.welvodor.breader.commonlib.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melrevia.common.AppContext;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.router.service.BookshelfService;
import com.welvodor.breader.commonlib.view.loginRegister.BKLoginActivity;

import java.util.List;

/**
 * Opens the app's screens. Each target is reached through its ARouter path with the values it
 * reads as string, int or boolean extras; a path that no screen serves opens nothing, as ARouter
 * does with a lost route.
 */
public class Navigator {

    public static final String PATH_MAIN_BROWSER = "/app/mainBrowser";
    public static final String PATH_BOOK_DETAIL = "/bookstore/bookDetails";
    public static final String PATH_BOOK_LIST = "/bookstore/bookList";
    public static final String PATH_RANK_LIST = "/bookstore/rankList";
    public static final String PATH_BOOK_COMMENT_LIST = "/bookstore/bookCommentList";
    public static final String PATH_BOOK_COMMENT_WRITE = "/bookstore/bookCommentWrite";
    public static final String PATH_BOOK_VIEW = "/bookview/bookread";
    public static final String PATH_AD_LIST = "/advertisement/adList";
    public static final String PATH_VIP = "/usercenter/vip";
    public static final String PATH_CHARGE = "/usercenter/charge";
    public static final String PATH_CHARGE_HISTORY = "/usercenter/chargeHistory";
    public static final String PATH_BIND_PHONE = "/usercenter/bindPhone";
    public static final String PATH_SETTING = "/usercenter/setting";
    public static final String PATH_MESSAGE = "/usercenter/message";
    public static final String PATH_BOOKSHELF_SERVICE = "/bookshelf/service";

    /**
     * Opens an app scheme such as "breader://host/bookview/bookread?bookId=1&chapterNum=0": its
     * path is the ARouter path, its query parameters go along as string extras, and userPath as
     * the "userPath" extra (ARouter also passes the whole scheme as its raw-URI extra).
     */
    public static void navigationBreaderScheme(String scheme, String userPath) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Uri uri = Uri.parse(scheme);
        if (TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath())) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                postcard.withString(name, uri.getQueryParameter(name));
            }
        }
        postcard.withString("userPath", userPath).navigation();
    }

    /**
     * Opens a web page in the app's browser.
     */
    public static void startMainBrowser(String url, String userPath) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ARouter.getInstance().build(PATH_MAIN_BROWSER)
                .withString("url", url)
                .withString("userPath", userPath)
                .navigation();
    }

    /**
     * Opens the web end page of a book: the configured book-end URL with the book id.
     */
    public static void startBookEndWebPage(BookInfo bookInfo) {
        String url = AppConfigManager.getInstance().getBookEndUrl();
        if (TextUtils.isEmpty(url) || bookInfo == null) {
            return;
        }
        url += (url.contains("?") ? "&" : "?") + "bookId=" + bookInfo.bookId;
        startMainBrowser(url, "bookEnd");
    }

    public static void startRankListActivity(String source, String categoryId, String rankingName) {
        ARouter.getInstance().build(PATH_RANK_LIST)
                .withString("source", source)
                .withString("categoryId", categoryId)
                .withString("rankingName", rankingName)
                .navigation();
    }

    /**
     * Opens the sign-in screen.
     */
    public static void startLoginActivity() {
        Intent intent = new Intent(AppContext.globalContext, BKLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.globalContext.startActivity(intent);
    }

    /**
     * Opens the comment editor for a book; fromBookView tells whether the reader opened it.
     */
    public static void startBookCommentWriteActivity(Activity activity, String bookId, boolean fromBookView) {
        ARouter.getInstance().build(PATH_BOOK_COMMENT_WRITE)
                .withString("bookId", bookId)
                .withBoolean("fromBookView", fromBookView)
                .navigation(activity);
    }

    public static void startBookCommentListActivity(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        ARouter.getInstance().build(PATH_BOOK_COMMENT_LIST)
                .withString("bookId", bookInfo.bookId)
                .withParcelable("bookInfo", bookInfo)
                .navigation();
    }

    /**
     * Opens the list behind a detail page's "more" entry: books like accordingToBookId.
     */
    public static void startBookListActivityViaMore(String subType, String accordingToBookId, String userPath, String source) {
        ARouter.getInstance().build(PATH_BOOK_LIST)
                .withString("subType", subType)
                .withString("accordingToBookId", accordingToBookId)
                .withString("userPath", userPath)
                .withString("source", source)
                .navigation();
    }

    public static void startBookDetailActivity(String bookId, String source, String userPath) {
        ARouter.getInstance().build(PATH_BOOK_DETAIL)
                .withString("bookId", bookId)
                .withString("source", source)
                .withString("userPath", userPath)
                .navigation();
    }

    public static void startBookViewActivity(String bookId, int chapterNum, String source, String userPath) {
        bookView(bookId, chapterNum, 0, source, userPath).navigation();
    }

    /**
     * Opens the reader at an element offset of the chapter (a bookmark).
     */
    public static void startBookViewActivity(String bookId, int chapterNum, int offset, String source, String userPath) {
        bookView(bookId, chapterNum, offset, source, userPath).navigation();
    }

    /**
     * Opens the reader from the home-screen widget when fromWidget is true.
     */
    public static void startBookViewActivity(String bookId, int chapterNum, int offset, boolean fromWidget,
                                             String source, String userPath) {
        bookView(bookId, chapterNum, offset, source, userPath)
                .withBoolean("fromWidget", fromWidget)
                .navigation();
    }

    /**
     * Opens the reader with a code-signal message to show and the report info of the book's
     * source.
     */
    public static void startBookViewActivity(String bookId, int chapterNum, String source, String userPath,
                                             String codeSignal, String reportInfo) {
        bookView(bookId, chapterNum, 0, source, userPath)
                .withString("codeSignal", codeSignal)
                .withString("reportInfo", reportInfo)
                .navigation();
    }

    private static Postcard bookView(String bookId, int chapterNum, int offset, String source, String userPath) {
        return ARouter.getInstance().build(PATH_BOOK_VIEW)
                .withString("bookId", bookId)
                .withInt("chapterNum", chapterNum)
                .withInt("offset", offset)
                .withString("source", source)
                .withString("userPath", userPath);
    }

    /**
     * Opens the VIP page for a result; requestCode tells the caller's onActivityResult which flow
     * opened it.
     */
    public static void startVipActivity(Activity activity, int requestCode) {
        ARouter.getInstance().build(PATH_VIP).navigation(activity, requestCode);
    }

    public static void startChargeActivity() {
        ARouter.getInstance().build(PATH_CHARGE).navigation();
    }

    public static void startChargeHistoryActivity() {
        ARouter.getInstance().build(PATH_CHARGE_HISTORY).navigation();
    }

    public static void startBindPhoneActivity() {
        ARouter.getInstance().build(PATH_BIND_PHONE).navigation();
    }

    public static void startSettingActivity() {
        ARouter.getInstance().build(PATH_SETTING).navigation();
    }

    public static void startMessageActivity() {
        ARouter.getInstance().build(PATH_MESSAGE).navigation();
    }

    /**
     * Opens the ad list (red-packet) page. source is the flow's own source; openSource names the
     * entry that opened it, for example "SOURCE_TASK_CENTER".
     */
    public static void startAdListActivity(Activity activity, boolean isAd, boolean isShowSpecial,
                                           boolean isBelongToBookView, boolean chapterCoin,
                                           boolean isShowRedPacketDialog, boolean isUnCommonExit,
                                           String source, String openSource) {
        ARouter.getInstance().build(PATH_AD_LIST)
                .withBoolean("isAd", isAd)
                .withBoolean("isShowSpecial", isShowSpecial)
                .withBoolean("isBelongToBookView", isBelongToBookView)
                .withBoolean("chapterCoin", chapterCoin)
                .withBoolean("isShowRedPacketDialog", isShowRedPacketDialog)
                .withBoolean("isUnCommonExit", isUnCommonExit)
                .withString("source", source)
                .withString("openSource", openSource)
                .navigation(activity);
    }

    /**
     * Adds books to the bookshelf; the bookshelf service tells the user the outcome.
     */
    public static void callAddBookshelfService(Activity activity, List<String> bookIds, AddBookshelfListener listener) {
        callAddBookshelfService(activity, bookIds, null, listener);
    }

    public static void callAddBookshelfService(Activity activity, List<String> bookIds, String reportInfo,
                                               AddBookshelfListener listener) {
        addBookshelf(activity, bookIds, reportInfo, true, listener);
    }

    /**
     * Adds books to the bookshelf without telling the user.
     */
    public static void callAddBookshelfNoMessageService(Activity activity, List<String> bookIds,
                                                        AddBookshelfListener listener) {
        addBookshelf(activity, bookIds, null, false, listener);
    }

    private static void addBookshelf(Activity activity, List<String> bookIds, String reportInfo,
                                     boolean showMessage, AddBookshelfListener listener) {
        Object service = ARouter.getInstance().build(PATH_BOOKSHELF_SERVICE).navigation();
        if (service instanceof BookshelfService) {
            ((BookshelfService) service).addBookshelf(activity, bookIds, reportInfo, showMessage, listener);
        }
    }
}
