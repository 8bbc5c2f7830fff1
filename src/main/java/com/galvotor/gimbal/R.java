package com.galvotor.gimbal;

public final class R {
    public static final class string {
        public static final int config_gimbal_api_key = 0x7f0e01a1;
        public static final int app_name = 0x7f0e00fb;
        public static final int status_bar_notification_info_overflow = 0x7f0e05fb;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0b00f1;
        public static final int notification_action_tombstone = 0x7f0b00f2;
        public static final int notification_media_action = 0x7f0b00f3;
        public static final int notification_media_cancel_action = 0x7f0b00f4;
        public static final int notification_template_big_media = 0x7f0b00f6;
        public static final int notification_template_big_media_custom = 0x7f0b00f7;
        public static final int notification_template_big_media_narrow = 0x7f0b00f8;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b00f9;
        public static final int notification_template_custom_big = 0x7f0b00fa;
        public static final int notification_template_icon_group = 0x7f0b00fb;
        public static final int notification_template_lines_media = 0x7f0b00fc;
        public static final int notification_template_media = 0x7f0b00fd;
        public static final int notification_template_media_custom = 0x7f0b00fe;
        public static final int notification_template_part_chronometer = 0x7f0b00ff;
        public static final int notification_template_part_time = 0x7f0b0100;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0012;
    }
    public static final class id {
        public static final int action0 = 0x7f090009;
        public static final int action_container = 0x7f090011;
        public static final int action_divider = 0x7f090014;
        public static final int action_image = 0x7f09001b;
        public static final int action_text = 0x7f090026;
        public static final int actions = 0x7f09002b;
        public static final int async = 0x7f09003f;
        public static final int blocking = 0x7f090047;
        public static final int cancel_action = 0x7f090056;
        public static final int chronometer = 0x7f090068;
        public static final int end_padder = 0x7f0900b2;
        public static final int forever = 0x7f0900ef;
        public static final int icon = 0x7f090134;
        public static final int icon_group = 0x7f090135;
        public static final int info = 0x7f09013a;
        public static final int italic = 0x7f090141;
        public static final int line1 = 0x7f09019f;
        public static final int line3 = 0x7f0901a0;
        public static final int media_actions = 0x7f0901c9;
        public static final int normal = 0x7f09025a;
        public static final int notification_background = 0x7f090261;
        public static final int notification_main_column = 0x7f090262;
        public static final int notification_main_column_container = 0x7f090263;
        public static final int right_icon = 0x7f0902b9;
        public static final int right_side = 0x7f0902ba;
        public static final int status_bar_latest_event_content = 0x7f090351;
        public static final int tag_transition_group = 0x7f090395;
        public static final int text = 0x7f09039f;
        public static final int text2 = 0x7f0903a0;
        public static final int time = 0x7f0903a8;
        public static final int title = 0x7f0903ab;
    }
    public static final class drawable {
        public static final int icon = 0x7f0800db;
        public static final int ic_stat_action_info = 0x7f0800d9;
        public static final int notification_action_background = 0x7f080122;
        public static final int notification_bg = 0x7f080123;
        public static final int notification_bg_low = 0x7f080124;
        public static final int notification_bg_low_normal = 0x7f080125;
        public static final int notification_bg_low_pressed = 0x7f080126;
        public static final int notification_bg_normal = 0x7f080127;
        public static final int notification_bg_normal_pressed = 0x7f080128;
        public static final int notification_icon_background = 0x7f080129;
        public static final int notification_template_icon_bg = 0x7f08012a;
        public static final int notification_template_icon_low_bg = 0x7f08012b;
        public static final int notification_tile_bg = 0x7f08012c;
        public static final int notify_panel_notification_icon_bg = 0x7f08012d;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07005f;
        public static final int compat_button_inset_vertical_material = 0x7f070060;
        public static final int compat_button_padding_horizontal_material = 0x7f070061;
        public static final int compat_button_padding_vertical_material = 0x7f070062;
        public static final int compat_control_corner_material = 0x7f070063;
        public static final int notification_action_icon_size = 0x7f0700c2;
        public static final int notification_action_text_size = 0x7f0700c3;
        public static final int notification_big_circle_margin = 0x7f0700c4;
        public static final int notification_content_margin_start = 0x7f0700c5;
        public static final int notification_large_icon_height = 0x7f0700c6;
        public static final int notification_large_icon_width = 0x7f0700c7;
        public static final int notification_main_column_padding_top = 0x7f0700c8;
        public static final int notification_media_narrow_margin = 0x7f0700c9;
        public static final int notification_right_icon_size = 0x7f0700ca;
        public static final int notification_right_side_padding_top = 0x7f0700cb;
        public static final int notification_small_icon_background_padding = 0x7f0700cc;
        public static final int notification_small_icon_size_as_large = 0x7f0700cd;
        public static final int notification_subtext_size = 0x7f0700ce;
        public static final int notification_top_pad = 0x7f0700cf;
        public static final int notification_top_pad_large_text = 0x7f0700d0;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f06008a;
        public static final int notification_icon_bg_color = 0x7f06008b;
        public static final int notification_material_background_media_default_color = 0x7f06008c;
        public static final int primary_text_default_material_dark = 0x7f060096;
        public static final int ripple_material_light = 0x7f06009b;
        public static final int secondary_text_default_material_dark = 0x7f06009d;
        public static final int secondary_text_default_material_light = 0x7f06009e;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        public static final int config_gimbal_enabled = 0x7f050007;
    }
    public static final class attr {
        public static final int font = 0x7f0400a4;
        public static final int fontProviderAuthority = 0x7f0400a6;
        public static final int fontProviderCerts = 0x7f0400a7;
        public static final int fontProviderFetchStrategy = 0x7f0400a8;
        public static final int fontProviderFetchTimeout = 0x7f0400a9;
        public static final int fontProviderPackage = 0x7f0400aa;
        public static final int fontProviderQuery = 0x7f0400ab;
        public static final int fontStyle = 0x7f0400ac;
        public static final int fontWeight = 0x7f0400ad;
    }
    public static final class style {
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01f8;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f01f9;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f0165;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f0164;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f0167;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f0169;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f0162;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0163;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0166;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0168;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0161;
        public static final int TextAppearance_Compat_Notification = 0x7f0f0160;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400a9,
                0x7f0400aa, 0x7f0400ab };
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f0400a4,
                0x7f0400ac, 0x7f0400ad };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
