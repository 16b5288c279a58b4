/*
 * Drives a Bluetooth LE card reader through a bound ArtcBlueToothService. openService starts the
 * bind, and the connection callback initializes the service, registers a receiver for its GATT
 * broadcasts and fetches the card-operations object. connectStatus is written mostly by those
 * broadcasts, and connectDevice polls it with sleeps to step through scanning, connecting and
 * service discovery. The card calls go through only when Bluetooth is on, the service is bound and
 * the status shows a GATT connection. So the order is openService, then wait for the bind, then
 * connectDevice, then the card methods.
 */
package com.lanritor.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanritor.bean.BleDevice;
import com.lanritor.bean.CardOwner;
import com.lanritor.bean.CardTransactionRecord;
import com.lanritor.bean.ConnectStatus;
import com.lanritor.bean.DeviceStatus;
import com.lanritor.bean.FunctionStatus;
import com.lanritor.bluetooth.manage.ArtcBlueToothService;
import com.lanritor.bluetooth.manage.BleCardCommands;
import com.lanritor.reader.CardOperations;
import com.lanritor.utils.BleProtocol;

import java.util.ArrayList;
import java.util.List;

public class BluetoothController {

	protected static String logTag = "ServiceControl";
	private Context context = null;
	private BluetoothAdapter adapter = null;
	/**
	 * Static, so every controller instance shares one bound service; the connection callback sets
	 * it and a service disconnect clears it.
	 */
	private static ArtcBlueToothService service = null;
	/**
	 * Stays true after onServiceDisconnected, so a later openService on this instance will not
	 * rebind.
	 */
	private boolean serviceBound = false;
	/**
	 * Volatile because the broadcast callbacks write it while connectDevice polls it on the
	 * caller's thread. That caller must not be the thread that delivers these broadcasts, or the
	 * polling loops never see a change.
	 */
	private volatile ConnectStatus connectStatus = ConnectStatus.CONNECT_IDLE;
	private String deviceAddress = null;
	private CardOperations cardReader;
	/**
	 * Scan limit passed to startDiscovery; the scan loop itself ends only when the service reports
	 * that the scan stopped.
	 */
	private int scanTimeout = 20000;

	public ConnectStatus getConnectStatus() {
		return connectStatus;
	}

	/**
	 * Returns true only when this call's bindService succeeds; a repeat call while bound, a
	 * missing adapter, a failed bind or any exception gives false. The service object arrives
	 * later in onServiceConnected, so true does not yet mean the card methods are usable.
	 */
	public boolean openService(Context ctx) {
		boolean result = false;
		try {
			AppLogger.logInfo("openService");
			context = ctx;
			adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				AppLogger.logInfo("mBtAdapter=null");
				connectStatus = ConnectStatus.ADAPTER_NULL;
			} else {
				if (serviceBound) {
					AppLogger.logInfo("mServiceRegistered=true");
					result = false;
				} else {
					result = false;

					Intent bindIntent = new Intent(context,
							ArtcBlueToothService.class);
					boolean bound = context.bindService(bindIntent,
							serviceConnection, Context.BIND_AUTO_CREATE);
					if (bound) {
						AppLogger.logInfo("bindService=" + bound);
						serviceBound = true;
						result = bound;
					} else {
						serviceBound = false;
						connectStatus = ConnectStatus.SERVICE_INVALID;
						AppLogger.logInfo("bindService=" + bound);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Checks the adapter, its enabled state and the bound service in that order, and records the
	 * first failure in connectStatus, overwriting the connection state; on success the status is
	 * left as it was.
	 */
	private boolean checkBluetoothReady() {
		boolean isReady = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			connectStatus = ConnectStatus.ADAPTER_NULL;
		} else {
			boolean enabled = bluetoothAdapter.isEnabled();
			if (!enabled) {
				AppLogger.logDebug("蓝牙已关闭");
				connectStatus = ConnectStatus.BT_DISABLE;
			} else {
				if (service == null) {
					connectStatus = ConnectStatus.SERVICE_INVALID;
				} else {
					isReady = true;
				}
			}
		}
		return isReady;
	}

	public FunctionStatus connectDevice() {
		if (!checkBluetoothReady()) {
			return FunctionStatus.BLE_INVALID;
		}
		boolean started;
		started = service.startDiscovery(scanTimeout);
		if (!started) {
			return FunctionStatus.NO_FIND_DEVICE;
		}
		// Poll until a device is found or the scan times out
		do {
			// NO_FIND_DEVICE does not end this loop, so it keeps polling until the stop-scan
			// broadcast sets SCAN_TIMEOUT.
			sleep(300);
			if (connectStatus == ConnectStatus.FOUND_DEVICE) {
				service.cancelDiscovery();
				break;
			}
		} while (connectStatus != ConnectStatus.SCAN_TIMEOUT);
		List<BleDevice> devItems = new ArrayList<BleDevice>();
		// Reached after a scan timeout as well as after a find, so devices gathered before the
		// scan stopped are still used.
		boolean hasFilled = service.fillDeviceList(devItems);
		if (!hasFilled) {
			AppLogger.logInfo("connectDevice: 没有搜索到设备");
			return FunctionStatus.NO_FIND_DEVICE;
		}

		AppLogger.logInfo("connectDevice: find device num = "
				+ devItems.size());
		if (devItems.size() == 0) {
			AppLogger.logInfo("don't find device");
		}
		for (BleDevice device : devItems) {
			AppLogger.logInfo("devName: " + device.getName());
			AppLogger.logInfo("devAddress: " + device.getAddress());
			AppLogger.logInfo("rssi: " + device.getRssi());
		}

		if (devItems.size() == 0) {
			return FunctionStatus.NO_FIND_DEVICE;
		}
		// Only the first entry of the service's list is connected to; no other device is tried.
		BleDevice item = devItems.get(0);

		AppLogger.logInfo("connectDevice: link address = " + item.getAddress());
		AppLogger.logError("---11111-------conn-Address--------:" + item.getName());
		sleep(1000);
		started = service.connect(item.getAddress());
		if (!started) {
			return FunctionStatus.NO_FIND_DEVICE;
		}
		// Starts the 10 s window for reaching SERVICES_DISCOVERED; with a 50 ms sleep per pass,
		// that is about 200 checks.
		long connectStart = System.currentTimeMillis();
		do {
			if (connectStatus == ConnectStatus.SERVICES_DISCOVERED) {
				// After discovery it pauses 1 s, then polls BleProtocol.isReady every 100 ms for
				// up to 4 s, so this branch can run about 5 s past the window. On success the
				// shared status reporter is reset to 0.
				sleep(1000);
				long waitTime = System.currentTimeMillis();
				while (!BleProtocol.isReady()) {
					long elapsed = System.currentTimeMillis() - waitTime;
					if (elapsed > 4000
							|| connectStatus == ConnectStatus.DIS_CONNECTED) {
						AppLogger.logError("timeout:" + elapsed);
						AppLogger.logError("mConnectStatus:" + connectStatus);
						service.disconnect();
						return FunctionStatus.TIMEOUT;
					}
					sleep(100);
				}
				BleCardCommands.statusReporter.setStatus(0);
				return FunctionStatus.SUCCESS;
			}

			sleep(50);
			// After 10 s it gives up, disconnecting first when the state is CONNECT_ALREADY.
			long waitGap = 10000;
			if ((System.currentTimeMillis() - connectStart) > waitGap) {
				AppLogger
						.logInfo("connectDevice: wait SERVICES_DISCOVERED timeout");
				if (connectStatus == ConnectStatus.CONNECT_ALREADY) {
					service.disconnect();
					return FunctionStatus.TIMEOUT;
				}
				return FunctionStatus.TIMEOUT;
			}
		} while (connectStatus != ConnectStatus.DIS_CONNECTED);
		// A disconnect broadcast that arrives before services are discovered ends the wait early
		// and is still reported as TIMEOUT.
		AppLogger.logInfo("connectDevice: receive DIS_CONNECTED");
		return FunctionStatus.TIMEOUT;
	}

	/**
	 * CONNECT_ALREADY counts as ready even before service discovery; any other state stores 65542
	 * in the shared status reporter, which ReaderService.getReaderInfo exposes.
	 */
	private boolean isGattReady() {
		boolean isReady = false;
		if (connectStatus == ConnectStatus.SERVICES_DISCOVERED
				|| connectStatus == ConnectStatus.CONNECT_ALREADY)
			isReady = true;
		if (!isReady)
			BleCardCommands.statusReporter
					.setStatus(65542);
		return isReady;
	}

	/**
	 * Returns null unless both checks pass; a nonzero status byte gives the normal-battery text
	 * and zero gives the low-battery text.
	 */
	public DeviceStatus getDeviceStatus() {
		DeviceStatus devStatus = null;
		if (checkBluetoothReady() && isGattReady()) {
			devStatus = new DeviceStatus();
			devStatus.deviceName = service.getDeviceName();
			devStatus.deviceAddress = service.getDeviceAddress();
			int statusByte = BleCardCommands.readStatusByte();
			if (statusByte != 0) {
				devStatus.batteryStatus = "电量正常";
			} else {
				devStatus.batteryStatus = "低电";
			}
			devStatus.cardInfo = BleCardCommands.readDeviceId();
		}
		return devStatus;
	}

	/**
	 * Like readCardOwner and sendCommand, it runs both readiness checks, delegates to the
	 * card-operations object and returns true only for status 0, so false covers both a refused
	 * call and a reader error.
	 */
	public boolean readTransactionRecords(String pinCode, int readNum,
			List<CardTransactionRecord> RecordList) {
		if (checkBluetoothReady() && isGattReady()) {
			int status = cardReader.readTransactionRecords(pinCode, readNum,
					RecordList);
			return (status == 0);
		}
		return false;
	}

	public boolean readCardOwner(String pinCode, CardOwner cardOwner) {
		if (checkBluetoothReady() && isGattReady()) {
			int status = cardReader.readCardOwner(pinCode, cardOwner);
			return (status == 0);
		}
		return false;
	}

	public boolean sendCommand(String command, byte[] response) {
		if (checkBluetoothReady() && isGattReady()) {
			int status = cardReader.sendCommand(command, response);
			return (status == 0);
		}
		return false;
	}

	public void disconnect() {
		if (service != null) {
			service.disconnect();
		}
	}

	/**
	 * The interrupt is printed and swallowed, and Thread.sleep clears the interrupt flag when it
	 * throws, so the polling loops keep running.
	 */
	private void sleep(long sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each service broadcast action to a connectStatus value and ignores unknown actions; a
	 * disconnect also closes the service, and an unsupported device triggers a disconnect.
	 */
	private void onReceiveIntent(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.lanritor.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
			Log.d(logTag, "ACTION_GATT_CONNECTED");
			AppLogger.logInfo("ACTION_GATT_CONNECTED");
			connectStatus = ConnectStatus.CONNECT_ALREADY;
		} else if ("com.lanritor.bluetooth.le.ACTION_GATT_DISCONNECTED"
				.equals(action)) {
			Log.d(logTag, "ACTION_GATT_DIS_CONNECTED");
			AppLogger.logInfo("ACTION_GATT_DIS_CONNECTED");
			connectStatus = ConnectStatus.DIS_CONNECTED;
			if (service != null) {
				service.close();
			}
		} else if ("com.lanritor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
				.equals(action)) {
			Log.d(logTag, "ACTION_GATT_SERVICES_DISCOVERED");
			AppLogger.logInfo("ACTION_GATT_SERVICES_DISCOVERED");
			connectStatus = ConnectStatus.SERVICES_DISCOVERED;
		} else if ("com.lanritor.bluetooth.le.ACTION_DEVICE_NOT_SUPPORT"
				.equals(action)) {
			Log.d(logTag, "DEVICE_DOES_NOT_SUPPORT_UART");
			AppLogger.logInfo("DEVICE_DOES_NOT_SUPPORT_UART");
			connectStatus = ConnectStatus.SERVICE_INVALID;
			service.disconnect();
		} else if ("com.lanritor.bluetooth.le.ACTION_NOT_FIND_DEVICE"
				.equals(action)) {
			Log.d(logTag, "ACTION_NOT_FIND_DEVICE");
			AppLogger.logInfo("ACTION_NOT_FIND_DEVICE");
			connectStatus = ConnectStatus.NO_FIND_DEVICE;
		} else if ("com.lanritor.bluetooth.le.ACTION_FIND_DEVICE".equals(action)) {
			connectStatus = ConnectStatus.FOUND_DEVICE;
			deviceAddress = intent
					.getStringExtra("com.bluetooth.manage.EXTRA_DATA");
			Log.d(logTag, "... onActivityResultdevice.address==" + deviceAddress);
		} else if ("com.lanritor.bluetooth.le.ACTION_START_SCAN".equals(action)) {
			Log.d(logTag, "ACTION_START_SCAN");
			AppLogger.logInfo("ACTION_START_SCAN");
			connectStatus = ConnectStatus.SCANNING;
		} else if ("com.lanritor.bluetooth.le.ACTION_STOP_SCAN".equals(action)) {
			Log.d(logTag, "ACTION_STOP_SCAN");
			// Set on every scan stop, including one that follows a find; after that the device
			// list is only logged.
			connectStatus = ConnectStatus.SCAN_TIMEOUT;
			List<BleDevice> list = new ArrayList<BleDevice>();
			boolean isEnd = service.fillDeviceList(list);
			if (!isEnd) {
				AppLogger.logInfo("ACTION_STOP_SCAN: 没有搜索到设备");
				return;
			}
			AppLogger.logInfo("ACTION_STOP_SCAN: find device num = "
					+ list.size());
			if (list.size() == 0) {
				AppLogger.logInfo("don't find device");
			}
			for (BleDevice device : list) {
				Log.i(logTag, "devName: " + device.getName());
				Log.i(logTag, "devAddress: " + device.getAddress());
				Log.i(logTag, "rssi: " + device.getRssi());
			}
		}
	}

	/**
	 * Registered with the service's own intent filter in onServiceConnected, so no status updates
	 * arrive before the bind completes.
	 */
	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveIntent(context, intent);
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			try {
				service = ((ArtcBlueToothService.LocalBinder) rawBinder).getService();
				Log.e("mServiceConnection", "onServiceConnected mService= "
						+ service);
				if (service != null) {
					// A failed initialize is only logged; the receiver and the card-operations
					// object are still set up.
					if (!service.initialize()) {
						Log.i("mServiceConnection",
								"Unable to initialize Bluetooth");
					}

					final IntentFilter intentFilter = service
							.makeIntentFilter();

					service.registerReceiver(gattReceiver, intentFilter);

					cardReader = service.getCardOperations();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.logError("service error:" + e.getMessage());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Clears only the shared service; after this, checkBluetoothReady reports
			// SERVICE_INVALID and every card call is refused.
			service = null;
		}
	};
}
