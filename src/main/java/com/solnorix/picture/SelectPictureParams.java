/*
 * Holds the options for picking a picture: crop and compression settings, aspect ratio, scale, and
 * a target file name with its Uri. All three constructors and both refreshUri methods set uri
 * through PictureHelper and then reset PictureHelper's custom request code.
 */
package com.solnorix.picture;

import android.content.Context;
import android.net.Uri;

public class SelectPictureParams {

    public static final int DEFAULT_COMPRESS_WIDTH = 800;
    public static final int DEFAULT_COMPRESS_HEIGHT = 600;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final int DEFAULT_ASPECT_X = 0;
    public static final int DEFAULT_ASPECT_Y = 0;
    public static final int DEFAULT_SCALE = 1;

    public Context context;
    public boolean enableCrop = true;
    public boolean compress = true;
    public int compressWidth = DEFAULT_COMPRESS_WIDTH;
    public int compressHeight = DEFAULT_COMPRESS_HEIGHT;
    public int compressQuality = DEFAULT_COMPRESS_QUALITY;
    public int aspectX = DEFAULT_ASPECT_X;
    public int aspectY = DEFAULT_ASPECT_Y;
    public int scale = DEFAULT_SCALE;
    public String fileName = "temp.jpg";
    public Uri uri;
    public String crop;
    public String type;
    public boolean isCertificatePhoto;

    /**
     * Field initializers run before this body, so refreshUri receives the default "temp.jpg".
     */
    public SelectPictureParams(Context context) {
        this.context = context;
        refreshUri(fileName);
    }

    public SelectPictureParams(Context context, int aspectX, int aspectY) {
        this.context = context;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        refreshUri(fileName);
    }

    public SelectPictureParams(Context context, int aspectX, int aspectY, int scale) {
        this.context = context;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.scale = scale;
        refreshUri(fileName);
    }

    /**
     * Sets fileName and uri together; assigning the public fileName field directly leaves uri
     * built from the old name.
     */
    public void refreshUri(String fileName) {
        this.fileName = fileName;
        uri = PictureHelper.generateUri(fileName);
        PictureHelper.resetCustomRequestCode();
    }

    /**
     * The directory is not stored, so a later one-argument refreshUri builds its Uri without it.
     */
    public void refreshUri(String directory, String fileName) {
        this.fileName = fileName;
        uri = PictureHelper.generateUri(directory, fileName);
        PictureHelper.resetCustomRequestCode();
    }
}
