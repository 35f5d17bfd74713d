/*
 * Holds int identifiers for animation resources as static final constants, one per named
 * animation, for other code to pass wherever an animation id is expected. The class is never
 * instantiated and has no behaviour beyond these values.
 */
package com.welvodor.breader.commonlib;

public final class R$anim {

    /**
     * Each value is a compile-time constant, so the Java compiler copies it into any class that
     * reads it; after changing a value, those classes must be recompiled to see the new one.
     * Values rise in declaration order but are not contiguous. For example, 0x7f010013 is followed
     * by 0x7f01001a, so no id should be computed from a neighbour.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int activity_bottom_in_anim = 0x7f01000c;
    public static final int activity_bottom_out_anim = 0x7f01000d;
    public static final int activity_bottom_silent_anim = 0x7f01000e;
    public static final int alpha_in = 0x7f01000f;
    public static final int alpha_out = 0x7f010010;
    public static final int anim_top_in = 0x7f010011;
    public static final int anim_top_out = 0x7f010012;
    public static final int authsdk_anim_loading = 0x7f010013;
    
        /**
         * These four continue the same rising sequence despite their different indentation.
         */
        public static final int design_bottom_sheet_slide_in = 0x7f01001a;
         public static final int design_bottom_sheet_slide_out = 0x7f01001b;

         public static final int design_snackbar_in = 0x7f01001c;
         public static final int design_snackbar_out = 0x7f01001d;


    public static final int dialog_bottom_in_anim = 0x7f01001e;
    public static final int dialog_bottom_out_anim = 0x7f01001f;
    public static final int download_confirm_dialog_slide_right_in = 0x7f010020;
    public static final int download_confirm_dialog_slide_up = 0x7f010021;
    /**
     * The values jump here from 0x7f010021 to 0x7f010024.
     */
    public static final int fade_in = 0x7f010024;
    public static final int fade_out = 0x7f010025;
    public static final int le_hd_activity_left_in = 0x7f010026;
    public static final int le_hd_activity_left_out = 0x7f010027;
    public static final int le_hd_activity_right_in = 0x7f010028;
    public static final int le_hd_activity_right_out = 0x7f010029;
    public static final int le_hd_anim_dialog_enter = 0x7f01002a;
    public static final int le_hd_anim_dialog_exit = 0x7f01002b;
    /**
     * The values jump again, from 0x7f01002b to 0x7f01002e.
     */
    public static final int refresh_rotate_anim = 0x7f01002e;
    public static final int slide_in_bottom = 0x7f010030;
    public static final int slide_out_top = 0x7f010031;

    public static final int slide_right_in = 0x7f010032;
    public static final int slide_up = 0x7f010033;
    public static final int umcsdk_anim_loading = 0x7f010034;

    /**
     * The private constructor stops instantiation, so the fields are reached only statically.
     */
    private R$anim() {}
}
