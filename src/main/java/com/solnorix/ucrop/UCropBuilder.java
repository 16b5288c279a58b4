/*
 * Collects crop settings into a Bundle of the extras that UCropActivity reads, launches that
 * activity for a result, and offers static readers for the returned output uri and error. The
 * source and destination uris are required at construction through of(). Aspect ratio and Options
 * add further keys, and a later put overwrites an earlier one with the same key.
 */
package com.solnorix.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class UCropBuilder {

	/**
	 * One Intent is reused: each getIntent call sets the class and adds the bundle again on the
	 * same object, so repeated calls return the same instance.
	 */
	private Intent intent = new Intent();
	private Bundle options = new Bundle();

	public static UCropBuilder of(Uri source, Uri destination) {
		return new UCropBuilder(source, destination);
	}

	private UCropBuilder(Uri source, Uri destination) {
		options.putParcelable("android.support.v4.InputUri", source);
		options.putParcelable("android.support.v4.OutputUri", destination);
	}

	public UCropBuilder withAspectRatio(float x, float y) {
		options.putBoolean("android.support.v4.AspectRatioSet", true);
		options.putFloat("android.support.v4.AspectRatioX", x);
		options.putFloat("android.support.v4.AspectRatioY", y);
		return this;
	}

	public UCropBuilder withOptions(Options opt) {
		// putAll copies the Options bundle's entries at this moment, so Options changes made after
		// this call are not seen.
		options.putAll(opt.getBundle());
		return this;
	}

	/**
	 * Uses request code 69 either way; a non-empty tips text adds the UcropTips extra that
	 * UCropActivity displays.
	 */
	public void start(Activity activity, String tips) {
		if (TextUtils.isEmpty(tips)){
			startForResult(activity, 69);
		}else {
			Intent intent = getIntent(activity);
			intent.putExtra("UcropTips", tips);
			activity.startActivityForResult(intent, 69);
		}
	}

	public void startForResult(Activity activity, int requestCode) {
	activity.startActivityForResult(getIntent(activity), requestCode);
}

	public Intent getIntent(Context context) {
		intent.setClass(context, UCropActivity.class);
		intent.putExtras(options);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return intent;
	}

	public static Uri getOutputUri(Intent intent) {
		return intent.getParcelableExtra("android.support.v4.OutputUri");
	}

	public static Throwable getError(Intent intent) {
		// The cast succeeds for the Throwable that UCropActivity stores; the result is null when
		// the extra is absent, such as after RESULT_OK.
		return (Throwable) intent.getSerializableExtra("android.support.v4.Error");
	}

	/**
	 * Holds optional crop extras in its own Bundle; each setter writes one key that
	 * UCropActivity.processOptions reads, and withOptions merges them into the launch.
	 */
	public static class Options {

		private final Bundle bundle;

		public Options() {
			bundle = new Bundle();
		}

		public Bundle getBundle() {
			return bundle;
		}

		public void setCompressionFormat(Bitmap.CompressFormat format) {
			// Stores the enum name, which UCropActivity turns back into the format with
			// CompressFormat.valueOf.
			bundle.putString("android.support.v4.CompressionFormatName", format.name());
		}

		public void setCompressionQuality(int compressQuality) {
			bundle.putInt("android.support.v4.CompressionQuality", compressQuality);
		}

		public void setRotateEnabled(boolean enabled) {
			bundle.putBoolean("android.support.v4.AllowedRotate", enabled);
		}

		public void setOvalDimmedLayer(boolean isOval) {
			bundle.putBoolean("android.support.v4.OvalDimmedLayer", isOval);
		}

		public void setCanAutoRotate(boolean enabled) {
			bundle.putBoolean("android.support.v4.CanAutoRotate", enabled);
		}

		public void setMaxBitmapSize(int maxBitmapSize) {
			bundle.putInt("android.support.v4.MaxBitmapSize", maxBitmapSize);
		}

		public void setToolbarTitle(String title) {
			bundle.putString("android.support.v4.UcropToolbarTitleText", title);
		}
	}

}
