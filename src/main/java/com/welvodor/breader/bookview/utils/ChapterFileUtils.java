package com.welvodor.breader.bookview.utils;

import android.app.Activity;
import android.content.Intent;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The chapter files on disk (one folder a book under the app's book path, a file a chapter
 * holding its plain UTF-8 text), and the book's share and reward entries.
 */
public class ChapterFileUtils {

    /** The book's folder of chapter files. */
    private static String getBookDirectory(String bookId) {
        return CommonUtils.getRootPath() + AppConfig.bookPath + bookId;
    }

    /** The file of one chapter, e.g. getChapterPath("1", 2, ".bz") is .../breader/books/1/2.bz. */
    public static String getChapterPath(String bookId, int chapterNum, String extension) {
        return getBookDirectory(bookId) + "/" + chapterNum + extension;
    }

    /** The cached text of a chapter, or null when its file is missing or unreadable. */
    public static String readChapter(String bookId, int chapterNum) {
        File file = new File(getChapterPath(bookId, chapterNum, AppConfig.bzFileExtension));
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes every cached chapter file of the book, so each chapter is fetched again. */
    public static void deleteBookDirectory(String bookId) {
        File[] files = new File(getBookDirectory(bookId)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Shares the book through the system's share sheet. */
    public static void openBookShare(Activity activity, BookInfo bookInfo, String from) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "《" + bookInfo.bookName + "》 " + bookInfo.author);
        activity.startActivity(Intent.createChooser(intent, bookInfo.bookName));
    }

    /** Opens the book's reward (tip the author) page in the app's browser. */
    public static void openBookReward(Activity activity, String bookId, boolean fromBookView) {
        Navigator.startMainBrowser(AppConfig.getApiHost() + "/reward?bookId=" + bookId + "&fromBookView=" + fromBookView, "");
    }
}
