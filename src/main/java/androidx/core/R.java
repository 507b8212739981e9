package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 0x7f04002b;
        public static final int font = 0x7f040109;
        public static final int fontProviderAuthority = 0x7f04010c;
        public static final int fontProviderCerts = 0x7f04010d;
        public static final int fontProviderFetchStrategy = 0x7f04010e;
        public static final int fontProviderFetchTimeout = 0x7f04010f;
        public static final int fontProviderPackage = 0x7f040110;
        public static final int fontProviderQuery = 0x7f040111;
        public static final int fontStyle = 0x7f040112;
        public static final int fontVariationSettings = 0x7f040113;
        public static final int fontWeight = 0x7f040114;
        public static final int ttcIndex = 0x7f040271;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060085;
        public static final int notification_icon_bg_color = 0x7f060086;
        public static final int ripple_material_light = 0x7f060091;
        public static final int secondary_text_default_material_light = 0x7f060093;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070050;
        public static final int compat_button_inset_vertical_material = 0x7f070051;
        public static final int compat_button_padding_horizontal_material = 0x7f070052;
        public static final int compat_button_padding_vertical_material = 0x7f070053;
        public static final int compat_control_corner_material = 0x7f070054;
        public static final int compat_notification_large_icon_max_height = 0x7f070055;
        public static final int compat_notification_large_icon_max_width = 0x7f070056;
        public static final int notification_action_icon_size = 0x7f0700c7;
        public static final int notification_action_text_size = 0x7f0700c8;
        public static final int notification_big_circle_margin = 0x7f0700c9;
        public static final int notification_content_margin_start = 0x7f0700ca;
        public static final int notification_large_icon_height = 0x7f0700cb;
        public static final int notification_large_icon_width = 0x7f0700cc;
        public static final int notification_main_column_padding_top = 0x7f0700cd;
        public static final int notification_media_narrow_margin = 0x7f0700ce;
        public static final int notification_right_icon_size = 0x7f0700cf;
        public static final int notification_right_side_padding_top = 0x7f0700d0;
        public static final int notification_small_icon_background_padding = 0x7f0700d1;
        public static final int notification_small_icon_size_as_large = 0x7f0700d2;
        public static final int notification_subtext_size = 0x7f0700d3;
        public static final int notification_top_pad = 0x7f0700d4;
        public static final int notification_top_pad_large_text = 0x7f0700d5;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080099;
        public static final int notification_bg = 0x7f08009a;
        public static final int notification_bg_low = 0x7f08009b;
        public static final int notification_bg_low_normal = 0x7f08009c;
        public static final int notification_bg_low_pressed = 0x7f08009d;
        public static final int notification_bg_normal = 0x7f08009e;
        public static final int notification_bg_normal_pressed = 0x7f08009f;
        public static final int notification_icon_background = 0x7f0800a0;
        public static final int notification_template_icon_bg = 0x7f0800a1;
        public static final int notification_template_icon_low_bg = 0x7f0800a2;
        public static final int notification_tile_bg = 0x7f0800a3;
        public static final int notify_panel_notification_icon_bg = 0x7f0800a4;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accessibility_action_clickable_span = 0x7f090011;
        public static final int action_container = 0x7f09001c;
        public static final int action_divider = 0x7f09001f;
        public static final int action_image = 0x7f090020;
        public static final int action_text = 0x7f090028;
        public static final int actions = 0x7f090029;
        public static final int async = 0x7f090034;
        public static final int blocking = 0x7f090039;
        public static final int chronometer = 0x7f090051;
        public static final int dialog_button = 0x7f090069;
        public static final int forever = 0x7f09008a;
        public static final int icon = 0x7f090096;
        public static final int icon_group = 0x7f090097;
        public static final int info = 0x7f0900b5;
        public static final int italic = 0x7f0900b7;
        public static final int line1 = 0x7f0900bf;
        public static final int line3 = 0x7f0900c0;
        public static final int normal = 0x7f0900dd;
        public static final int notification_background = 0x7f0900de;
        public static final int notification_main_column = 0x7f0900df;
        public static final int notification_main_column_container = 0x7f0900e0;
        public static final int right_icon = 0x7f0900ff;
        public static final int right_side = 0x7f090100;
        public static final int tag_accessibility_clickable_spans = 0x7f09013e;
        public static final int tag_accessibility_heading = 0x7f09013f;
        public static final int tag_accessibility_pane_title = 0x7f090140;
        public static final int tag_screen_reader_focusable = 0x7f090141;
        public static final int tag_transition_group = 0x7f090142;
        public static final int tag_unhandled_key_event_manager = 0x7f090143;
        public static final int tag_unhandled_key_listeners = 0x7f090144;
        public static final int text = 0x7f090146;
        public static final int text2 = 0x7f090147;
        public static final int time = 0x7f090168;
        public static final int title = 0x7f090169;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a000f;

        private integer() {
        }
    }

    public static final class layout {
        public static final int custom_dialog = 0x7f0c002a;
        public static final int notification_action = 0x7f0c0055;
        public static final int notification_action_tombstone = 0x7f0c0056;
        public static final int notification_template_custom_big = 0x7f0c005d;
        public static final int notification_template_icon_group = 0x7f0c005e;
        public static final int notification_template_part_chronometer = 0x7f0c0062;
        public static final int notification_template_part_time = 0x7f0c0063;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0f008c;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f10011a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10011b;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10011d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100120;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100122;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001cb;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001cc;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {android.R.attr.color, android.R.attr.alpha, R.attr.alpha};
        public static final int ColorStateListItem_alpha = 0x00000002;
        public static final int ColorStateListItem_android_alpha = 0x00000001;
        public static final int ColorStateListItem_android_color = 0x00000000;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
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
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int GradientColorItem_android_color = 0x00000000;
        public static final int GradientColorItem_android_offset = 0x00000001;
        public static final int[] GradientColor = {android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
        public static final int[] GradientColorItem = {android.R.attr.color, android.R.attr.offset};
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

        private styleable() {
        }
    }
}
