package com.welvodor.breader.commonlib.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches a set of views between themes (day, night) without recreating the activity: each
 * registered setter reads one theme attribute (a colour or a drawable) and applies it to its view.
 * Built with ThemeSwitcher.Builder; setTheme applies a style to the activity's theme and
 * re-applies every setter.
 */
public class ThemeSwitcher {

    private final Activity activity;
    private final List<ViewSetter> setters;

    private ThemeSwitcher(Builder builder) {
        this.activity = builder.activity;
        this.setters = builder.setters;
    }

    /**
     * Applies the style themeId to the activity's theme and then sets every registered view from
     * it. Does nothing when the builder was given no activity.
     */
    public void setTheme(int themeId) {
        if (activity == null) {
            return;
        }
        activity.setTheme(themeId);
        Resources.Theme theme = activity.getTheme();
        for (ViewSetter setter : setters) {
            setter.apply(activity, theme);
        }
    }

    /**
     * One view bound to one theme attribute. The view is either given directly or found by id in
     * the activity when the theme is applied (views not found are skipped).
     */
    public abstract static class ViewSetter {
        protected View view;
        protected final int viewId;
        protected final int attrId;

        protected ViewSetter(View view, int attrId) {
            this.view = view;
            this.viewId = View.NO_ID;
            this.attrId = attrId;
        }

        protected ViewSetter(int viewId, int attrId) {
            this.viewId = viewId;
            this.attrId = attrId;
        }

        void apply(Activity activity, Resources.Theme theme) {
            if (view == null && viewId != View.NO_ID) {
                view = activity.findViewById(viewId);
            }
            if (view == null) {
                return;
            }
            TypedValue value = new TypedValue();
            if (theme.resolveAttribute(attrId, value, true)) {
                setValue(value);
            }
        }

        /** Applies the attribute's resolved value to the view. */
        protected abstract void setValue(TypedValue value);
    }

    /** Collects the views and attributes of one ThemeSwitcher. */
    public static class Builder {
        private final Activity activity;
        private final List<ViewSetter> setters = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The view with viewId takes its background colour from attrId. */
        public Builder backgroundColor(int viewId, int attrId) {
            setters.add(new BackgroundColorSetter(viewId, attrId));
            return this;
        }

        /** The view with viewId takes its background drawable from attrId. */
        public Builder backgroundDrawable(int viewId, int attrId) {
            setters.add(new BackgroundDrawableSetter(viewId, attrId));
            return this;
        }

        /** Adds a setter made for a view directly. */
        public Builder setter(ViewSetter setter) {
            setters.add(setter);
            return this;
        }

        public ThemeSwitcher create() {
            return new ThemeSwitcher(this);
        }
    }
}
