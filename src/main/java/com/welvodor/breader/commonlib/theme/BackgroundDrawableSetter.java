package com.welvodor.breader.commonlib.theme;

import android.util.TypedValue;
import android.view.View;

/**
 * Gives a view the background drawable of a theme attribute when its ThemeSwitcher switches theme
 * (a plain colour value is set as a colour background).
 */
public class BackgroundDrawableSetter extends ThemeSwitcher.ViewSetter {

    public BackgroundDrawableSetter(View view, int attrId) {
        super(view, attrId);
    }

    public BackgroundDrawableSetter(int viewId, int attrId) {
        super(viewId, attrId);
    }

    @Override
    protected void setValue(TypedValue value) {
        if (value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setBackgroundColor(value.data);
        }
    }
}
