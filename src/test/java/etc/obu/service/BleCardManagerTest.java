/*
 * Runs BleCardManager against a JuLiObu device that is installed for the test and removed at the
 * end. Scan results, command listener answers and command callbacks all go into one queue, and
 * next() takes them in arrival order, so each assertion has to match the order in which the
 * manager reports. The steps depend on one another: a search with Bluetooth off fails, a search
 * with it on connects, the resulting gatt is handed to the manager, and only then is a command
 * sent; the connection is closed before the device is removed.
 */
package etc.obu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;

import com.dalviza.blecardsdk.libaries.ble.GattHelper;
import com.dalviza.blecardsdk.libaries.ble.callback.BleCallback;
import com.dalviza.blecardsdk.libaries.ble.callback.ScanCallback;
import com.dalviza.blecardsdk.libaries.ble.data.ScanResult;
import com.dalviza.blecardsdk.libaries.ble.exception.BleException;
import com.dalviza.blecardsdk.libaries.ble.exception.BlueToothNotEnableException;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandResponse;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;
import com.tdw.card.CardImage;

import obu.JuLiObu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BleCardManagerTest {
    /**
     * Shared by every callback below; add throws if more than 16 events build up without being
     * read.
     */
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(16);

    /**
     * Only connection and failure are recorded, since the test waits for a connected gatt and not
     * for each discovered device.
     */
    private final ScanCallback scan = new ScanCallback() {
        @Override
        public void onDeviceFound(ScanResult result) {
        }

        @Override
        public void onConnected(BluetoothGatt gatt) {
            events.add(gatt);
        }

        @Override
        public void onFailure(BleException exception) {
            events.add(exception);
        }
    };

    /**
     * Waits up to five seconds and returns the string "timeout" instead of null, so a missing
     * event fails the assertion with a readable value.
     */
    private Object next() throws InterruptedException {
        Object e = events.poll(5, TimeUnit.SECONDS);
        return e == null ? "timeout" : e;
    }

    @Test
    public void searchesConnectsAndSendsACommandWhoseAnswerReachesTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The BLE system feature is declared so the manager does not turn the device down as
        // lacking Bluetooth LE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts disabled so the first search exercises the failure path.
        shadowOf(adapter).setEnabled(false);
        JuLiObu obu = new JuLiObu("84:DD:20:EB:B3:21", "JL-OBU-21", "JL20240001", "C0001", new CardImage("4401", "1234567890123456", 100, (byte) 0x40));
        obu.install();
        BleCardManager manager = BleCardManager.getInstance(app);
        String service = GattHelper.SERVICE_UUID.toString();

        manager.searchDevices(new String[]{service}, 5000, true, scan);
        // The disabled adapter is reported as a BlueToothNotEnableException through onFailure, not
        // as an exception thrown from searchDevices.
        assertTrue(next() instanceof BlueToothNotEnableException);

        shadowOf(adapter).setEnabled(true);
        // Sending before any connection exists returns false.
        assertFalse(manager.sendCommand(service, new byte[]{(byte) 0xA0, 0}, null));
        manager.searchDevices(new String[]{service}, 5000, true, scan);
        Object connected = next();
        // The gatt delivered by onConnected is the one the manager sends its commands through.
        manager.setGatt((BluetoothGatt) connected);
        assertTrue(manager.isConnected());
        // The device side also sees the link.
        assertTrue(obu.linked());

        // The listener turns each answer into "which in hex/status/data", so the expected answer
        // below reads as one string.
        manager.setCallback(new CommandResponse.Listener() {
            @Override
            public void onResponse(String operateName, BaseCommand command, int which, ResponseEntity response) {
                events.add(Integer.toHexString(which) + "/" + response.getStatus() + "/" + response.getData());
            }

            @Override
            public void onError(String operateName, String reason) {
                events.add(reason);
            }
        });
        // True means the command was accepted for sending; the outcome arrives later through the
        // callbacks.
        assertTrue(manager.sendCommand(service, new byte[]{(byte) 0xA0, 0}, new BleCallback() {
            @Override
            public void onSuccess(byte[] data) {
                events.add(data.length);
            }

            @Override
            public void onFailure(BleException exception) {
                events.add(exception);
            }
        }));
        // The first event is the byte count passed to onSuccess, which comes before the listener's
        // parsed answer.
        assertEquals(20, next());
        // The listener's answer arrives second, with which in hex, then status, then data.
        assertEquals("f0/00/0A4A4C3230323430303031054330303031", next());

        manager.closeConnection();
        assertFalse(manager.isConnected());
        // Removing the device keeps it from answering in other tests.
        obu.remove();
    }
}
