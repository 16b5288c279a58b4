/*
 * Drives a BlueToothService to scan for, connect to and exchange data with a BLE device, tracking
 * progress in the volatile connectStatus field. openService binds the service (or builds one in
 * yunnanMode) and registers a local broadcast receiver; the receiver moves connectStatus as scan,
 * GATT and service-discovery broadcasts arrive. connectDevice2 and disconnectDevice poll that
 * field with sleeps until a wanted state or a timeout. Every data call first runs
 * checkBluetoothReady and isConnected, which record failures in the shared BleCardApi.obuData
 * status, and then delegates to the service or BleCardApi. A Handler passes channel responses and
 * the post-discovery reset to the ResponseListener, and closeService tears all of this down.
 */
package com.elterio.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lannovio.bluetooth.manage.BleCardApi;
import com.lannovio.bluetooth.manage.BleUtil;
import com.lannovio.bluetooth.manage.BlueToothService;
import com.lannovio.bluetooth.manage.DeviceConfig;
import com.lannovio.bluetooth.manage.ProtoBleProtocol;

import etc.obu.data.BleDevice;
import etc.obu.data.CardInformation;
import etc.obu.data.CardOwner;
import etc.obu.data.CardTransactionRecord;
import etc.obu.data.ConnectStatus;
import etc.obu.data.DeviceStatus;
import etc.obu.data.FunctionStatus;

import java.util.ArrayList;
import java.util.List;

public class ServiceControl {
    protected String tag = ServiceControl.class.getSimpleName();

    /**
     * Set by openService and later used to unbind and to unregister the receiver; null before the
     * first open.
     */
    private Context 	    context 		      = null;				// 上下文
    /**
     * Filled asynchronously by onServiceConnected after bindService, or at once in yunnanMode;
     * until then checkBluetoothReady fails with SERVICE_INVALID.
     */
    private BlueToothService        service                       = null;               // 服务
    private BluetoothAdapter   bluetoothAdapter               = null;               // 蓝牙适配器
    /**
     * True after a successful open; it refuses a second openService and gates unbindService in
     * closeService.
     */
    private boolean         registered                    = false;              // 服务注册标识
    /**
     * volatile because the receiver writes it on the broadcast thread while connectDevice2 and
     * disconnectDevice poll it on the calling thread.
     */
    private volatile ConnectStatus   connectStatus                 = ConnectStatus.CONNECT_IDLE;  // 蓝牙连接状态
    /**
     * Only stored and logged; connectDevice2 connects to the address it picks from
     * fetchDeviceList.
     */
    private String          deviceAddress                 = null;               // 蓝牙设备地址
    /**
     * Passed to service.startDiscovery2. The scan-wait loop in connectDevice2 relies on the resulting
     * ACTION_STOP_SCAN broadcast to finish.
     */
    private int             scanTimeout                   = 5000;               // 扫描时间(ms)
    private int             attemptCount                  = 0;
    /**
     * When true, openService starts the service and builds its own BlueToothService instead of
     * binding.
     */
    private boolean         yunnanMode                    = false;              // 是否为云南模式

    private Intent serviceIntent                          = null;               // 服务意图

    /**
     * Message codes for the handler: msgResponse carries a channel response, and msgReset runs the
     * post-discovery reset.
     */
    private final int msgResponse = 0x01;								        // apdu蓝牙接口消息处理定义
    private final int msgReset    = 0x02;								        // apdu蓝牙接口消息处理定义
    private final int msgConnectOther  = 0x03;
    private int counter =0;
    /**
     * 定义 蓝牙接口连接 消息处理句柄
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        // Created with the no-argument Handler constructor, so messages run on the Looper of the
        // thread that built this ServiceControl; both branches sleep 500 ms on that thread before
        // calling the listener.
        @Override
        public void handleMessage(Message msgFromIncoming)
        {
            // 处理接收到的响应数据
            if(msgFromIncoming.what == msgResponse)
            {
                String channel = msgFromIncoming.getData().getString("channel");
                String response = msgFromIncoming.getData().getString("response");
                sleep(500);
                // listener is not checked here; sendToChannel posts msgResponse only when a
                // listener is set.
                listener.onResponse(channel, response);
            }
            else if(msgFromIncoming.what == msgReset)
            {
                // With a null APDU, sendToChannel only reads the ICC channel's file bytes and
                // posts no response, so this step gives the listener onServicesReady but no
                // onResponse.
                sendToChannel("ICC_CHANNEL", null);
                sleep(500);
                listener.onServicesReady();
            }
        }
    };

    /**
     * 定义蓝牙设备响应结果的行为
     */
    private boolean reopenPending = false;
    private ResponseListener listener = null;

    // 服务连接接口
    private ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder)
        {
            // The cast holds only for a binder returned by an in-process local service.
            service = ((BlueToothService.LocalBinder)rawBinder).getService();
            Log.e("mServiceConnection","onServiceConnected mService= " + service);
            if (!service.initialize()) {
                Log.i("mServiceConnection", "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname)
        {
            // Dropping the reference makes the readiness checks fail with SERVICE_INVALID.
            service = null;
        }
    };

    /**
     * 定义蓝牙设备状态广播接收器
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver()
    {
        // Each action is tested in its own if, and an intent carries one action, so one branch
        // runs per broadcast.
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            Log.e("Servicecontrol","BroadcastReceiver");
            // 已连接状态
            if (action.equals("com.bluetooth.manage.ACTION_GATT_CONNECTED"))
            {
                Log.d(tag, "ACTION_GATT_CONNECTED");
                BleUtil.writeLog("ACTION_GATT_CONNECTED");
                // isConnected already accepts CONNECT_ALREADY, before services are discovered.
                connectStatus = ConnectStatus.CONNECT_ALREADY;
            }

            // 断开状态
            if (action.equals("com.bluetooth.manage.ACTION_GATT_DISCONNECTED"))
            {
                Log.d(tag, "ACTION_GATT_DISCONNECTED");
                BleUtil.writeLog("ACTION_GATT_DISCONNECTED");
                // Ends the waits in connectDevice2 and disconnectDevice.
                connectStatus = ConnectStatus.DISCONNECTED;

                if (listener != null) {
                    listener.onDisconnected();
                }

                if (reopenPending)
                {
                    if (listener != null) {
                        listener.onReconnect();
                    }
                    reopenPending = false;
                }
            }

            if(action.equals("com.bluetooth.manage.ACTION_GATT_SERVICES_DISCOVERED"))
            {
                Log.d(tag, "ACTION_GATT_SERVICES_DISCOVERED");
                BleUtil.writeLog("ACTION_GATT_SERVICES_DISCOVERED");

                    // This is the state connectDevice2 waits for after connect.
                    connectStatus = ConnectStatus.SERVICES_DISCOVERED;

                    if (listener != null) {
                        // Posted only while a listener is set, which the handler relies on when it
                        // calls onServicesReady.
                        handler.sendEmptyMessage(msgReset);
                    }
                   // ----- 重建连接
                if (reopenPending)
                {
                    reopenPending = false;
                }
            }

            // 设备不支持
            if(action.equals("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART"))
            {
                Log.d(tag, "DEVICE_DOES_NOT_SUPPORT_UART");
                BleUtil.writeLog("DEVICE_DOES_NOT_SUPPORT_UART");
                connectStatus = ConnectStatus.SERVICE_INVALID;
                service.disconnect();
            }

            // 搜索 NotFind
            if(action.equals("com.bluetooth.manage.ACTION_NOT_FIND_DEVICE"))
            {
                Log.d(tag, "ACTION_NOT_FIND_DEVICE");
                BleUtil.writeLog("ACTION_NOT_FIND_DEVICE");
                // Does not end the scan loop in connectDevice2, which waits only for FOUND_DEVICE
                // or SCAN_TIMEOUT.
                connectStatus = ConnectStatus.NO_FIND_DEVICE;
            }

            // 搜索 FindDevice
            if(action.equals("com.bluetooth.manage.ACTION_FIND_DEVICE"))
            {
                // Makes connectDevice2 cancel discovery on its next poll.
                connectStatus = ConnectStatus.FOUND_DEVICE;
                deviceAddress = intent.getStringExtra("com.bluetooth.manage.EXTRA_DATA");
                Log.d(tag,"... onActivityResultdevice.address=="+deviceAddress);
            }

            // 启动搜索
            if(action.equals("com.bluetooth.manage.ACTION_START_SCAN"))
            {
                Log.d(tag, "ACTION_START_SCAN");
                BleUtil.writeLog("ACTION_START_SCAN");
                connectStatus = ConnectStatus.SCANNING;
            }

            // 搜索超时
            if(action.equals("com.bluetooth.manage.ACTION_STOP_SCAN"))
            {
                Log.d(tag, "ACTION_STOP_SCAN");
                // Ends connectDevice2's scan loop; the list fetched below is only logged, because
                // connectDevice2 fetches its own.
                connectStatus = ConnectStatus.SCAN_TIMEOUT;

                List<BleDevice> bleDevices = new ArrayList<BleDevice>();
                if(!service.fetchDeviceList(bleDevices)) {
                    BleUtil.writeLog("ACTION_STOP_SCAN: \u6ca1\u6709\u641c\u7d22\u5230\u8bbe\u5907");
                    // Returns early, with SCAN_TIMEOUT already set.
                    return;
                }

                BleUtil.writeLog("ACTION_STOP_SCAN: find device num = " + bleDevices.size());
                if(bleDevices.size() == 0) {
                    BleUtil.writeLog("don't find device");
                }
                for( BleDevice bleDevice : bleDevices) {
                    Log.i(tag, "devName: "    + bleDevice.getName());
                    Log.i(tag, "devAddress: " + bleDevice.getAddress());
                    Log.i(tag, "rssi: "       + bleDevice.getRssi());
                }
            }
        }
    };

    public ServiceControl()
    {

    }

    /**
     * Maps ICC_CHANNEL, SE_CHANNEL and ESAM_CHANNEL to 0, 1 and 2; a null or any other name
     * records a status and returns false.
     */
    public boolean sendToChannel(String channel, String apdu) {
        boolean result = false;
        int channelIndex;

        if (channel == null) {
            BleCardApi.obuData.setStatus(65540, 0);
            return result;
        }

        if (channel.equals("ICC_CHANNEL")) {
            channelIndex = 0;
        } else if (channel.equals("SE_CHANNEL")) {
            channelIndex = 1;
        } else if (channel.equals("ESAM_CHANNEL")) {
            channelIndex = 2;
        } else {
            BleCardApi.obuData.setStatus(65540, 0);
            return result;
        }

        // Both checks record their own status code on failure.
        if (!checkBluetoothReady()) {
            return result;
        }

        if (!isConnected()) {
            return result;
        }

        String response = null;
        // A null apdu means read the channel's file bytes instead of sending a command; a null
        // read gives false.
        if (apdu == null) {
            response = BleCardApi.readFileBytes((byte) channelIndex);
            if (response == null) {
                return result;
            }
        } else {
            // A one-slot array used in both directions: after a 0 result, the response is read
            // back from the same slot.
            String[] apduRecv = new String[1];
            apduRecv[0] = apdu;

            // Only ICC (index 0) is sent as non-SAM; SE and ESAM both set isSAM.
            boolean isSAM  = (channelIndex != 0);

            int ret = BleCardApi.sendTlvRequest(isSAM, 1, apduRecv);
            if (ret != 0) {
                return result;
            }

            response = apduRecv[0];
        }

        // 通过消息处理机制发回响应数据
        if (listener != null && apdu != null) {
            Message msg = Message.obtain();
            msg.what = msgResponse;
            Bundle bundle = new Bundle();
            bundle.putString("channel", channel);
            bundle.putString("response", response);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        // true once the exchange succeeded, whether or not a listener was there to receive it.
        result = true;
        return result;
    }

    private void logMessage(String message)
    {
        etc.obu.util.LogUtil.write(tag, message);
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    /**
     * Takes effect at once for the receiver and the handler, which read the field at event time.
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 功能描述 : 打开蓝牙通信服务
     * @param context        上下文
     * @return TRUE:成功 FALSE:失败
     */
    public boolean openService(Context context)
    {
        // Starts true so the yunnanMode path, which makes no bind call, counts as success.
        boolean result = true;
        try
        {
            logMessage("openService");
            this.context = context;

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//适配器为空，则设备不支持蓝牙
            if(bluetoothAdapter == null) {
                Log.e("Servicecontrol", "mBtAdapter is null");
                BleCardApi.obuData.setStatus(65537, 0);
                connectStatus = ConnectStatus.ADAPTER_NULL;
                return false;
            }

            // A second open while registered is refused without touching the existing binding.
            if(registered) {
                Log.e("Servicecontrol", "mService has Registered");
                BleCardApi.obuData.setStatus(65546, 0);
                return false;
            }

            registered = false;
            if(yunnanMode)    // 云南蓝牙 - 启动服务
            {
                Log.e("openService", "is yunnan");
                serviceIntent = new Intent(this.context, BlueToothService.class);
                this.context.startService(serviceIntent);
                // This path sets service at once and never goes through mServiceConnection.
                service = new BlueToothService();
                service.initialize();
            } else {      // 绑定服务
                Log.e("Servicecontrol", "bind bluetoothservice");
                Intent bindIntent = new Intent(this.context, BlueToothService.class);
                // True only means the bind was requested; service arrives later in
                // onServiceConnected.
                result = this.context.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }

            if(result) {
                Log.e("Servicecontrol","registerReceiver LocalBroadcastManager");
                registered = true;
                // Registered only on success, and removed again by closeService.
                LocalBroadcastManager.getInstance(this.context).registerReceiver(statusReceiver, buildIntentFilter());
            } else {
                registered = false;
                connectStatus = ConnectStatus.SERVICE_INVALID;
                BleCardApi.obuData.setStatus(65541, 0);
            }

            // Runs on both the success and the failure branch.
            DeviceConfig.setArea(2);

            return result;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 功能描述 : 关闭蓝牙通信服务
     */
    public void closeService() {
        // Order: disconnect and close GATT while service is still set, remove the receiver, unbind
        // if an open succeeded, then stop and forget the service. Broadcasts sent after the
        // receiver is gone no longer change connectStatus. An exception skips the remaining steps
        // and is printed.
        try {
            logMessage("closeService");

            if (service != null)
            {
                service.disconnect();                 // 断开连接
                service.closeGatt();
            }

            // 关闭前清空 广播
            unregisterStatusReceiver();
            // Cleared so a later openService is accepted again.
            if (registered) {
                this.context.unbindService(mServiceConnection);
                registered = false;
            }


            // 关闭服务
            if (service != null) {
                service.stopSelf();
                // Cleared so later readiness checks fail with SERVICE_INVALID until the next open.
                service = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 功能描述 : 检查蓝牙是否已经ready
     * @return TRUE:Ready FALSE:Not Ready
     */
    private boolean checkBluetoothReady() {
        // Recorded on entry and overwritten by each failing check, so it stays in obuData when all
        // checks pass. Checks run in order: adapter present, adapter enabled, service set, and
        // each failure also sets connectStatus.
        BleCardApi.obuData.setStatus(65543, 0);

        // 判断蓝牙可用性
        BluetoothAdapter  bleAdapter= BluetoothAdapter.getDefaultAdapter();
        if (bleAdapter == null) {
            connectStatus = ConnectStatus.ADAPTER_NULL;
            BleCardApi.obuData.setStatus(65537, 0);  // 蓝牙不可用
            return false;
        }

        // 判断蓝牙已经打开
        if (!bleAdapter.isEnabled()) {
            connectStatus = ConnectStatus.BT_DISABLE;
            BleCardApi.obuData.setStatus(65547, 0);        // 蓝牙没有打开
            return false;
        }

        // 判断服务已经绑定
        if (service == null) {
            BleCardApi.obuData.setStatus(65541, 0);          // 服务未能初始化
            connectStatus = ConnectStatus.SERVICE_INVALID;
            return false;
        }

        return true;
    }

    /**
     * 功能描述 : 连接设备
     * @return FunctionStatus SUCCESS:成功
     *                        其它:失败
     */
    public FunctionStatus connectDevice2() {
        // Blocks the calling thread through scan, connection and discovery while polling
        // connectStatus, which only the broadcast receiver advances. LocalBroadcastManager
        // delivers on the main thread, so this has to run on another thread.
        BleUtil.writeLog("connectDevice():start");

        if(!checkBluetoothReady()) {
            return FunctionStatus.BLE_INVALID;
        }

        // 启动扫描
        if (!service.startDiscovery2(scanTimeout)) {
            // Readiness and scan-start failures both map to BLE_INVALID, which ObuInterface turns
            // into -4.
            return FunctionStatus.BLE_INVALID;
        }

        // 每500ms检查一次，搜到设备(FOUND_DEVICE)或扫描超时后退出
        while (true) {
            // Polled every 500 ms; NO_FIND_DEVICE, SCANNING and the other states keep the loop
            // going.
            sleep(500);
            if (connectStatus == ConnectStatus.FOUND_DEVICE) {
                // Discovery is cancelled as soon as a device is reported, even before scanTimeout
                // runs out.
                service.cancelDiscovery2();
                break;
            }
            if (connectStatus == ConnectStatus.SCAN_TIMEOUT) {
                break;
            }
        }

        List<BleDevice> bleDevices =new ArrayList<BleDevice>();
        // A failed fetch and an empty list both give NO_FIND_DEVICE.
        if(!service.fetchDeviceList(bleDevices)) {
            BleCardApi.obuData.setStatus(65539, 0);
            BleUtil.writeLog("connectDevice: \u6ca1\u6709\u641c\u7d22\u5230\u8bbe\u5907");
            return FunctionStatus.NO_FIND_DEVICE;
        }

        BleUtil.writeLog("connectDevice: find device num = " + bleDevices.size());

        if(bleDevices.size() == 0) {
            BleUtil.writeLog("don't find device");
            return FunctionStatus.NO_FIND_DEVICE;
        }

        // 选择信号最强的设备
        int rssi = bleDevices.get(0).getRssi();
        int index = 0;
        // Keeps the first device with the highest RSSI: for readings -70, -55, -55 the loop picks
        // index 1, because a tie does not replace the current best.
        for(int i = 0; i < bleDevices.size(); i ++){
            BleUtil.writeLog("devName: " + bleDevices.get(i).getName());
            BleUtil.writeLog("devAddress: " + bleDevices.get(i).getAddress());
            BleUtil.writeLog("rssi: " + bleDevices.get(i).getRssi());
            if(bleDevices.get(i).getRssi() > rssi){
                rssi = bleDevices.get(i).getRssi();
                index = i;
            }
        }

        if(bleDevices.size() == 0) {
            return FunctionStatus.NO_FIND_DEVICE;
        }
        BleDevice bleDevice = bleDevices.get(index);

        BleUtil.writeLog("connectDevice: link address = " + bleDevice.getName() + bleDevice.getAddress() + bleDevice.getRssi());
        BleUtil.sleepMs(100);
        // Reset before connect so that a SERVICES_DISCOVERED or DISCONNECTED left over from an
        // earlier session is not read as this connection's outcome.
        connectStatus= ConnectStatus.CONNECT_IDLE;
        // A refused connect is also reported as NO_FIND_DEVICE.
        if (!service.connect(bleDevice.getAddress())) { // 没有连接上设备
            BleCardApi.obuData.setStatus(65539, 0);
            return FunctionStatus.NO_FIND_DEVICE;
        }

        // Start of the 5 s window for service discovery.
        long time = System.currentTimeMillis();
        while (true) {
            if (connectStatus== ConnectStatus.SERVICES_DISCOVERED)  {         // 服务已发现
                // Waits 1.5 s after discovery before reporting success or checking the session.
                sleep(1500);

                // In reader modes 2 and 4, success also needs ProtoBleProtocol's session to be
                // ready, polled every 100 ms for up to 2 s; a timeout or a DISCONNECTED state
                // drops the link and returns TIMEOUT.
                if(BleCardApi.readerMode == 2 || BleCardApi.readerMode == 4) {
                    // 等待会话初始化完成（最多2秒）
                    long sessionStartTime = System.currentTimeMillis();
                    while (!ProtoBleProtocol.isSessionReady()) {
                        if (System.currentTimeMillis() - sessionStartTime > 2000
                                || connectStatus == ConnectStatus.DISCONNECTED) {
                            // 超时或断开后关闭BLE连接
                            service.disconnect();
                            sleep(500);
                            return FunctionStatus.TIMEOUT;
                        }
                        sleep(100);
                    }
                }
                return FunctionStatus.SUCCESS;
            }

            sleep(50);

            long time_now = System.currentTimeMillis();
            BleUtil.writeLog("now:"+time_now+"\ttime:"+time);
            // Measured from the connect call. If discovery is still missing after 5 s, a link that
            // reached CONNECT_ALREADY is dropped first, while one still at CONNECT_IDLE is left
            // alone; both return TIMEOUT, which ObuInterface maps to -1.
            if(time_now - time > 5000){    // 超时检测 5s
                BleUtil.writeLog("connectDevice: wait SERVICES_DISCOVERED timeout");
                if (connectStatus == ConnectStatus.CONNECT_ALREADY) {
                    service.disconnect();
                    sleep(500);
                }
                BleCardApi.obuData.setStatus(65550, 0);
                return FunctionStatus.TIMEOUT;
            }
            // A disconnect before discovery also returns TIMEOUT and records the same status as
            // the time-out.
            if (connectStatus == ConnectStatus.DISCONNECTED)      // DISCONNECTED状态，退出
            {
                BleUtil.writeLog("connectDevice: receive DISCONNECTED");
                BleCardApi.obuData.setStatus(65550, 0);
                return FunctionStatus.TIMEOUT;
            }
        }
    }

    /**
     * 功能描述 : 检查蓝牙是否已经建立连接
     * @return TRUE:已经ready FALSE:没有ready
     */
    private boolean isConnected()
    {
        // Counts a GATT link as connected even before its services are discovered.
        if((connectStatus == ConnectStatus.SERVICES_DISCOVERED) || (connectStatus == ConnectStatus.CONNECT_ALREADY))
        {
            return true;
        }
        // The status is recorded only on the failing path.
        BleCardApi.obuData.setStatus(65542, 0);
        return false;
    }

    /**
     * 功能说明：获取设备状态信息
     * */
    public DeviceStatus readDeviceStatus()
    {
        // null unless Bluetooth is ready and a link is up; each field is then read from the
        // service or from BleCardApi.
        DeviceStatus deviceStatus = null;
        if(checkBluetoothReady() && isConnected()){

            deviceStatus = new DeviceStatus();
            deviceStatus.deviceName=service.getDeviceName();
            deviceStatus.deviceAddress=service.getDeviceAddress();
            deviceStatus.serialNumber=BleCardApi.readSerialNumber();
            deviceStatus.version=BleCardApi.getVersion();

            // State values above 0x0f pick the first battery text and values of 0x0f or below pick
            // the second: 0x10 gives the first, 0x0f the second.
            if (BleCardApi.getState() > 0x0f){
                deviceStatus.battery="\u7535\u91cf\u6b63\u5e38";
            }else{
                deviceStatus.battery="\u4f4e\u7535";
            }
            deviceStatus.deviceId =BleCardApi.getDeviceId();
        }

        return deviceStatus;
    }

    /**
     * 功能说明：透传指令
     * @param highProtocol 是否使用高层协议发送
     * @param strCmd 透传指令
     * @return
     */
    public String exchangeData(boolean highProtocol,String strCmd){
        // null when not ready or not connected; highProtocol selects sendCommandByMode, otherwise
        // sendCommandAlt.
        if(checkBluetoothReady() && isConnected()){
            if(highProtocol) {
                return BleCardApi.sendCommandByMode(strCmd);
            }
            else {
                return BleCardApi.sendCommandAlt(strCmd);
            }
        }

        return null;
    }


    /**
     * 功能描述 : 设置蓝牙设备的初始化参数
     * @param info 卡信息
     * @return TRUE:成功 FALSE:失败
     */
    public boolean readCardInformation(CardInformation info)
    {
        int ret = 0;

        // false when the checks fail, with their status kept in obuData, or when the service
        // returns anything but 0.
        if(checkBluetoothReady() && isConnected())
        {
            ret = service.readCardInfo(info);
            if (ret != 0)
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * 功能说明：读取OBU交易记录，由底层发送至App层，由app进行存储
     * */
    public boolean readTransactionRecords(String pinCode, int count, List<CardTransactionRecord> crt)
    {
        int ret = 0;

        // Same rule as readCardInformation. crt is filled by the service only when this check
        // passes.
        if(checkBluetoothReady() && isConnected())
        {
            ret = service.readTransactions(pinCode,count,crt);
            if (ret != 0)
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * 更新卡信息交易逻辑
     * @param pinCode  pinCode PIN码
     * @param cardOwner 车及主人信息对象
     * @return
     */
    public boolean readCardOwner(String pinCode, CardOwner cardOwner)
    {
        int ret = 0;

        // Same rule as readCardInformation. Any non-zero service result gives false.
        if(checkBluetoothReady() && isConnected())
        {
            ret = service.readCardOwner(pinCode,cardOwner);
            if (ret != 0)
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     功能说明：数据通信接口 —  APDU指令传输
     * @param saftyState 安全状态
     * @param channel   通道
     * @param apduReq APDU指令请求
     * @param apduReqLen  APDU指令数据长度
     * @param apduResponse  APDU指令响应
     */
    public int sendApdu(boolean saftyState,byte channel, byte[] apduReq, int apduReqLen, byte[] apduResponse)
    {
        int ret = 0;
        // -1 when not ready or not connected; otherwise the service's result is returned
        // unchanged, and ObuInterface counts any value of 0 or more as success.
        if(checkBluetoothReady() && isConnected())
        {
            ret = service.transmitCommand(saftyState,channel,apduReq,apduReqLen,apduResponse);
        }
        else
        {
            return -1;
        }
        return ret;
    }

    /**
     * 功能描述 : 断开与蓝牙的连接
     */
    public void disconnectDevice()
    {
        // Does nothing without a service. Otherwise it polls every 50 ms for up to 3 s for
        // DISCONNECTED, then waits another 500 ms; a status already DISCONNECTED from earlier ends
        // the wait at once.
        if( service != null) {
            service.disconnect();

            long time = System.currentTimeMillis();
            while (true) {
                if (connectStatus == ConnectStatus.DISCONNECTED) {
                    sleep(500);
                    break;
                }
                sleep(50);
                long time_now = System.currentTimeMillis();

                if(time_now - time > 3000)
                    break;
            }
        }
    }

    /**
     * 构建蓝牙状态广播的过滤器
     */
    private static IntentFilter buildIntentFilter()                            // 关注状态，用于连接、断开、发现
    {
        // Lists every action the receiver tests; an action left out here would never reach it.
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.bluetooth.manage.ACTION_GATT_CONNECTED");           // 连接
        intentFilter.addAction("com.bluetooth.manage.ACTION_GATT_DISCONNECTED");        // 断开
        intentFilter.addAction("com.bluetooth.manage.ACTION_GATT_SERVICES_DISCOVERED");  // 获取服务通道成功

        intentFilter.addAction("com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART");     // 无法获取服务通道
        intentFilter.addAction("com.bluetooth.manage.ACTION_NOT_FIND_DEVICE");           // 没有搜索到外部设备
        intentFilter.addAction("com.bluetooth.manage.ACTION_FIND_DEVICE");
        intentFilter.addAction("com.bluetooth.manage.ACTION_START_SCAN");
        intentFilter.addAction("com.bluetooth.manage.ACTION_STOP_SCAN");
        return intentFilter;
    }

    private void unregisterStatusReceiver(){
        try
        {
            // context is null until openService runs, and then there is nothing to unregister.
            if(context!=null)
                LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);

        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
    }

    private void sleep(long time)
    {
        try {
            // An interrupt is printed and swallowed; Thread.sleep clears the interrupt flag when
            // it throws, so the polling loops go on as if not interrupted.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
