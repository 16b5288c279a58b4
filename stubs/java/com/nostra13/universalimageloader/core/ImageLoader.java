// Stand-in for Universal Image Loader (called members only). No published version has
// initContext(Context): here it hands the loader the application context it needs. Images load
// on worker threads from file://, content://, drawable:// (a resource id), assets:// and
// http(s):// (downloaded into the disc cache under the context's cache dir); decoded bitmaps stay
// in a memory cache. Results are shown, and listeners called, on the main thread; a view that was
// given another uri (or cancelled) in between is left alone.
package com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static volatile ImageLoader sInstance;
    private static Context sContext;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    /**
     * A fixed 8 MB limit; Universal Image Loader's default memory cache takes an eighth of the
     * app's available memory.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().build();
    private final DiscCacheAware discCache = new DiscCacheAware() {
        @Override
        public File get(String imageUri) {
            // Always names files by MD5; Universal Image Loader's default generator names them by
            // the uri's hashCode.
            return new File(new File(context().getCacheDir(), "uil-images"), new Md5FileNameGenerator().generate(imageUri));
        }
    };

    public static void initContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    private static Context context() {
        if (sContext == null) {
            throw new IllegalStateException("ImageLoader.initContext() was not called");
        }
        return sContext;
    }

    public DiscCacheAware getDiscCache() {
        return discCache;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options,
                             final ImageLoadingListener listener) {
        final DisplayImageOptions o = options == null ? defaultOptions : options;
        if (TextUtils.isEmpty(uri)) {
            pending.remove(imageView);
            if (listener != null) listener.onLoadingStarted(uri, imageView);
            if (o.imageForEmptyUri != 0) imageView.setImageResource(o.imageForEmptyUri);
            else imageView.setImageDrawable(null);
            if (listener != null) listener.onLoadingComplete(uri, imageView, null);
            return;
        }
        pending.put(imageView, uri);
        if (listener != null) listener.onLoadingStarted(uri, imageView);
        // Consulted only when cacheInMemory is set; Universal Image Loader looks in its memory
        // cache whatever the options say.
        Bitmap cached = o.cacheInMemory ? memoryCache.get(uri) : null;
        if (cached != null) {
            pending.remove(imageView);
            o.displayer.display(cached, imageView);
            if (listener != null) listener.onLoadingComplete(uri, imageView, cached);
            return;
        }
        if (o.stubImage != 0) imageView.setImageResource(o.stubImage);
        load(uri, o, new Delivery() {
            @Override
            public void deliver(Bitmap bitmap) {
                if (!uri.equals(pending.get(imageView))) {
                    if (listener != null) listener.onLoadingCancelled(uri, imageView);
                    return;
                }
                pending.remove(imageView);
                if (bitmap != null) {
                    o.displayer.display(bitmap, imageView);
                    if (listener != null) listener.onLoadingComplete(uri, imageView, bitmap);
                } else {
                    if (o.imageOnFail != 0) imageView.setImageResource(o.imageOnFail);
                    if (listener != null) listener.onLoadingFailed(uri, imageView, new FailReason());
                }
            }
        });
    }

    public void loadImage(final String uri, DisplayImageOptions options, final ImageLoadingListener listener) {
        final DisplayImageOptions o = options == null ? defaultOptions : options;
        if (listener != null) listener.onLoadingStarted(uri, null);
        // Always goes to a worker thread; Universal Image Loader's loadImage checks the memory
        // cache first.
        load(uri, o, new Delivery() {
            @Override
            public void deliver(Bitmap bitmap) {
                if (listener == null) return;
                if (bitmap != null) listener.onLoadingComplete(uri, null, bitmap);
                else listener.onLoadingFailed(uri, null, new FailReason());
            }
        });
    }

    public void cancelDisplayTask(ImageView imageView) {
        pending.remove(imageView);
    }

    private interface Delivery {
        void deliver(Bitmap bitmap);
    }

    private void load(final String uri, final DisplayImageOptions o, final Delivery delivery) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(uri, o);
                    if (bitmap != null && o.cacheInMemory) memoryCache.put(uri, bitmap);
                } catch (Exception e) {
                    Log.w("ImageLoader", "can't load " + uri, e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.deliver(result);
                    }
                });
            }
        });
    }

    private Bitmap decode(String uri, DisplayImageOptions o) throws IOException {
        // Decodes the whole image at full size and caches it under the bare uri; Universal Image
        // Loader scales the decode to the view's size and keys its memory cache by uri and that
        // size.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = o.bitmapConfig;
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme() == null ? "" : parsed.getScheme();
        switch (scheme) {
            case "file":
                try (InputStream in = new FileInputStream(parsed.getPath())) {
                    return BitmapFactory.decodeStream(in, null, decodeOptions);
                }
            case "drawable":
                return BitmapFactory.decodeResource(context().getResources(),
                        Integer.parseInt(uri.substring("drawable://".length())), decodeOptions);
            case "assets":
                try (InputStream in = context().getAssets().open(uri.substring("assets://".length()))) {
                    return BitmapFactory.decodeStream(in, null, decodeOptions);
                }
            case "content":
                try (InputStream in = context().getContentResolver().openInputStream(parsed)) {
                    return BitmapFactory.decodeStream(in, null, decodeOptions);
                }
            case "http":
            case "https":
                File file = discCache.get(uri);
                // With cacheOnDisc off this still writes the download to the cache file and
                // downloads again on every load; Universal Image Loader then decodes straight from
                // the network stream.
                if (!file.exists() || !o.cacheOnDisc) {
                    download(uri, file);
                }
                try (InputStream in = new FileInputStream(file)) {
                    return BitmapFactory.decodeStream(in, null, decodeOptions);
                }
            default:
                throw new IOException("Unsupported uri: " + uri);
        }
    }

    private static void download(String uri, File file) throws IOException {
        file.getParentFile().mkdirs();
        // No connect or read timeout is set; Universal Image Loader's downloader uses 5 s and 20
        // s.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
