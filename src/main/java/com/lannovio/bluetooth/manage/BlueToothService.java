/*
 * Bound Android service that owns a single BLE GATT link to a card reader and hands it to
 * BleCardApi. A caller binds, calls initialize, scans with startDiscovery2 (devices that pass the
 * BleDeviceFilter are announced by local broadcast), then calls connect. The GATT callbacks then
 * run service discovery, choose between the FF12 and FEE7 UUID sets and enable notification or
 * indication, and only when that descriptor write succeeds do they mark the link connected and
 * pass the gatt to BleCardApi. Reader notifications are fed to BleCardApi.receiveData and card or
 * tamper events are rebroadcast, while the command and card-reading methods return -4 until
 * connected and otherwise delegate by BleCardApi.readerMode.
 */
package com.lannovio.bluetooth.manage;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import etc.obu.data.BleDevice;
import etc.obu.data.CardInformation;
import etc.obu.data.CardOwner;
import etc.obu.data.CardTransactionRecord;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class BlueToothService extends Service {
	private final static String TAG = BlueToothService.class.getSimpleName();

	/**
	 * 0x2902 is the standard Client Characteristic Configuration descriptor, written in
	 * enableNotifications. The three UUIDs below are static and non-final because setArea swaps
	 * them between the FF12 and FEE7 sets, so all instances share the current choice.
	 */
	private static UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static UUID uartServiceUuid = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
	private static UUID readCharUuid = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
	private static UUID notifyCharUuid = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");


	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGatt bluetoothGatt;
	private BleDeviceFilter deviceScanner;
	private String deviceAddress;
	private String deviceName;
	/**
	 * Moves to CONNECTING in connect, to CONNECTED only in onDescriptorWrite, and back to
	 * DISCONNECTED when the disconnect callback fires; the card methods test it against CONNECTED.
	 */
	private int connectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	/**
	 * Scan length in ms; startDiscovery2 overwrites it on every call before the scan starts.
	 */
	private long scanPeriodMs = 10000;
	/**
	 * Bound to the looper of the thread that constructs the service, normally the main thread, so
	 * stopScanTask runs there.
	 */
	private Handler handler = new Handler();
	private boolean scanning = false;

	private int retryIntervalMs = 1000;
    
    private Thread workerThread = null;
    private int sequence = 0;
    
    //true from a connect request until a characteristic write succeeds.
    private boolean writePending;

	private BleStateListener cardHelper = null;
	private BleEventListener uartHelper = null;

	private FrameListener dataHelper =  null;

	private void logError(final String error) {
		Log.e(TAG, error);
	}
	
    /**
     * LocalBroadcastManager delivers only to receivers registered within this app's process.
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    private void broadcastStringExtra(final String action, final String extra) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.bluetooth.manage.EXTRA_DATA", extra);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
	//Implements callback methods for GATT events that the app cares about.  For example,
	//connection change and services discovered.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only starts service discovery, which is asynchronous; the setup continues in
            // onServicesDiscovered, while resolveRemoteDevice records the peer's name and address.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
            	BleUtil.sleepMs(100);
                broadcastAction("com.bluetooth.manage.ACTION_GATT_CONNECTED");
                Log.i(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                BleUtil.writeLog("Attempting to start service discovery:" +
                		bluetoothGatt.discoverServices());
                
				resolveRemoteDevice();
                
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // BleCardApi is given null before closeGatt closes and drops the gatt, the same
                // order connect uses when it replaces a link.
                BleCardApi.connectDevice(null);
            	closeGatt();
        		connectionState  = STATE_DISCONNECTED;
                BleUtil.writeLog("Disconnected from GATT server.");
                broadcastAction("com.bluetooth.manage.ACTION_GATT_DISCONNECTED");
            }
        }
        
        @Override
        //New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // selectDeviceArea runs first because enableNotifications looks up the service and
            // characteristics by the UUIDs it sets and picks indication or notification by
            // readerMode. A failed discovery is only logged, so the state stays CONNECTING.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BleUtil.writeLog("onServicesDiscovered success");
                selectDeviceArea();
                enableNotifications();
            } else {
                BleUtil.writeLog("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        	BleUtil.writeLog("onCharacteristicRead");
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	Log.i(TAG, "onCharacteristicRead");
            }
        }

        @Override
		//Characteristic notification 
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        	BleUtil.writeLog("onCharacteristicChanged");
            // Every characteristic change goes through broadcastCardEvent, which ignores all but
            // the notify characteristic.
            broadcastCardEvent("com.bluetooth.manage.ACTION_DATA_AVAILABLE", characteristic);
        }  
  
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
        int status) {
        	// A successful descriptor write is where the link counts as ready: BleCardApi receives
        	// the gatt and the state becomes CONNECTED. A failure disconnects, and
        	// onConnectionStateChange then cleans up.
        	if(status == BluetoothGatt.GATT_SUCCESS)
            {  
        		BleUtil.writeLog("onDescriptorWrite: success"); 
        		BleCardApi.connectDevice(bluetoothGatt);
        		connectionState = STATE_CONNECTED;
        		broadcastAction("com.bluetooth.manage.ACTION_GATT_SERVICES_DISCOVERED");
            } 
        	else   
        	{
        		BleUtil.writeLog("onDescriptorWrite: fail"); 
        		bluetoothGatt.disconnect();
        	}
        }
        
        @Override
		// Result of a descriptor read operation
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
        int status) {
        	if(status == BluetoothGatt.GATT_SUCCESS)
            {  
        		BleUtil.writeLog("onDescriptorRead");    	
            }
        }
        
        @Override
		// Result of a characteristic write operation
        public void onCharacteristicWrite(BluetoothGatt gatt,   
            BluetoothGattCharacteristic characteristic, int status) { 
        	
            // Success is reported to BleCardApi through onWriteComplete and clears writePending; a
            // failed write drops the whole link rather than retrying.
            if (status == BluetoothGatt.GATT_SUCCESS)   
            {  
            	BleUtil.writeLog("onCharacteristicWrite: success");
            	BleCardApi.onWriteComplete();
            	writePending = false;  

            } 
            else   
            {     
            	BleUtil.writeLog("onCharacteristicWrite: fail");  
            	bluetoothGatt.disconnect();
            }  
        }
        
        @Override  
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)   
        {  
            // Sent as a decimal string, so an RSSI of -67 arrives as "-67".
            String rssiDecString = Integer.toString(rssi);
            broadcastStringExtra("com.bluetooth.manage.RSSI_DATA", rssiDecString);  
        } 
    };
    
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
    	public BlueToothService getService() {
            return BlueToothService.this;
        }
    }
    
    /**
     * The areaFlag argument only goes to DeviceConfig; the UUID set is chosen from
     * BleCardApi.readerMode as it stands. Modes 2, 3 and 4 select the FEE7 service with FEC7 and
     * FEC8, and any other mode selects the FF12 service with FF01 and FF02.
     */
    public void setArea(int areaFlag)
    {
        DeviceConfig.setArea(areaFlag);
        if (BleCardApi.readerMode == 2 ||
        		BleCardApi.readerMode == 3 ||
        		BleCardApi.readerMode == 4)
        {
        	uartServiceUuid = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
            readCharUuid = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
            notifyCharUuid = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");
        }
        else
        {
        	uartServiceUuid = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
            readCharUuid = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
            notifyCharUuid = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
        } 
        BleUtil.writeLog("BleApi.mAreaFlag = " + BleCardApi.readerMode);   
    }
    
    /**
     * Walks the discovered services: FEE7 sets bit 2 and readerMode 2, and FF12 sets bit 1. Only
     * FF12 gives 1 with readerMode 1, only FEE7 gives 2, both give 3 with readerMode 2, and
     * neither gives 0 with readerMode 1. With no gatt, readerMode is untouched and 0 is returned.
     */
    @SuppressLint("NewApi")
	private int detectAreaFlags()
    {
        List<BluetoothGattService> gattServices = null;

        int areaType = 0;
        int areaFlag = 0;//bit value 1: FF12 service, 2: FEE7 service, 3: both

        gattServices = getGattServices();
        if(gattServices != null)
        {
             final UUID TRANSPORT_AREA_UUID = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
             final UUID LPC_AREA_UUID= UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
             
             for (BluetoothGattService gattService : gattServices)
             {
                 BleUtil.writeLog("UUID = " + gattService.getUuid());
                 if(gattService.getUuid().equals(TRANSPORT_AREA_UUID)) {areaFlag = areaFlag | 2;areaType = 2;continue;}
                 if(gattService.getUuid().equals(LPC_AREA_UUID)) {areaFlag = areaFlag | 1;}
             }
             
             if(areaType == 2) {BleCardApi.readerMode = 2;return areaFlag;}
             if(areaType == 0)   BleCardApi.readerMode = 1;
        }
        return areaFlag;
        
    }
    
    private void selectDeviceArea()
    {
        BleUtil.writeLog("selectDeviceArea:");
        //先设置一个默认设备
        setArea(BleCardApi.readerMode);
        
        // Only a flag of exactly 1 or 2 triggers a second setArea, so for 0 or 3 the UUIDs stay as
        // the first call chose them from the readerMode in force before detection.
        int areaFlag = detectAreaFlags();
        if(areaFlag != 0)
        {
             if(areaFlag == 1) setArea(1);
             if(areaFlag == 2) setArea(2);

             BleUtil.writeLog("Area = " + BleCardApi.readerMode);
        }
    }
    
    /**
     * Only values from the notify characteristic are parsed, and empty values are dropped. The
     * receiveData result selects the broadcast: 3 and 4 send ACTION_CARD_CHANGE with "1" and "0",
     * 5 and 6 send ACTION_TAMPER_CHANGE with "1" and "0", and any other result sends nothing.
     */
    private void broadcastCardEvent(final String action, final BluetoothGattCharacteristic characteristic) {
        if(notifyCharUuid.equals(characteristic.getUuid()))
        {
            final byte[] value = characteristic.getValue();
            if(value!=null && value.length > 0)
            {   
            	int eventResult =BleCardApi.receiveData(value);
                
               if(eventResult == 3)
               {
                    broadcastStringExtra("com.bluetooth.manage.ACTION_CARD_CHANGE","1");
               }
               
               else if(eventResult == 4)
               {
                    broadcastStringExtra("com.bluetooth.manage.ACTION_CARD_CHANGE","0");
               }
               
               else if(eventResult == 5)
               {
                    broadcastStringExtra("com.bluetooth.manage.ACTION_TAMPER_CHANGE","1");
               }
               
               else if(eventResult == 6)
               {
                    broadcastStringExtra("com.bluetooth.manage.ACTION_TAMPER_CHANGE","0");
               }
            }
        }
	}
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * 
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
    	// deviceScanner is created only here, so fetchDeviceList and scanning depend on initialize
    	// having returned true.
    	bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
    	}
        else
        {
        	deviceScanner = new BleDeviceFilter();
        	return true;
        }
    }
    

    private void resolveRemoteDevice()
    {
        // Looks the address up again so that the name comes from the adapter's device record, then
        // stores both in DeviceConfig; with no address nothing is recorded.
        if (deviceAddress != null) {
        	       
            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                return;
            }
            
            deviceAddress = device.getAddress();
            deviceName = device.getName();
            DeviceConfig.updateDevice(deviceName,deviceAddress);
            
            
    	}
    }

    public boolean fetchDeviceList(List<BleDevice> devices)
    {
    	return deviceScanner.loadDeviceList(devices);
    }
    
    private void scanLeDevice(final boolean enable) {
    	Log.i(TAG, "scanLeDevice: enable = " + enable);
    	Log.i(TAG, "scanLeDevice: mScanning = " + scanning);
        // The stop task is posted before the scan starts, so each scan ends after scanPeriodMs
        // unless it is stopped earlier; the scanning flag keeps a second start from clearing the
        // list or posting a second stop.
        if (enable) {        	
        	if(!scanning){
                    // Stops scanning after a pre-defined scan period.
                	handler.postDelayed(stopScanTask, scanPeriodMs);

                	BleUtil.writeLog("mBluetoothAdapter.startLeScan");
                	
                	deviceScanner.clearDevices();    			
            		scanning = true;
            		bluetoothAdapter.startLeScan(leScanCallback);
            		broadcastAction("com.bluetooth.manage.ACTION_START_SCAN");
            }
            
        } else {
            // Removing the pending stop task keeps it from firing during a later scan and cutting
            // that scan short.
            if(scanning){
	        	BleUtil.writeLog("mBluetoothAdapter.stopLeScan");
	        	handler.removeCallbacks(stopScanTask);
	    		scanning = false;
	        	bluetoothAdapter.stopLeScan(leScanCallback);
	        	broadcastAction("com.bluetooth.manage.ACTION_STOP_SCAN");
            }
        }
    }
    
    public boolean cancelDiscovery2()
    {
        Log.i(TAG, "cancelDiscovery");
        BleUtil.writeLog("cancelDiscovery()");
        if (bluetoothAdapter == null ) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        scanLeDevice(false);
        return true;
    }
    
    public boolean startDiscovery2(long timeoutMs)
    {
    	Log.i(TAG, "startDiscovery");
    	 BleUtil.writeLog("startDiscovery()");
        if (bluetoothAdapter == null ) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
        	return false; 
        }
        // Timeouts from 2000 to 50000 ms inclusive are used as given, and anything else falls back
        // to 10000, so 1500 scans for 10 s and 30000 for 30 s.
        if(timeoutMs >= 2000 && timeoutMs <= 50000)
        	scanPeriodMs = timeoutMs;
        else
        	scanPeriodMs = 10000;
        scanLeDevice(true);
        return true;
    }
    
	    
	/**
	 * Connects to the designated GATT server.
	 * 
	 * @param address
	 *            The mac address of the device to connect to.
	 * @return Return true if the connection is initiated successfully. The connection result is
	 *         reported asynchronously through the callback function.
	 */
	public boolean connect(final String address) {
        BleUtil.writeLog("connect");
        writePending = true;
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // An existing link is detached from BleCardApi and closed first, so the service holds one
        // gatt at a time.
        if (bluetoothGatt != null) {
            BleCardApi.connectDevice(null);
            closeGatt();
        }
        // We want to directly connect to the device, so we are setting the autoConnect parameter to false.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        Log.i(TAG, "Trying to create a new connection.");
        // Kept so that resolveRemoteDevice can look the device up when the connected callback
        // arrives.
        deviceAddress = address;
        connectionState = STATE_CONNECTING;

        // true only means the attempt started; a usable link is signalled later by the
        // ACTION_GATT_SERVICES_DISCOVERED broadcast from onDescriptorWrite.
        return true;
    }
	
    /** 
     * Disconnects an existing connection or cancel a pending connection. 
     * The disconnection result is reported asynchronously through the
     * callback function.
     */  
    public void disconnect() {  
        if (bluetoothAdapter == null || bluetoothGatt == null) {  
            Log.w(TAG, "BluetoothAdapter not initialized");  
            return;  
        }
        BleCardApi.isConnected();
        // The outcome arrives in onConnectionStateChange, which detaches BleCardApi, closes the
        // gatt and sets the state to disconnected.
        bluetoothGatt.disconnect();
    }

	/** 
	 * After using a given BLE device, the app must call this method to ensure resources are
	 * released properly.
	 */  
	public void closeGatt() {
		// Cleared even when there is no gatt, so getDeviceAddress returns null after any close.
		deviceAddress = null;
		if (bluetoothGatt != null) {
			BleUtil.writeLog("mBluetoothGatt closed");
            bluetoothGatt.close();
            bluetoothGatt = null; 
        }

    }
	/**
	 * Enable the notification
	 */
    public boolean enableNotifications() {
        // Assumes connect has created bluetoothGatt; it is called from onServicesDiscovered after
        // selectDeviceArea has chosen the UUIDs.
        final BluetoothGattService rxService = bluetoothGatt.getService(uartServiceUuid);
        if (rxService == null) {
            logError("Rx service not found!");
    		broadcastAction("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART");
            return false;
        }
        final BluetoothGattCharacteristic rxChar =      
        		rxService.getCharacteristic(readCharUuid);
        if (rxChar == null) {
            logError("Tx charateristic not found!");
    		broadcastAction("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART");
            return false;
        }
        // Local notification is switched on for both characteristics, but the descriptor is
        // written only on the notify characteristic; the write's result arrives in
        // onDescriptorWrite, which completes the connection.
        bluetoothGatt.setCharacteristicNotification(rxChar,true);
        
        final BluetoothGattCharacteristic txChar = rxService.getCharacteristic(notifyCharUuid);
        if (txChar == null) {
            logError("Tx charateristic not found!");
    		broadcastAction("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART");
            return false;
        }
        bluetoothGatt.setCharacteristicNotification(txChar,true);
        BluetoothGattDescriptor clientConfig = txChar.getDescriptor(descriptorUuid);
        
        // Modes 2 to 4, which use the FEE7 service, get indications and the other modes get
        // notifications, matching the split in setArea.
        if (BleCardApi.readerMode == 2 ||
        		BleCardApi.readerMode == 3 ||
        		BleCardApi.readerMode == 4)
        {
        	clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        }
        else
        {
        	clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        
        bluetoothGatt.writeDescriptor(clientConfig);
        return true;
    }
    
    public List<BluetoothGattService> getGattServices() {
	if (bluetoothGatt == null) return null;

		return bluetoothGatt.getServices();
    }
    
    public int transmitCommand(boolean encrypted, byte cmd, byte[] txBuf, int txBufSize, byte[] rxBuf)
    {
    	// The four card-facing methods share this check: each returns -4 until onDescriptorWrite
    	// has set CONNECTED, including while a connection is still in progress.
    	if(connectionState != STATE_CONNECTED)
    	{
    		return -4;
    	}
    	else
    	{
			// The protocol is chosen by readerMode. encrypted and cmd are used only by mode 0.
			// Modes 1 and 3 share BleTransport, and unknown modes fall to BleCommand.
			if(BleCardApi.readerMode == 0)
				return BleFrameProtocol.sendCommand(encrypted, cmd, txBuf, txBufSize, rxBuf);
			else if(BleCardApi.readerMode == 1 || BleCardApi.readerMode == 3)
				return BleTransport.exchange(txBuf, txBufSize, rxBuf);
			else if(BleCardApi.readerMode == 2)
				return BleProtocol.sendCommand(txBuf, txBufSize, rxBuf);
			else
                return BleCommand.execCommand(txBuf, txBufSize, rxBuf);
		}
    }
    
    public int readCardInfo(final CardInformation cardInfo)
    {
    	if(connectionState != STATE_CONNECTED)
    	{
    		return -4;
    	}
    	else
    	{
    		return CardInfoFiller.loadCardInfo(cardInfo);
    	}
    }


	public String getDeviceName()
    {
    	return deviceName;
    }
    
    public String getDeviceAddress()
    {
    	return deviceAddress;
    }
    
    public int readTransactions(final String pinCode, int record, List<CardTransactionRecord> trans)
    {
        if(connectionState != STATE_CONNECTED)
    	{
    		return -4;
    	}
    	else
    	{
        	return BleCardApi.readTransactionRecords(pinCode, record, trans);
        }
    }
    
    public int readCardOwner(final String pinCode, final CardOwner owner)
    {
        if(connectionState != STATE_CONNECTED)
    	{
    		return -4;
    	}
    	else
    	{
        	return BleCardApi.readCardOwner(pinCode, owner);
        }
    }



	
	private BluetoothAdapter.LeScanCallback leScanCallback =
    new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                byte[] scanRecord) {
            	// Every advertisement updates the filter's RSSI record, but only devices the
            	// filter allows are announced, by address, through ACTION_FIND_DEVICE.
            	BleUtil.writeLog("find device: name = " + device.getName());
            	BleUtil.writeLog("find device: address = " + device.getAddress());
            	BleUtil.writeLog("find device: rssi = " + rssi);
            	
            	deviceScanner.updateDeviceRssi(device, rssi);
                
            	if(deviceScanner.isAllowedDevice(device))
            	{   
            		broadcastStringExtra("com.bluetooth.manage.ACTION_FIND_DEVICE", device.getAddress());
            	}
            	
            }
    };

	/**
	 * Fires on the handler scanPeriodMs after a scan starts and ends it with the same stop
	 * broadcast as a manual cancel; if scanning is already false it does nothing.
	 */
	Runnable stopScanTask = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
            if(scanning)   
            { 
            	scanning = false;  
            	bluetoothAdapter.stopLeScan(leScanCallback);  
            	BleUtil.writeLog("stopScanThread: timeout");
          		broadcastAction("com.bluetooth.manage.ACTION_STOP_SCAN");   
            }
	  }
    };
    


}
