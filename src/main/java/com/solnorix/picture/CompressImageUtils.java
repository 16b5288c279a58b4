/*
 * Decodes the source file, shrinks it in proportion when it is larger than the params' compress
 * box, and writes the result as JPEG at the params' quality; it returns true only when the JPEG
 * was written.
 */
package com.solnorix.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solnorix.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a picture again as JPEG, scaled down to fit the params' compress size at their quality.
 */
public class CompressImageUtils {

    public static boolean compressImageFile(SelectPictureParams params, Uri srcUri, Uri dstUri) {
        Bitmap source = BitmapFactory.decodeFile(srcUri.getPath());
        if (source == null) {
            LogUtil.logDebug("CompressImageUtils", "can't decode " + srcUri);
            return false;
        }
        // The scale never goes above 1, so small pictures keep their size: a 4000x3000 source with
        // a 1000x1000 box gives min(0.25, 0.333) = 0.25, so the output is 1000x750.
        float fit = Math.min(1f, Math.min((float) params.compressWidth / source.getWidth(),
                (float) params.compressHeight / source.getHeight()));
        // Math.max keeps each side at least one pixel, even for a zero-sized box.
        Bitmap scaled = fit < 1f ? Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(source.getWidth() * fit)), Math.max(1, Math.round(source.getHeight() * fit)), true)
                : source;
        try (OutputStream out = new FileOutputStream(dstUri.getPath())) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, out);
        } catch (IOException e) {
            LogUtil.logDebug("CompressImageUtils", "can't write " + dstUri);
            return false;
        }
    }
}
