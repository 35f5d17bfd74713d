package com.welvodor.breader.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.view.bookView.pageView.PageTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A page turn driven by touches: the direction is set when a turn may start, a drag moves it, and
 * on release the turn completes (or falls back) by itself on the main thread. Subclasses draw the
 * three pages for the current progress.
 */
public abstract class FlipPage {

    public enum FlipPageMode {
        SimulationFlipPage, HorizontalFlipPage
    }

    /** Time a whole turn takes once the finger is lifted. */
    private static final long TURN_MILLIS = 300;
    private static final long FRAME_MILLIS = 16;

    protected int width;
    protected int height;
    protected PageTexture preTexture;
    protected PageTexture curTexture;
    protected PageTexture nextTexture;
    protected FlipCallback callback;

    protected volatile boolean turning = false;
    protected volatile boolean flipNext = true;
    /** Share of the turn done, 0 to 1. */
    protected volatile float progress = 0;

    private float downX;
    private boolean autoRunning = false;
    private final int tapSlop = CommonUtils.dipToPixel(10);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final FloatBuffer vertices = floatBuffer(8);
    private final FloatBuffer texCoords = floatBuffer(8);

    public FlipPage(int width, int height, PageTexture pre, PageTexture cur, PageTexture next) {
        this.width = width;
        this.height = height;
        this.preTexture = pre;
        this.curTexture = cur;
        this.nextTexture = next;
    }

    public abstract void onDraw(GL10 gl);

    /**
     * Sets the page bitmaps; a null leaves that slot as it is.
     */
    public void setBitmap(Bitmap cur, Bitmap pre, Bitmap next) {
        if (cur != null) {
            curTexture.setBitmap(cur);
        }
        if (pre != null) {
            preTexture.setBitmap(pre);
        }
        if (next != null) {
            nextTexture.setBitmap(next);
        }
    }

    public void setCallBack(FlipCallback callback) {
        this.callback = callback;
    }

    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFlipNextPage(boolean isNextPage) {
        // A running turn keeps its direction until it is over.
        if (autoRunning) {
            return;
        }
        flipNext = isNextPage;
        turning = true;
        progress = 0;
    }

    public void onDown(float x, float y) {
        // A touch during a running turn is ignored until that turn is over.
        if (autoRunning) {
            return;
        }
        downX = x;
        turning = false;
        progress = 0;
    }

    public void onScroll(float x, float y) {
        if (!turning || autoRunning) {
            return;
        }
        progress = dragProgress(x);
        callback.callBackRepaint();
    }

    public void onUp(float x, float y) {
        if (!turning || autoRunning) {
            return;
        }
        float dx = x - downX;
        // A tap turns the page; a drag turns it only when it moved the way of the turn.
        final boolean complete = Math.abs(dx) < tapSlop || (flipNext ? dx < 0 : dx > 0);
        progress = dragProgress(x);
        autoRunning = true;
        if (complete) {
            callback.startAutoAnim(flipNext);
        }
        final float step = (float) FRAME_MILLIS / TURN_MILLIS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                progress = complete ? Math.min(1f, progress + step) : Math.max(0f, progress - step);
                if (progress > 0f && progress < 1f) {
                    callback.callBackRepaint();
                    handler.postDelayed(this, FRAME_MILLIS);
                    return;
                }
                endTurn(complete);
            }
        });
    }

    public void clean() {
        handler.removeCallbacksAndMessages(null);
        autoRunning = false;
        turning = false;
    }

    private void endTurn(boolean complete) {
        if (complete) {
            // The textures move one place, so the page that was turned to is now the current one
            // and the freed slot waits for the page view's new bitmap.
            PageTexture freed;
            if (flipNext) {
                freed = preTexture;
                preTexture = curTexture;
                curTexture = nextTexture;
                nextTexture = freed;
            } else {
                freed = nextTexture;
                nextTexture = curTexture;
                curTexture = preTexture;
                preTexture = freed;
            }
        }
        turning = false;
        autoRunning = false;
        progress = 0;
        callback.animationDrawEnd();
        callback.finish(complete, flipNext);
        callback.callBackRepaint();
    }

    private float dragProgress(float x) {
        float moved = flipNext ? downX - x : x - downX;
        return Math.max(0f, Math.min(1f, moved / width));
    }

    /**
     * Draws part of a page's texture, texLeft..texRight as shares of its width, into the screen
     * columns left..right (pixels), darkened by shade (1 = as is).
     */
    protected void drawPage(GL10 gl, PageTexture texture, float left, float right,
                            float texLeft, float texRight, float shade) {
        if (right <= left || !texture.bind(gl)) {
            return;
        }
        float ratio = (float) width / height;
        float l = (left / width * 2 - 1) * ratio;
        float r = (right / width * 2 - 1) * ratio;
        vertices.clear();
        vertices.put(new float[]{l, 1, l, -1, r, 1, r, -1}).position(0);
        texCoords.clear();
        texCoords.put(new float[]{texLeft, 0, texLeft, 1, texRight, 0, texRight, 1}).position(0);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glColor4f(shade, shade, shade, 1f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glColor4f(1f, 1f, 1f, 1f);
    }

    private static FloatBuffer floatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
