/*
 * Keeps an ordered list of layout blocks, pushes the shared selection-highlight state into each
 * block before drawing them in insertion order, and can join their text.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class BlockGroup {

    private ArrayList<LayoutBlock> blocks = new ArrayList<>();

    public void addList(LayoutBlock block) {
        this.blocks.add(block);
    }

    /**
     * Each block's selectInvert flag and colour are overwritten before it draws, so these
     * arguments replace any per-block setting.
     */
    public void draw(Canvas canvas, Paint paint, boolean selectInvert, int selectInvertBgColor) {
        int len = this.blocks.size();

        for(int i = 0; i < len; ++i) {
            LayoutBlock block = this.blocks.get(i);
            block.setSelectInvert(selectInvert);
            block.setSelectInvertBgColor(selectInvertBgColor);
            block.draw(canvas, paint);
        }

    }

    /**
     * Returns the live list, so changes to it affect later draws.
     */
    public ArrayList<LayoutBlock> getList() {
        return this.blocks;
    }

    /**
     * Concatenates the text of TextBlocks, skips other block types, and stops at the first null
     * entry.
     */
    public String toString() {
        String str = "";

        for(int i = 0; i < this.blocks.size(); ++i) {
            LayoutBlock lb = this.blocks.get(i);
            if (lb == null) {
                break;
            }

            if (lb instanceof TextBlock) {
                str = str + ((TextBlock)lb).getString();
            }
        }

        return str;
    }
}
