/*
 * Hosts the crop screen: it reads the source and destination uris plus display and compression
 * options from launch extras, loads the source into the gesture crop view, and on save writes the
 * cropped bitmap to the destination uri. onCreate must bind the views (readLogoColor calls
 * setupViews) before setupFromIntent, because the option setters use gestureCropImageView and
 * overlayView. Results go back as RESULT_OK with the output uri and aspect ratio, or as code 96
 * with the throwable, and UCropBuilder reads both through getOutputUri and getError.
 */
package com.solnorix.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.picture.R;
import com.solnorix.ucrop.helper.IoUtils;
import com.solnorix.ucrop.view.GestureCropImageView;
import com.solnorix.ucrop.view.OverlayView;
import com.solnorix.ucrop.view.TransformImageView;
import com.solnorix.ucrop.view.UCropView;

import java.io.OutputStream;

public class UCropActivity extends Activity {

	public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

	private UCropView cropView;
	private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
	/**
	 * Quality from 0 to 100 passed to Bitmap.compress; it is 90 unless the CompressionQuality
	 * extra overrides it.
	 */
	private int compressQuality = 90;
	private Uri outputUri;

	private GestureCropImageView gestureCropImageView;
	private OverlayView overlayView;
	private int logoColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucrop_activity_photobox);

		final Intent intent = getIntent();

		// setupViews assigns gestureCropImageView and overlayView, and setupFromIntent would
		// dereference null views if it ran first.
		readLogoColor(intent);
		setupFromIntent(intent);

		TextView tips = (TextView) findViewById(R.id.ucrop_tips);
		String txt = intent.getStringExtra("UcropTips");
		// The tips line appears only when the caller put a non-empty UcropTips extra, as
		// UCropBuilder.start does.
		if (!TextUtils.isEmpty(txt)) {
			tips.setVisibility(View.VISIBLE);
			tips.setText(txt);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the crop view's running animations once the activity is no longer visible.
		if (gestureCropImageView != null) {
			gestureCropImageView.cancelAnimations();
		}
	}

	private void setupFromIntent(Intent intent) {
		final Uri inputUri = intent.getParcelableExtra("android.support.v4.InputUri");
		outputUri = intent.getParcelableExtra("android.support.v4.OutputUri");

		processOptions(intent);

		// A missing uri, or setImageUri throwing, sets the error result and calls finish().
		if (inputUri != null && outputUri != null) {
			try {
				gestureCropImageView.setImageUri(inputUri);
			} catch (Exception e) {
				setResultError(e);
				finish();
			}
		} else {
			setResultError(new NullPointerException("Both input and output Uri must be specified"));
			finish();
		}

		// The ratio is x divided by y, so 16 and 9 give about 1.78; if either value is zero or
		// negative, 0.0F is passed instead.
		if (intent.getBooleanExtra("android.support.v4.AspectRatioSet", false)) {
			float aspectRatioX = intent.getFloatExtra("android.support.v4.AspectRatioX", 0);
			float aspectRatioY = intent.getFloatExtra("android.support.v4.AspectRatioY", 0);

			if (aspectRatioX > 0 && aspectRatioY > 0) {
				gestureCropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
			} else {
				gestureCropImageView.setTargetAspectRatio(0.0F);
			}
		}

		if (intent.getBooleanExtra("android.support.v4.MaxSizeSet", false)) {
			int maxSizeX = intent.getIntExtra("android.support.v4.MaxSizeX", 0);
			int maxSizeY = intent.getIntExtra("android.support.v4.MaxSizeY", 0);

			// Both limits must be positive to be applied; otherwise only a warning is logged and
			// no limit is set.
			if (maxSizeX > 0 && maxSizeY > 0) {
				gestureCropImageView.setMaxResultImageSizeX(maxSizeX);
				gestureCropImageView.setMaxResultImageSizeY(maxSizeY);
			} else {
				Log.w("UCropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
			}
		}
	}

	private void processOptions(Intent intent) {
		// A missing title extra gives null, which TextView shows as empty text.
		String toolBarTitle = intent.getStringExtra("android.support.v4.UcropToolbarTitleText");

		TextView mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText(toolBarTitle);

		// [Compress options]
		String compressionFormatName = intent.getStringExtra("android.support.v4.CompressionFormatName");

		Bitmap.CompressFormat compressFormat = null;
		// The name must match a Bitmap.CompressFormat constant such as "JPEG" or "PNG";
		// Options.setCompressionFormat writes format.name(), so values from UCropBuilder
		// round-trip.
		if (!TextUtils.isEmpty(compressionFormatName)) {
			compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
		}
		this.compressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;

		compressQuality = intent.getIntExtra("android.support.v4.CompressionQuality", 90);

		// [Bitmap recreation options]
		int maxBitmapSize = intent.getIntExtra("android.support.v4.MaxBitmapSize", 0);
		gestureCropImageView.setMaxBitmapSize(maxBitmapSize);

		float maxScaleMultiplier = intent.getFloatExtra("android.support.v4.MaxScaleMultiplier", 10.0F);
		gestureCropImageView.setMaxScaleMultiplier(maxScaleMultiplier);

		int imageToCropBoundsAnimDuration = intent.getIntExtra("android.support.v4.ImageToCropBoundsAnimDuration", 500);
		gestureCropImageView.setImageToWrapCropBoundsAnimDuration(imageToCropBoundsAnimDuration);

		// [Scale, Rotation and all gesture bounds options]
		gestureCropImageView.setScaleEnabled(intent.getBooleanExtra("android.support.v4.AllowedScale", true));
		gestureCropImageView.setRotateEnabled(intent.getBooleanExtra("android.support.v4.AllowedRotate", true));
		gestureCropImageView.setCanAutoRotate(intent.getBooleanExtra("android.support.v4.CanAutoRotate", false));

		// [Dynamic crop rect bounds options]
		overlayView.setDimmedColor(intent.getIntExtra("android.support.v4.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
		overlayView.setOvalDimmedLayer(intent.getBooleanExtra("android.support.v4.OvalDimmedLayer", false));
		overlayView.setShowCropFrame(intent.getBooleanExtra("android.support.v4.ShowCropFrame", true));
		overlayView.setCropFrameColor(intent.getIntExtra("android.support.v4.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
		overlayView.setCropFrameStrokeWidth(intent.getIntExtra("android.support.v4.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.spacing_ss_tiny)));
		overlayView.setShowCropGrid(intent.getBooleanExtra("android.support.v4.ShowCropGrid", true));
		overlayView.setCropGridRowCount(intent.getIntExtra("android.support.v4.CropGridRowCount", 2));
		overlayView.setCropGridColumnCount(intent.getIntExtra("android.support.v4.CropGridColumnCount", 2));
		overlayView.setCropGridColor(intent.getIntExtra("android.support.v4.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
		overlayView.setCropGridStrokeWidth(intent.getIntExtra("android.support.v4.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.spacing_ss_tiny)));
	}

	/**
	 * Reads the logo tint, falling back to a resource color, then binds every view; the color has
	 * to be known before setupViews applies it as a SRC_ATOP color filter.
	 */
	private void readLogoColor(Intent intent) {
		logoColor = intent.getIntExtra("android.support.v4.UcropLogoColor", getResources().getColor(R.color.ucrop_color_default_logo));
		setupViews();
	}

	private void setupViews() {
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropAndSave();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// cropView wraps both the gesture image view and the overlay, so both fields are taken
		// from it.
		cropView = (UCropView) findViewById(R.id.ucrop);
		gestureCropImageView = cropView.getCropImageView();
		overlayView = cropView.getOverlayView();
		// transformImageListener is a field initialized at construction, so it is already set here
		// although it is declared at the end of the class.
		gestureCropImageView.setTransformImageListener(transformImageListener);
		((ImageView) findViewById(R.id.image_view_logo)).setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Crops the current view state to a bitmap, compresses it into the output uri with the chosen
	 * format and quality, recycles the bitmap, and returns RESULT_OK with the view's target aspect
	 * ratio. A null crop only sets the error result; any exception sets it and finishes. The
	 * finally block closes the stream on every path.
	 */
	private void cropAndSave() {
		OutputStream outputStream = null;
		try {
			Bitmap croppedBitmap = gestureCropImageView.cropImage();
			if (croppedBitmap != null) {
				outputStream = getContentResolver().openOutputStream(outputUri);
				croppedBitmap.compress(compressFormat, compressQuality, outputStream);
				// The bitmap is recycled only after compress has written it out, because a
				// recycled bitmap can no longer be compressed.
				croppedBitmap.recycle();

				setResultOk(outputUri, gestureCropImageView.getTargetAspectRatio());
				finish();
			} else {
				setResultError(new NullPointerException("CropImageView.cropImage() returned null."));
			}
		} catch (Exception e) {
			setResultError(e);
			finish();
		} finally {
			IoUtils.closeQuietly(outputStream);
		}
	}

	private void setResultOk(Uri originalUri, float aspectRatio) {
		setResult(RESULT_OK, new Intent()
			.putExtra("android.support.v4.OutputUri", originalUri)
			.putExtra("android.support.v4.CropAspectRatio", aspectRatio)
		);
	}

	/**
	 * Intent.putExtra takes the Throwable as a Serializable, which is why UCropBuilder.getError
	 * reads it back with getSerializableExtra.
	 */
	private void setResultError(Throwable throwable) {
		setResult(96, new Intent().putExtra("android.support.v4.Error", throwable));
	}

	/**
	 * Receives load and transform events from the crop image view; only load completion and load
	 * failure act, while scale and rotate are ignored.
	 */
	private TransformImageView.TransformImageListener transformImageListener = new TransformImageView.TransformImageListener() {
		@Override
		public void onLoadComplete() {
			// R.id.ucrop is the same view as cropView, so the fade-in runs on the view that
			// onAnimationStart makes visible.
			final View ucropView = findViewById(R.id.ucrop);
			final Animation animation = AnimationUtils.loadAnimation(UCropActivity.this.getApplicationContext(), R.anim.fade_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					cropView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					//noop.
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					//noop.
				}
			});
			ucropView.startAnimation(animation);
		}

		@Override
		public void onLoadFailure(Exception e) {
			// A failed image load ends the screen with the error result, as a missing uri does.
			setResultError(e);
			finish();

		}

		@Override
		public void onScale(float currentScale) {
			//noop.
		}

		@Override
		public void onRotate(float currentAngle) {
			//noop.
		}
	};

}
