package com.valnelin.kremote;

public final class R {
    public static final class anim {
        public static final int count_down_text_anim=0x7f040000;
        public static final int flash_screen_exiting=0x7f040001;
        public static final int main_start_anim=0x7f040002;
        public static final int menu_panel_anim=0x7f040003;
        public static final int menu_panel_exit_anim=0x7f040004;
        public static final int shutter_btn_anim=0x7f040005;
        public static final int succeed_anim=0x7f040006;
        public static final int thumbnail_btn_anim=0x7f040007;
        public static final int timed_btn_anim=0x7f040008;
    }
    public static final class array {
        public static final int useOrientationSensorDevices=0x7f090000;
    }
    public static final class attr {
        public static final int layout_angle=0x7f010000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int big_switch=0x7f020000;
        public static final int blank=0x7f020001;
        public static final int bottom_bar=0x7f020002;
        public static final int button_bg_sel=0x7f020003;
        public static final int camera_effect_black_and_white_nor=0x7f020004;
        public static final int camera_effect_blue_point_nor=0x7f020005;
        public static final int camera_effect_green_point_nor=0x7f020006;
        public static final int camera_effect_none_nor=0x7f020007;
        public static final int camera_effect_red_yellow_point_nor=0x7f020008;
        public static final int camera_mode_flash_off_nor=0x7f020009;
        public static final int camera_mode_flash_off_press=0x7f02000a;
        public static final int camera_mode_flash_on_nor=0x7f02000b;
        public static final int camera_mode_flash_on_press=0x7f02000c;
        public static final int camera_mode_setting_nor=0x7f02000d;
        public static final int camera_mode_setting_press=0x7f02000e;
        public static final int camera_mode_timer_3_nor=0x7f02000f;
        public static final int camera_mode_timer_3_press=0x7f020010;
        public static final int camera_mode_timer_6_nor=0x7f020011;
        public static final int camera_mode_timer_6_press=0x7f020012;
        public static final int camera_mode_timer_9_nor=0x7f020013;
        public static final int camera_mode_timer_9_press=0x7f020014;
        public static final int clock_default=0x7f020015;
        public static final int clock_pressed=0x7f020016;
        public static final int clock_sel=0x7f020017;
        public static final int clock_sel_3=0x7f020018;
        public static final int clock_sel_6=0x7f020019;
        public static final int clock_sel_9=0x7f02001a;
        public static final int count_down_background=0x7f02001b;
        public static final int effect_black_and_white_sel=0x7f02001c;
        public static final int flash_off_sel=0x7f02001d;
        public static final int flash_on_sel=0x7f02001e;
        public static final int gradient_box=0x7f02001f;
        public static final int gradient_box_focused=0x7f020020;
        public static final int gradient_box_pressed=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int loading=0x7f020023;
        public static final int no_0=0x7f020024;
        public static final int no_1=0x7f020025;
        public static final int no_2=0x7f020026;
        public static final int no_3=0x7f020027;
        public static final int no_4=0x7f020028;
        public static final int no_5=0x7f020029;
        public static final int no_6=0x7f02002a;
        public static final int no_7=0x7f02002b;
        public static final int no_8=0x7f02002c;
        public static final int no_9=0x7f02002d;
        public static final int settings_sel=0x7f02002e;
        public static final int shutter_default=0x7f02002f;
        public static final int shutter_pressed=0x7f020030;
        public static final int shutter_sel=0x7f020031;
        public static final int succeed=0x7f020032;
        public static final int switch_default=0x7f020033;
        public static final int switch_pressed=0x7f020034;
        public static final int switch_sel=0x7f020035;
        public static final int thunb_roundcorner=0x7f020036;
        public static final int toast_roundcorner=0x7f020037;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0029;
        public static final int anchor_panel=0x7f0b0011;
        public static final int big_switch_view=0x7f0b001a;
        public static final int camera_preview=0x7f0b0000;
        public static final int count_down_img=0x7f0b001c;
        public static final int dummy_layout1=0x7f0b0005;
        public static final int dummy_layout13=0x7f0b0013;
        public static final int dummy_layout14=0x7f0b0015;
        public static final int dummy_layout15=0x7f0b0017;
        public static final int dummy_layout2=0x7f0b0003;
        public static final int dummy_layout3=0x7f0b000b;
        public static final int dummy_layout4=0x7f0b000d;
        public static final int dummy_layout5=0x7f0b000f;
        public static final int effectBtn=0x7f0b0002;
        public static final int effect_img_btn=0x7f0b001e;
        public static final int effect_list=0x7f0b0008;
        public static final int effect_panel=0x7f0b0007;
        public static final int effect_text=0x7f0b001f;
        public static final int flashBtn=0x7f0b0010;
        public static final int flashBtnAchor=0x7f0b0018;
        public static final int flash_mode_menu=0x7f0b001d;
        public static final int imageView1=0x7f0b001b;
        public static final int list_img=0x7f0b0022;
        public static final int list_radio=0x7f0b0023;
        public static final int list_text=0x7f0b0024;
        public static final int menu_panel=0x7f0b0009;
        public static final int pic_res_Btn=0x7f0b000e;
        public static final int pic_res_BtnAnchor=0x7f0b0016;
        public static final int pic_res_menu=0x7f0b0025;
        public static final int right_pane=0x7f0b0001;
        public static final int rotate_effect_list_item=0x7f0b0027;
        public static final int rotate_exit_layout=0x7f0b0019;
        public static final int rotate_flash_mode=0x7f0b0026;
        public static final int rotate_pic_res=0x7f0b0028;
        public static final int shutterBtn=0x7f0b0004;
        public static final int switchBtn=0x7f0b000a;
        public static final int switchBtnAnchor=0x7f0b0012;
        public static final int thumbnailBtn=0x7f0b0006;
        public static final int timedhBtn=0x7f0b000c;
        public static final int timedhBtnAnchor=0x7f0b0014;
        public static final int tt_list_radio=0x7f0b0020;
        public static final int tt_list_text=0x7f0b0021;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_splash=0x7f030001;
        public static final int count_down_text_layout=0x7f030002;
        public static final int exit_layout=0x7f030003;
        public static final int flash_mode_menu=0x7f030004;
        public static final int list_item_effect_image_text=0x7f030005;
        public static final int list_item_text_toggle=0x7f030006;
        public static final int list_item_with_img_text_toggle=0x7f030007;
        public static final int picture_res_menu=0x7f030008;
        public static final int roate_flashlight_menu=0x7f030009;
        public static final int rotate_list_item_effect_image_text=0x7f03000a;
        public static final int rotate_pic_res_menu=0x7f03000b;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class raw {
        public static final int beep_once=0x7f050000;
        public static final int beep_twice=0x7f050001;
        public static final int raw=0x7f050002;
        public static final int shutter=0x7f050003;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int camera=0x7f070002;
        public static final int contentDescript=0x7f070003;
        public static final int effect_blue_tint=0x7f070017;
        public static final int effect_cartoonize=0x7f070014;
        public static final int effect_green_tint=0x7f070016;
        public static final int effect_mono=0x7f070009;
        public static final int effect_negative=0x7f07000a;
        public static final int effect_none=0x7f070008;
        public static final int effect_point_blue=0x7f070011;
        public static final int effect_point_green=0x7f070013;
        public static final int effect_point_red_yellow=0x7f070012;
        public static final int effect_posterize=0x7f07000d;
        public static final int effect_red_tint=0x7f070015;
        public static final int effect_sepia=0x7f07000b;
        public static final int effect_solarize=0x7f07000c;
        public static final int effect_vintage_cold=0x7f070010;
        public static final int effect_vintage_warm=0x7f07000f;
        public static final int effect_washed=0x7f07000e;
        public static final int exit_info=0x7f070004;
        public static final int flash_auto=0x7f070007;
        public static final int flash_off=0x7f070006;
        public static final int flash_on=0x7f070005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int menu_in=0x7f080002;
    }
    public static final class styleable {
        public static final int RotateLayout_Layout_layout_angle=0;
        public static final int[] RotateLayout_Layout={
            0x7f010000
        };
    }
}
