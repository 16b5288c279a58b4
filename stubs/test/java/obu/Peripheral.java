package obu;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The radio side of the Bluetooth device stand-ins, over Robolectric's Bluetooth shadows: it
 * advertises the device's name to every LE scan, accepts a GATT connection with the device's
 * service, and passes what the phone writes to the device, which answers by notification.
 */
public abstract class Peripheral implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String name;
    public int rssi = -60;
    private BluetoothDevice device;
    protected BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private volatile boolean advertising;

    protected Peripheral(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** The device's GATT service, built anew for each connection. */
    protected abstract BluetoothGattService service();

    /** The phone wrote to a characteristic. */
    protected abstract void written(BluetoothGattCharacteristic c, byte[] value);

    /** The phone switched notifications or indications of a characteristic on. */
    protected void subscribed(BluetoothGattCharacteristic c) {
    }

    /** The characteristic the device notifies on. */
    protected abstract BluetoothGattCharacteristic notifier();

    /** Puts the device in range: it answers connections and advertises until {@link #remove()}. */
    public BluetoothDevice install() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        advertising = true;
        Thread t = new Thread(() -> {
            while (advertising) {
                try {
                    for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        cb.onLeScan(device, rssi, new byte[0]);
                    }
                } catch (RuntimeException e) {
                    // the scan list changed while it was read; the next round sends again
                }
                pause(100);
            }
        });
        t.setDaemon(true);
        t.start();
        return device;
    }

    public void remove() {
        advertising = false;
    }

    /** True while a phone holds the link with notifications switched on. */
    public boolean linked() {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            return false;
        }
        byte[] config = notifier().getDescriptor(CLIENT_CONFIG).getValue();
        return config != null && config.length == 2 && config[0] != 0;
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service());
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        Thread t = new Thread(() -> {
            pause(50);
            newGatt.connect();
        });
        t.setDaemon(true);
        t.start();
    }

    protected void notify(byte[] value) {
        BluetoothGattCharacteristic c = notifier();
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c);
    }

    /** Passes the link's events to the app and tells the device what the phone writes. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            byte[] v = d.getValue();
            if (CLIENT_CONFIG.equals(d.getUuid()) && v != null && v.length == 2 && v[0] != 0) {
                subscribed(d.getCharacteristic());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            written(c, c.getValue());
        }
    }
}
