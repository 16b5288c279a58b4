/*
 * Checks that getDeviceId creates one lowercase id in UUID form and returns the same id on the
 * next call. The id is stored with a "v1" suffix in two places: in the key-value store under
 * "deviceId", and StringCodec-encoded in a hidden file at the external storage root.
 */
package com.solnorix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.solnorix.utils.io.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    @Test
    public void createsOneIdAndKeepsItInPrefsAndFiles() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // tests before this one in the same JVM may have made an id: start as a new process does
        for (String name : new String[]{"cachedId", "fingerprint", "store"}) {
            Field field = DeviceIdHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // Clears cachedId and fingerprint and gives store a fresh KeyValueStore, so
            // getDeviceId has to create the id instead of returning one held in static state.
            field.set(null, "store".equals(name) ? KeyValueStore.of(AppContext.getContext()) : null);
        }

        String id = DeviceIdHelper.getDeviceId();
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(id, DeviceIdHelper.getDeviceId());

        assertEquals(id + "v1", KeyValueStore.of(AppContext.getContext()).getString("deviceId", null));
        File idFile = new File(Environment.getExternalStorageDirectory(), ".framework");
        String stored = new String(Files.readAllBytes(idFile.toPath()), "UTF-8");
        assertEquals(id + "v1", StringCodec.decode(stored));
        // Once both copies are written, restoreFingerprint reports true.
        assertTrue(DeviceIdHelper.restoreFingerprint());
    }
}
