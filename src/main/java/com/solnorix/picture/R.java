package com.solnorix.picture;

public final class R {
    public static final class anim {
        public static final int fade_in = 2130968582;
    }

    public static final class attr {
        public static final int ucrop_artv_ratio_title = 2130772094;
        public static final int ucrop_artv_ratio_x = 2130772095;
        public static final int ucrop_artv_ratio_y = 2130772096;
        public static final int ucrop_aspect_ratio_x = 2130772097;
        public static final int ucrop_aspect_ratio_y = 2130772098;
        public static final int ucrop_dimmed_color = 2130772101;
        public static final int ucrop_frame_color = 2130772108;
        public static final int ucrop_frame_stroke_size = 2130772107;
        public static final int ucrop_grid_color = 2130772103;
        public static final int ucrop_grid_column_count = 2130772105;
        public static final int ucrop_grid_row_count = 2130772104;
        public static final int ucrop_grid_stroke_size = 2130772102;
        public static final int ucrop_oval_dimmed_layer = 2130772100;
        public static final int ucrop_show_frame = 2130772109;
        public static final int ucrop_show_grid = 2130772106;
        public static final int ucrop_show_oval_crop_frame = 2130772099;
    }

    public static final class color {
        public static final int blue = 2131361808;
        public static final int color_999999 = 2131361834;
        public static final int new_yellow = 2131361908;
        public static final int text_default = 2131361927;
        public static final int ucrop_color_default_crop_frame = 2131361938;
        public static final int ucrop_color_default_crop_grid = 2131361939;
        public static final int ucrop_color_default_dimmed = 2131361940;
        public static final int ucrop_color_default_logo = 2131361941;
        public static final int ucrop_color_widget_active = 2131361942;
        public static final int white = 2131361945;
    }

    public static final class dimen {
        public static final int condition_button_margin = 2131427335;
        public static final int padding_center = 2131427430;
        public static final int spacing_normal = 2131427446;
        public static final int spacing_side = 2131427450;
        public static final int spacing_ss_tiny = 2131427453;
        public static final int title_icon_padding = 2131427471;
        public static final int title_size = 2131427472;
        public static final int wlqq_title_bar_height = 2131427492;
    }

    public static final class drawable {
        public static final int btn_take_photo = 2130837587;
        public static final int button_bg = 2130837592;
        public static final int cam_focus = 2130837595;
        public static final int camera_flash_auto = 2130837596;
        public static final int camera_flash_off = 2130837597;
        public static final int camera_flash_on = 2130837598;
        public static final int camera_flip = 2130837599;
        public static final int camera_library = 2130837600;
        public static final int icon_nav_arrow_back = 2130837786;
        public static final int orange1 = 2130837956;
        public static final int orange2 = 2130837957;
        public static final int orange3 = 2130837958;
        public static final int thumbnails = 2130837920;
        public static final int ucrop_ic_crop = 2130837927;
    }

    public static final class id {
        public static final int back = 2131493007;
        public static final int buttonLayout = 2131492999;
        public static final int camera_top = 2131493000;
        public static final int change = 2131493002;
        public static final int discard = 2131493369;
        public static final int flashBtn = 2131493001;
        public static final int focus_index = 2131493004;
        public static final int header = 2131492926;
        public static final int image = 2131493368;
        public static final int image_view_crop = 2131493668;
        public static final int image_view_logo = 2131493665;
        public static final int ll_bottom = 2131493208;
        public static final int masking = 2131493003;
        public static final int panel_take_photo = 2131493005;
        public static final int save = 2131493370;
        public static final int surfaceView = 2131492997;
        public static final int takepicture = 2131493006;
        public static final int title = 2131493071;
        public static final int ucrop = 2131493666;
        public static final int ucrop_frame = 2131493664;
        public static final int ucrop_tips = 2131493667;
        public static final int view_overlay = 2131493669;
        public static final int z_base_camera_over_img = 2131492998;
    }

    public static final class layout {
        public static final int activity_camera = 2130903050;
        public static final int cropimage = 2130903150;
        public static final int ucrop_activity_photobox = 2130903266;
        public static final int ucrop_header = 2130903267;
        public static final int ucrop_view = 2130903268;
    }

    public static final class string {
        public static final int app_name = 2131165315;
        public static final int can_not_find_picture = 2131165370;
        public static final int can_not_load = 2131165371;
        public static final int cancel = 2131165375;
        public static final int compressing = 2131165504;
        public static final int no_storage_card = 2131166034;
        public static final int not_enough_space = 2131166042;
        public static final int preparing_card = 2131166183;
        public static final int save = 2131166275;
        public static final int take_picture_fail = 2131166378;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
    }

    public static final class xml {
        public static final int file_provider_paths = 2131034112;
    }

    public static final class styleable {
        public static final int[] ucrop_AspectRatioTextView = { attr.ucrop_artv_ratio_title, attr.ucrop_artv_ratio_x, attr.ucrop_artv_ratio_y };
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 0;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;
        public static final int[] ucrop_UCropView = { attr.ucrop_aspect_ratio_x, attr.ucrop_aspect_ratio_y, attr.ucrop_show_oval_crop_frame, attr.ucrop_oval_dimmed_layer, attr.ucrop_dimmed_color, attr.ucrop_grid_stroke_size, attr.ucrop_grid_color, attr.ucrop_grid_row_count, attr.ucrop_grid_column_count, attr.ucrop_show_grid, attr.ucrop_frame_stroke_size, attr.ucrop_frame_color, attr.ucrop_show_frame };
        public static final int ucrop_UCropView_ucrop_aspect_ratio_x = 0;
        public static final int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
        public static final int ucrop_UCropView_ucrop_dimmed_color = 4;
        public static final int ucrop_UCropView_ucrop_frame_color = 11;
        public static final int ucrop_UCropView_ucrop_frame_stroke_size = 10;
        public static final int ucrop_UCropView_ucrop_grid_color = 6;
        public static final int ucrop_UCropView_ucrop_grid_column_count = 8;
        public static final int ucrop_UCropView_ucrop_grid_row_count = 7;
        public static final int ucrop_UCropView_ucrop_grid_stroke_size = 5;
        public static final int ucrop_UCropView_ucrop_oval_dimmed_layer = 3;
        public static final int ucrop_UCropView_ucrop_show_frame = 12;
        public static final int ucrop_UCropView_ucrop_show_grid = 9;
        public static final int ucrop_UCropView_ucrop_show_oval_crop_frame = 2;
    }
}
