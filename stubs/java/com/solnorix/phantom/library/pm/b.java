/*
 * Stand-in for the plug-in runtime's record of an installed plug-in (see PhantomCore): e package name,
 * j version name, k host version it was built for, label, routes (the paths its activities serve),
 * services (its @PhantomService classes); h() loaded, d() loads it and registers its services.
 */
package com.solnorix.phantom.library.pm;

import com.solnorix.phantom.communication.CommunicationServiceManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class b {
    public String e;
    public String j;
    public String k;
    public String label;
    public final List<String> routes = new ArrayList<>();
    private final List<String> services = new ArrayList<>();
    private int versionCode;
    private final File file;
    private boolean started;

    private b(File file) {
        this.file = file;
    }

    /** Reads a package file's plugin.properties, or null when the file is no plug-in package. */
    public static b read(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("plugin.properties");
            if (entry == null) {
                return null;
            }
            Properties properties = new Properties();
            try (InputStream in = zip.getInputStream(entry)) {
                properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            }
            b plugin = new b(file);
            plugin.e = properties.getProperty("package");
            plugin.j = properties.getProperty("versionName");
            plugin.k = properties.getProperty("hostVersion");
            plugin.label = properties.getProperty("label");
            for (String route : properties.getProperty("routes", "").split(",")) {
                if (!route.trim().isEmpty()) {
                    plugin.routes.add(route.trim());
                }
            }
            for (String service : properties.getProperty("services", "").split(",")) {
                if (!service.trim().isEmpty()) {
                    plugin.services.add(service.trim());
                }
            }
            plugin.versionCode = Integer.parseInt(properties.getProperty("versionCode", "0"));
            return plugin.e == null ? null : plugin;
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** Whether the plug-in is loaded. */
    public boolean h() {
        return started;
    }

    /** Loads the plug-in and registers its services; false when its package file is gone or a service can't start. */
    public boolean d() {
        started = file.exists();
        try {
            for (int i = 0; started && i < services.size(); i++) {
                CommunicationServiceManager.registerService(e, Class.forName(services.get(i)).newInstance());
            }
        } catch (Exception ex) {
            started = false;
        }
        return started;
    }
}
