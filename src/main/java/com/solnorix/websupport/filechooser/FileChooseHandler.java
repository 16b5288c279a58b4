package com.solnorix.websupport.filechooser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.solnorix.ucrop.helper.CropConfig;
import com.solnorix.ucrop.helper.CropHelper;
import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.webclient.ChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooseHandler implements ChromeClient.FileChooserListener {

    private Activity activity;
    /**
     * The latest page callback; every deliver method and the dialog's cancel listener answer it,
     * and the next request replaces it.
     */
    private ValueCallback<Uri[]> valueCallback;
    /**
     * Never changed in this class, so non-image requests offer every file type whatever the page
     * asked for.
     */
    private String acceptType = "*/*";

    private String cameraPath = null;

    public FileChooseHandler(Activity activity) {
        this.activity = activity;
    }

    // Returns true only when a picker was launched directly.
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient
            .FileChooserParams fileChooserParams) {
        if (activity == null) {
            return false;
        }
        this.valueCallback = valueCallback;
        if (fileChooserParams != null) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null) {
                // An image type opens a camera-or-album dialog. Any other non-null type list goes
                // straight to a picker of any file.
                if (acceptsImages(acceptTypes)) {
                    // The dialog answers later, through a launched picker or the cancel listener,
                    // so false is returned here.
                    showChooser();
                    return false;
                }
                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentIntent.setType(acceptType);
                startChooserIntent(contentIntent);
                return true;
            }
        }
        // Null params or null accept types leave the callback stored but launch nothing.
        return false;
    }

    private void showChooser() {
        final ChooserDialog dialog = new ChooserDialog(activity);
        List<String> choices = buildChoices();
        // A back press or an outside touch cancels the dialog, and the page then gets null so its
        // pending request is answered; dismiss() after a choice does not fire this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtil.logInfo("WLWeb.ChooseFileHandlerImpl", "cancel");
                if (valueCallback != null)
                    valueCallback.onReceiveValue(null);
            }
        });
        dialog.showWithChoices(activity, choices, new ChoiceCallback() {
            @Override
            public void onChoice(int index) {
                // These indices follow the order in which buildChoices adds its labels: camera
                // first, album second.
                if (index == 0) {
                    launchCamera();
                } else if (index == 1) {
                    launchPicker();
                }
                dialog.dismiss();
            }
        });
    }

    private boolean acceptsImages(String[] types) {
        if (types == null || types.length == 0) {
            return false;
        }
        StringBuffer typesSB = new StringBuffer();
        for (String typeName : types) {
            typesSB.append(typeName.toLowerCase());
            LogUtil.logInfo("WLWeb.ChooseFileHandlerImpl", String.format("getAcceptTypes : %s", typeName));
        }
        String acceptsString = typesSB.toString();
        return acceptsString.contains("image/*");
    }

    private List<String> buildChoices() {
        List<String> choices = new ArrayList<>();
        if (activity != null) {
            choices.add(activity.getResources().getString(ResourceIds.StringIds.item_file_choose_camera));
            choices.add(activity.getResources().getString(ResourceIds.StringIds.item_file_choose_album));
        }
        return choices;
    }

    public void deliverUris(Uri[] uriArr) {
        // A missing callback, or a null or empty array, falls through to deliverNull, which does
        // nothing when there is no callback.
        if (valueCallback == null || uriArr == null || uriArr.length == 0) {
            LogUtil.logInfo("WLWeb.ChooseFileHandlerImpl", "unexcepted uris ,uri is : " + uriArr);
            deliverNull();
            return;
        }
        valueCallback.onReceiveValue(uriArr);
    }

    public void deliverUri(Uri uri) {
        if (uri == null) {
            LogUtil.logInfo("WLWeb.ChooseFileHandlerImpl", "uri is null , just return");
            deliverNull();
            return;
        }
        LogUtil.logInfo("WLWeb.ChooseFileHandlerImpl", "uri -> " + uri);
        deliverUris(new Uri[]{uri});
    }

    /**
     * Sends the camera output file only if a path was stored and a regular file exists there; if
     * the camera wrote nothing, exists() is false and the page gets null.
     */
    public void deliverCachedFile() {
        String webCameraCacheFilePath = getCameraPath();
        if (TextUtils.isEmpty(webCameraCacheFilePath)) {
            deliverNull();
        } else {
            File webCameraCacheFile = new File(webCameraCacheFilePath);
            if (webCameraCacheFile == null || !webCameraCacheFile.exists() || webCameraCacheFile.isDirectory()) {
                deliverNull();
            } else {
                deliverUri(Uri.fromFile(webCameraCacheFile));
            }
        }
    }

    public void deliverNull() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
    }

    private void launchCamera() {
        CropHelper.config = new CropConfig(activity);
        // Names the file from the current time, so 1234 ms gives web_1234.jpg inside the webCamera
        // cache folder; the file itself is not created here.
        File cacheFile = FileUtils.createCameraFile(String.format("%s%d.jpg", "web_", System.currentTimeMillis()));
        if (cacheFile == null) {
            deliverNull();
        } else {
            // Stored before launching so that deliverCachedFile can find the capture when the
            // result returns.
            setCameraPath(cacheFile.getAbsolutePath());
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra("orientation", 0);
            // EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
            // returning a thumbnail.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
            activity.startActivityForResult(intentCamera, 4368);
        }
    }

    private void launchPicker() {
        Intent contentIntent = new Intent(Intent.ACTION_PICK);
        contentIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startChooserIntent(contentIntent);
    }

    /**
     * With no activity or no intent, only a log line is written and the page's callback is left
     * unanswered.
     */
    private void startChooserIntent(Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivityForResult(intent, 4369);
        } else
            LogUtil.logInfo("WLWeb.ChooseFileHandlerImpl", "activity or intent is null ~");
    }

    public String getCameraPath() {
        return TextUtils.isEmpty(cameraPath) ? null : cameraPath;
    }

    public void setCameraPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.cameraPath = path;
    }
}
