package com.solnorix.login.model;

import java.util.Locale;

/**
 * The photos a profile can carry; bit n of {@link SimpleProfile#attachment} marks the type of ordinal n.
 */
public enum SystemDefinedUploadFileType {
    VEHICLE_PHOTO_SIDE, VEHICLE_PHOTO_BEHIND, FULL_SHOT_PHOTO, VEHICLE_PHOTO, ALL_PHOTO, FIGURE, VEHICLE_PHOTO_FRONT;

    /**
     * The photo's file name in the user's attachment folder.
     */
    public String getPath() {
        return name().toLowerCase(Locale.US);
    }
}
