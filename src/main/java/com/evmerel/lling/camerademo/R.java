package com.evmerel.lling.camerademo;

public final class R {
    public static final class anim {
        public static final int fade_in = 0x7f050002;
        public static final int fade_out = 0x7f050003;
    }
    public static final class attr {
        public static final int aspectRatioX = 0x7f010002;
        public static final int aspectRatioY = 0x7f010003;
        public static final int fixAspectRatio = 0x7f010001;
        public static final int guidelines = 0x7f010000;
        public static final int imageResource = 0x7f010004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int ic_close_click = 0x7f02006b;
        public static final int ic_close_normal = 0x7f02006c;
        public static final int ic_close_selector = 0x7f02006d;
        public static final int ic_focus_failed = 0x7f02006e;
        public static final int ic_focus_focused = 0x7f02006f;
        public static final int ic_focus_focusing = 0x7f020070;
        public static final int ic_ok_click = 0x7f020073;
        public static final int ic_ok_normal = 0x7f020074;
        public static final int ic_ok_selector = 0x7f020075;
        public static final int ic_takephoto_click = 0x7f020076;
        public static final int ic_takephoto_normal = 0x7f020077;
        public static final int ic_takephoto_selector = 0x7f020078;
    }
    public static final class id {
        public static final int CropImageView = 0x7f0d024a;
        public static final int CropOverlayView = 0x7f0d024c;
        public static final int ImageView_image = 0x7f0d024b;
        public static final int action_settings = 0x7f0d03f5;
        public static final int cameraPreview = 0x7f0d0247;
        public static final int cropper_layout = 0x7f0d0249;
        public static final int image = 0x7f0d0198;
        public static final int off = 0x7f0d0007;
        public static final int on = 0x7f0d0008;
        public static final int onTouch = 0x7f0d0009;
        public static final int root_layout = 0x7f0d0245;
        public static final int take_photo_layout = 0x7f0d0246;
        public static final int view_focus = 0x7f0d0248;
    }
    public static final class layout {
        public static final int activity_main = 0x7f04002b;
        public static final int activity_show_croppered = 0x7f04003e;
        public static final int crop_activity_take_photo = 0x7f04005e;
        public static final int crop_image_view = 0x7f04005f;
        public static final int image_view_layout = 0x7f040089;
    }
    public static final class menu {
        public static final int menu_main = 0x7f0e0001;
        public static final int menu_show_croppered = 0x7f0e0002;
        public static final int menu_take_phote = 0x7f0e0003;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int action_settings = 0x7f080002;
        public static final int app_name = 0x7f080000;
        public static final int hello_world = 0x7f080001;
        public static final int title_activity_show_croppered = 0x7f080004;
        public static final int title_activity_take_phote = 0x7f080003;
    }
    public static final class style {
        public static final int AppTheme = 0x7f090000;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a CropImageView.
         */
        public static final int[] CropImageView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
    }
}
