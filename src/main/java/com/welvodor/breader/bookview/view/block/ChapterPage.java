package com.welvodor.breader.bookview.view.block;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One screen of a chapter: the laid-out lines and where the page stands in its chapter. Its
 * chapter info holds the page's first character as the chapter offset and its character count
 * as the buffer length.
 */
public class ChapterPage {

    private final BufferedChapterInfo chapter;
    private final ArrayList<Line> lines = new ArrayList<>();
    private final int pageIndex;
    private int pageCount = 1;

    public ChapterPage(BufferedChapterInfo chapter, int pageIndex) {
        this.chapter = chapter;
        this.pageIndex = pageIndex;
    }

    public void addLine(Line line) {
        lines.add(line);
    }

    public BufferedChapterInfo getChapter() {
        return chapter;
    }

    public Line getContent(int index) {
        return lines.get(index);
    }

    public int size() {
        return lines.size();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The page's place in its chapter, for example "3/12".
     */
    public String getPercent() {
        return (pageIndex + 1) + "/" + pageCount;
    }

    /**
     * Hands a tap to the block under it. An ad's close button only marks the result; a tap
     * elsewhere on an ad reports the ad click. Returns whether a clickable block took the tap.
     */
    public boolean onBaseBlockTouchEvent(MotionEvent ev, ViewGroup adContainer, BaseBlock.TouchResult handleResult) {
        float x = ev.getX();
        float y = ev.getY();
        for (Line line : lines) {
            for (LayoutBlock block : line.getList()) {
                if (block.isInRegion(x, y) && (block.isClick() || block instanceof ButtonBlock)) {
                    handleResult.block = block;
                    if (block instanceof AdBlock && ((AdBlock) block).isInCloseRegion(x, y)) {
                        handleResult.closeAd = true;
                    } else if (block instanceof AdBlock) {
                        ((AdBlock) block).onAdClick(adContainer, x, y);
                    } else {
                        block.click();
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
