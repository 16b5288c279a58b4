/*
 * Wraps one BLE client in a lazily created, process-wide instance and checks its state before each
 * scan, read, write and send. The constructor builds and initializes a BleClient only when the
 * device reports BLE support; otherwise the client stays null, and every public method falls back
 * to false or to doing nothing. The listener stored by setCallback is attached to the client at
 * the start of each read, write and send, so it must be set before those calls. disconnect only
 * acts once setGatt has stored a non-null gatt.
 */
package etc.obu.service;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dalviza.blecardsdk.libaries.ble.GattHelper;
import com.dalviza.blecardsdk.libaries.ble.callback.BleCallback;
import com.dalviza.blecardsdk.libaries.ble.callback.ScanCallback;
import com.dalviza.blecardsdk.libaries.ble.client.BleClient;
import com.dalviza.blecardsdk.libaries.ble.exception.BleException;
import com.dalviza.blecardsdk.libaries.ble.exception.BlueToothNotEnableException;
import com.dalviza.blecardsdk.libaries.ble.exception.NotFoundDeviceException;
import com.dalviza.blecardsdk.libaries.ble.exception.handler.BleExceptionHandler;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandResponse;

import java.util.UUID;

public class BleCardManager {
    private static volatile BleCardManager instance;
    private final Context context;

    private BluetoothGatt gatt;

    /**
     * 收到数据回调
     */
    private CommandResponse.Listener callback;

    /**
     * 协议
     */
    private final int protocolCode = 0xCA;

    /**
     * 库Ble通讯
     */
    private BleClient bleClient;

    /**
     * BLE异常处理
     */
    private final BleExceptionHandler exceptionHandler;


    /**
     * Because getInstance runs this once, the Context given on the first call is the one kept for
     * the life of the instance.
     */
    private BleCardManager(Context context) {
        this.context = context;
        // bleClient is always null here, so the test reduces to BLE support; without support,
        // isBluetoothEnabled and isConnected later return false.
        if (isBleSupported() && bleClient == null) {
            bleClient = new BleClient(context);
            initialize();
        }

        // Built whether or not BLE is supported, so sendCommand can always report its failures
        // through it.
        exceptionHandler = new BleExceptionHandler(context);
    }

    /**
     * Double-checked locking on the volatile field means only one constructor call ever runs;
     * Contexts passed on later calls are ignored.
     */
    public static BleCardManager getInstance(Context context) {
        if (null == instance) {
            synchronized (BleCardManager.class) {
                if (null == instance) {
                    instance = new BleCardManager(context);
                }
            }
        }
        return instance;
    }

    private void handleException(BleException e) {
        exceptionHandler.handleException(e);
    }

    /**
     * 断开连接
     */
    public void closeConnection() {
        // A live connection is torn down, and otherwise any scan still in progress is stopped;
        // with no client, nothing happens.
        if (isConnected()) {
            disconnect();
        } else if (bleClient != null) {
            bleClient.stopScan();
        }
    }

    /**
     * 特征读
     */
    public boolean readCharacteristic(String uuid, BluetoothGatt gatt, BleCallback callback) {
        // UUID.fromString throws IllegalArgumentException on a malformed uuid before the client
        // null check is reached. The gatt argument is used here, not the stored field.
        GattHelper.selectService(gatt, UUID.fromString(uuid));
        // Returns false when there is no client; otherwise it returns the read result after
        // attaching the stored listener and the read characteristic.
        return bleClient != null
                && bleClient.setListener(this.callback)
                .setCharacteristic(uuid, GattHelper.READ_UUID.toString(), null)
                .read(callback, GattHelper.READ_UUID.toString());
    }

    /**
     * 特征写
     */
    public boolean writeCharacteristic(String uuid, BluetoothGatt gatt, BleCallback callback) {
        // Same pattern as readCharacteristic, but it selects the write characteristic and returns
        // the write result.
        GattHelper.selectService(gatt, UUID.fromString(uuid));
        return bleClient != null
                && bleClient.setListener(this.callback)
                .setCharacteristic(uuid, GattHelper.WRITE_UUID.toString(), null)
                .write(callback, GattHelper.WRITE_UUID.toString());
    }

    /**
     * 发送指令数据
     * uuid 写命令uuid
     **/
    public boolean sendCommand(String uuid, byte[] data, BleCallback responseCallback) {
        // 蓝牙未打开或未连接时交给异常处理
        if (!isBluetoothEnabled()) {
            // The exception goes to the handler rather than to responseCallback, so the caller
            // learns of the failure only from the false return.
            handleException(new BlueToothNotEnableException());
            return false;
        } else if (!isConnected()) {
            handleException(new NotFoundDeviceException());
            return false;
        }

        // bleClient cannot be null here, because isBluetoothEnabled returns false without a client
        // and the method would already have returned.
        return bleClient.setListener(this.callback)
                .setCharacteristic(uuid, GattHelper.SEND_UUID.toString(), null)
                .send(data, responseCallback, GattHelper.SEND_UUID.toString());
    }

    /**
     * 断开
     */
    private void disconnect() {
        // When setGatt was never called, the gatt is null and nothing is disconnected, even when
        // the client reports a connection.
        if (null != bleClient && null != getGatt()) {
            bleClient.disconnect();
            try {
                // Any exception from closing is printed and swallowed, so closeConnection does not
                // throw from this step.
                bleClient.closeGatt();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 指定设备是否支持BLE
     */
    public boolean isBleSupported() {
        return context.getApplicationContext()
                .getPackageManager()
                .hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 初始化
     */
    public void initialize() {
        if (bleClient != null) {
            bleClient.initialize();
        }
    }

    /**
     * 蓝牙是否打开
     */
    public boolean isBluetoothEnabled() {
        return bleClient != null && bleClient.isBluetoothEnabled();
    }

    /**
     * 是否已经连接
     */
    public boolean isConnected() {
        return bleClient != null && bleClient.isConnected();
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setCallback(CommandResponse.Listener callback) {
        this.callback = callback;
    }


    /**
     * 搜索设备
     */
    public void searchDevices(final String[] uuids, final long timeout, boolean clear, final ScanCallback listener) {
        // With Bluetooth off no scan starts, and a listener given receives
        // BlueToothNotEnableException.
        if (!isBluetoothEnabled()) {
            if (listener != null) {
                listener.onFailure(new BlueToothNotEnableException());
            }
        } else {
            // The enabled check above guarantees a client exists here.
            bleClient.scan(uuids, timeout, clear, listener);

        }
    }
}
