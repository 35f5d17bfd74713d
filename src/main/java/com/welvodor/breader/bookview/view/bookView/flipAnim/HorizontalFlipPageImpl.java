package com.welvodor.breader.bookview.view.bookView.flipAnim;

import com.welvodor.breader.bookview.view.bookView.pageView.PageTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sideways turn: the current page slides off to the left over the next one, or the previous page
 * slides back in from the left over the current one.
 */
public class HorizontalFlipPageImpl extends FlipPage {

    public HorizontalFlipPageImpl(int width, int height, PageTexture pre, PageTexture cur, PageTexture next) {
        super(width, height, pre, cur, next);
    }

    @Override
    public void onDraw(GL10 gl) {
        if (!turning) {
            drawPage(gl, curTexture, 0, width, 0, 1, 1f);
            return;
        }
        if (flipNext) {
            drawPage(gl, nextTexture, 0, width, 0, 1, 1f);
            float shift = progress * width;
            drawPage(gl, curTexture, -shift, width - shift, 0, 1, 1f);
        } else {
            drawPage(gl, curTexture, 0, width, 0, 1, 1f);
            float shift = (1 - progress) * width;
            drawPage(gl, preTexture, -shift, width - shift, 0, 1, 1f);
        }
    }
}
