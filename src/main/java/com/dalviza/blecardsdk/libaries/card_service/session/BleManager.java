/*
 * connect() scans until a device name starts with one of the prefixes, then opens GATT. Discovery
 * picks the plain or WeChat service, and the notification-descriptor callback marks the session
 * READY and installs a card from CardFactory. Outgoing hex frames go through write() and
 * writeNext(), which split WeChat traffic into 20-byte parts and continue from each write-complete
 * callback. Incoming notifications are reassembled and unwrapped in WeChat mode, then receive()
 * hands each reply to the command popped from CommandStack. The class also sets the global
 * SDKConfig.deviceType and SDKConfig.protocol for the connected device.
 */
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
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandStack;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ConnectionState;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ContextProvider;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ResponseEntity;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.body.PushBody;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.Constants;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.model.common.ParseOutcome;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.util.HexUtil;
import com.dalviza.blecardsdk.libaries.protocol_mode.wxprotocol.google_protobuf.varint.PacketCodec;
import com.dalviza.blecardsdk.libaries.sdk_config.SDKConfig;
import com.dalviza.blecardsdk.libaries.util.LogUtil;

import java.util.Locale;

/**
 * 扫描名称以给定前缀开头的设备，连接并打开通知；之后按 24 协议收发帧：
 * 请求 类型(1) 长度(1) 数据，应答 类型(1) 长度(1) 状态(1) 数据。
 * 设备只有微信硬件服务时，这些帧装在微信报文里（每次写 20 字节），协议为 PROTOCAL_WX
 */
public class BleManager implements ContextProvider {
    private final BleCardService cardService;
    private final Context context;
    /**
     * Moves through DISCONNECTED, SCANNING, CONNECTING, CONNECTED and READY; only READY counts as
     * connected.
     */
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;
    private ScanResult scanResult;
    private BleConnectCallback callback;
    private BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * Chooses 20-byte write parts and packet reassembly.
     */
    private boolean wx;
    /** 尚未收全的微信报文 */
    private String wxBuffer = "";
    /** 正在分段写出的数据及下一段的起点 */
    private byte[] pendingWrite;
    private int pendingPos;
    /** 正在 writeCharacteristic 之内；其间同步到达的写完回调只记下，由本次调用接着写 */
    private boolean writing;
    private boolean writeDone;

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
        // Fails at once when there is no adapter or it is off. Otherwise the scan has no timeout
        // and runs until a match or disconnect().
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
                    // Stops handling once a match has moved state past SCANNING, since results can
                    // still arrive after stopLeScan; devices without a name are skipped.
                    if (state != ConnectionState.SCANNING || name == null) {
                        return;
                    }
                    for (int i = 0; i < prefixes.length; i++) {
                        // Names are lowercased first, so only lowercase prefixes can match. E.g.
                        // the name GV_BT_WX-21 against prefixes [xx, gv_bt] matches at index 1,
                        // giving deviceType 2.
                        if (name.toLowerCase(Locale.US).startsWith(prefixes[i])) {
                            adapter.stopLeScan(this);
                            state = ConnectionState.CONNECTING;
                            // Earlier prefixes win when several match; 0 means no device and is
                            // restored on disconnect.
                            SDKConfig.deviceType = i + 1;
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
                // The link is up but not yet usable: isConnected stays false until READY.
                state = ConnectionState.CONNECTED;
                if (cb != null) {
                    cb.onConnectSuccess(g, newState);
                }
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                state = ConnectionState.DISCONNECTED;
                // After disconnect() the callback is null, so a requested disconnect is not
                // reported.
                SDKConfig.deviceType = 0;
                if (cb != null) {
                    cb.onDisconnected(g, status, new BleException("设备断开连接"));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Sends the next part, if any; a failed write drops the rest of the frame.
                writeNext();
            } else {
                synchronized (BleManager.this) {
                    pendingWrite = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(GattHelper.SERVICE_UUID);
            // The plain service wins when the device has both.
            wx = service == null && g.getService(GattHelper.WX_SERVICE_UUID) != null;
            if (wx) {
                service = g.getService(GattHelper.WX_SERVICE_UUID);
            }
            if (service == null) {
                if (callback != null) {
                    callback.onConnectFail(new BleException("设备没有卡片服务"));
                }
                return;
            }
            SDKConfig.protocol = wx ? "PROTOCAL_WX" : "PROTOCAL_24";
            // Drops any partial WeChat packet left from an earlier connection.
            wxBuffer = "";
            writer = service.getCharacteristic(wx ? GattHelper.WX_WRITE_UUID : GattHelper.WRITE_UUID);
            BluetoothGattCharacteristic notifier = service.getCharacteristic(wx ? GattHelper.WX_INDICATE_UUID : GattHelper.READ_UUID);
            g.setCharacteristicNotification(notifier, true);
            BluetoothGattDescriptor config = notifier.getDescriptor(GattHelper.CLIENT_CONFIG_UUID);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            state = ConnectionState.READY;
            // The card is created only after deviceType and protocol have been set for this
            // device.
            cardService.setCard(CardFactory.create(cardService));
            if (callback != null) {
                callback.onDeviceIdentified(g.getDevice().getAddress());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            String chunk = HexUtil.bytesToHex(c.getValue());
            // Without WeChat framing, each notification is handled as one whole frame.
            if (!wx) {
                receive(chunk);
                return;
            }
            wxBuffer += chunk;
            // Hex digits 4–8 hold the packet's total length in bytes. E.g. a 20-byte first chunk
            // with 0028 there needs 80 hex digits, so it waits for a second 20-byte chunk.
            if (wxBuffer.length() < 8 || wxBuffer.length() < Integer.parseInt(wxBuffer.substring(4, 8), 16) * 2) {
                return;
            }
            ParseOutcome outcome = PacketCodec.parse(wxBuffer);
            // Cleared whether parsing succeeded or not, and any bytes past the packet length are
            // discarded with it.
            wxBuffer = "";
            if (outcome.getResult() == Constants.PARSE_RESULT.SUCCESS && outcome.getPacket().getBody() instanceof PushBody) {
                // The pushed data value is passed on as the inner hex frame.
                receive(((PushBody) outcome.getPacket().getBody()).getData().getValue());
            } else {
                LogUtil.logErrorWithClass(BleManager.this, "微信报文解析失败：" + outcome.getResult());
            }
        }
    };

    /**
     * 设备的应答交给最近发出、等待应答的指令
     */
    private void receive(String frame) {
        LogUtil.logDebugWithClass(this, "设备返回数据：" + frame);
        // Takes the most recently pushed pending command. A reply with none waiting is dropped
        // after logging, and a mismatched reply still consumes the command.
        CommandStack.Pending pending = CommandStack.getInstance().pop();
        if (pending == null) {
            return;
        }
        int type = Integer.parseInt(frame.substring(0, 2), 16);
        // The length byte counts status plus data; e.g. 82 03 00 AB CD gives end 4 + 3·2 = 10,
        // status 00 and data ABCD, ignoring any trailing digits. A length of 0 gives end 4 and is
        // rejected because no status byte exists.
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
        // Two hex digits per byte; a trailing odd digit is ignored and non-hex input throws
        // NumberFormatException.
        byte[] b = new byte[frame.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
        }
        synchronized (this) {
            // A new frame replaces any parts still pending from the previous one.
            pendingWrite = b;
            pendingPos = 0;
            writing = false;
            return writeNext();
        }
    }

    /**
     * 写出下一段；其余各段在上一段写完的回调里继续
     */
    private synchronized boolean writeNext() {
        if (writing) {
            writeDone = true;
            return true;
        }
        while (pendingWrite != null && pendingPos < pendingWrite.length) {
            if (gatt == null || writer == null) {
                pendingWrite = null;
                return false;
            }
            // Plain frames go out in one write; WeChat data goes in 20-byte parts, e.g. 45 bytes
            // as 20, 20 and 5.
            int size = wx ? 20 : pendingWrite.length;
            byte[] part = new byte[Math.min(size, pendingWrite.length - pendingPos)];
            System.arraycopy(pendingWrite, pendingPos, part, 0, part.length);
            pendingPos += part.length;
            writer.setValue(part);
            writing = true;
            writeDone = false;
            boolean ok = gatt.writeCharacteristic(writer);
            writing = false;
            if (!ok) {
                pendingWrite = null;
                return false;
            }
            // When completion did not arrive during the call, the next part waits for
            // onCharacteristicWrite to call writeNext.
            if (!writeDone) {
                return true;
            }
        }
        pendingWrite = null;
        return true;
    }

    public synchronized void disconnect() {
        // Cleared first so the state change caused below is not reported.
        callback = null;
        // The scan is stopped only if no device was matched yet.
        if (state == ConnectionState.SCANNING && BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writer = null;
        // Set directly, without waiting for a disconnect callback; SDKConfig.deviceType is reset
        // only in that callback.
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
