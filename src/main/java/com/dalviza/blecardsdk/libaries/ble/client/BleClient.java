/*
 * scan() either reconnects the remembered device or starts an LE scan whose first result stops the
 * scan and connects. A main-thread timeout reports NotFoundDeviceException if no result comes. The
 * GATT callback then discovers services, chooses one and enables notifications on READ_UUID; only
 * when that descriptor write succeeds does it set connected and call onConnected. read, write and
 * send work only while connected, on characteristics of the chosen service. Each reports through
 * one stored callback per kind, so a new call replaces the previous one's callback.
 */
package com.dalviza.blecardsdk.libaries.ble.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalviza.blecardsdk.libaries.ble.GattHelper;
import com.dalviza.blecardsdk.libaries.ble.callback.BleCallback;
import com.dalviza.blecardsdk.libaries.ble.callback.ScanCallback;
import com.dalviza.blecardsdk.libaries.ble.data.ScanResult;
import com.dalviza.blecardsdk.libaries.ble.exception.BleException;
import com.dalviza.blecardsdk.libaries.ble.exception.BlueToothNotEnableException;
import com.dalviza.blecardsdk.libaries.ble.exception.NotFoundDeviceException;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandResponse;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.HexUtil;

import java.util.UUID;

/**
 * 通用 BLE 客户端：按服务 UUID 搜索设备，连接第一台，发现并选出服务、打开 READ_UUID 上的通知；
 * 之后读、写所选服务的特征，发送的数据写到发送特征，设备的通知（类型 长度 状态 数据）交给监听和本次回调
 */
public class BleClient {
    private final Context context;
    /**
     * Main-thread handler that runs the scan timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * Null when scan got no UUIDs, which makes startLeScan unfiltered; onServicesDiscovered also
     * tries these in order.
     */
    private UUID[] serviceUuids;
    /**
     * Service used by read, write and send. onServicesDiscovered overwrites it with the service it
     * chose, so a setCharacteristic call made before connecting loses its service UUID.
     */
    private UUID serviceUuid = GattHelper.SERVICE_UUID;
    private UUID characteristicUuid;
    private byte[] value;
    /**
     * True only between a successful notification-descriptor write and the next disconnect or
     * close; volatile because GATT callbacks run off the caller's thread.
     */
    private volatile boolean connected;
    private ScanCallback scanCallback;
    private CommandResponse.Listener listener;
    private BleCallback readCallback;
    private BleCallback writeCallback;
    /**
     * Stays set after a reply and receives every later notification until the next send replaces
     * it.
     */
    private BleCallback responseCallback;

    public BleClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initialize() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 搜索服务 UUID 在 uuids 中的设备，连上找到的第一台；clear 时忘掉上次找到的设备，否则直接重连它
     */
    public synchronized void scan(String[] uuids, long timeout, boolean clear, final ScanCallback callback) {
        scanCallback = callback;
        // Reset on every call so an earlier call's filter does not carry over; a malformed string
        // throws from UUID.fromString before any scan starts.
        serviceUuids = null;
        if (uuids != null && uuids.length > 0) {
            serviceUuids = new UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                serviceUuids[i] = UUID.fromString(uuids[i]);
            }
        }
        if (clear) {
            closeGatt();
            device = null;
        }
        // The reconnect path skips scanning and arms no timeout.
        if (device != null) {
            connect(device);
            return;
        }
        stopScan();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice found, int rssi, byte[] scanRecord) {
                synchronized (BleClient.this) {
                    // Results can still arrive after stopLeScan. Once a callback has been stopped
                    // or replaced, leScanCallback no longer equals it and the result is ignored.
                    if (leScanCallback != this) {
                        return;
                    }
                    stopScan();
                    if (scanCallback != null) {
                        scanCallback.onDeviceFound(new ScanResult(found, rssi));
                    }
                    connect(found);
                }
            }
        };
        final BluetoothAdapter.LeScanCallback started = leScanCallback;
        // adapter comes from initialize(), which must have run before a scan.
        adapter.startLeScan(serviceUuids, started);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (BleClient.this) {
                    // Fires only if this very scan is still running: a found device or a newer
                    // scan changes leScanCallback, turning the timeout into a no-op.
                    if (leScanCallback == started) {
                        stopScan();
                        fail(new NotFoundDeviceException());
                    }
                }
            }
        }, timeout);
    }

    public synchronized void stopScan() {
        if (leScanCallback != null && adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
        leScanCallback = null;
    }

    /**
     * Remembers the device so a later scan without clear reconnects it. Any previous GATT is
     * closed before a direct (autoConnect false) connection is opened.
     */
    private void connect(BluetoothDevice found) {
        if (!isBluetoothEnabled()) {
            fail(new BlueToothNotEnableException());
            return;
        }
        device = found;
        closeGatt();
        gatt = found.connectGatt(context, false, gattCallback);
    }

    /**
     * Errors go only to the scan callback; with none set they are dropped.
     */
    private void fail(BleException e) {
        if (scanCallback != null) {
            scanCallback.onFailure(e);
        }
    }

    public BleClient setListener(CommandResponse.Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 选出之后读写所用的服务和特征；value 为 write 写出的值（null 时写特征现有的值）
     */
    public BleClient setCharacteristic(String serviceUuid, String characteristicUuid, byte[] value) {
        this.serviceUuid = UUID.fromString(serviceUuid);
        this.characteristicUuid = UUID.fromString(characteristicUuid);
        this.value = value;
        return this;
    }

    /**
     * A null uuid selects the characteristic given to setCharacteristic. The result is null until
     * notification setup has completed, and also when the service is absent.
     */
    private BluetoothGattCharacteristic characteristic(String uuid) {
        BluetoothGattService service = GattHelper.selectService(gatt, serviceUuid);
        if (!connected || service == null) {
            return null;
        }
        return service.getCharacteristic(uuid != null ? UUID.fromString(uuid) : characteristicUuid);
    }

    public boolean read(BleCallback callback, String uuid) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        // The callback is stored even when the lookup fails, replacing the earlier read callback.
        readCallback = callback;
        return c != null && gatt.readCharacteristic(c);
    }

    public boolean write(BleCallback callback, String uuid) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        if (c == null) {
            return false;
        }
        if (value != null) {
            c.setValue(value);
        }
        writeCallback = callback;
        return gatt.writeCharacteristic(c);
    }

    /**
     * 把数据写到发送特征；设备通知的应答交给 callback
     */
    public boolean send(byte[] data, BleCallback callback, String uuid) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        if (c == null) {
            return false;
        }
        c.setValue(data);
        // Clears writeCallback so this write's completion is not reported to an earlier write()
        // caller; the reply comes back as a notification.
        writeCallback = null;
        responseCallback = callback;
        return gatt.writeCharacteristic(c);
    }

    /**
     * Only requests the disconnect and clears connected at once; the GATT object stays open until
     * closeGatt.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
        connected = false;
    }

    public void closeGatt() {
        connected = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The link is not usable yet: connected stays false until notifications are enabled.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                // A requested disconnect also arrives here and is reported as a failure.
                fail(new BleException("设备断开连接"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = null;
            // Tries the scan UUIDs in order, then SERVICE_UUID; e.g. with uuids [A, B] on a device
            // offering B and SERVICE_UUID, B is chosen. The chosen service must also hold
            // READ_UUID.
            for (int i = 0; serviceUuids != null && service == null && i < serviceUuids.length; i++) {
                service = GattHelper.selectService(g, serviceUuids[i]);
            }
            if (service == null) {
                service = GattHelper.selectService(g, GattHelper.SERVICE_UUID);
            }
            BluetoothGattCharacteristic notifier = service == null ? null : service.getCharacteristic(GattHelper.READ_UUID);
            if (notifier == null) {
                fail(new BleException("设备没有卡片服务"));
                return;
            }
            serviceUuid = service.getUuid();
            g.setCharacteristicNotification(notifier, true);
            BluetoothGattDescriptor config = notifier.getDescriptor(GattHelper.CLIENT_CONFIG_UUID);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(new BleException("打开通知失败"));
                return;
            }
            connected = true;
            if (scanCallback != null) {
                scanCallback.onConnected(g);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            BleCallback cb = readCallback;
            if (cb != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onSuccess(c.getValue());
                } else {
                    cb.onFailure(new BleException("读取特征失败"));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            BleCallback cb = writeCallback;
            if (cb != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onSuccess(c.getValue());
                } else {
                    cb.onFailure(new BleException("写入特征失败"));
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // responseCallback gets the raw bytes first; the listener then gets the frame split by
            // hex position, two digits per byte.
            byte[] data = c.getValue();
            BleCallback cb = responseCallback;
            if (cb != null) {
                cb.onSuccess(data);
            }
            CommandResponse.Listener l = listener;
            String frame = HexUtil.bytesToHex(data);
            if (l == null) {
                return;
            }
            if (frame.length() < 6) {
                l.onError("notify", "应答帧不符：" + frame);
                return;
            }
            // Byte 0 is the type and byte 2 the status; byte 1 is skipped and everything after
            // byte 2 is data. E.g. bytes 82 03 00 AB CD give type 130, status 00 and data from the
            // last two bytes.
            l.onResponse("notify", null, Integer.parseInt(frame.substring(0, 2), 16),
                    new ResponseEntity(frame.substring(4, 6), frame.substring(6)));
        }
    };
}
