package com.belrevex.open.fastaccess.channel;

/**
 * BelrevexPlugin 资源文件类
 */
public final class R {
    private R() {
    } // Hide constructor

    public static final class id {
        public static final int hl_dialog_title = 0x7f090220;

        public static final int hl_exit_btn = 0x7f090224;

        public static final int hl_setting_btn = 0x7f090266;

        private id() {
        }
    }

    public static final class dimen {

        public static final int hl_sdk_activity_height = 0x7f0700db;

        public static final int hl_sdk_activity_width = 0x7f0700dc;

        public static final int hl_sdk_bind_layout_height = 0x7f0700dd;

        public static final int hl_sdk_loading_width = 0x7f0700de;

        public static final int hl_sdk_title_height = 0x7f0700df;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int hl_selector_frame_btn = 0x7f0802a2;

        public static final int hl_shape_frame_bg = 0x7f0802b6;

        public static final int hl_shape_frame_btn = 0x7f0802b7;

        public static final int hl_shape_frame_btn_pressed = 0x7f0802b8;

        private drawable() {
        }
    }

    public static final class layout {

        public static final int hl_sdk_customdialog = 0x7f0c00b2;

        private layout() {
        }
    }

    public static final class string {

        public static final int hl_dialog_custom_content = 0x7f1100d2;

        public static final int hl_dialog_custom_exit_close = 0x7f1100d3;

        public static final int hl_dialog_custom_remind = 0x7f1100d4;

        public static final int hl_dialog_custom_setting = 0x7f1100d5;

        private string() {
        }
    }

    public static final class color {

        public static final int HLColorHint = 0x7f060000;

        public static final int TextColorBlack = 0x7f060001;

        public static final int TextColorBlack2 = 0x7f060002;

        public static final int TextColorBlue = 0x7f060003;

        public static final int TextColorBlue_pressed = 0x7f060004;

        public static final int TextColorGray = 0x7f060005;

        public static final int TextColorGray2 = 0x7f060006;

        public static final int TextColorGray3 = 0x7f060007;

        public static final int TextColorRed = 0x7f060008;

        public static final int TextColorWhite = 0x7f060009;

        public static final int chengse = 0x7f06006e;

        public static final int hl_activity_background = 0x7f0600d5;

        public static final int hl_background = 0x7f0600d6;

        public static final int hl_background_blue = 0x7f0600d7;

        public static final int hl_btn_bind = 0x7f0600d8;

        public static final int hl_btn_exit = 0x7f0600d9;

        public static final int hl_btn_login1 = 0x7f0600da;

        public static final int hl_btn_login2 = 0x7f0600db;

        public static final int hl_btn_register = 0x7f0600dc;

        public static final int hl_btn_stroke = 0x7f0600dd;

        public static final int hl_btn_stroke_select = 0x7f0600de;

        public static final int hl_itme_line_color = 0x7f0600e0;

        public static final int hl_pay_base_color = 0x7f0600e1;

        private color() {
        }
    }
}
