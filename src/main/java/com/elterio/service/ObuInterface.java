/*
 * Wraps a ServiceControl in a facade that turns its boolean, enum and int results into
 * ServiceStatus objects, each with a numeric code and usually a message read back from the shared
 * BleCardApi.obuData status that ServiceControl updates. startService has to run first: it creates
 * the ServiceControl, hands it the listener stored so far and opens the service. Before that, the
 * calls that check for a ServiceControl give code -1, null or CONNECT_IDLE, while disconnectDevice
 * still reports code 0. Exceptions are printed and swallowed, so a failing call returns whatever
 * its ServiceStatus held at that point.
 */
package com.elterio.service;

import android.content.Context;

import com.lannovio.bluetooth.manage.BleCardApi;
import com.lannovio.bluetooth.manage.BleUtil;

import etc.obu.data.CardInformation;
import etc.obu.data.CardOwner;
import etc.obu.data.CardTransactionRecord;
import etc.obu.data.ConnectStatus;
import etc.obu.data.DeviceStatus;
import etc.obu.data.FunctionStatus;
import etc.obu.data.ObuData;
import etc.obu.data.ServiceStatus;

import java.util.List;

/**
 * 功能说明：蓝牙接口API
 * @package com.elterio.service
 * @classname ObuInterface
 */
public class ObuInterface {

    private static ObuInterface instance = null;
    private Context         context                 = null;
    /**
     * Built by startService and rebuilt on each later call; null before the first one.
     */
    private ServiceControl  serviceControl          = null;
    /**
     * Stored here so a listener set before startService still reaches the ServiceControl it
     * builds.
     */
    private ResponseListener listener 		        = null;

    /**
     * 蓝牙接口API
     */
    private ObuInterface() {

    }

    /**
     * 蓝牙接口API
     * @param context 上下文
     */
    public ObuInterface(Context context) {
        // Kept for openService, which binds or starts the Bluetooth service against this context.
        this.context = context;
    }
    /**
     * 功能说明：打开蓝牙通信服务，必须优先调用
     */
    public void startService() {
        try
        {
            serviceControl = new ServiceControl();
            // Attached before openService registers the status receiver, so broadcasts handled
            // after registration already see it.
            serviceControl.setListener(listener);
            // The outcome is only logged; callers learn of a failed open through the codes of
            // later calls such as connectDevice.
            if(serviceControl.openService(context)) {
                BleUtil.writeLog("\u6253\u5f00\u670d\u52a1\u6210\u529f");
            } else {
                BleUtil.writeLog("\u6253\u5f00\u670d\u52a1\u5931\u8d25");
            }
        }
        catch(Exception err)
        {
            // An exception while opening is printed and dropped, and serviceControl stays set.
            err.printStackTrace();
        }
    }
    /**
     * 功能说明：设置蓝牙设备响应的监听
     */
    public void setListener(ResponseListener listener) {
        this.listener = listener;
        // Forwarded only when startService has already run; otherwise startService passes the
        // stored value on.
        if (serviceControl != null) {
            serviceControl.setListener(listener);
        }
    }

    /**获取服务状态、设备状态、业务状态等
     *
     * */
    public ObuData getDeviceInfo(){
        // Returns the shared static status object, so it reflects whatever the most recent call
        // stored there.
        return BleCardApi.obuData;
    }

    /**
     * 功能说明：连接电子标签
     * @return
     */
    public ServiceStatus connectDevice(){
        BleUtil.sleepMs(100);
        ServiceStatus ss=new ServiceStatus();
        FunctionStatus fs  = FunctionStatus.FAIL;
        try
        {
            if(serviceControl!=null)
            {
                BleUtil.writeLog("ObuInterface.connectDevice()");
                // Up to five attempts. Each failed attempt is followed by disconnectDevice, which
                // may block for about 3 s waiting for the disconnect broadcast, before the next
                // try; only the last attempt's result decides the code.
                for(int i=0;i<5;i++){
                    fs = serviceControl.connectDevice2();
                    // i counts retries, so the first logged retry is number 1.
                    if(i!=0)
                        BleUtil.writeLog("reConnect\u7b2c"+i+"\u6b21!");
                    if(fs == FunctionStatus.SUCCESS)
                        break;
                    else{
                        BleUtil.writeLog("\u8fde\u63a5\u5931\u8d25\uff1a"+fs);
                        // The ServiceStatus this returns is discarded; only the teardown matters
                        // here.
                        disconnectDevice();
                    }
                }
                // SUCCESS gives 0, NO_FIND_DEVICE -3, BLE_INVALID -4, and anything else, such as
                // TIMEOUT, -1. For example, four TIMEOUT attempts followed by NO_FIND_DEVICE give
                // -3.
                if(fs == FunctionStatus.SUCCESS){
                    ss.setCode(0);
                }else  if(fs == FunctionStatus.NO_FIND_DEVICE){
                    ss.setCode(-3);
                }else if(fs == FunctionStatus.BLE_INVALID){
                    ss.setCode(-4);
                }else{
                    ss.setCode(-1);
                }
                // The message is the status ServiceControl recorded during the last attempt.
                ss.setMessage(BleCardApi.obuData.getStatusMessage());
            }
            else{
                ss.setCode(-1);
                ss.setMessage("\u8fde\u63a5\u5931\u8d25");
            }
        }
        catch(Exception err)
        {
            // An exception leaves ss with the code and message set before it was thrown.
            err.printStackTrace();
        }
        return ss;
    }

    /**
     * 功能说明：断开蓝牙连接
     * 无
     */
    public ServiceStatus disconnectDevice(){

        ServiceStatus ss=new ServiceStatus();
        try
        {
            if(serviceControl!=null)
            {
                serviceControl.disconnectDevice();
            }
            // Reported as 0 even when no ServiceControl exists, since there is then nothing to
            // disconnect.
            ss.setCode(0);
            ss.setMessage("\u8bbe\u5907\u8fde\u63a5\u5df2\u65ad\u5f00");
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return ss;
    }

    /**
     * 功能说明：第一次发卡调用此接口
     * @param cardInfo 卡信息
     * @return
     */
    public ServiceStatus writeCardInformation(CardInformation cardInfo){

        ServiceStatus ss=new ServiceStatus();
        try
        {
            if(serviceControl!=null)
            {
                // Code 0 only when the link checks pass and the service returns 0 for cardInfo;
                // any failure gives -1 and the recorded status message.
                if(serviceControl.readCardInformation(cardInfo)) ss.setCode(0);
                else ss.setCode(-1);
                ss.setMessage(BleCardApi.obuData.getStatusMessage());
            }
            else
            {
                ss.setCode(-1);
                ss.setMessage("\u8fde\u63a5\u5931\u8d25");
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return ss;
    }

    /**
     * 功能说明：获取设备状态信息
     * @return
     */
    public DeviceStatus getDeviceStatus(){
        // null both before startService and when ServiceControl finds Bluetooth not ready or not
        // connected.
        return serviceControl == null ? null : serviceControl.readDeviceStatus();
    }

    /**
     * 功能说明：读取OBU交易记录
     * 1、设备将传过来的数据给上层app，由上层app自己解析
     * 2、将各种服务状态码给app，由app 对用户进行提示
     * @param pinCode PIN码
     * @param count 记录数量
     * @param crt 交易记录响应对象
     * @return
     */
    public ServiceStatus readTransactionRecords(String pinCode, int count, List<CardTransactionRecord> crt){

        ServiceStatus ss=new ServiceStatus();
        try
        {
            if(serviceControl!=null)
            {
                // crt is handed to the service only when the readiness and connection checks pass.
                if(serviceControl.readTransactionRecords(pinCode,count,crt)) ss.setCode(0);
                else ss.setCode(-1);
                ss.setMessage(BleCardApi.obuData.getStatusMessage());
            }
            else
            {
                ss.setCode(-1);
                ss.setMessage("");
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return ss;
    }

    /**
     * 功能说明：更新卡信息
     * @param pinCode  PIN码
     * @param owner 车及主人信息对象
     * @return
     */
    public ServiceStatus writeCardOwner(String pinCode, CardOwner owner){

        ServiceStatus ss=new ServiceStatus();
        try
        {
            if(serviceControl!=null)
            {
                // Code 0 only when the checks pass and the service accepts pinCode and owner with
                // result 0.
                if(serviceControl.readCardOwner(pinCode,owner)) ss.setCode(0);
                else ss.setCode(-1);
                ss.setMessage(BleCardApi.obuData.getStatusMessage());
            }
            else
            {
                ss.setCode(-1);
                ss.setMessage("");
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return ss;
    }

    /**
     * 功能说明：APDU指令传输
     * @param saftyState  安全状态
     * @param channel     通道
     * @param apduReq     APDU请求
     * @param apduReqLen  APDU请求数据长度
     * @param apduResponse APDU响应
     * @return
     */
    public ServiceStatus sendApdu(boolean saftyState,byte channel,byte[] apduReq,int apduReqLen,byte[] apduResponse){

        ServiceStatus ss=new ServiceStatus();
        try
        {
            // Any non-negative result counts as success, and negative results pass through as the
            // code: 12 gives 0, while -1 (not ready or not connected) gives -1.
            int ret = serviceControl.sendApdu(saftyState,channel,apduReq,apduReqLen,apduResponse );
            if(ret >= 0){
                ss.setCode(0);
            }
            else ss.setCode(ret);
            ss.setMessage(BleCardApi.obuData.getStatusMessage());
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return ss;
    }

    /**
     * 功能说明：透传指令
     * @param strCmd  透传指令
     * @return
     */
    public String exchangeData(String strCmd){
        // Always takes the high-protocol path; null if there is no ServiceControl or the link is
        // not ready.
        return serviceControl == null ? null : serviceControl.exchangeData(true,strCmd);
    }

    /**
     * 功能说明：关闭蓝牙通信服务
     * 无
     */
    public void closeService() {
        try
        {
            if(serviceControl!=null)
            {
                // Once this completes, the ServiceControl's service is gone, so its checks fail
                // until startService builds a new one.
                serviceControl.closeService();
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
    }


    /**
     * 获取设备连接的状态
     * @return
     */
    public ConnectStatus getConnectStatus() {
        try {
            if(serviceControl!=null) {
                return serviceControl.getConnectStatus();
            }
        } catch(Exception err) {
            err.printStackTrace();
        }
        // Reported when there is no ServiceControl or reading the status throws.
        return ConnectStatus.CONNECT_IDLE;
    }

    /**
     *设备鉴权，APP请求设备
     * @param type 卡类型
     * @param random 随机数
     * @param mac	mac校验
     * @return
     */
    public int authenticateCard(int type,String random,String mac){
        BleUtil.writeLog("ObuInterface-random\uff1a"+random);
        BleUtil.writeLog("ObuInterface-mac\uff1a"+mac);
        // Goes straight to BleCardApi, with no ServiceControl or connection check here.
        return BleCardApi.authenticate(type,random,mac);
    }

}
