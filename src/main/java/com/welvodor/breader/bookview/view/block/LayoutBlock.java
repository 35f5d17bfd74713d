/*
 * Base class for every item placed on a page. It holds position, size, spacing, line gravity, an
 * optional URL and selection-highlight state, and declares the draw, touch, click and copy hooks.
 * Line.lineComposing writes x, y, height and blockSpace, and BlockGroup and Line set the selection
 * state before calling draw.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public abstract class LayoutBlock {
	
	public static final int GRAVITY_DEFAULT = -1;
	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_CENTER = 1;
	public static final int GRAVITY_RIGHT = 2;

	public static final int TYPE_CHAR = 0;
	public static final int TYPE_STRING = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_HYPERLINK = 3;
	/**
	 * Page coordinates and size in pixels; they stay 0 until layout sets them.
	 */
	private float x;
	private float y;
	private float width;
	private float height;
    /**
     * 块间距
     */
    protected float blockSpace;

	private int gravityLine = GRAVITY_DEFAULT;
	private String url = ""; // URL
	
	// background color of selector
	protected boolean selectInvert = false;
	/**
	 * Default highlight colour with partial alpha; BlockGroup.draw overwrites it on each draw.
	 */
	protected int selectInvertBgColor = 0x33FF7F00;
	
	public abstract int getType();

	public abstract LayoutBlock cloneBlock();

	public abstract void clean();

	public abstract void click();

	public abstract boolean isClick();

	public abstract void draw(Canvas cv, Paint paint);

	public abstract boolean onTouchEvent(MotionEvent event);

	public float getBlockSpace() {
		return blockSpace;
	}

	public int getGravityLine() {
		return gravityLine;
	}

	public float getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

    /**
     * 判断该点是否在控件区域内
     */
    public boolean isInRegion(float x, float y) {
        // Hit-tests the block's own rectangle; AdBlock widens this to the full screen width.
        final RectF rect = new RectF(getX(), getY(), getX() + width, getY() + height);
        return rect.contains(x, y);
    }
    
    public boolean isSelectInvert() {
		return selectInvert;
	}

	public void setBlockSpace(float blockSpace) {
		this.blockSpace = blockSpace;
	}

	public void setGravityLine(int gravityLine) {
		this.gravityLine = gravityLine;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}

	public void setSelectInvert(boolean selectInvert) {
		this.selectInvert = selectInvert;
	}

	public void setSelectInvertBgColor(int color) {
		this.selectInvertBgColor = color;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
