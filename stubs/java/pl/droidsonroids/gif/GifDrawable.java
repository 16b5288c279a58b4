/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif, not served by a registry):
 * decodes the GIF file's first frame with BitmapFactory and draws it; a() frees it.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String filePath) throws IOException {
        super(null, decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("not an image: " + filePath);
        }
        return bitmap;
    }

    /** Frees the frame; the drawable then draws nothing. */
    public void a() {
        if (getBitmap() != null && !getBitmap().isRecycled()) {
            getBitmap().recycle();
        }
    }
}
