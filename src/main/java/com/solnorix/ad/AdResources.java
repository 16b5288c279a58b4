/*
 * Gathers generated R resource ids for ad layouts, views, drawables and dimensions into nested
 * groups, so callers can reference them through one fixed set of names.
 */
package com.solnorix.ad;

public final class AdResources {
    /**
     * Layout ids for the ad container and banner layouts.
     */
    public static final class LayoutIds {

        public static final int layout_adv =  R.layout.layout_adv;

        public static final int ad_banner_layout = R.layout.ad_banner_layout;
    }

    /**
     * View ids, including the ids used as tags, each mirroring the R.id entry of the same name.
     */
    public static final class ViewIds {
        public static final int adv_content_tag = R.id.adv_content_tag;
        public static final int glide_tag_id = R.id.glide_tag_id;
        public static final int view_pager = R.id.view_pager;
        public static final int ll_dot_container = R.id.ll_dot_container;
        public static final int adViewPager = R.id.adViewPager;
        public static final int adDotLayout = R.id.adDotLayout;
    }


    /**
     * Drawable ids. The focused and normal dot images and the dot selector are all listed here.
     */
    public static final class DrawableIds {

        public static final int btn_close_marquee = R.drawable.btn_close_marquee;

        public static final int white_drawable = R.drawable.white_drawable;

        public static final int splash_timer_bg = R.drawable.splash_timer_bg;

        public static final int adv_close = R.drawable.adv_close;

        public static final int dot_focused =R.drawable.dot_focused;
        public static final int dot_normal =R.drawable.dot_normal;

        public static final int default_adv_bg = R.drawable.default_adv_bg;

        public static final int adv_dot_selector = R.drawable.adv_dot_selector;


    }

    /**
     * Dimension ids. Only the keys are defined here; the spacing values themselves come from the
     * dimension resources.
     */
    public static final class DimenIds {
        public static final int spacing_x_normal = R.dimen.spacing_x_normal;

        public static final int spacing_10 = R.dimen.spacing_10;

        public static final int spacing_15 = R.dimen.spacing_15;

        public static final int spacing_xs_tiny = R.dimen.spacing_xs_tiny;
        public static final int spacing_s_tiny = R.dimen.spacing_s_tiny;

        public static final int spacing_tiny = R.dimen.spacing_tiny;
        public static final int spacing_8 = R.dimen.spacing_8;
    }
}
