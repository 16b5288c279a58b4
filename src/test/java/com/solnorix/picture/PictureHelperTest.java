/*
 * Drives PictureHelper's gallery and camera flows. A build*Intent call records the request, a PNG
 * stands in the picked or shot picture, and handleResult is fed the activity result. The
 * PictureHandler from recorder() writes the handed-back Uri or the failure message into shared
 * one-element arrays. When cropping is on, handleResult starts CropImageActivity for a result.
 * cropAndExpectSquare runs that screen, feeds its REQUEST_CROP result back and checks that the
 * output is square.
 */
package com.solnorix.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.solnorix.picture.crop.CropImageActivity;
import com.solnorix.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureHelperTest {
    private Activity activity;
    private SelectPictureParams params;
    /**
     * Single-slot arrays shared with the handler built by recorder(). failure also serves as the
     * assertion message, so a failed step shows its reason.
     */
    private final Uri[] handedBack = new Uri[1];
    private final String[] failure = new String[1];

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        AppContext.init(activity);
        // The tests that crop expect a square result from these parameters, while the 300×200 and
        // 120×160 sources are not square.
        params = new SelectPictureParams(activity, 1, 1);
    }

    @Test
    public void galleryPickIsCroppedAndHandedBack() throws Exception {
        Intent pick = PictureHelper.buildGalleryIntent(activity, params, new ImageView(activity));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 300×200 source means that a square result can only come from the crop.
        File picked = picture(new File(activity.getCacheDir(), "gallery.png"), 300, 200);

        PictureHelper.handleResult(recorder(), PictureHelper.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndExpectSquare();
    }

    @Test
    public void galleryPickWithoutCropHandsBackThePickedPicture() throws Exception {
        // With crop off, the file at params.uri is deleted first, so the later decode proves
        // handleResult wrote it from the picked picture.
        params.enableCrop = false;
        new File(params.uri.getPath()).delete();
        // The intent is unused, but the build call still comes before handleResult, as in every
        // test.
        PictureHelper.buildGalleryIntent(activity, params, new ImageView(activity));
        File picked = picture(new File(activity.getCacheDir(), "plain.png"), 300, 200);

        PictureHelper.handleResult(recorder(), PictureHelper.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(params.uri, handedBack[0]);
        // A width of 300 shows the picture was handed back uncropped.
        assertEquals(300, BitmapFactory.decodeFile(handedBack[0].getPath()).getWidth());
    }

    @Test
    public void cameraShotIsCroppedAndHandedBack() throws Exception {
        Intent capture = PictureHelper.buildCameraIntent(activity, params, new ImageView(activity));
        // The camera writes to the Uri given as EXTRA_OUTPUT, so the test writes its 120×160
        // picture there itself.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(shot.getPath()), 120, 160);

        // The result data is null because the shot is read from the EXTRA_OUTPUT file, not from
        // the returned intent.
        PictureHelper.handleResult(recorder(), PictureHelper.REQUEST_CAMERA, Activity.RESULT_OK, null);
        cropAndExpectSquare();
    }

    @Test
    public void emptyCameraFileFails() {
        PictureHelper.buildCameraIntent(activity, params, new ImageView(activity));
        // No file was written at the output Uri, so handleResult reports the missing or empty file
        // through onFailed.
        PictureHelper.handleResult(recorder(), PictureHelper.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertEquals("选择文件不存在或文件大小为0", failure[0]);
    }

    private void cropAndExpectSquare() {
        // handleIntent in recorder() started the crop screen for a result, so the shadow holds it
        // as the next started-for-result intent.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(failure[0], crop);
        assertEquals(PictureHelper.REQUEST_CROP, crop.requestCode);
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The save button makes the crop screen finish with RESULT_OK, which is then passed back
        // as REQUEST_CROP.
        cropScreen.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());

        PictureHelper.handleResult(recorder(), PictureHelper.REQUEST_CROP, Activity.RESULT_OK, null);
        assertNotNull(failure[0], handedBack[0]);
        Bitmap result = BitmapFactory.decodeFile(handedBack[0].getPath());
        assertEquals(result.getWidth(), result.getHeight());
    }

    /**
     * The crop and compress callbacks both record the Uri, so one check covers either path.
     * handleIntent starts the intent on the test activity so the shadow records it.
     */
    private PictureHandler recorder() {
        return new PictureHandler() {
            @Override
            public void onPhotoCropped(Uri uri, String fileName) {
                handedBack[0] = uri;
            }

            @Override
            public void onCompressed(Uri uri, String fileName) {
                handedBack[0] = uri;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message) {
                failure[0] = message;
            }

            @Override
            public void handleIntent(Intent intent, int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public SelectPictureParams getCropParams() {
                return params;
            }
        };
    }

    private static File picture(File file, int width, int height) throws IOException {
        // Parent directories are created because the camera output path may not exist yet. The
        // blank ARGB_8888 bitmap only has to decode to the given size.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
