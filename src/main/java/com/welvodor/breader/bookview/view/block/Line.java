/*
 * One typeset line: a row of LayoutBlocks with its metrics and alignment. Callers add blocks, set
 * lineWidth, conWidth, marginLeft, startX/startY and the default gap, and then call lineComposing.
 * lineComposing works out the gap between blocks and assigns each block's x, y, height and
 * spacing. It shifts startX in place, so it must run once per setup. draw then paints the blocks
 * in order, and resetY moves them to a new startY without touching x.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class Line {
    /**
     * 四种对齐方式：两端对齐，左对齐，右对齐，居中对齐
     */
    public static final int ALIGN_FULL = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENT = 3;

    private boolean isBlankSpaceLine = false;
    private boolean isFirstLine = false;
    private boolean isEndLine = false;
    private float marginLeft = 0;       //左边距
    private float lineHeight = 0;       //行高
    private float lineWidth = 0;        //行宽度
    private float conWidth = 0;         //内容宽度

    private float conHeight = 0;        //当前行的内容高度
    private float startX = 0;           //起始的X坐标
    private float startY = 0;           //在坐标系上的起始的Y坐标

    /**
     * lineSpace is the gap actually used after composing; defaultLineSpace keeps the requested
     * gap, which is both the starting value and the cap.
     */
    private float lineSpace = 0;
    private float defaultLineSpace = 0;
    private int offsetLen = 0;
    private int align = ALIGN_FULL;
    private ArrayList<LayoutBlock> blocks = new ArrayList<LayoutBlock>();

    public Line() {
    }

    /**
     * 往该行中添加布局块
     */
    public void addList(LayoutBlock block) {
        blocks.add(block);
    }

    public void clean() {
        LayoutBlock block = null;
        int len = size();
        for (int i = 0; i < len; i++) {
            block = blocks.get(i);
            block.clean();
        }
    }

    public void draw(Canvas cv, Paint paint) {
        LayoutBlock bk = null;
        int len = size();

        for (int i = 0; i < len; i++) {
            bk = blocks.get(i);
            bk.draw(cv, paint);
        }
    }

    /**
     * Overrides each block's selectInvert before drawing; the two-argument draw leaves the blocks'
     * flags as they are.
     */
    public void draw(Canvas cv, Paint paint, boolean selectInvert) {
        LayoutBlock bk = null;
        int len = size();

        for (int i = 0; i < len; i++) {
            bk = blocks.get(i);
            bk.setSelectInvert(selectInvert);
            bk.draw(cv, paint);
        }
    }

    public int getAlign() {
        return align;
    }

    public LayoutBlock getBlock(int location) {
        return blocks.get(location);
    }

    public float getConHeight() {
        return conHeight;
    }

    public float getConWidth() {
        return conWidth;
    }

    public boolean getIsBlankSpaceLine() {
        return isBlankSpaceLine;
    }

    public boolean getIsEndLine() {
        return isEndLine;
    }

    public boolean getIsFirstLine() {
        return isFirstLine;
    }

    public float getLinSpace() {
        return lineSpace;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public ArrayList<LayoutBlock> getList() {
        return blocks;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    // 获得偏移长度
    public int getOffsetLen() {
        return offsetLen;
    }

    /**
     * 获取起始的x坐标
     */
    public float getStartX() {
        return startX;
    }

    /**
     * 获取起始的y坐标
     */
    public float getStartY() {
        return startY;
    }

    /**
     * 按对齐方式排列该行中的布局块
     */
    public void lineComposing() {
        // Blank-space lines are left untouched: no gap, start position or block placement is
        // computed for them.
        if (!isBlankSpaceLine) {
            // The occupied width includes the left margin, and every alignment compares it against
            // lineWidth.
            float textAreaWidth = conWidth + marginLeft;
            int len = size();
            lineSpace = defaultLineSpace;

            switch (align) {
                case ALIGN_FULL: {//默认的对齐方式
                    // Spreads the leftover width evenly over the len-1 gaps: lineWidth 300,
                    // content 270, margin 0 and 4 blocks give gaps of 10. The end line keeps at
                    // most the default gap, so a short final line is not stretched. A single-block
                    // line keeps the default gap.
                    if (textAreaWidth >= lineWidth) {
                        lineSpace = 0;
                    } else {
                        if (len - 1 > 0) {
                            lineSpace = (lineWidth - textAreaWidth) / (len - 1);
                        }

                        if (isEndLine && lineSpace > defaultLineSpace) {//最后一行
                            lineSpace = defaultLineSpace;
                        }
                    }
                    startX += marginLeft;
                    break;
                }
                case ALIGN_LEFT: {
                    // Keeps the default gap unless the gaps would overflow the line; then they
                    // shrink to fit exactly. With no room left, the gap is zero.
                    if (textAreaWidth >= lineWidth) {//已经没有剩余空间了
                        lineSpace = 0;
                    } else {
                        if (len - 1 > 0 && defaultLineSpace * (len - 1) + textAreaWidth > lineWidth) {
                            lineSpace = (lineWidth - textAreaWidth) / (len - 1);
                        }
                    }
                    startX += marginLeft;
                    break;
                }
                case ALIGN_RIGHT: {
                    // Uses the same gap rule, then moves startX so the last block ends at startX +
                    // lineWidth; marginLeft is not added here. With lineWidth 300, conWidth 200, 3
                    // blocks and a gap of 10, startX grows by 80.
                    if (len - 1 > 0 && defaultLineSpace * (len - 1) + textAreaWidth > lineWidth) {
                        lineSpace = (lineWidth - textAreaWidth) / (len - 1);
                    }
                    startX = startX + lineWidth - (conWidth + (len - 1) * lineSpace);
                    break;
                }
                case ALIGN_CENT: {
                    // Uses the same gap rule, then puts half the leftover width before the first
                    // block; with the numbers above, startX grows by 40.
                    if (len - 1 > 0 && defaultLineSpace * (len - 1) + textAreaWidth > lineWidth) {
                        lineSpace = (lineWidth - textAreaWidth) / (len - 1);
                    }
                    startX = startX + (lineWidth - (conWidth + (len - 1) * lineSpace)) / 2;
                    break;
                }
            }

            // Places blocks left to right. Each one gets the line's content height and top, and x
            // advances by the block's width plus the gap.
            float x = startX;
            for (int i = 0; i < len; i++) {
                blocks.get(i).setHeight(conHeight);

                LayoutBlock block = blocks.get(i);
                block.setY(startY);
                block.setX(x);
                block.setBlockSpace(lineSpace);
                x += block.getWidth() + lineSpace;
                blocks.set(i, block);
            }
        }
    }

    public void removeList(int index) {
        // An index at or beyond the current size is ignored.
        if (blocks != null && index < blocks.size()) {
            blocks.remove(index);
        }
    }

    /**
     * Only y is updated; x and height keep their composed values.
     */
    public void resetY() {
        int len = size();

        for (int i = 0; i < len; i++) {
            LayoutBlock block = blocks.get(i);
            block.setY(startY);
            blocks.set(i, block);
        }
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setConHeight(float height) {
        conHeight = height;
    }

    public void setConWidth(float width) {
        conWidth = width;
    }

    public void setIsBlankSpaceLine(boolean state) {
        isBlankSpaceLine = state;
    }

    public void setIsEndLine(boolean state) {
        isEndLine = state;
    }

    public void setIsFirstLine(boolean state) {
        isFirstLine = state;
    }

    public void setLineHeight(float height) {
        lineHeight = height;
    }

    public void setLineSpace(float space) {
        // Sets both the current gap and the default that lineComposing starts from and caps
        // against.
        lineSpace = space;
        defaultLineSpace = space;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setMarginLeft(float left) {
        marginLeft = left;
    }

    public void setOffsetLen(int len) {
        offsetLen = len;
    }

    public void setStartX(float x) {
        startX = x;
    }

    public void setStartY(float y) {
        startY = y;
    }

    /**
     * 返回当前行中的Block的个数
     * @return 当前行中的Block的个数
     */
    public int size() {
        return blocks.size();
    }

    /**
     * 将当前行开头连续的TextBlock中的字符串连成一个String
     */
    public String toString() {
        String str = "";
        for (int i = 0; i < size(); i++) {
            LayoutBlock b = blocks.get(i);
            // A null entry also ends the scan.
            if (b == null) break;

            if (b instanceof TextBlock)
                str += ((TextBlock) b).getString();
            else
                break;
        }
        return str;
    }
}
