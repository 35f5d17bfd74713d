package com.welvodor.breader.commonlib.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The ad list's progress bar: a rounded bar whose background and filled part are each a
 * left-to-right colour gradient, with a text centred on it. The fill moves to a new value with a
 * short animation.
 */
public class AdListProgressBar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int bgStartColor = Color.parseColor("#FFD8C2");
    private int bgEndColor = Color.parseColor("#FFD8C2");
    private int fgStartColor = Color.parseColor("#FF8A3D");
    private int fgEndColor = Color.parseColor("#FF5A00");

    private String text = "";
    /** The filled part, 0 to 1. */
    private float progress;
    private ValueAnimator animator;

    public AdListProgressBar(Context context) {
        this(context, null);
    }

    public AdListProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdListProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setShadowLayer(2f, 0f, 1f, 0x66000000);
    }

    /** The background gradient, from the left end's colour to the right end's. */
    public void setBgColors(int startColor, int endColor) {
        bgStartColor = startColor;
        bgEndColor = endColor;
        invalidate();
    }

    /** The fill gradient, from the left end's colour to the right end's. */
    public void setForegroundColors(int startColor, int endColor) {
        fgStartColor = startColor;
        fgEndColor = endColor;
        invalidate();
    }

    /** The text centred on the bar. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Animates the fill from its current value to progress (0 to 1, clamped). */
    public void setProgressWithAnim(float progress) {
        float target = Math.max(0f, Math.min(1f, progress));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, target);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AdListProgressBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;

        bgPaint.setShader(new LinearGradient(0, 0, width, 0, bgStartColor, bgEndColor, Shader.TileMode.CLAMP));
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);

        float fillWidth = width * progress;
        if (fillWidth > 0) {
            // Never narrower than the bar is high, so a small value still shows a round cap.
            fillWidth = Math.max(fillWidth, Math.min(height, width));
            fgPaint.setShader(new LinearGradient(0, 0, fillWidth, 0, fgStartColor, fgEndColor, Shader.TileMode.CLAMP));
            rect.set(0, 0, fillWidth, height);
            canvas.drawRoundRect(rect, radius, radius, fgPaint);
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, width / 2f, baseline, textPaint);
    }
}
