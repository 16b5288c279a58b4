/*
 * Gets the camera from CameraManager in onResume and releases it in onPause. The preview starts
 * once both the camera and the surface are ready, whichever comes last. The shutter button takes a
 * JPEG; onPhoto saves the raw bytes, decodes them, crops a centred rectangle and writes it at JPEG
 * quality 90. Any failure shows a toast and finishes with RESULT_CANCELED.
 */
package com.solnorix.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the camera's preview; the shutter writes the photo to "image-path" and, cut to the
 * "aspectX":"aspectY" shape around its centre (whole when either is 0), to "image-out-put-path",
 * then finishes with RESULT_OK.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.takepicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openCamera may return null; every later use checks mCamera.
        mCamera = CameraManager.getInst().openCamera(this);
        if (mCamera == null) {
            Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
        } else {
            SurfaceHolder holder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
            // On resume the surface may already exist, and then surfaceCreated does not fire
            // again, so the preview is started here.
            if (holder.getSurface().isValid()) {
                surfaceCreated(holder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraManager.getInst().closeCamera();
        // Cleared so that surface callbacks arriving after the pause do not touch a released
        // camera.
        mCamera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                onPhoto(data);
            }
        });
    }

    void onPhoto(byte[] jpeg) {
        try (OutputStream out = new FileOutputStream(getIntent().getStringExtra("image-path"))) {
            out.write(jpeg);
        } catch (IOException e) {
            failed();
            return;
        }
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (photo == null) {
            failed();
            return;
        }
        // Both extras default to 0, which leaves the photo uncropped.
        int aspectX = getIntent().getIntExtra("aspectX", 0), aspectY = getIntent().getIntExtra("aspectY", 0);
        int w = photo.getWidth(), h = photo.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // First the width shrinks to what the height allows, then the height to what that
            // width allows. For example, a 4000x3000 photo at 1:1 gives w = min(4000, 3000) = 3000
            // and h = 3000; at 16:9 it gives w = min(4000, 5333) = 4000 and h = min(3000, 2250) =
            // 2250.
            w = Math.min(w, photo.getHeight() * aspectX / aspectY);
            h = Math.min(h, w * aspectY / aspectX);
        }
        // The offsets centre the crop; integer division puts any odd leftover pixel on the right
        // or bottom side.
        Bitmap result = Bitmap.createBitmap(photo, (photo.getWidth() - w) / 2, (photo.getHeight() - h) / 2, w, h);
        try (OutputStream out = new FileOutputStream(getIntent().getStringExtra("image-out-put-path"))) {
            // Only the cropped bitmap is compressed again; the file at image-path keeps the
            // camera's original bytes.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            failed();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    private void failed() {
        Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
