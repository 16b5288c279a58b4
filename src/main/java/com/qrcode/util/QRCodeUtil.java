/*
 * Turns text into a square black-and-white QR bitmap with zxing. Also saves a view's current
 * drawing as a PNG in the app's files directory, under a name hashed from the given content.
 */
package com.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnorix.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** QR images (zxing) and view screenshots for the host's QRScanService. */
public final class QRCodeUtil {
    private QRCodeUtil() {
    }

    /** A size x size black-on-white QR image of the text with the given quiet-zone margin, or null. */
    public static Bitmap createQRImage(String content, int size, int margin) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded; MARGIN sets the width of the quiet zone.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, margin);
            // zxing scales the code to size x size and throws IllegalArgumentException for empty
            // content, which is caught below.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels fill row by row: at size 100, the module at x=3, y=2 lands at index 2
                    // * 100 + 3 = 203.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws the view into a PNG named after content in the app's files; answers its path, or null. */
    public static String saveScreenshot(String content, View view) {
        // Each side is raised to at least 1 because createBitmap rejects zero, as happens with a
        // view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The same content gives the same name, so a later save replaces the earlier file; null
        // content hashes as the text "null".
        File file = new File(AppContext.getContext().getFilesDir(), "screenshot_" + Math.abs(String.valueOf(content).hashCode()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
