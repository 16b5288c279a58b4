/*
 * onCreate reads the intent extras and loads the source into the gesture crop view with the
 * requested aspect, then waits for the discard or save button. Save crops, shrinks when a scale
 * was given, writes the JPEG and finishes. Every path shown sets a result before finish, so the
 * caller learns the outcome from the result code alone.
 */
package com.solnorix.picture.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solnorix.picture.R;
import com.solnorix.ucrop.view.GestureCropImageView;
import com.solnorix.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the picture at "image-path" to the "aspectX":"aspectY" frame (any shape when either is
 * 0), scaled by "scaleValue" when "scale" is set, and writes it as JPEG to "image-out-put-path".
 * Finishes with RESULT_OK once written, RESULT_CANCELED when discarded or unreadable.
 */
public class CropImageActivity extends Activity {

    private GestureCropImageView mCropImageView;
    private String mOutputPath;
    /**
     * Divisor for the cropped size; it stays 1 unless the scale extra is set, and is at least 1
     * then.
     */
    private float mScale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        mOutputPath = getIntent().getStringExtra("image-out-put-path");
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        if (getIntent().getBooleanExtra("scale", false)) {
            // Math.max turns a missing, zero or negative scaleValue into 1.
            mScale = Math.max(1, getIntent().getIntExtra("scaleValue", 1));
        }
        mCropImageView = ((UCropView) findViewById(R.id.image)).getCropImageView();
        // aspectX 16 and aspectY 9 give 1.78; a zero or negative side gives 0, a free frame.
        mCropImageView.setTargetAspectRatio(aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0f);
        try {
            // A missing image-path extra makes new File throw NullPointerException, which this
            // catch also handles, so the screen closes as cancelled.
            mCropImageView.setImageUri(Uri.fromFile(new File(getIntent().getStringExtra("image-path"))));
        } catch (Exception e) {
            Toast.makeText(this, R.string.can_not_load, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Bitmap cropped = mCropImageView.cropImage();
        if (cropped != null && mScale != 1f) {
            // Each side is divided by mScale and rounded: a scaleValue of 2 turns an 800x600 crop
            // into 400x300.
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() / mScale),
                    Math.round(cropped.getHeight() / mScale), true);
        }
        try (OutputStream out = new FileOutputStream(mOutputPath)) {
            // A null crop or a failed encode goes to the same catch as a write error, so each one
            // ends with a toast and RESULT_CANCELED.
            if (cropped == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("crop failed");
            }
            setResult(RESULT_OK);
        } catch (IOException e) {
            Toast.makeText(this, R.string.can_not_load, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
