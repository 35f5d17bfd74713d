package com.welvodor.breader.commonlib.theme;

import android.util.TypedValue;
import android.view.View;

/**
 * Gives a view the background colour of a theme attribute when its ThemeSwitcher switches theme
 * (an attribute that points to a colour or drawable resource is set as that resource).
 */
public class BackgroundColorSetter extends ThemeSwitcher.ViewSetter {

    public BackgroundColorSetter(View view, int attrId) {
        super(view, attrId);
    }

    public BackgroundColorSetter(int viewId, int attrId) {
        super(viewId, attrId);
    }

    @Override
    protected void setValue(TypedValue value) {
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            view.setBackgroundColor(value.data);
        } else if (value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        }
    }
}
