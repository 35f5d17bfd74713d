package com.welvodor.breader.bookview.view.menuView;

/**
 * What the reader menu asks of its screen when one of its entries is used.
 */
public interface MenuCallback {

    void preChapter();

    void nextChapter();

    /** Jumps to a place in the book, in percent. */
    void bookJump(float percent);

    void getCash();

    void openDirectory();

    /** Applies a font size and line spacing (dp); false keeps the old ones. */
    boolean changeFontSize(float fontSize, float lineSpace, int sizeLevel);

    void voteBook();

    void back();

    void openGrant();

    void changeFlipage(int flipage);

    void addBookshelf();

    void changeTheme(boolean isNight, int themeColor, int bgType, int themeId, int isSkinTheme);

    void openSetting();

    void hideAd();

    void feedback();

    void startDetail();

    void bookCircle();

    void startListenBook();

    void openShare();
}
