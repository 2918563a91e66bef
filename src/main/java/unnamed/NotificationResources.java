/*
 * Holds int constants grouped into nested classes, plus int arrays with matching index constants
 * that pick entries out of them. Every field is static final and nothing here runs logic. Each
 * index constant only has meaning against the array whose name it starts with.
 */
package unnamed;

public final class NotificationResources {
    /**
     * Every value here starts with 0x7f09, and the values rise in the same order as the names sort
     * alphabetically, from action_container at 0x7f09000f to title at 0x7f090127.
     */
    public static final class IdRes {
        public static final int action_container = 0x7f09000f;
        public static final int action_divider = 0x7f090011;
        public static final int action_image = 0x7f090012;
        public static final int action_text = 0x7f090018;
        public static final int actions = 0x7f090019;
        public static final int async = 0x7f090027;
        public static final int blocking = 0x7f090030;
        public static final int chronometer = 0x7f09003d;
        public static final int forever = 0x7f09006e;
        public static final int icon = 0x7f09007b;
        public static final int icon_group = 0x7f09007c;
        public static final int info = 0x7f090080;
        public static final int italic = 0x7f090084;
        public static final int line1 = 0x7f090090;
        public static final int line3 = 0x7f090091;
        public static final int normal = 0x7f0900b7;
        public static final int notification_background = 0x7f0900b8;
        public static final int notification_main_column = 0x7f0900b9;
        public static final int notification_main_column_container = 0x7f0900ba;
        public static final int right_icon = 0x7f0900da;
        public static final int right_side = 0x7f0900db;
        public static final int tag_transition_group = 0x7f090111;
        public static final int tag_unhandled_key_event_manager = 0x7f090112;
        public static final int tag_unhandled_key_listeners = 0x7f090113;
        public static final int text = 0x7f09011a;
        public static final int text2 = 0x7f09011b;
        public static final int time = 0x7f090124;
        public static final int title = 0x7f090127;
    }

    /**
     * The six values are consecutive, 0x7f0c0052 through 0x7f0c0057, assigned in name order.
     */
    public static final class LayoutRes {
        public static final int notification_action = 0x7f0c0052;
        public static final int notification_action_tombstone = 0x7f0c0053;
        public static final int notification_template_custom_big = 0x7f0c0054;
        public static final int notification_template_icon_group = 0x7f0c0055;
        public static final int notification_template_part_chronometer = 0x7f0c0056;
        public static final int notification_template_part_time = 0x7f0c0057;
    }

    public static final class StringRes {
        public static final int status_bar_notification_info_overflow = 0x7f0e00f9;
    }

    public static final class IntegerRes {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0023;
    }

    /**
     * Twelve consecutive values, 0x7f0800be through 0x7f0800c9, assigned in alphabetical name
     * order.
     */
    public static final class DrawableRes {
        public static final int notification_action_background = 0x7f0800be;
        public static final int notification_bg = 0x7f0800bf;
        public static final int notification_bg_low = 0x7f0800c0;
        public static final int notification_bg_low_normal = 0x7f0800c1;
        public static final int notification_bg_low_pressed = 0x7f0800c2;
        public static final int notification_bg_normal = 0x7f0800c3;
        public static final int notification_bg_normal_pressed = 0x7f0800c4;
        public static final int notification_icon_background = 0x7f0800c5;
        public static final int notification_template_icon_bg = 0x7f0800c6;
        public static final int notification_template_icon_low_bg = 0x7f0800c7;
        public static final int notification_tile_bg = 0x7f0800c8;
        public static final int notify_panel_notification_icon_bg = 0x7f0800c9;
    }

    /**
     * The values rise with name order but are not contiguous. They jump from 0x7f070059 to
     * 0x7f0700c6 where the compat_ names end and the notification_ names begin.
     */
    public static final class DimenRes {
        public static final int compat_button_inset_horizontal_material = 0x7f070053;
        public static final int compat_button_inset_vertical_material = 0x7f070054;
        public static final int compat_button_padding_horizontal_material = 0x7f070055;
        public static final int compat_button_padding_vertical_material = 0x7f070056;
        public static final int compat_control_corner_material = 0x7f070057;
        public static final int compat_notification_large_icon_max_height = 0x7f070058;
        public static final int compat_notification_large_icon_max_width = 0x7f070059;
        public static final int notification_action_icon_size = 0x7f0700c6;
        public static final int notification_action_text_size = 0x7f0700c7;
        public static final int notification_big_circle_margin = 0x7f0700c8;
        public static final int notification_content_margin_start = 0x7f0700c9;
        public static final int notification_large_icon_height = 0x7f0700ca;
        public static final int notification_large_icon_width = 0x7f0700cb;
        public static final int notification_main_column_padding_top = 0x7f0700cc;
        public static final int notification_media_narrow_margin = 0x7f0700cd;
        public static final int notification_right_icon_size = 0x7f0700ce;
        public static final int notification_right_side_padding_top = 0x7f0700cf;
        public static final int notification_small_icon_background_padding = 0x7f0700d0;
        public static final int notification_small_icon_size_as_large = 0x7f0700d1;
        public static final int notification_subtext_size = 0x7f0700d2;
        public static final int notification_top_pad = 0x7f0700d3;
        public static final int notification_top_pad_large_text = 0x7f0700d4;
    }

    /**
     * Four values that rise with name order and leave gaps between them.
     */
    public static final class ColorRes {
        public static final int notification_action_color_filter = 0x7f0600df;
        public static final int notification_icon_bg_color = 0x7f0600e0;
        public static final int ripple_material_light = 0x7f0600fb;
        public static final int secondary_text_default_material_light = 0x7f0600fd;
    }

    /**
     * Each int[] pairs with the int constants that share its name as a prefix, and those constants
     * are positions in that array. For example, ColorStateListItem_alpha = 2 selects 0x7f040027,
     * the third entry.
     */
    public static final class Styleable {
        /**
         * The three positions 0 to 2 are covered by _android_color, _android_alpha and _alpha. The
         * last entry equals AttrRes.alpha.
         */
        public static final int[] ColorStateListItem = {
                0x010101a5, 0x0101031f, 0x7f040027};
        public static final int ColorStateListItem_android_alpha = 0x00000001;
        public static final int ColorStateListItem_android_color = 0x00000000;
        public static final int ColorStateListItem_alpha = 0x00000002;
        /**
         * Its six entries equal AttrRes.fontProviderAuthority through fontProviderQuery in order.
         * For example, FontFamily_fontProviderQuery = 5 reaches 0x7f0400f3, the value of
         * AttrRes.fontProviderQuery.
         */
        public static final int[] FontFamily = {
                0x7f0400ee, 0x7f0400ef, 0x7f0400f0,
                0x7f0400f1, 0x7f0400f2, 0x7f0400f3
        };
        /**
         * Ten entries. The five android_ index constants use positions 0 to 4. Positions 5 to 9
         * hold the AttrRes values font, fontStyle, fontVariationSettings, fontWeight and ttcIndex,
         * matched by FontFamilyFont_font through FontFamilyFont_ttcIndex.
         */
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f0400ec, 0x7f0400f4, 0x7f0400f5,
                0x7f0400f6, 0x7f0401f5
        };
        /**
         * These index constants are listed by name, not by position. For example,
         * android_fontWeight is 1 although it follows android_fontVariationSettings at 4.
         */
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static final int FontFamilyFont_font = 0x00000005;
        public static final int FontFamilyFont_fontStyle = 0x00000006;
        public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static final int FontFamilyFont_fontWeight = 0x00000008;
        public static final int FontFamilyFont_ttcIndex = 0x00000009;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        /**
         * Twelve entries. The twelve GradientColor_ constants below each take one of positions 0
         * to 11, with endX at 0x0a and endY at 0x0b holding the last two.
         */
        public static final int[] GradientColor = {
                0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
                0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
                0x01010510, 0x01010511, 0x01010512, 0x01010513
        };
        /**
         * Two entries, GradientColorItem_android_color at 0 and _android_offset at 1. Its first
         * entry is the same value as the first entry of ColorStateListItem.
         */
        public static final int[] GradientColorItem = {
                0x010101a5, 0x01010514};
        public static final int GradientColorItem_android_color = 0x00000000;
        public static final int GradientColorItem_android_offset = 0x00000001;
        public static final int GradientColor_android_centerColor = 0x00000007;
        public static final int GradientColor_android_centerX = 0x00000003;
        public static final int GradientColor_android_centerY = 0x00000004;
        public static final int GradientColor_android_endColor = 0x00000001;
        public static final int GradientColor_android_endX = 0x0000000a;
        public static final int GradientColor_android_endY = 0x0000000b;
        public static final int GradientColor_android_gradientRadius = 0x00000005;
        public static final int GradientColor_android_startColor = 0x00000000;
        public static final int GradientColor_android_startX = 0x00000008;
        public static final int GradientColor_android_startY = 0x00000009;
        public static final int GradientColor_android_tileMode = 0x00000006;
        public static final int GradientColor_android_type = 0x00000002;
    }

    /**
     * The values rise with name order, and every one of them also appears in a Styleable array
     * above. Changing one here without the matching array entry leaves the two out of step.
     */
    public static final class AttrRes {
        public static final int alpha = 0x7f040027;
        public static final int font = 0x7f0400ec;
        public static final int fontProviderAuthority = 0x7f0400ee;
        public static final int fontProviderCerts = 0x7f0400ef;
        public static final int fontProviderFetchStrategy = 0x7f0400f0;
        public static final int fontProviderFetchTimeout = 0x7f0400f1;
        public static final int fontProviderPackage = 0x7f0400f2;
        public static final int fontProviderQuery = 0x7f0400f3;
        public static final int fontStyle = 0x7f0400f4;
        public static final int fontVariationSettings = 0x7f0400f5;
        public static final int fontWeight = 0x7f0400f6;
        public static final int ttcIndex = 0x7f0401f5;
    }
}
