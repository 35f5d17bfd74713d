package com.welvodor.breader.commonlib.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that colours parts of its text and puts small pictures into it: after setText, each
 * call marks the first occurrence of a given part of the text.
 */
public class SpanTextView extends TextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Colours the first occurrence of part in the text; does nothing when part is not in it. */
    public void setSpanTextColor(String part, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        int start = indexOf(builder, part);
        if (start < 0) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    /**
     * Puts the drawable resId in front of the first occurrence of part, scaled to the text height,
     * with spaceDp dp of space between picture and text.
     */
    public void setImage(int resId, String part, int spaceDp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        int start = indexOf(builder, part);
        if (start < 0) {
            return;
        }
        Drawable drawable = getResources().getDrawable(resId, getContext().getTheme());
        if (drawable == null) {
            return;
        }
        int height = (int) getTextSize();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = intrinsicHeight > 0 ? drawable.getIntrinsicWidth() * height / intrinsicHeight : height;
        int space = (int) (spaceDp * getResources().getDisplayMetrics().density + 0.5f);
        Drawable spaced = new InsetDrawable(drawable, 0, 0, space, 0);
        spaced.setBounds(0, 0, width + space, height);
        builder.insert(start, "\uFFFC");
        builder.setSpan(new ImageSpan(spaced, ImageSpan.ALIGN_BASELINE), start, start + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    private static int indexOf(CharSequence text, String part) {
        if (part == null || part.isEmpty()) {
            return -1;
        }
        return text.toString().indexOf(part);
    }
}
