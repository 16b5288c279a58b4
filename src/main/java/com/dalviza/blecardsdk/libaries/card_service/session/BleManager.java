package com.dalviza.blecardsdk.libaries.card_service.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dalviza.blecardsdk.libaries.ble.GattHelper;
import com.dalviza.blecardsdk.libaries.ble.callback.BleConnectCallback;
import com.dalviza.blecardsdk.libaries.ble.data.ScanResult;
import com.dalviza.blecardsdk.libaries.ble.exception.BleException;
import com.dalviza.blecardsdk.libaries.card_service.channel.ChannelService;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandStack;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ConnectionState;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ContextProvider;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.HexUtil;
import com.dalviza.blecardsdk.libaries.sdk_config.SDKConfig;
import com.dalviza.blecardsdk.libaries.util.LogUtil;

import java.util.Locale;

/**
 * 扫描名称以给定前缀开头的设备，连接并打开通知；之后按 24 协议收发帧：
 * 请求 类型(1) 长度(1) 数据，应答 类型(1) 长度(1) 状态(1) 数据
 */
public class BleManager implements ContextProvider {
    private final BleCardService cardService;
    private final Context context;
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;
    private ScanResult scanResult;
    private BleConnectCallback callback;
    private BluetoothAdapter.LeScanCallback scanCallback;

    public BleManager(BleCardService cardService, Context context) {
        this.cardService = cardService;
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void connect(final String[] prefixes, BleConnectCallback connectCallback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            connectCallback.onConnectFail(new BleException("蓝牙未打开"));
            return;
        }
        callback = connectCallback;
        state = ConnectionState.SCANNING;
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                synchronized (BleManager.this) {
                    String name = device.getName();
                    if (state != ConnectionState.SCANNING || name == null) {
                        return;
                    }
                    for (int i = 0; i < prefixes.length; i++) {
                        if (name.toLowerCase(Locale.US).startsWith(prefixes[i])) {
                            adapter.stopLeScan(this);
                            state = ConnectionState.CONNECTING;
                            SDKConfig.deviceType = i + 1;
                            SDKConfig.protocol = "PROTOCAL_24";
                            scanResult = new ScanResult(device, rssi);
                            gatt = device.connectGatt(context, false, gattCallback);
                            return;
                        }
                    }
                }
            }
        };
        adapter.startLeScan(scanCallback);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BleConnectCallback cb = callback;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                state = ConnectionState.CONNECTED;
                if (cb != null) {
                    cb.onConnectSuccess(g, newState);
                }
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                state = ConnectionState.DISCONNECTED;
                SDKConfig.deviceType = 0;
                if (cb != null) {
                    cb.onDisconnected(g, status, new BleException("设备断开连接"));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(GattHelper.SERVICE_UUID);
            if (service == null) {
                if (callback != null) {
                    callback.onConnectFail(new BleException("设备没有卡片服务"));
                }
                return;
            }
            writer = service.getCharacteristic(GattHelper.WRITE_UUID);
            BluetoothGattCharacteristic notifier = service.getCharacteristic(GattHelper.READ_UUID);
            g.setCharacteristicNotification(notifier, true);
            BluetoothGattDescriptor config = notifier.getDescriptor(GattHelper.CLIENT_CONFIG_UUID);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            state = ConnectionState.READY;
            cardService.setCard(new ChannelService(cardService));
            if (callback != null) {
                callback.onDeviceIdentified(g.getDevice().getAddress());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            receive(HexUtil.bytesToHex(c.getValue()));
        }
    };

    /**
     * 设备的应答交给最近发出、等待应答的指令
     */
    private void receive(String frame) {
        LogUtil.logDebugWithClass(this, "设备返回数据：" + frame);
        CommandStack.Pending pending = CommandStack.getInstance().pop();
        if (pending == null) {
            return;
        }
        int type = Integer.parseInt(frame.substring(0, 2), 16);
        int end = 4 + Integer.parseInt(frame.substring(2, 4), 16) * 2;
        if (type != pending.entity.getDataType() || frame.length() < end || end < 6) {
            pending.entity.getHandler().onError(pending.command.getCommandName(), "应答帧不符：" + frame);
            return;
        }
        pending.entity.getHandler().onResponse(pending.entity.getDescription(), pending.command, type,
                new ResponseEntity(frame.substring(4, 6), frame.substring(6, end)));
    }

    public boolean write(String frame) {
        if (gatt == null || writer == null) {
            return false;
        }
        byte[] b = new byte[frame.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
        }
        writer.setValue(b);
        return gatt.writeCharacteristic(writer);
    }

    public synchronized void disconnect() {
        callback = null;
        if (state == ConnectionState.SCANNING && BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writer = null;
        state = ConnectionState.DISCONNECTED;
    }

    public boolean isConnected() {
        return state == ConnectionState.READY;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public ConnectionState getConnectionState() {
        return state;
    }
}
