/*
 * Runs UCropActivity end to end. UCropBuilder builds the start intent with the source and output
 * uris, an aspect ratio and a tip text, and the activity is built from the intent the caller
 * started. Saving crops the image to the ratio, writes it to the output file and returns RESULT_OK
 * with the output uri. A source that cannot be read makes the activity finish during setup with
 * result code 96 and an error in the result intent.
 */
package com.solnorix.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.solnorix.picture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UCropActivityTest {

    @Test
    public void cropsToTheAspectRatioAndWritesTheOutput() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        File source = new File(caller.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A blank 300 by 200 PNG source, written before the crop starts so the activity has
            // something to decode.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(caller.getCacheDir(), "cropped.jpg");

        // Under Robolectric, start only records the intent on the caller's shadow. The test takes
        // it back and builds the crop activity from it.
        UCropBuilder.of(Uri.fromFile(source), Uri.fromFile(output)).withAspectRatio(1, 1).start(caller, "拖动图片");
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<UCropActivity> controller = Robolectric.buildActivity(UCropActivity.class, started).setup();
        UCropActivity crop = controller.get();
        assertEquals("拖动图片", ((TextView) crop.findViewById(R.id.ucrop_tips)).getText().toString());

        crop.findViewById(R.id.save).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(Uri.fromFile(output), UCropBuilder.getOutputUri(shadowOf(crop).getResultIntent()));
        Bitmap written = BitmapFactory.decodeFile(output.getPath());
        // Worked: a 1:1 ratio on a 300 by 200 image gives the largest square that fits, 200 by
        // 200, limited by the shorter side.
        assertEquals(written.getWidth(), written.getHeight());
        assertEquals(200, written.getWidth());
    }

    @Test
    public void unreadableSourceEndsWithTheError() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // getIntent builds the same intent without starting anything, so the activity can be built
        // from it directly. The source path does not exist.
        Intent intent = UCropBuilder.of(Uri.fromFile(new File("/no/such.png")), Uri.fromFile(new File(caller.getCacheDir(), "x.jpg")))
                .getIntent(caller);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        // The result code here is 96 rather than RESULT_OK, and UCropBuilder.getError reads the
        // error back out of the result intent.
        assertEquals(96, shadowOf(crop).getResultCode());
        assertTrue(UCropBuilder.getError(shadowOf(crop).getResultIntent()) != null);
    }
}
