/*
 * Tests WuliuImageLoader showing a local file URI in an ImageView. The first test uses a PNG
 * written to the cache directory; the second uses a missing file with a failure image set in the
 * options. Loading is asynchronous, so awaitBitmap polls the view and idles the main looper
 * between sleeps so that posted display work runs. SimpleImageLoadingListener supplies empty
 * callbacks, so a test overrides only the one it needs.
 */
package com.solnorix.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WuliuImageLoaderTest {

    @Test
    public void showsImageFileInImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test sets the loader's context itself, since either may run alone.
        ImageLoader.initContext(app);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is 40 by 30, so the size of the shown image proves that this file was
            // decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);

        WuliuImageLoader.getInstance().displayImage("file://" + file.getPath(), view);
        Bitmap shown = awaitBitmap(view);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    @Test
    public void missingFileShowsTheFailureImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.initContext(app);
        ImageView view = new ImageView(app);
        // The failure image is set in the options, so the view gets a drawable even though nothing
        // loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(com.zalvonix.enterprise.R.drawable.thumbnails).build();

        final FailReason[] failure = new FailReason[1];
        WuliuImageLoader.getInstance().displayImage("file:///no/such/picture.png", view, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        failure[0] = failReason;
                    }
                });
        Bitmap shown = awaitBitmap(view);
        assertNotNull(failure[0]);
        // A width of 16 comes from the thumbnails drawable, not from any loaded file.
        assertEquals(16, shown.getWidth());
    }

    private static class SimpleImageLoadingListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds; the loop stops as soon as the view has a
        // drawable.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "nothing shown" if time ran out or the drawable is not a bitmap.
        assertTrue("nothing shown", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
