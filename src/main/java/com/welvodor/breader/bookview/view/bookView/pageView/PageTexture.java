package com.welvodor.breader.bookview.view.bookView.pageView;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page bitmap as an OpenGL texture. The bitmap is uploaded on the render thread the first
 * time it is drawn after a change.
 */
public class PageTexture {

    /** Slices the simulation flip cuts the turned-over part of a page into. */
    private final int meshCount;
    private volatile Bitmap bitmap;
    private volatile boolean dirty;
    private final int[] textureIds = new int[1];

    public PageTexture(int meshCount) {
        this.meshCount = meshCount;
    }

    public int getMeshCount() {
        return meshCount;
    }

    /** The page's colour is already in its bitmap, so the texture keeps none. */
    public void setBgColor(int bgColor) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        dirty = true;
    }

    /**
     * Binds the texture, uploading the bitmap first if it changed. False when there is nothing
     * to draw.
     */
    public boolean bind(GL10 gl) {
        Bitmap bmp = bitmap;
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        if (textureIds[0] == 0) {
            gl.glGenTextures(1, textureIds, 0);
            dirty = true;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        if (dirty) {
            dirty = false;
            bmp = bitmap;
            if (bmp == null || bmp.isRecycled()) {
                dirty = true;
                return false;
            }
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
        }
        return true;
    }

    public void deleteTextureIds(GL10 gl) {
        if (textureIds[0] != 0) {
            gl.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
        dirty = true;
    }
}
