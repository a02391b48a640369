package com.belnovel.mobile.ocr;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int ocr_viewfinder_color = 2131100164;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165269;
        public static final int activity_vertical_margin = 2131165270;
        public static final int ocr_result_text_bottom_spacer = 2131165814;
        public static final int ocr_result_text_size = 2131165815;
        public static final int ocr_viewfinder_default_padding = 2131165816;
        public static final int ocr_viewfinder_line_width = 2131165817;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int belnovel_ocr_viewfinder = 2131232802;

        private drawable() {
        }
    }

    public static final class id {
        public static final int background_texture = 2131296590;
        public static final int debugPreview = 2131297069;
        public static final int ocr_container = 2131298545;
        public static final int overlay = 2131298577;
        public static final int preview_bounds = 2131298694;
        public static final int texture = 2131299391;
        public static final int viewfinder = 2131299955;
        public static final int viewfinder_container = 2131299956;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ocr = 2131492916;
        public static final int fragment_belnovel_ocr = 2131493213;

        private layout() {
        }
    }

    public static final class string {
        public static final int APIErrorCodeInvalidRecordType = 2131820545;
        public static final int APIErrorCodeInvalidRecords = 2131820546;
        public static final int APIErrorCodeMismatchedRecordTypes = 2131820547;
        public static final int APIErrorCodeMissingRecord = 2131820548;
        public static final int APIErrorCodeMissingRecordID = 2131820549;
        public static final int BelnovelOCROverlayContentDescription = 2131820684;
        public static final int app_name = 2131820874;

        private string() {
        }
    }
}
