/*
 * Draws a rounded, outlined button with text for a chapter and carries that chapter's info for
 * whoever handles taps. It reports itself as not clickable and ignores touch events.
 */
package com.welvodor.breader.bookview.view.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.view.bottomad.layout.ad.AdConfig;
import com.welvodor.breader.commonlib.model.read.ChapterInfo;

public class ButtonBlock extends LayoutBlock {

    private ChapterInfo chapterInfo;
    private String text;

    public ButtonBlock(String text, ChapterInfo info) {

        this.chapterInfo = info;
        this.text = text;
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
     * Nothing at all is drawn when the text is empty. The caller's paint is used for the outline
     * and switched back to FILL afterwards, but its stroke width stays at 2.
     */
    @Override
    public void draw(Canvas cv, Paint paint) {
        if (TextUtils.isEmpty(text))
            return;
        RectF rect = new RectF();
        rect.left = getX();
        rect.top = getY();
        rect.right = getX() + getWidth();
        rect.bottom = getY() + getHeight();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        cv.drawRoundRect(rect,80,80,paint);
        paint.setStyle(Paint.Style.FILL);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(CommonUtils.dipToPixel(16));
        textPaint.setColor(paint.getColor());
        float textWidth = textPaint.measureText(text);
        float btnWidth = getWidth();
        // Text is drawn only when AdConfig reports a positive reward button height; otherwise only
        // the outline appears. Narrower text is centred, wider text starts 10dp from the left
        // edge, and the baseline is the vertical middle plus 5dp.
        if(AdConfig.getRewardBtnHeight() > 0) {
            if((int)textWidth < btnWidth) {
            float startX = getX() + (btnWidth - textWidth)/2;
            cv.drawText(text, startX, getY() + getHeight()/2 + CommonUtils.dipToPixel(5), textPaint);
            }else{
                cv.drawText(text, getX() + CommonUtils.dipToPixel(10), getY() + getHeight()/2 + CommonUtils.dipToPixel(5), textPaint);
            }
        }
    }

    public ChapterInfo getmChapterInfo(){return chapterInfo;}

    @Override
    public boolean isClick() {
        return false;
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
