package com.welvodor.breader.bookview.view.bookView.flipAnim;

import com.welvodor.breader.bookview.view.bookView.pageView.PageTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * Paper-like turn: the page folds over at a line that follows the finger, its turned part shows
 * its back (mirrored and shaded) and the page beneath shows beyond the fold.
 */
public class SimulationFlipPageImpl extends FlipPage {

    public SimulationFlipPageImpl(int width, int height, PageTexture pre, PageTexture cur, PageTexture next) {
        super(width, height, pre, cur, next);
    }

    @Override
    public void onDraw(GL10 gl) {
        if (!turning) {
            drawPage(gl, curTexture, 0, width, 0, 1, 1f);
            return;
        }
        // Turning forward folds the current page over the next; turning back lays the previous
        // page down over the current one, the same fold run backwards.
        PageTexture turned = flipNext ? curTexture : preTexture;
        PageTexture beneath = flipNext ? nextTexture : curTexture;
        float share = flipNext ? progress : 1 - progress;
        float fold = width * (1 - share);
        drawPage(gl, beneath, 0, width, 0, 1, 1f);
        drawPage(gl, turned, 0, fold, 0, fold / width, 1f);
        // The back of the turned part lies mirrored right of the fold, darker near the fold.
        float back = Math.min(width - fold, fold);
        int slices = Math.max(1, turned.getMeshCount());
        for (int i = 0; i < slices; i++) {
            float from = fold + back * i / slices;
            float to = fold + back * (i + 1) / slices;
            float shade = 0.7f + 0.2f * (i + 1) / slices;
            drawPage(gl, turned, from, to, (2 * fold - from) / width, (2 * fold - to) / width, shade);
        }
    }
}
