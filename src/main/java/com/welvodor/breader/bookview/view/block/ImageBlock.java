/*
 * Draws a bitmap stretched to the block's rectangle and keeps the chapter it belongs to. It is not
 * clickable and cloneBlock makes no copy.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.welvodor.breader.commonlib.model.read.ChapterInfo;

public class ImageBlock extends LayoutBlock {

    private ChapterInfo chapterInfo;
	
	private Bitmap bitmap = null;
	
	public ImageBlock(Bitmap bitmap, ChapterInfo info) {
		this.bitmap = bitmap;
		this.chapterInfo = info;
	}
	
	@Override
	public LayoutBlock cloneBlock() {
		return null;
	}

	@Override
	public void clean() {
	}

	@Override
	public void click() {
	}

	/**
	 * Nothing is drawn when the bitmap is null. The whole bitmap is scaled into the x, y, width
	 * and height set by layout, so its aspect ratio holds only if the block was sized to match.
	 */
	@Override
	public void draw(Canvas cv, Paint paint) {
		if (bitmap == null)
			return;
		Paint bitmapPaint = new Paint(paint);

		RectF src = new RectF();
        src.left = getX();
        src.top = getY();
        src.right = getX() + getWidth();
        src.bottom = getY() + getHeight();
        cv.drawBitmap(bitmap, null, src, bitmapPaint);
	}

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

	@Override
	public int getType() {
		return TYPE_IMAGE;
	}

	@Override
	public boolean isClick() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
