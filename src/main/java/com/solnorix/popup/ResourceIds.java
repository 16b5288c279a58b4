/*
 * Fixed integer ids for the popup's dimension, view ids and layouts, used by BasePopup and
 * GridPopup for inflation and lookup. They must match the app's compiled resources, or lookups
 * fail or find the wrong resource.
 */
package com.solnorix.popup;

public final class ResourceIds {

    public static final class Dimen {
        public static final int popup_default_arrow_offset = 2131427431;
    }

    public static final class Id {
        public static final int popup_content_container = 2131492889;
        public static final int popup_list_view = 2131492891;
        public static final int popup_grid_view = 2131492890;
        public static final int popup_pointer_arrow_down = 2131492892;
        public static final int popup_pointer_arrow_up = 2131492893;
    }

    public static final class Layout {
        public static final int popup_content_container = 2130903247;
        public static final int popup_list_view = 2130903249;
        public static final int popup_grid_view = 2130903248;
    }
}
