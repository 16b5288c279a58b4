package com.solnorix.websupport.jsapi.navigation;

public interface WindowCallback {
    /**
     * @param mode 0 when the page shows windowed, 1 when it shows full screen.
     */
    void onLayoutModeChanged(String mode);
}
