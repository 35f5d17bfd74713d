package com.welvodor.breader.bookview.listenBook.manager;

/**
 * The listen page as the player tells it what changed: playing or not, and the chapter now read.
 */
public interface ListenBookPageCallback {
    void listenStatusChange(boolean isListening);

    void listenToNewChapter(int chapterNum, String extendString);
}
