/*
 * Runs a bound Android service that scans for Bluetooth LE devices, opens a GATT connection to one
 * address and turns on indications for one characteristic of a fixed service. Card operations are
 * refused until that indication setup has been queued. Connection, service discovery, descriptor
 * setup, the scan timeout and the hand-off of received bytes are all posted to `handler`, so they
 * run one at a time on the thread that created the service. The live gatt, each received
 * indication and each completed write are passed to BleCardCommands, and every state change is
 * sent as a broadcast whose action makeIntentFilter registers. Callers must run initialize first,
 * then startDiscovery, connect and the card calls, and close to release the gatt.
 */
package com.lanritor.bluetooth.manage;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lanritor.reader.CardOperations;
import com.lanritor.api.CardServiceProvider;
import com.lanritor.service.AppLogger;
import com.lanritor.bean.BleDevice;
import com.lanritor.bean.CardOwner;
import com.lanritor.bean.CardTransactionRecord;
import com.lanritor.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ArtcBlueToothService extends Service implements CardServiceProvider {
    /**
     * Runs GATT work on the handler thread `handler`. Card calls are refused until indications on the
     * device's indicate characteristic are enabled.
     */
    private final static String TAG = ArtcBlueToothService.class.getSimpleName();

    /**
     * Every action this class broadcasts is added by makeIntentFilter, so a receiver registered
     * with that filter gets all of them.
     */
    private static final String ACTION_GATT_CONNECTED = "com.lanritor.bluetooth.le.ACTION_GATT_CONNECTED";

    private static final String ACTION_GATT_DISCONNECTED = "com.lanritor.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.lanritor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = "com.lanritor.bluetooth.le.ACTION_DATA_AVAILABLE";

    private static final String ACTION_DEVICE_NOT_SUPPORT = "com.lanritor.bluetooth.le.ACTION_DEVICE_NOT_SUPPORT";
    private static final String ACTION_NOT_FIND_DEVICE = "com.lanritor.bluetooth.le.ACTION_NOT_FIND_DEVICE";
    private static final String ACTION_FIND_DEVICE = "com.lanritor.bluetooth.le.ACTION_FIND_DEVICE";
    private static final String ACTION_START_SCAN = "com.lanritor.bluetooth.le.ACTION_START_SCAN";
    private static final String ACTION_STOP_SCAN = "com.lanritor.bluetooth.le.ACTION_STOP_SCAN";

    /**
     * Only broadcastWithData fills this extra, and the only caller is the scan callback, which
     * puts the found device's address in it.
     */
    private static final String EXTRA_DATA = "com.lanritor.bluetooth.le.EXTRA_DATA";

    /**
     * STATE_CONNECTED is set only once enableNotifications succeeds, not when the link comes up. A
     * card call made between link-up and that point still gets E_NO_CONNECT.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    // result code returned when the card is not connected
    private static final int E_NO_CONNECT = -4;

    /**
     * It becomes CONNECTING and CONNECTED on the handler thread. It goes back to DISCONNECTED
     * directly inside onConnectionStateChange.
     */
    private int connectionState = STATE_DISCONNECTED;

    /**
     * This is set on the handler thread when a new gatt is created and cleared by close. A later
     * connect reuses the existing gatt only while it still matches.
     */
    private String deviceAddress;
    /**
     * This is written only when a scan result matches the fixed name, so it stays null until such
     * a device has been seen.
     */
    private String deviceName;
    /**
     * initialize creates this, and scanning and fillDeviceList dereference it, so initialize must
     * run before either.
     */
    private DeviceRegistry deviceScanner;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothManager bluetoothManager;

    /**
     * This is in milliseconds. startDiscovery overwrites it with the caller's value or with the
     * 10000 default.
     */
    private long scanPeriod = 10000;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. Every
     * Runnable posted below is serialized on that thread.
     */
    private Handler handler = new Handler();
    private boolean scanning = false;

    private String text = "";


    private CardOperations cardOperations = new CardOperator();

    // 定义gatt操作的回调
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On link-up this only broadcasts and schedules service discovery. The state stays as
            // it was until indications are enabled.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Connected to GATT server.");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // close may have nulled the gatt before this posted task runs, so it is
                        // checked again here.
                        if (bluetoothGatt != null) {
                            boolean started = bluetoothGatt.discoverServices();
                            Log.i(TAG, "Attempting to start service discovery:" + started);
                            // BleCardCommands receives the gatt only after discovery has been
                            // requested. Until then its writes have no connection to use.
                            BleCardCommands.setGatt(bluetoothGatt);
                        } else {
                            AppLogger.debug("onConnectionStateChange mBluetoothGatt is null");
                        }
                    }
                });

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The command layer loses the gatt first and the state is then reset. After that,
                // any card call returns E_NO_CONNECT until setup completes again.
                BleCardCommands.setGatt(null);
                connectionState = STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "mBluetoothGatt = " + bluetoothGatt);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result of the descriptor write arrives later in onDescriptorWrite,
                        // which only logs it. CONNECTED therefore means that the write was queued,
                        // not that it was confirmed.
                        boolean enabled = enableNotifications();
                        showMessage("way:" + enabled);
                        if (enabled) {
                            connectionState = STATE_CONNECTED;
                            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                        }
                    }
                });
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicRead");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // for indicated data
            AppLogger.debug("onCharacteristicChanged");
            // Indicated values are passed through the same path as reads. Only values from the
            // indicate characteristic reach BleCardCommands.
            broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            AppLogger.debug("onDescriptorWrite status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLogger.info("onDescriptorWrite: success");
            } else {
                AppLogger.info("onDescriptorWrite: fail");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLogger.info("onDescriptorRead");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A successful write tells the protocol layer that the previous frame went out. On
                // failure nothing is signalled to it.
                BleCardCommands.onWriteComplete();
			} else {
				AppLogger.info("onCharacteristicWrite: fail");
			}

        }
    };

    // 将数据广播出去
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        AppLogger.debug("broadcastUpdate action:" + action);
        sendBroadcast(intent);
    }

    /**
     * A broadcast with no extras is sent for every characteristic. Only a non-empty value from the
     * indicate characteristic is also queued to BleCardCommands.receiveData on the handler thread,
     * so frames are processed in arrival order.
     */
    private void broadcastCharacteristic(final String action,
                                         final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        if (INDICATE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                AppLogger.info("receive data:" + HexUtils.toHex(data));
				handler.post(new Runnable() {
					@Override
					public void run() {
						BleCardCommands.receiveData(data);
					}
				});
            }
        }
        sendBroadcast(intent);
    }

    private void broadcastWithData(final String action, String data) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    // 定义binder操作
    private final IBinder binder = new LocalBinder();

    /**
     * Clients bound in the same process get the service instance itself and call its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public ArtcBlueToothService getService() {
            return ArtcBlueToothService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.debug("----------------------service onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * An existing BluetoothManager is reused, but the adapter is fetched again on each call. A new
     * DeviceRegistry is created every time, which drops earlier scan results. The method returns
     * false when the device has no Bluetooth manager or adapter.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        deviceScanner = new DeviceRegistry();

        return true;
    }

    /**
     * The method appends to the caller's list without clearing it. It returns true only when the
     * registry holds at least one device.
     */
    public boolean fillDeviceList(List<BleDevice> list) {
        List<BleDevice> devices = deviceScanner.getDevices();
        list.addAll(devices);
        return devices.size() == 0 ? false : true;
    }

    // 扫描设备，需要设置超时时间，即区域内没有设备需要停止扫描
    private void scanLeDevice(final boolean enable) {
        Log.i(TAG, "scanLeDevice: enable = " + enable);
        Log.i(TAG, "scanLeDevice: mScanning = " + scanning);
        if (enable) {
            if (!scanning) {
                // Stops scanning after a pre-defined scan period.
                handler.postDelayed(stopScanTask, scanPeriod);
                AppLogger.info("mBluetoothAdapter.startLeScan");
                // Results from earlier scans are discarded so the registry reflects only this
                // scan.
                deviceScanner.clear();

                scanning = true;
                bluetoothAdapter.startLeScan(leScanCallback);
                broadcastUpdate(ACTION_START_SCAN);
            }
        } else {
            if (scanning) {
                AppLogger.info("mBluetoothAdapter.stopLeScan");
                // The pending timeout is removed so that it cannot later stop a scan started after
                // this one.
                handler.removeCallbacks(stopScanTask);
                scanning = false;
                bluetoothAdapter.stopLeScan(leScanCallback);
                broadcastUpdate(ACTION_STOP_SCAN);
            }
        }
    }

    public boolean cancelDiscovery() {
        Log.i(TAG, "cancelDiscovery");
        if (bluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        scanLeDevice(false);
        return true;
    }

    public boolean startDiscovery(long period) {
        Log.i(TAG, "startDiscovery");
        if (bluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // For example, 30000 is kept, while 1500 or 60000 falls back to 10000. If a scan is
        // already running, its timer keeps the old delay.
        if (period >= 2000 && period <= 50000) {
            this.scanPeriod = period;
        } else {
            this.scanPeriod = 10000;
        }
        scanLeDevice(true);
        // 扫描设备
        return true;
    }

    private void showMessage(String s) {
        Log.e(TAG, "----showMessage----" + s);
    }

    // 定义扫描中取得的device
    private LeScanCallback leScanCallback = new LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

            System.out.println("find device: name = " + device.getName());
            System.out.println("find device: addr = " + device.getAddress());
            // Every advertisement is recorded with its RSSI, including repeats from the same
            // device.
            deviceScanner.addOrUpdate(device, rssi);

            // The name is compared case-insensitively. A device with no name gives null here,
            // which does not match.
            if ("Artc_Wechat".equalsIgnoreCase(device.getName())) {
                broadcastWithData(ACTION_FIND_DEVICE, device.getAddress());
                deviceName = device.getName();
            }

        }
    };

    // a task to stop scan after the time of scan period
    Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            // The check on scanning makes this a no-op when the scan was already stopped by hand.
            if (scanning) {
				scanning = false;
				if (bluetoothAdapter != null) {
					bluetoothAdapter.stopLeScan(leScanCallback);
					AppLogger.info("stopScanThread: timeout");
				}
				broadcastUpdate(ACTION_STOP_SCAN);
			}
        }
    };

    //连接蓝牙设备的方法
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Log.i(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bluetoothGatt.connect()) {
                        connectionState = STATE_CONNECTING;
                        showMessage("BluetoothGatt connect suceess!!!---1111");
                    } else {
                        showMessage("BluetoothGatt connect fail!!!");
                    }
                }
            });
            ByteUtil.delay(500);
            return true;
        }

        // For an address string that is not valid, the framework throws IllegalArgumentException
        // here instead of returning null.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                }
                bluetoothGatt = device.connectGatt(ArtcBlueToothService.this, false, gattCallback);
                Log.i(TAG, "Trying to create a new connection.");
                deviceAddress = address;
                connectionState = STATE_CONNECTING;
            }

        });
        return true;
    }

    // 断开蓝牙，这里没有调用close()，防止bluetoothGatt被释放
    public void disconnect() {
        AppLogger.debug("-----------disconn");
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // While connected, BleCardCommands.isCardReady is called once before the disconnect is
        // posted. Its result does not change what follows.
        if (connectionState == STATE_CONNECTED) {
            for (int i = 0; i < 1; i++) {
                AppLogger.debug("-----------disconn-----" + i);
                if (BleCardCommands.isCardReady()) {
                    break;
                }
            }
        }
        if (bluetoothGatt != null) {
            // The link drop is reported later through onConnectionStateChange, which resets the
            // state.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (bluetoothGatt != null) {
                        AppLogger.info("-----------disconn-----close");
                        bluetoothGatt.disconnect();
                    }
                }
            });
        }
    }

    // 关闭蓝牙连接
    public void close() {
        if (bluetoothGatt != null) {
            Log.w(TAG, "mBluetoothGatt closed");
            // deviceAddress is cleared at once, before the posted close runs. The next connect
            // therefore always builds a new gatt. If no gatt exists, nothing changes.
            deviceAddress = null;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                }

            });
        }
    }

    // Notification方式
    public boolean enableNotifications() {
        boolean isSuccess = false;
        showMessage("setNotificationWay");
        BluetoothGattService primaryService = bluetoothGatt.getService(SERVICE_UUID);
        if (primaryService == null) {
            showMessage("Rx service not found!");
            broadcastUpdate(ACTION_DEVICE_NOT_SUPPORT);
            return isSuccess;
        }

        BluetoothGattCharacteristic writeCharacteristic = primaryService.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
        if (writeCharacteristic == null) {
            showMessage("writeCharacteristic not found!");
            broadcastUpdate(ACTION_DEVICE_NOT_SUPPORT);
            return isSuccess;
        }
        BluetoothGattCharacteristic indicateCharacteristic = primaryService.getCharacteristic(INDICATE_CHARACTERISTIC_UUID);

        if (indicateCharacteristic == null) {
            showMessage("indicateCharacteristic not found!");
            broadcastUpdate(ACTION_DEVICE_NOT_SUPPORT);
            return isSuccess;
        }
        // Enable Notifications for this characteristic locally
        bluetoothGatt.setCharacteristicNotification(indicateCharacteristic, true);
        BluetoothGattDescriptor clientCharacteristicConfiguration = indicateCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);

        if (clientCharacteristicConfiguration == null) {
            AppLogger.debug("setNotificationWay() descriptor == null");
            broadcastUpdate(ACTION_DEVICE_NOT_SUPPORT);
            return isSuccess;
        }
        clientCharacteristicConfiguration.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        BluetoothGattCharacteristic readCharacteristic = primaryService.getCharacteristic(READ_CHARACTERISTIC_UUID);
        // The descriptors of the read characteristic are only logged. An absent read
        // characteristic is treated as an empty list rather than as an error.
        List<BluetoothGattDescriptor> descriptors = readCharacteristic == null ? new ArrayList<BluetoothGattDescriptor>() : readCharacteristic.getDescriptors();

      //for more uuid in Characteristic
        AppLogger.debug("-----size:"+descriptors.size());
        for(int i = 0;i<descriptors.size();i++)
        {
            AppLogger.debug("uuid:"+ descriptors.get(i).getUuid());
        }

        // This returns whether the write was started, not whether the peripheral accepted it.
        isSuccess = bluetoothGatt.writeDescriptor(clientCharacteristicConfiguration);
        return isSuccess;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    //定义intent
    public IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ACTION_DATA_AVAILABLE);

        intentFilter.addAction(ACTION_DEVICE_NOT_SUPPORT);
        intentFilter.addAction(ACTION_NOT_FIND_DEVICE);
        intentFilter.addAction(ACTION_FIND_DEVICE);
        intentFilter.addAction(ACTION_START_SCAN);
        intentFilter.addAction(ACTION_STOP_SCAN);

        return intentFilter;
    }

    public CardOperations getCardOperations() {
        return cardOperations;
    }

    /**
     * Each operation checks connectionState first and returns E_NO_CONNECT unless indication setup
     * has completed. Otherwise it delegates to BleCardCommands on the caller's thread.
     */
    private class CardOperator implements CardOperations {
        @Override
        public int readTransactionRecords(String pinCode, int recordNumber, List<CardTransactionRecord> list) {
            if (connectionState != STATE_CONNECTED) {
                return E_NO_CONNECT;
            }
            return BleCardCommands.readTransactionRecords(pinCode, recordNumber, list);
        }

        @Override
        public int readCardOwner(String pinCode, CardOwner cardOwner) {
            if (connectionState != STATE_CONNECTED) {
                return E_NO_CONNECT;
            }
            return BleCardCommands.readCardOwner(pinCode, cardOwner);
        }

        @Override
        public int sendCommand(String command, byte[] response) {
            if (connectionState != STATE_CONNECTED) {
                // Only sendCommand also reports this code to the shared status reporter when the
                // device is not connected.
                BleCardCommands.statusReporter.reportError(65542);
                return E_NO_CONNECT;
            }
            return BleCardCommands.readCardData(command, response);
        }

    }
}
