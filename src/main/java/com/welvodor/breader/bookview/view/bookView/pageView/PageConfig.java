package com.welvodor.breader.bookview.view.bookView.pageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.bookview.view.menuView.ReadMenuSettings;

/**
 * Page geometry, paints and colours: the body font and spacing, the title and footer lines, and
 * the background. Starts from the saved reader settings.
 */
public class PageConfig {

    public int srcWidth;
    public int srcHeight;
    public int bgColor;
    public int theme;

    public int marginLeft = CommonUtils.dipToPixel(20);
    public int marginRight = CommonUtils.dipToPixel(20);
    /** Space above the body, below the status bar (the title line sits in it). */
    public int marginTop = CommonUtils.dipToPixel(44);
    /** Space below the body (the footer line and any bottom ad sit in it). */
    public int marginBottom = CommonUtils.dipToPixel(36);
    public int topMargin1 = CommonUtils.dipToPixel(10);
    public int topFontSize = CommonUtils.dipToPixel(12);
    public int bottomMargin1 = CommonUtils.dipToPixel(10);
    public int bottomFontSize = CommonUtils.dipToPixel(12);

    /** Body text size and the gap between lines, in pixels. */
    public float fontSize;
    public float lineSpace;

    public final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bgBitmap;

    public PageConfig(Context context) {
        srcWidth = CommonUtils.getScreenWidth();
        srcHeight = CommonUtils.getScreenHeight();
        topPaint.setTextSize(topFontSize);
        bottomPaint.setTextSize(bottomFontSize);
        setFontLine(PreferenceUtils.getPreferences("KEY_FONT_SIZE_SCALE", ReadMenuSettings.fontSizeArray[11]),
                PreferenceUtils.getPreferences("KeyLineSpaceScale", ReadMenuSettings.lineSpaceArray[1]));
        int themeIndex = ReadMenuSettings.getThemeIndex();
        setTheme(themeIndex, ReadMenuSettings.getBgColor(),
                PreferenceUtils.getPreferences("KeyFontColor", ReadMenuSettings.fontColor[themeIndex]));
    }

    /**
     * Font size and line spacing in dp.
     */
    public void setFontLine(float fontSize, float fontInterval) {
        this.fontSize = CommonUtils.dipToPixel(fontSize);
        this.lineSpace = CommonUtils.dipToPixel(fontInterval);
        bodyPaint.setTextSize(this.fontSize);
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setTheme(int theme, int bgColor, int color) {
        this.theme = theme;
        this.bgColor = bgColor;
        bodyPaint.setColor(color);
        // Title, footer and battery are drawn in the text colour at two thirds strength.
        int minor = Color.argb(0xaa, Color.red(color), Color.green(color), Color.blue(color));
        topPaint.setColor(minor);
        bottomPaint.setColor(minor);
        batteryPaint.setColor(minor);
        // Pages already handed to the flip may still show the old background, so it is dropped
        // rather than recycled.
        bgBitmap = null;
    }

    /**
     * The page background at the current size, made again after a size or colour change.
     */
    public Bitmap getBgBitmap() {
        if (bgBitmap == null || bgBitmap.isRecycled()
                || bgBitmap.getWidth() != srcWidth || bgBitmap.getHeight() != srcHeight) {
            bgBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
            bgBitmap.eraseColor(bgColor);
        }
        return bgBitmap;
    }

    public void onDestory() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = null;
    }
}
