package com.lornevel.im;

public final class R {
    public static final class layout {
        public static final int abc_action_bar_title_item = 2130968579;
        public static final int abc_action_bar_up_container = 2130968580;
        public static final int abc_action_bar_view_list_nav_layout = 2130968581;
        public static final int abc_action_menu_item_layout = 2130968582;
        public static final int abc_action_menu_layout = 2130968583;
        public static final int abc_action_mode_bar = 2130968584;
        public static final int abc_action_mode_close_item_material = 2130968585;
        public static final int abc_activity_chooser_view = 2130968586;
        public static final int abc_activity_chooser_view_list_item = 2130968587;
        public static final int abc_alert_dialog_button_bar_material = 2130968588;
        public static final int abc_alert_dialog_material = 2130968589;
        public static final int abc_alert_dialog_title_material = 2130968590;
        public static final int abc_dialog_title_material = 2130968591;
        public static final int abc_expanded_menu_layout = 2130968592;
        public static final int abc_list_menu_item_checkbox = 2130968593;
        public static final int abc_list_menu_item_icon = 2130968594;
        public static final int abc_list_menu_item_layout = 2130968595;
        public static final int abc_list_menu_item_radio = 2130968596;
        public static final int abc_popup_menu_header_item_layout = 2130968597;
        public static final int abc_popup_menu_item_layout = 2130968598;
        public static final int abc_screen_content_include = 2130968599;
        public static final int abc_screen_simple = 2130968600;
        public static final int abc_screen_simple_overlay_action_mode = 2130968601;
        public static final int abc_screen_toolbar = 2130968602;
        public static final int abc_search_dropdown_item_icons_2line = 2130968603;
        public static final int abc_search_view = 2130968604;
        public static final int abc_select_dialog_material = 2130968605;
        public static final int activity_main = 2130968628;
        public static final int notification_action = 2130968742;
        public static final int notification_action_tombstone = 2130968743;
        public static final int notification_media_action = 2130968744;
        public static final int notification_media_cancel_action = 2130968745;
        public static final int notification_template_big_media = 2130968746;
        public static final int notification_template_big_media_custom = 2130968747;
        public static final int notification_template_big_media_narrow = 2130968748;
        public static final int notification_template_big_media_narrow_custom = 2130968749;
        public static final int notification_template_custom_big = 2130968750;
        public static final int notification_template_icon_group = 2130968751;
        public static final int notification_template_lines_media = 2130968752;
        public static final int notification_template_media = 2130968753;
        public static final int notification_template_media_custom = 2130968754;
        public static final int notification_template_part_chronometer = 2130968755;
        public static final int notification_template_part_time = 2130968756;
        public static final int select_dialog_item_material = 2130968766;
        public static final int select_dialog_multichoice_material = 2130968767;
        public static final int select_dialog_singlechoice_material = 2130968768;
        public static final int support_simple_spinner_dropdown_item = 2130968772;
    }

}
