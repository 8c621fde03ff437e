package com.telratro.sdk;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int common_full_open_on_phone = 0x7f060055;
        public static final int common_google_signin_btn_icon_dark = 0x7f060056;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f060057;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f060058;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f060059;
        public static final int common_google_signin_btn_icon_disabled = 0x7f06005a;
        public static final int common_google_signin_btn_icon_light = 0x7f06005b;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f06005c;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f06005d;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f06005e;
        public static final int common_google_signin_btn_text_dark = 0x7f06005f;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060060;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f060061;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f060062;
        public static final int common_google_signin_btn_text_disabled = 0x7f060063;
        public static final int common_google_signin_btn_text_light = 0x7f060064;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060065;
        public static final int common_google_signin_btn_text_light_normal = 0x7f060066;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f060067;
        public static final int googleg_disabled_color_18 = 0x7f060068;
        public static final int googleg_standard_color_18 = 0x7f060069;
        public static final int notification_action_background = 0x7f06006b;
        public static final int notification_bg = 0x7f06006c;
        public static final int notification_bg_low = 0x7f06006d;
        public static final int notification_bg_low_normal = 0x7f06006e;
        public static final int notification_bg_low_pressed = 0x7f06006f;
        public static final int notification_bg_normal = 0x7f060070;
        public static final int notification_bg_normal_pressed = 0x7f060071;
        public static final int notification_icon_background = 0x7f060072;
        public static final int notification_template_icon_bg = 0x7f060073;
        public static final int notification_template_icon_low_bg = 0x7f060074;
        public static final int notification_tile_bg = 0x7f060075;
        public static final int notify_panel_notification_icon_bg = 0x7f060076;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 0x7f070006;
        public static final int action_container = 0x7f07000e;
        public static final int action_divider = 0x7f070010;
        public static final int action_image = 0x7f070011;
        public static final int action_text = 0x7f070017;
        public static final int actions = 0x7f070018;
        public static final int adViewId = 0x7f07001a;
        public static final int adjust_height = 0x7f07001c;
        public static final int adjust_width = 0x7f07001d;
        public static final int async = 0x7f070021;
        public static final int auto = 0x7f070022;
        public static final int blocking = 0x7f070024;
        public static final int cancel_action = 0x7f07002c;
        public static final int center = 0x7f07002d;
        public static final int chronometer = 0x7f070031;
        public static final int dark = 0x7f070039;
        public static final int end_padder = 0x7f07003f;
        public static final int forever = 0x7f070045;
        public static final int icon = 0x7f070049;
        public static final int icon_group = 0x7f07004a;
        public static final int icon_only = 0x7f07004b;
        public static final int info = 0x7f07004e;
        public static final int italic = 0x7f07004f;
        public static final int light = 0x7f070051;
        public static final int line1 = 0x7f070052;
        public static final int line3 = 0x7f070053;
        public static final int media_actions = 0x7f070057;
        public static final int none = 0x7f07005c;
        public static final int normal = 0x7f07005d;
        public static final int notification_background = 0x7f07005e;
        public static final int notification_main_column = 0x7f07005f;
        public static final int notification_main_column_container = 0x7f070060;
        public static final int radio = 0x7f070064;
        public static final int right_icon = 0x7f070066;
        public static final int right_side = 0x7f070067;
        public static final int standard = 0x7f070080;
        public static final int status_bar_latest_event_content = 0x7f070082;
        public static final int text = 0x7f070089;
        public static final int text2 = 0x7f07008a;
        public static final int time = 0x7f07008d;
        public static final int title = 0x7f07008e;
        public static final int wide = 0x7f070096;
        public static final int wrap_content = 0x7f070098;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f080002;
        public static final int google_play_services_version = 0x7f080004;
        public static final int status_bar_notification_info_maxnum = 0x7f080005;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0b0028;
        public static final int common_google_play_services_enable_button = 0x7f0b0029;
        public static final int common_google_play_services_enable_text = 0x7f0b002a;
        public static final int common_google_play_services_enable_title = 0x7f0b002b;
        public static final int common_google_play_services_install_button = 0x7f0b002c;
        public static final int common_google_play_services_install_text = 0x7f0b002d;
        public static final int common_google_play_services_install_title = 0x7f0b002e;
        public static final int common_google_play_services_notification_channel_name = 0x7f0b002f;
        public static final int common_google_play_services_notification_ticker = 0x7f0b0030;
        public static final int common_google_play_services_unknown_issue = 0x7f0b0031;
        public static final int common_google_play_services_unsupported_text = 0x7f0b0032;
        public static final int common_google_play_services_update_button = 0x7f0b0033;
        public static final int common_google_play_services_update_text = 0x7f0b0034;
        public static final int common_google_play_services_update_title = 0x7f0b0035;
        public static final int common_google_play_services_updating_text = 0x7f0b0036;
        public static final int common_google_play_services_wear_update_text = 0x7f0b0037;
        public static final int common_open_on_phone = 0x7f0b0038;
        public static final int common_signin_button_text = 0x7f0b0039;
        public static final int common_signin_button_text_long = 0x7f0b003a;
        public static final int s1 = 0x7f0b0042;
        public static final int s2 = 0x7f0b0043;
        public static final int s3 = 0x7f0b0044;
        public static final int s4 = 0x7f0b0045;
        public static final int s5 = 0x7f0b0046;
        public static final int s6 = 0x7f0b0047;
        public static final int s7 = 0x7f0b0048;
        public static final int status_bar_notification_info_overflow = 0x7f0b004a;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 0x7f090020;
        public static final int notification_action_tombstone = 0x7f090021;
        public static final int notification_media_action = 0x7f090022;
        public static final int notification_media_cancel_action = 0x7f090023;
        public static final int notification_template_big_media = 0x7f090024;
        public static final int notification_template_big_media_custom = 0x7f090025;
        public static final int notification_template_big_media_narrow = 0x7f090026;
        public static final int notification_template_big_media_narrow_custom = 0x7f090027;
        public static final int notification_template_custom_big = 0x7f090028;
        public static final int notification_template_icon_group = 0x7f090029;
        public static final int notification_template_lines_media = 0x7f09002a;
        public static final int notification_template_media = 0x7f09002b;
        public static final int notification_template_media_custom = 0x7f09002c;
        public static final int notification_template_part_chronometer = 0x7f09002d;
        public static final int notification_template_part_time = 0x7f09002e;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f050053;
        public static final int compat_button_inset_vertical_material = 0x7f050054;
        public static final int compat_button_padding_horizontal_material = 0x7f050055;
        public static final int compat_button_padding_vertical_material = 0x7f050056;
        public static final int compat_control_corner_material = 0x7f050057;
        public static final int notification_action_icon_size = 0x7f050063;
        public static final int notification_action_text_size = 0x7f050064;
        public static final int notification_big_circle_margin = 0x7f050065;
        public static final int notification_content_margin_start = 0x7f050066;
        public static final int notification_large_icon_height = 0x7f050067;
        public static final int notification_large_icon_width = 0x7f050068;
        public static final int notification_main_column_padding_top = 0x7f050069;
        public static final int notification_media_narrow_margin = 0x7f05006a;
        public static final int notification_right_icon_size = 0x7f05006b;
        public static final int notification_right_side_padding_top = 0x7f05006c;
        public static final int notification_small_icon_background_padding = 0x7f05006d;
        public static final int notification_small_icon_size_as_large = 0x7f05006e;
        public static final int notification_subtext_size = 0x7f05006f;
        public static final int notification_top_pad = 0x7f050070;
        public static final int notification_top_pad_large_text = 0x7f050071;
    }

    public static final class color {
        private color() {
        }

        public static final int common_google_signin_btn_text_dark = 0x7f040033;
        public static final int common_google_signin_btn_text_dark_default = 0x7f040034;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f040035;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f040036;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f040037;
        public static final int common_google_signin_btn_text_light = 0x7f040038;
        public static final int common_google_signin_btn_text_light_default = 0x7f040039;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f04003a;
        public static final int common_google_signin_btn_text_light_focused = 0x7f04003b;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f04003c;
        public static final int common_google_signin_btn_tint = 0x7f04003d;
        public static final int notification_action_color_filter = 0x7f040055;
        public static final int notification_icon_bg_color = 0x7f040056;
        public static final int notification_material_background_media_default_color = 0x7f040057;
        public static final int primary_text_default_material_dark = 0x7f04005c;
        public static final int ripple_material_light = 0x7f040061;
        public static final int secondary_text_default_material_dark = 0x7f040062;
        public static final int secondary_text_default_material_light = 0x7f040063;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f030000;
    }

    public static final class attr {
        private attr() {
        }

        public static final int adSize = 0x7f020022;
        public static final int adSizes = 0x7f020023;
        public static final int adUnitId = 0x7f020024;
        public static final int buttonSize = 0x7f020043;
        public static final int circleCrop = 0x7f020051;
        public static final int colorScheme = 0x7f020060;
        public static final int font = 0x7f020085;
        public static final int fontProviderAuthority = 0x7f020087;
        public static final int fontProviderCerts = 0x7f020088;
        public static final int fontProviderFetchStrategy = 0x7f020089;
        public static final int fontProviderFetchTimeout = 0x7f02008a;
        public static final int fontProviderPackage = 0x7f02008b;
        public static final int fontProviderQuery = 0x7f02008c;
        public static final int fontStyle = 0x7f02008d;
        public static final int fontWeight = 0x7f02008f;
        public static final int imageAspectRatio = 0x7f02009a;
        public static final int imageAspectRatioAdjust = 0x7f02009b;
        public static final int scopeUris = 0x7f0200d3;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f0c00f0;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c00f1;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c00f2;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c00f3;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c00f4;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0c00f5;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c00f6;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c00f7;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c00f8;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c00f9;
        public static final int Theme_IAPTheme = 0x7f0c010e;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0164;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0165;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] AdsAttrs = { 0x7f020022, 0x7f020023, 0x7f020024 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = { 0x7f020087, 0x7f020088, 0x7f020089, 0x7f02008a, 0x7f02008b, 0x7f02008c };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f020085, 0x7f02008d, 0x7f02008e, 0x7f02008f, 0x7f020118 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] LoadingImageView = { 0x7f020051, 0x7f02009a, 0x7f02009b };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 0x7f020043, 0x7f020060, 0x7f0200d3 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
