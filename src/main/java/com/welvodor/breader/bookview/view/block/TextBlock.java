/*
 * Holds one string at a fixed width and draws it at its block position, with a highlight behind it
 * when selected; it takes no taps.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A run of chapter text, usually one character, drawn on its line's baseline with the page paint.
 */
public class TextBlock extends LayoutBlock {

    private final String str;

    public TextBlock(String str, float width) {
        this.str = str;
        setWidth(width);
    }

    public String getString() {
        return str;
    }

    @Override
    public int getType() {
        // A one-character string such as "a" is TYPE_CHAR; any other length is TYPE_STRING.
        return str.length() == 1 ? TYPE_CHAR : TYPE_STRING;
    }

    @Override
    public LayoutBlock cloneBlock() {
        TextBlock block = new TextBlock(str, getWidth());
        block.setHeight(getHeight());
        block.setX(getX());
        block.setY(getY());
        return block;
    }

    @Override
    public void clean() {
    }

    @Override
    public void click() {
    }

    /**
     * Returning false makes ChapterPage.onBaseBlockTouchEvent pass over text blocks.
     */
    @Override
    public boolean isClick() {
        return false;
    }

    @Override
    public void draw(Canvas cv, Paint paint) {
        if (selectInvert) {
            Paint bg = new Paint();
            bg.setColor(selectInvertBgColor);
            // The highlight runs blockSpace past the width to fill the gap before the next block.
            cv.drawRect(getX(), getY(), getX() + getWidth() + blockSpace, getY() + getHeight(), bg);
        }
        // The line's top plus the font's ascent gives the baseline.
        cv.drawText(str, getX(), getY() - paint.ascent(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
