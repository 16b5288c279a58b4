/*
 * Runs a picture selection flow: picking from the gallery or camera, optionally cropping in a crop
 * activity, compressing, and handing the resulting file URI to a PictureHandler. Callers first
 * store the activity, target ImageView and SelectPictureParams in static fields through a
 * build*Intent method or setNecessaryParams, start the returned intent, then pass the
 * onActivityResult arguments to handleResult. handleResult chooses the handler and params and
 * routes by request code, using the custom codes when all three are set and the fixed codes
 * otherwise. It copies picked content into params.uri, then either starts a crop with a fresh
 * output URI or delivers the result through onPhotoCropped. Every field is static, so one flow's
 * state is shared by all callers in the process.
 */
package com.solnorix.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorix.imageloader.WuliuImageLoader;
import com.solnorix.picture.crop.CropImageActivity;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.thirdparty.LocalFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PictureHelper {
    /**
     * Handler used by handleResult; it is replaced whenever a non-null handler is passed in, set
     * to null by clearCacheDir, and rebuilt by handleResult when it is null.
     */
    public static PictureHandler defaultCropHandler;

    /**
     * Fixed request codes, used whenever any custom code is 0; on that path handleResult starts
     * the crop activity with REQUEST_CROP, so the crop result comes back through the pick-or-crop
     * branch.
     */
    public static final int REQUEST_CROP = 127;

    public static final int REQUEST_CAMERA = 128;

    public static final int REQUEST_PICK = 129;

    /**
     * On this code handleResult copies nothing and starts no crop; it only takes the result
     * intent's action as the file name and delivers the current outputUri.
     */
    public static final int REQUEST_CAMERA_NEW = 130;

    /**
     * Set by the Activity-taking intent builders and setNecessaryParams, cleared by reset; without
     * it buildCropFromUriIntent returns null, and the default handler logs analytics events
     * instead of showing a toast or starting activities.
     */
    public static Activity mActivity;

    /**
     * The default handler loads the result into this view and tags it with
     * TAG_IMAGE_VIEW_NOT_DEFAULT.
     */
    public static ImageView imageView;

    /**
     * Fallback params for handleResult when the handler's getCropParams returns null.
     * buildCropFromUriIntent and newBuildCameraIntent read aspect ratio and scale from this field
     * rather than from their params argument, so it needs to be set before a crop intent is built.
     */
    public static SelectPictureParams cropParams;

    /**
     * Set by generateOutputUri, and by onPhotoCropped to the picture itself for a request without
     * crop. onPhotoCropped and the default handler read it, so a later generateOutputUri call
     * changes which file the pending result is written to and shown from.
     */
    private static Uri outputUri;

    /**
     * Last name passed to either generateUri overload.
     */
    public static String fileName = "temp";

    /**
     * Both folders sit at the external storage root: CACHE_FOLDER is the base for
     * generateUri(String), IMAGE_CACHE_FOLDER the base for generateUri(keyWord, fileName).
     */
    public static String CACHE_FOLDER = Environment.getExternalStorageDirectory()
            + File.separator + "WlqqClientCache";

    public static String IMAGE_CACHE_FOLDER = Environment.getExternalStorageDirectory()
            + File.separator + "WlqqImageCache";

    /**
     * 0 means unset; the custom codes are used only when all three are above zero, e.g. (200, 201,
     * 0) keeps handleResult on the fixed codes.
     */
    public static int CUSTOM_REQUEST_CROP = 0;
    public static int CUSTOM_REQUEST_CAMERA = 0;
    public static int CUSTOM_REQUEST_PICK = 0;

    /**
     * Folder where generateOutputUri places outputs and which deleteOldPicture and clearCacheDir
     * scan; buildUri overwrites it, so a generateUri(keyWord, name) call moves all later outputs
     * into that keyword folder.
     */
    public static String MY_CACHE_FOLDER = CACHE_FOLDER;

    public static final String TAG = "CropHelper";

    /**
     * Used by the default handler: the thumbnails drawable replaces an empty URI or a failed load,
     * and the rounded displayer has a radius of 0.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.thumbnails)
            .showImageOnFail(R.drawable.thumbnails)
            .displayer(new RoundedBitmapDisplayer(0))
            .build();

    /**
     * Process id stored when params are set by a camera builder or setNecessaryParams and sent
     * with analytics events when mActivity is null; -1 until one of those runs.
     */
    public static int current_pid = -1;

    /**
     * Leaves outputUri, the handler and the custom codes untouched; afterwards the default
     * handler's onFailed and handleIntent log analytics instead of acting, and a result whose
     * handler returns no params fails with the params-null message.
     */
    public static void reset() {
        imageView = null;
        cropParams = null;
        mActivity = null;
    }

    public static void setCustomRequestCode(int cropCode, int cameraCode, int pickCode) {
        CUSTOM_REQUEST_CROP = cropCode;
        CUSTOM_REQUEST_CAMERA = cameraCode;
        CUSTOM_REQUEST_PICK = pickCode;
    }

    public static void resetCustomRequestCode() {
        CUSTOM_REQUEST_CROP = 0;
        CUSTOM_REQUEST_CAMERA = 0;
        CUSTOM_REQUEST_PICK = 0;
    }

    static {
        // Runs at class load, so defaultCropHandler is non-null before the first handleResult
        // unless clearCacheDir has cleared it since.
        defaultCropHandler = getDefaultCropHandler();
    }

    public static String getMyCacheFolder() {
        return MY_CACHE_FOLDER;
    }

    /**
     * A null keyWord uses IMAGE_CACHE_FOLDER itself, otherwise a subfolder: keyWord "avatar" gives
     * .../WlqqImageCache/avatar/image-<millis>.jpg. The folder also becomes MY_CACHE_FOLDER, while
     * fileName is only stored.
     */
    public static Uri generateUri(String keyWord, String fileName) {
        setFileName(fileName);
        Uri uri;
        if (keyWord == null) {
            uri = buildUri(IMAGE_CACHE_FOLDER);
        } else {
            uri = buildUri(IMAGE_CACHE_FOLDER + File.separator + keyWord);
        }
        return uri;
    }

    /**
     * Records cacheDir in MY_CACHE_FOLDER before creating it, so the folder change holds even if
     * mkdirs fails; only the directory is created, never the image file.
     */
    private static Uri buildUri(String cacheDir) {
        MY_CACHE_FOLDER = cacheDir;//这里开始记录图片的存储目录
        File file = new File(MY_CACHE_FOLDER);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception ex) {
                LogUtil.logErrorDetail(TAG, "generateUri failed: " + MY_CACHE_FOLDER, ex);
            }
        }
        // 用当前时间给取得的图片命名
        String timeStamp = String.format("image-%d.jpg", System.currentTimeMillis());
        // Names come from the millisecond clock, so two calls in the same millisecond return the
        // same URI.
        return Uri.fromFile(file).buildUpon().appendPath(timeStamp).build();
    }

    private static void setFileName(String name) {
        PictureHelper.fileName = name;
    }

    /**
     * Unlike the two-argument overload this leaves MY_CACHE_FOLDER unchanged; it returns
     * image-<millis>.jpg under CACHE_FOLDER and creates only the last folder level, because mkdir
     * makes no parents.
     */
    public static Uri generateUri(String fileName) {
        PictureHelper.fileName = fileName;

        File file = new File(CACHE_FOLDER);
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception ex) {
                LogUtil.logErrorDetail(TAG, "generateUri failed: " + CACHE_FOLDER, ex);
            }
        }

        File dir = new File(CACHE_FOLDER);
        if(!dir.exists()) {
            try {
                dir.mkdir();
            } catch (Exception ex) {
                LogUtil.logErrorDetail(TAG, "generateUri failed: " + CACHE_FOLDER, ex);
            }
        }

        File outputFile = new File(CACHE_FOLDER + fileName);
        if(!outputFile.getParentFile().exists()) {
            try {
                file.mkdir();
            } catch (Exception ex) {
                LogUtil.logErrorDetail(TAG, "generateUri parentFile failed: "
                        + CACHE_FOLDER, ex);
            }
        }

        // 用当前时间给取得的图片命名
        String timeStamp = String.format("image-%d.jpg", System.currentTimeMillis());
        return Uri.fromFile(file).buildUpon().appendPath(timeStamp).build();
    }

    /**
     * File.length is 0 both for a missing and an empty file, so either one counts as not yet
     * filled.
     */
    public static boolean isPhotoReallyCropped(Uri uri) {
        File photo = new File(uri.getPath());
        return photo.length() > 0;
    }

    /**
     * Output files are named "<millis>&<fileName>" by generateOutputUri. For each such file, any
     * file that has the same fileName part and was modified later causes the older one
     * to be deleted, so about one result per fileName stays. A file never deletes itself, because
     * its own times are equal. Only the text between the first and second '&' is compared.
     */
    private static void deleteOldPicture() {
        File cacheDir = new File(MY_CACHE_FOLDER);
        File[] files = null;
        if (cacheDir.exists()) {
            files = cacheDir.listFiles();
        }
        if (files != null && files.length > 0) {
            List<File> fList = Arrays.asList(files);
            // fList views the same array, so a file deleted earlier is still compared; its
            // lastModified is then 0, which is never later than a real time, so it can no longer
            // cause another deletion.
            for (File f : files) {
                String fileName = f.getName();
                // A name without '&', such as image-<millis>.jpg from generateUri, splits into one
                // part and is never compared or deleted.
                String[] filePath = fileName.split("&");
                if (filePath.length > 1) {
                    for (File file : fList) {
                        String[] otherPath = file.getName().split("&");
                        // Example: "100&head" modified at t1 and "200&head" modified at t2 > t1
                        // match on "head", so the first is deleted and the second stays.
                        if (otherPath.length > 1 && otherPath[1].equals(filePath[1])) {
                            long first = f.lastModified();
                            long second = file.lastModified();
                            if (first < second) {
                                LocalFileUtils.deleteFile(f);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prunes old outputs, then delegates with the current handler; the four-argument version
     * prunes again.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        deleteOldPicture();
        handleResult(defaultCropHandler, requestCode, resultCode, data);
    }

    /**
     * Returns false for a missing path, for a null path (the exception is caught in the first try)
     * and for a stream reporting no available bytes; an exception while opening or reading leaves
     * the result true.
     */
    private static boolean checkFile(String selectedImagePath) {
        boolean fileChecked = true;
        try {
            File file = new File(selectedImagePath);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(selectedImagePath);
            if (fis.available() <= 0) {
                fileChecked = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileChecked;
    }

    /**
     * A non-null handler becomes the default for later calls too, until another handler is passed
     * or clearCacheDir clears it. Params come from the handler first, then the static field.
     * Result codes other than RESULT_OK and RESULT_CANCELED do nothing.
     */
    public static void handleResult(PictureHandler handler, int requestCode, int resultCode, Intent data) {
        deleteOldPicture();
        if (handler != null) {
            defaultCropHandler = handler;
        }
        if (defaultCropHandler == null) {
            defaultCropHandler = getDefaultCropHandler();
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            defaultCropHandler.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            SelectPictureParams cropParams;
            if (defaultCropHandler.getCropParams() == null) {
                cropParams = PictureHelper.cropParams;
            } else {
                cropParams = defaultCropHandler.getCropParams();
            }
            if (cropParams == null) {
                defaultCropHandler.onFailed("CropHandler's params is null");
            } else if (CUSTOM_REQUEST_CROP > 0 && CUSTOM_REQUEST_CAMERA > 0 && CUSTOM_REQUEST_PICK > 0) {
                if (requestCode == CUSTOM_REQUEST_PICK || requestCode == CUSTOM_REQUEST_CROP) {
                    // After a crop, params.uri already holds the copied or captured input, so this
                    // check passes and the crop output in outputUri is delivered; a fresh pick
                    // finds the file empty and copies first.
                    if (isPhotoReallyCropped(cropParams.uri)) {
                        onPhotoCropped(defaultCropHandler, cropParams);
                    } else {
                        Context context = cropParams.context;
                        if (context != null) {
                            if (data != null && data.getData() != null) {
                                // Resolves the returned content URI to a file path, which copyFile
                                // copies into params.uri so that the checks and the crop work on a
                                // local file.
                                String selectedImagePath = CropPictureUtils.getSmartFilePath(
                                        context, data.getData());
                                if (!CropPictureUtils.copyFile(selectedImagePath, cropParams.uri.getPath())) {
                                    defaultCropHandler.onFailed("Copy file to cached folder failed");
                                } else {
                                    if (cropParams.enableCrop) {
                                        if (!checkFile(cropParams.uri.getPath())) {
                                            defaultCropHandler.onFailed("选择文件不存在或文件大小为0");
                                        } else {
                                            // Also sets the static outputUri, which onPhotoCropped
                                            // and the default handler read when the crop result
                                            // returns.
                                            Uri outputUri = generateOutputUri(cropParams);
                                            Intent cropIntent = buildCropFromUriIntent(cropParams, outputUri);
                                            if (cropIntent == null) {
                                                defaultCropHandler.onFailed("");
                                            } else {
                                                // The crop result comes back with
                                                // CUSTOM_REQUEST_CROP and so re-enters the
                                                // pick-or-crop branch above.
                                                defaultCropHandler.handleIntent(cropIntent, CUSTOM_REQUEST_CROP);
                                            }
                                        }
                                    } else {
                                        onPhotoCropped(defaultCropHandler, cropParams);
                                    }
                                }
                            } else {
                                defaultCropHandler.onFailed("Returned data is null " + data);
                            }
                        } else {
                            defaultCropHandler.onFailed("CropHandler's params is null");
                        }
                    }
                } else if (requestCode == CUSTOM_REQUEST_CAMERA) {
                    // The camera writes into params.uri through EXTRA_OUTPUT, so nothing is
                    // copied; checkFile only confirms the capture produced bytes.
                    if (cropParams.enableCrop) {
                        if (!checkFile(cropParams.uri.getPath())) {
                            defaultCropHandler.onFailed("选择文件不存在或文件大小为0");
                        } else {
                            Uri outputUri = generateOutputUri(cropParams);
                            Intent cropIntent = buildCropFromUriIntent(cropParams, outputUri);
                            if (cropIntent == null) {
                                defaultCropHandler.onFailed("");
                            } else {
                                defaultCropHandler.handleIntent(cropIntent, CUSTOM_REQUEST_CROP);
                            }
                        }
                    } else {
                        onPhotoCropped(defaultCropHandler, cropParams);
                    }
                }
            } else {                //自定义请求码未全部设置，使用默认请求码
                // Same camera handling as the custom path, but the crop starts under REQUEST_CROP
                // and a null crop intent reports a specific message.
                if (requestCode == REQUEST_CAMERA) {
                    if (cropParams.enableCrop) {
                        if (!checkFile(cropParams.uri.getPath())) {
                            defaultCropHandler.onFailed("选择文件不存在或文件大小为0");
                        } else {
                            Uri outputUri = generateOutputUri(cropParams);
                            Intent cropIntent = buildCropFromUriIntent(cropParams, outputUri);
                            if (cropIntent == null) {
                                defaultCropHandler.onFailed("拍照后获取裁剪intent时activity为空");
                            } else {
                                defaultCropHandler.handleIntent(cropIntent, REQUEST_CROP);
                            }
                        }
                    } else {
                        onPhotoCropped(defaultCropHandler, cropParams);
                    }
                } else if (requestCode == REQUEST_PICK || requestCode == REQUEST_CROP) {
                    // As in the custom branch, a crop result passes this check because the copied
                    // input already sits in params.uri.
                    if (isPhotoReallyCropped(cropParams.uri)) {
                        onPhotoCropped(defaultCropHandler, cropParams);
                    } else {
                        Context context = cropParams.context;
                        if (context != null) {
                            if (data != null && data.getData() != null) {
                                String selectedImagePath = CropPictureUtils.getSmartFilePath(
                                        context, data.getData());
                                if (!CropPictureUtils.copyFile(selectedImagePath, cropParams.uri.getPath())) {
                                    defaultCropHandler.onFailed("Copy file to cached folder failed");
                                    return;
                                }
                            } else {
                                defaultCropHandler.onFailed("Returned data is null " + data);
                                return;
                            }
                        } else {
                            defaultCropHandler.onFailed("CropHandler's params is null");
                            return;
                        }
                        // Reached only after a successful copy; the null-context, copy-failure
                        // and no-data paths return early.
                        if (cropParams.enableCrop) {
                            if (!checkFile(cropParams.uri.getPath())) {
                                defaultCropHandler.onFailed("选择文件不存在或文件大小为0");
                            } else {
                                Uri outputUri = generateOutputUri(cropParams);
                                Intent cropIntent = buildCropFromUriIntent(cropParams, outputUri);
                                if (cropIntent == null) {
                                    defaultCropHandler.onFailed("拍照后获取裁剪intent时activity为空");
                                } else {
                                    defaultCropHandler.handleIntent(cropIntent, REQUEST_CROP);
                                }
                            }
                        } else {
                            onPhotoCropped(defaultCropHandler, cropParams);
                        }
                    }
                } else if (requestCode == REQUEST_CAMERA_NEW) {
                    // With null data no handler callback runs at all; a non-empty action replaces
                    // the file name given to the handler.
                    if (data != null) {
                        String action = data.getAction();
                        if (!TextUtils.isEmpty(action)) {
                            cropParams.fileName = action;
                        }
                        onPhotoCropped(defaultCropHandler, cropParams);
                    }
                }
            }
        }
    }

    /**
     * With compress set, the handler gets outputUri as it is, and nothing is compressed here.
     * Otherwise cropParams.uri is compressed into outputUri first, and only if an output URI was
     * generated. Both callbacks get the static outputUri; without crop that is cropParams.uri.
     */
    private static void onPhotoCropped(PictureHandler defaultCropHandler, SelectPictureParams cropParams) {
        if (!cropParams.enableCrop) {
            // Without crop the result is the input itself, so outputUri and params.uri are the
            // same file and compressImageFile below compresses it in place.
            outputUri = cropParams.uri;
        }
        if (cropParams.compress) {
            defaultCropHandler.onCompressed(outputUri, cropParams.fileName);
        } else {
            if (outputUri != null) {
                CompressImageUtils.compressImageFile(cropParams, cropParams.uri, outputUri);
            }
            defaultCropHandler.onPhotoCropped(outputUri, cropParams.fileName);
        }
    }

    /**
     * Stores the activity, view and params that handleResult and the default handler read, then
     * returns an image picker; with crop it also generates the output URI here, which updates the
     * static outputUri.
     */
    public static Intent buildGalleryIntent(Activity activity, SelectPictureParams params, ImageView view) {
        PictureHelper.mActivity = activity;
        PictureHelper.imageView = view;
        PictureHelper.cropParams = params;
        Intent intent;
        if (params.enableCrop) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(MediaStore.EXTRA_OUTPUT, generateOutputUri(params));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        }
        return intent;
    }

    /**
     * Sets no static state; with crop it returns the crop activity intent directly, which is null
     * when mActivity is unset, and its aspect and scale come from the static cropParams.
     */
    public static Intent buildGalleryIntent(SelectPictureParams params) {
        Intent intent;
        if (params.enableCrop) {
            intent = buildCropFromUriIntent(params, generateOutputUri(params));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        }
        return intent;
    }

    /**
     * The camera app writes the photo to params.uri, which handleResult later checks with
     * checkFile or isPhotoReallyCropped.
     */
    public static Intent buildCameraIntent(SelectPictureParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * Only opens the camera through CameraManager with params.context; no static state is stored
     * and no intent is returned.
     */
    public static void open(SelectPictureParams params) {
        CameraManager.getInst().openCamera(params.context);
    }

    /**
     * Same static setup as the gallery builder, plus the process id used in analytics events.
     */
    public static Intent buildCameraIntent(Activity activity, SelectPictureParams params, ImageView view) {
        PictureHelper.mActivity = activity;
        PictureHelper.imageView = view;
        PictureHelper.cropParams = params;
        current_pid = android.os.Process.myPid();
        return buildCameraIntent(params);
    }

    /**
     * Builds an intent for the in-app CameraActivity carrying the input path, a freshly generated
     * output path that also becomes the static outputUri, and crop settings; aspect and scale are
     * read from the static cropParams just set from params.
     */
    public static Intent newBuildCameraIntent(Activity activity, SelectPictureParams params, ImageView view) {
        PictureHelper.mActivity = activity;
        PictureHelper.imageView = view;
        PictureHelper.cropParams = params;
        current_pid = android.os.Process.myPid();
        Intent intent = new Intent(params.context,CameraActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        intent.putExtra("image-path", params.uri.getPath());
        intent.putExtra("image-out-put-path", generateOutputUri(params).getPath());
        intent.putExtra("scale", true);
        intent.putExtra("is_certificate_photo", params.isCertificatePhoto);
        intent.putExtra("aspectX", cropParams.aspectX);
        intent.putExtra("aspectY", cropParams.aspectY);
        intent.putExtra("scaleValue", cropParams.scale);
        return intent;
    }

    /**
     * Stores the same state as the camera builders for callers that build their own intent.
     */
    public static void setNecessaryParams(Activity activity, SelectPictureParams params, ImageView view) {
        PictureHelper.mActivity = activity;
        PictureHelper.imageView = view;
        PictureHelper.cropParams = params;
        current_pid = android.os.Process.myPid();
    }

    /**
     * Returns null when mActivity is unset, after logging an event with the stored process id;
     * every caller in handleResult turns null into onFailed. The crop activity reads params.uri
     * and writes to outputUri's path.
     */
    private static Intent buildCropFromUriIntent(SelectPictureParams params, Uri outputUri) {
        Intent intent = null;
        if (mActivity == null) {
            AnalyticsTracker.getInstance().trackEventWithParam("PICTURE_HELPER_ACT_NULL",
                    "null_when_camera_back", "process_id",
                    current_pid);
        } else {
            intent = new Intent(mActivity, CropImageActivity.class);
            intent.putExtra("image-path", params.uri.getPath());
            intent.putExtra("image-out-put-path", outputUri.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", cropParams.aspectX);
            intent.putExtra("aspectY", cropParams.aspectY);
            intent.putExtra("scaleValue", cropParams.scale);
        }
        return intent;
    }

    /**
     * Also drops the handler, so the next handleResult rebuilds the default one. Returns true once
     * the folder lists, even when cleaning throws; false when the folder is missing or cannot be
     * listed.
     */
    public static boolean clearCacheDir() {
        boolean result = false;
        defaultCropHandler = null;
        File cacheDir = new File(MY_CACHE_FOLDER);
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                try {
                    LocalFileUtils.cleanDirectory(cacheDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Names the output "<millis>&<fileName>", e.g. fileName "head" at 1000 ms gives "1000&head"
     * under MY_CACHE_FOLDER, the form deleteOldPicture groups by. Only the URI is built and stored
     * in outputUri; no file is created, and a null fileName is formatted as "null".
     */
    public static Uri generateOutputUri(SelectPictureParams params) {
        String timeStamp = String.format("%d&%s", System.currentTimeMillis(), params.fileName);
        outputUri = Uri.fromFile(new File(MY_CACHE_FOLDER)).buildUpon().appendPath(timeStamp).build();
        return outputUri;
    }

    /**
     * Returns a new instance on each call; both display callbacks ignore their uri argument and
     * load the static outputUri into the stored view.
     */
    public static PictureHandler getDefaultCropHandler() {
        return new PictureHandler() {
            @Override
            public void onPhotoCropped(Uri uri, String fileName) {
                if (outputUri != null) {
                    WuliuImageLoader.getInstance().displayImage("file://" + outputUri.getPath(),
                            imageView, options);
                    imageView.setTag(TAG_IMAGE_VIEW_NOT_DEFAULT);
                }
            }

            @Override
            public void onCompressed(Uri uri, String fileName) {
                if (outputUri != null) {
                    WuliuImageLoader.getInstance().displayImage("file://" + outputUri.getPath(),
                            imageView, options);
                    imageView.setTag(TAG_IMAGE_VIEW_NOT_DEFAULT);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message) {
                //提示用户加载失败，无界面时上报失败信息
                if (mActivity != null) {
                    // Shows only the generic can_not_load text; the failure message is reported
                    // only when no activity is stored.
                    Toast.makeText(mActivity, mActivity.getString(R.string.can_not_load), Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("fail_message", message);
                    map.put("process_id", current_pid);
                    AnalyticsTracker.getInstance().trackEventInternal("PICTURE_HELPER_ACT_NULL", "default_crop_handler_onfail", map);
                }
            }

            @Override
            public void handleIntent(Intent intent, int requestCode) {
                if (mActivity != null) {
                    // The stored activity receives the crop result in its onActivityResult, from
                    // where it reaches handleResult.
                    mActivity.startActivityForResult(intent, requestCode);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("request_code", requestCode);
                    map.put("process_id", current_pid);
                    AnalyticsTracker.getInstance().trackEventInternal("PICTURE_HELPER_ACT_NULL", "default_crop_handler_handle_intent", map);
                }
            }

            @Override
            public SelectPictureParams getCropParams() {
                // Returns the static params, so handleResult gets the same object whether it asks
                // this handler or uses its own fallback.
                return cropParams;
            }

        };
    }

    //标记ImageView显示的已不是默认图片
    public static final String TAG_IMAGE_VIEW_NOT_DEFAULT = "not_default";
}
