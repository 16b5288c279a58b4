// Stand-in for the POS terminal's android.device.DeviceManager (system settings of the vendor's
// device SDK, not served by any registry): sets the clock and the home key.
package android.device;

import android.os.SystemClock;

public class DeviceManager {
    private static boolean homeKeyEnabled = true;

    public void setCurrentTime(long millis) {
        SystemClock.setCurrentTimeMillis(millis);
    }

    public void enableHomeKey(boolean enable) {
        homeKeyEnabled = enable;
    }

    public static boolean isHomeKeyEnabled() {
        return homeKeyEnabled;
    }
}
