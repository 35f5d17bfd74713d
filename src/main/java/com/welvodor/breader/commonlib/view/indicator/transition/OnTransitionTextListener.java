package com.welvodor.breader.commonlib.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/**
 * Colours an indicator's tab texts: the selected tab in one colour, the others in another.
 */
public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Colours the tab view (a TextView) as selected or not. */
    public void onTransition(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
        }
    }
}
