package com.solnorix.picture;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives the outcome of a picture request that PictureHelper.handleResult works through.
 */
public interface PictureHandler {
    void onPhotoCropped(Uri uri, String fileName);

    void onCompressed(Uri uri, String fileName);

    void onCancel();

    void onFailed(String message);

    /**
     * Starts the next step (the crop screen) for a result.
     */
    void handleIntent(Intent intent, int requestCode);

    SelectPictureParams getCropParams();
}
