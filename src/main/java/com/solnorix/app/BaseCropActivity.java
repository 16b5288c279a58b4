/*
 * A base Activity that passes an image chosen through another activity into a crop step and then
 * reports the cropped file. onActivityResult first clears stale crop files. For request codes 128
 * or 129, it resolves a source URI and starts the crop through handleCropIntent and startCrop. For
 * request 69, it builds the output path, hands it to onCropped and shows it in
 * CropHelper.imageView when that is set. Result code 96 logs the crop error. The options
 * circleCrop, freeStyle and cropOutputName apply to one crop only and are reset after each start.
 * CropHelper is released when the activity is destroyed.
 */
package com.solnorix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.solnorix.commons.R;
import com.solnorix.imageloader.WuliuImageLoader;
import com.solnorix.ucrop.UCropBuilder;
import com.solnorix.ucrop.helper.CropConfig;
import com.solnorix.ucrop.helper.CropHelper;
import com.solnorix.utils.LogUtil;

import java.io.File;

/**
 * 图片裁剪基类Activity
 */
public abstract class BaseCropActivity extends BaseActivity {

    protected String targetName = null;
    /**
     * Passed to the crop start call and reset to null afterwards, so it must be set again before
     * each crop that needs a name.
     */
    public String cropOutputName;
    protected boolean circleCrop = false;
    protected boolean freeStyle = false;
    private String cropFolder;
    /**
     * Created while the activity object is constructed. It supplies the default source URI,
     * destination, aspect ratio, compression quality and maximum bitmap size used by
     * handleCropIntent and startCrop.
     */
    private CropConfig cropConfig = new CropConfig(this);
    private DisplayImageOptions displayOptions;

    /**
     * 裁剪完成回调事件
     *
     * @param url 裁剪结果
     */
    protected abstract void onCropped(String url);

    /**
     * Uses the returned data URI, otherwise cropConfig.defaultUri. The crop starts only when both
     * source and destination are non-null.
     */
    protected void handleCropIntent(Intent data) {
        Uri sourceUri = null;
        if (data != null && data.getData() != null) {
            sourceUri = data.getData();
        } else {
            sourceUri = cropConfig.defaultUri;
        }
        // The destination comes from the config on every call, whatever the source.
        Uri destinationUri = CropHelper.generateConfigUri(cropConfig);
        if (sourceUri != null && destinationUri != null) {
            startCrop(sourceUri, destinationUri);
        } else {
            LogUtil.logDebug("BaseCropActivity.class", "crop failed");
        }
    }

    protected void startCrop(Uri sourceUri, Uri destinationUri) {
        UCropBuilder.Options options = new UCropBuilder.Options();
        options.setOvalDimmedLayer(circleCrop);
        options.setCanAutoRotate(freeStyle);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Shows an empty toolbar title when cropFolder is null.
        options.setToolbarTitle(cropFolder != null ? cropFolder : "");
        options.setCompressionQuality(cropConfig.compressionQuality);
        options.setMaxBitmapSize(cropConfig.maxBitmapSize);
        UCropBuilder.of(sourceUri, destinationUri)
                .withAspectRatio(cropConfig.aspectX, cropConfig.aspectY)
                .withOptions(options)
                .start(BaseCropActivity.this, cropOutputName);
        // Resetting here means the next crop uses the default name and options unless a subclass
        // sets them again before it starts.
        cropOutputName = null;
        circleCrop = false;
        freeStyle = false;
    }

    protected void displayImage2(String path, ImageView imageView) {
        // Built on first use and reused for every later call; the empty-URI and failure
        // placeholders both use the color_999999 resource.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.color.color_999999)
                    .showImageOnFail(R.color.color_999999)
                    .cacheOnDisc(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        WuliuImageLoader.getInstance().displayImage(path,
                imageView, displayOptions);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Runs for every successful result, before the request code is checked.
            CropHelper.deleteStaleFiles();
            if (requestCode == 128 || requestCode == 129) {
                handleCropIntent(data);
            }

            if (requestCode == 69) {
                if (data != null) {
                    String uriPath = "file://" + CropHelper.getCacheDir() + File.separator + UCropBuilder.getOutputUri(data).getLastPathSegment();
                    onCropped(uriPath);
                    if (CropHelper.imageView != null) {
                        displayImage2(uriPath, CropHelper.imageView);
                    }
                } else {
                    LogUtil.logDebug("BaseCropActivity.class", "crop failed");
                }
            }

        } else if (resultCode == 96) {
            // Takes the error from the returned data; this branch is reached only for result code
            // 96, not for other non-OK results.
            LogUtil.logDebug("BaseCropActivity.class", UCropBuilder.getError(data).getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CropHelper.release();
    }
}
