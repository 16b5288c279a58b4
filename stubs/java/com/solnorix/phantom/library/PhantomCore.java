/*
 * Stand-in for the plug-in runtime (com.solnorix.phantom.library, not had; its callers use the runtime's
 * obfuscated names). Install records a plug-in: a package file is a zip whose "plugin.properties" gives
 * package, versionName, versionCode and label; it is copied to files/phantom_plugins/<package>.apk and the
 * plug-ins are listed from there. The host's @PhantomService handlers are registered for plug-ins' calls.
 * Start marks a recorded plug-in loaded (its code would run in the host process); its activities open by
 * intent.
 */
package com.solnorix.phantom.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnorix.phantom.library.pm.b;
import com.solnorix.phantom.library.pm.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhantomCore {

    private static final PhantomCore INSTANCE = new PhantomCore();

    private final Map<String, b> plugins = new LinkedHashMap<>();
    private Context context;
    private a_2 callback;

    public static PhantomCore getInstance() {
        return INSTANCE;
    }

    /** The runtime's version name. */
    public static String a() {
        return "1.0.0";
    }

    /** The runtime's version code. */
    public static int b() {
        return 10000;
    }

    /** Starts the runtime: keeps the handlers and reads the recorded plug-ins. */
    public synchronized void a(Context context, a_2 callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        // the host's services (@PhantomService) become reachable to plug-ins by name
        for (Object handler : callback.handlers) {
            if (handler.getClass().isAnnotationPresent(com.solnorix.phantom.communication.PhantomService.class)) {
                com.solnorix.phantom.communication.CommunicationServiceManager.registerService(
                        this.context.getPackageName(), handler);
            }
        }
        plugins.clear();
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                b plugin = b.read(file);
                if (plugin != null) {
                    plugins.put(plugin.e, plugin);
                }
            }
        }
    }

    /** Whether the package is installed. */
    public synchronized boolean a(String packageName) {
        return plugins.containsKey(packageName);
    }

    /** The plug-in's context; its code runs in the host, so that is the host activity. */
    public Context a(Activity activity, String packageName) {
        return activity;
    }

    /** Installs the package file in the host's assets. */
    public c b(String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return install(in);
        } catch (IOException e) {
            return new c(c.IO_ERROR, null);
        }
    }

    /** Installs the package file at the path. */
    public c c(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return install(in);
        } catch (IOException e) {
            return new c(c.IO_ERROR, null);
        }
    }

    private c install(InputStream in) throws IOException {
        File tmp = File.createTempFile("install", ".apk", dir());
        try {
            java.nio.file.Files.copy(in, tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            b parsed = b.read(tmp);
            c result;
            if (parsed == null) {
                result = new c(c.INVALID_PACKAGE, null);
            } else {
                File target = new File(dir(), parsed.e + ".apk");
                if (!tmp.renameTo(target)) {
                    throw new IOException("can not record " + target);
                }
                b plugin = b.read(target);
                synchronized (this) {
                    result = new c(plugins.containsKey(plugin.e) ? c.UPDATED : c.INSTALLED, plugin);
                    plugins.put(plugin.e, plugin);
                }
            }
            for (Object handler : callback.handlers) {
                if (handler instanceof com.solnorix.phantom.library.a_2) {
                    com.solnorix.phantom.library.a_2 listener = (com.solnorix.phantom.library.a_2) handler;
                    if (result.a()) {
                        listener.a(result.d.e, true, result);
                    } else {
                        listener.b(null, true, result);
                    }
                }
            }
            return result;
        } finally {
            tmp.delete();
        }
    }

    /** The installed plug-in of the package, or null. */
    public synchronized b e(String packageName) {
        return plugins.get(packageName);
    }

    /** Packages whose updates the host asks for: the installed plug-ins. */
    public synchronized Set<String> f() {
        return new LinkedHashSet<>(plugins.keySet());
    }

    /** The installed plug-ins. */
    public synchronized List<b> h() {
        return new ArrayList<>(plugins.values());
    }

    /** Opens a plug-in's (or the host's) activity by intent. */
    public void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private File dir() {
        File dir = new File(context.getFilesDir(), "phantom_plugins");
        dir.mkdirs();
        return dir;
    }

    /** The runtime's settings and the host's handlers and services, handed to init. */
    public static class a_2 {
        final List<Object> handlers = new ArrayList<>();

        /** Settings the stand-in has no use for (process count, debug switches). */
        public a_2 a(int value) {
            return this;
        }

        public a_2 a(boolean value) {
            return this;
        }

        public a_2 b(boolean value) {
            return this;
        }

        public a_2 c(boolean value) {
            return this;
        }

        /** Adds a handler (install listener, event reporter, config provider, push handler) or a host service. */
        public a_2 a(Object handler) {
            handlers.add(handler);
            return this;
        }
    }
}
