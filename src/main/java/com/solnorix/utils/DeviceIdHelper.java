/*
 * Keeps one device identifier, a lowercase random UUID, and mirrors it with a "v1" suffix into
 * shared preferences, two files on external storage and, below Android M, a system setting.
 * Callers get it through getDeviceId, which prefers a valid stored value and otherwise falls back
 * to getOrCreateId. getOrCreateId caches the 36-character UUID in cachedId and generates and
 * persists a new one only when none of the locations it checks holds a valid value. A background
 * thread started at class load compares the locations and rewrites all of them when some are
 * missing or invalid but at least one is valid.
 */
package com.solnorix.utils;

import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.solnorix.utils.io.IoUtil;
import com.solnorix.utils.io.KeyValueStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.UUID;

public final class DeviceIdHelper {

    /**
     * Name of the id file, written both at the external storage root and inside a ".SystemConf"
     * folder there.
     */
    private static final String FILE_NAME = ".framework";

    private static String cachedId;
    /**
     * Last valid stored value accepted by restoreFingerprint, suffix included; once set,
     * readStoredFingerprint returns it without touching storage.
     */
    private static String fingerprint = null;
    private static final String ID_SUFFIX = "v1";
    // 36 characters of a UUID followed by the suffix
    private static final int ID_LENGTH = ID_SUFFIX.length() + 36;

    /**
     * Set on the first run of initInBackground so that any later call returns at once.
     */
    private static boolean initStarted = false;
    static {
        // The thread calls a static method of this class while the class is still initializing, so
        // by Java class initialization rules it waits until the store field below has been
        // assigned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initInBackground();
            }
        }).start();
    }

    private static KeyValueStore.PreferenceEditor store = KeyValueStore.of(AppContext.getContext());

    public static String getDeviceId() {
        // Example: a stored 38-character value ending in "v1" comes back as its first 36
        // characters; with no valid stored value the call falls through to getOrCreateId.
        return restoreFingerprint() ? readFingerprintId() : getOrCreateId();
    }

    public static boolean restoreFingerprint() {
        // The value is "" when nothing is stored; isValidId rejects it and fingerprint stays as it
        // was.
        String value = readStoredFingerprint();
        boolean result = isValidId(value);
        if (result) {
            fingerprint = value;
        }
        return result;
    }

    public static void persistCachedId() {
        if (!TextUtils.isEmpty(cachedId)) {
            persistId(cachedId);
        }
    }

    private static void persistId(String id) {
        // Appending the suffix makes the stored value 38 characters, so it passes isValidId on the
        // next read.
        id += ID_SUFFIX;
        store.putString("deviceId", id);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Settings.System.putString(AppContext.getContext().getContentResolver(), "wl_fingerprint", id);
        }

        // Both file locations are written; a failure on one is printed and does not stop the
        // other.
        writeIdFile(id, Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".SystemConf" + File.separator + FILE_NAME);
        writeIdFile(id, Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + FILE_NAME);
    }

    private static String readFingerprintId() {
        String id = readStoredFingerprint();
        // The two-character suffix is stripped only when the length is exactly 38; any other
        // value, including "", is returned unchanged.
        return id.length() == ID_LENGTH ? id.substring(0, 36) : id;
    }

    private static String readStoredFingerprint() {
        String id = "";
        if (fingerprint != null) {
            return DeviceIdHelper.fingerprint;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Lookup order is system setting (below M), preferences, root file, then .SystemConf
            // file; the first non-empty value wins even if it is not a valid id.
            id = Settings.System.getString(AppContext.getContext().getContentResolver(), "wl_fingerprint");
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }

        // 接着从SharedPreferences中获取
        id = store.getString("deviceId", "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            // 最后从文件中获取
            id = readIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + FILE_NAME);
            if (TextUtils.isEmpty(id)) {
                id = readIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + ".SystemConf" + File.separator + FILE_NAME);
            }
            // readIdFile gives null on failure, so null becomes "" for callers.
            return id == null ? "" : id;
        }
    }

    /**
     * Synchronized so concurrent first calls share one cachedId rather than each generating a
     * UUID.
     */
    public static synchronized String getOrCreateId() {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }

        // This path checks the system setting, the root file and the .SystemConf file, but not
        // preferences, and each candidate must pass isValidId.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String id = Settings.System.getString(AppContext.getContext().getContentResolver(), "wl_fingerprint");
            if (isValidId(id)) {
                // The substring keeps the 36-character UUID and drops the "v1" suffix.
                cachedId = id.substring(0, 36);
                return cachedId;
            }
        }

        String id = readIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + FILE_NAME);
        if (isValidId(id)) {
            cachedId = id.substring(0, 36);
            return cachedId;
        }

        // 最后从系统文件中获取
        id = readIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + ".SystemConf" + File.separator + FILE_NAME);
        if (isValidId(id)) {
            cachedId = id.substring(0, 36);
            return cachedId;
        }

        // Reached only when no checked location holds a valid id; the new id is then written
        // everywhere with its suffix.
        cachedId = UUID.randomUUID().toString().toLowerCase();
        persistId(cachedId);
        return cachedId;
    }

    private static String readIdFile(String filePath) {
        String id = null;
        // ensureParentDir may create the parent folder even for a read; if it cannot, null is
        // returned without opening the file.
        if (ensureParentDir(filePath)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.defaultCharset()));
                // Only the first line is read and passed through StringCodec.decode, which
                // writeIdFile pairs with StringCodec.encode.
                String idStr = reader.readLine();
                id = StringCodec.decode(idStr);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(reader);
            }
        }
        return id;
    }

    private static void writeIdFile(String id, String filePath) {
        if (ensureParentDir(filePath)) {
            File file = new File(filePath);
            BufferedWriter writer = null;
            try {
                // Opening without append replaces any earlier file content.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset()));
                String idStr = StringCodec.encode(id);
                writer.write(idStr);
            } catch (Throwable e){
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(writer);
            }
        }
    }

    private static void initInBackground() {
        if (!initStarted) {
            initStarted = true;
            boolean same = true;
            String originId = null;

            // Sources are checked as preferences, root file, .SystemConf file, then the system
            // setting below M; originId ends as the last valid value in that order, and same turns
            // false if any source is absent or invalid.
            String id = store.getString("deviceId", "");
            if (isValidId(id)) {
                originId = id;
            } else {
                same = false;
            }

            id = readIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + FILE_NAME);
            if (isValidId(id)) {
                originId = id;
            } else {
                same = false;
            }

            id = readIdFile(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + ".SystemConf" + File.separator + FILE_NAME);
            if (isValidId(id)) {
                originId = id;
            } else {
                same = false;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                id = Settings.System.getString(AppContext.getContext().getContentResolver(), "wl_fingerprint");
                if (isValidId(id)) {
                    originId = id;
                } else {
                    same = false;
                }
            }

            // Example: preferences hold a valid id but both files are absent, so same is false and
            // the id is written back to every location; if no source is valid nothing is written.
            if (!same && originId != null) {
                // The suffix is dropped here because persistId adds it back.
                persistId(originId.substring(0, 36));
            }
        }
    }

    private static boolean isValidId(String id) {
        // Valid means exactly 38 characters ending in "v1"; null and "" fail.
        if (id != null && id.length() == ID_LENGTH && id.endsWith(ID_SUFFIX)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        // If the parent path exists as a plain file, mkdirs returns false and the caller skips
        // that file.
        if (parent.exists() && parent.isDirectory()) {
            return true;
        } else {
            return parent.mkdirs();
        }
    }
}
