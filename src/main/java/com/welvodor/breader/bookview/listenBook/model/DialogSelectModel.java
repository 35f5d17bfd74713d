package com.welvodor.breader.bookview.listenBook.model;

/**
 * One choice in a listen setting dialog (speed, timer, speaker): the text shown and the value
 * it stands for.
 */
public class DialogSelectModel {
    public String showContent;
    public String selectValue;

    public DialogSelectModel(String showContent, String selectValue) {
        this.showContent = showContent;
        this.selectValue = selectValue;
    }
}
