package com.solnorix.websupport.jsapi.navigation;

public interface WindowCallback {
    /**
     * The result code arrives as a String, unlike the int codes passed to notifyResult.
     */
    void onResult(String resultCode);
}
