/*
 * Connects to an OBU through one of four SDK handles, chosen by the device-type string in
 * mDeviceType, and keeps that connection in one shared instance. The constructor creates all four
 * handles up front. Callers set the type with setDeviceType and then call connectDevice, which
 * either reports an existing connection or hands off to a per-type connect routine on a background
 * thread. Each routine clears the registered reader, calls the SDK's connectDevice, wraps the
 * handle in an ObuReader subclass on success, registers it through setReader and reports through
 * the BluetoothConnectCallback. mDeviceType, mObuReader and mIsScanning are shared between the
 * caller's thread and those worker tasks, and results are also sent to trackEvent.
 */
package com.solnorix.etcobureader.reader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanritor.service.ReaderService;
import com.lannovio.bluetooth.manage.BleCardApi;
import com.elterio.service.ObuInterface;
import com.tdw.gz.hcb.CardReaderDevice;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etcobureader.utils.EtcObuConfiguration;
import com.solnorix.etcobureader.utils.LogUtils;
import com.solnorix.etcobureader.utils.UIUtils;
import com.solnorix.utils.LogUtil;

import etc.obu.data.ConnectStatus;
import etc.obu.service.ObuManager;
import etc.obu.service.ServiceStatus;

import wanji.etc.obu.service.wjOBU;

public class ObuConnectManger {
    /**
     * Accepted values for mDeviceType; each one selects a single SDK handle in connectDevice,
     * disConnect and isConnected. Any other non-empty string matches no branch, so isConnected
     * returns false and disConnect does nothing.
     */
    public static final String DEVICE_JIN_YI = "JIN_YI";
    public static final String DEVICE_JU_LI = "JU_LI";
    public static final String DEVICE_AI_TE_SI = "AI_TE_SI";
    public static final String DEVICE_WAN_JI = "WAN_JI";

    private Context mContext;
    /**
     * Starts empty, so connectDevice answers NEED_CHOOSE_OBU_TYPE until setDeviceType is called
     * with a value.
     */
    private String mDeviceType = "";
    /**
     * Set to true when a connect attempt starts and cleared once the SDK connect call returns, or
     * when the attempt ends early or fails.
     */
    private boolean mIsScanning = false;
    /**
     * The four SDK handles are built once in initObuInterface and live as long as the singleton.
     * If one constructor throws, that handle and every handle built after it stay null.
     */
    private ObuInterface mObuInterface;
    private ObuManager mOBUManager;
    private ReaderService mArtObuHandler;
    private wjOBU mWjOBU;
    /**
     * The reader from the most recent successful connect. It is only replaced, never reset, by
     * disconnects or failed connects. Its authCode is still read by isConnected and by the fast
     * re-authentication path.
     */
    private ObuReader mObuReader;

    /**
     * Process-wide instance created lazily by getDeviceConnectManger.
     */
    private static ObuConnectManger sDeviceConnectManger;

    private ObuConnectManger(Context context) {
        mContext = context;
        initObuInterface();
    }

    /**
     * No locking is used, so concurrent first calls can each build an instance. After the first
     * call, the context argument is ignored and the first context is kept.
     */
    public static ObuConnectManger getDeviceConnectManger(Context context) {
        if (sDeviceConnectManger == null) {
            sDeviceConnectManger = new ObuConnectManger(context);
        }
        return sDeviceConnectManger;
    }

    /**
     * All four handles are created in one try block, so an exception at any step skips the rest.
     * The failure is reported under key_init_fail with the exception message.
     */
    private void initObuInterface() {
        try {
            mObuInterface = new ObuInterface(mContext);
            mObuInterface.startService();

            mOBUManager = new ObuManager(mContext);

            mArtObuHandler = new ReaderService(mContext);
            mArtObuHandler.open();

            // The wjOBU handle comes from the SDK's own getInstance rather than being constructed
            // here.
            mWjOBU = wjOBU.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            trackEvent("etc_data", "label_obu_blue_sdk", "key_init_fail", e.getMessage());
        }
    }

    /**
     * Returns at once and disconnects on a background thread. Only the handle that matches the
     * current mDeviceType is disconnected. Neither mObuReader nor the registered reader is cleared
     * here.
     */
    public void disConnect() {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DEVICE_JIN_YI.equals(mDeviceType)) {
                        if (mObuInterface != null) {
                            mObuInterface.disconnectDevice();
                        }
                    } else if (DEVICE_JU_LI.equals(mDeviceType)) {
                        if (mOBUManager != null) {
                            mOBUManager.disconnectDevice();
                        }
                    } else if (DEVICE_AI_TE_SI.equals(mDeviceType)) {
                        if (mArtObuHandler != null) {
                            mArtObuHandler.disconnectDevice();
                        }
                    } else if (DEVICE_WAN_JI.equals(mDeviceType)) {
                        if (mWjOBU != null) {
                            mWjOBU.disconnectDevice();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure event key is chosen by the device type as it stands when the
                    // exception is caught.
                    if (DEVICE_JIN_YI.equals(mDeviceType)) {
                        trackEvent("etc_data", "label_obu_blue_sdk",
                                "key_disconnect_qian_fail_0426",
                                e.getMessage());
                    } else if (DEVICE_JU_LI.equals(mDeviceType)) {
                        trackEvent("etc_data", "label_obu_blue_sdk",
                                "key_disconnect_san_qin_fail",
                                e.getMessage());
                    } else if (DEVICE_AI_TE_SI.equals(mDeviceType)) {
                        trackEvent("etc_data", "label_obu_blue_sdk",
                                "key_disconnect_yue_fail_0316", e.getMessage());
                    } else if (DEVICE_WAN_JI.equals(mDeviceType)) {
                        trackEvent("etc_data", "label_obu_blue_sdk",
                                "key_disconnect_wan_ji_fail", e.getMessage());
                    }
                }
            }
        });
    }

    public ObuReader getObuReader() {
        return mObuReader;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * If isConnected is true, connectSuccess is called synchronously and no scan starts. Otherwise
     * the matching routine is queued on a worker thread and startScan is called right away, so the
     * callback normally gets startScan first and connectSuccess or connectFail later, from the
     * worker thread.
     */
    public void connectDevice(BluetoothConnectCallback callback) {
        if (!isConnected()) {
            mIsScanning = true;
            // mIsScanning was already set to true, so it is reset here before the early
            // NEED_CHOOSE_OBU_TYPE return.
            if (TextUtils.isEmpty(mDeviceType)) {
                mIsScanning = false;
                callback.connectFail(ObuReader.ConnectStatus.NEED_CHOOSE_OBU_TYPE);
                return;
            }
            if (DEVICE_JIN_YI.equals(mDeviceType)) {
                connectJinYiDevice(callback);
            } else if (DEVICE_JU_LI.equals(mDeviceType)) {
                connectJuLiDevice(callback);
            } else if (DEVICE_AI_TE_SI.equals(mDeviceType)) {
                connectAiSiTeDevice(callback);
            } else if (DEVICE_WAN_JI.equals(mDeviceType)) {
                connectWanJiDevice(callback);
            } else {
                // For an unrecognised type, no connect task is queued, yet startScan is still
                // called below with no later result.
                mIsScanning = false;
            }

            LogUtils.i("connect start");
            callback.startScan();
        } else {
            mIsScanning = false;
            callback.connectSuccess();
        }
    }

    /**
     * Reports NOT_FOUND on the UI thread. The other failure paths call callback.connectFail
     * directly on the worker thread.
     */
    private void connectFail(final BluetoothConnectCallback callback) {
        mIsScanning = false;
        UIUtils.runOnUIThread(new Runnable() {
            @Override public void run() {
                callback.connectFail(ObuReader.ConnectStatus.NOT_FOUND);
            }
        });
    }

    /**
     * Disconnects first so each attempt starts from a fresh link. The registered reader is cleared
     * while the blocking connectDevice call runs.
     */
    private void connectJuLiDevice(final BluetoothConnectCallback callback) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override public void run() {
                try {
                    mOBUManager.disconnectDevice();
                    setReader(null);
                    LogUtils.d("connectJuLiDevice  start ");
                    ServiceStatus serviceStatus = mOBUManager.connectDevice();
                    Log.e("juliTag", "connectDevice==" + serviceStatus.getServiceCode());
                    Log.e("juliTag", "serviceInfo==" + serviceStatus.getServiceCode());
                    mIsScanning = false;
                    LogUtils.d("connectJuLiDevice" + serviceStatus.getServiceInfo());
                    try {
                        // A non-zero code is reported twice: once with the service info text and
                        // once as code-model, for example "3-" plus Build.MODEL for code 3.
                        if (serviceStatus.getServiceCode() != 0) {
                            trackEvent("etc_data", "label_obu_blue_sdk",
                                    "key_connect_san_qin_s_0214",
                                    serviceStatus.getServiceInfo());
                        }
                        if (serviceStatus.getServiceCode() != 0) {
                            trackEvent("etc_data", "label_obu_blue_sdk",
                                    "key_connect_san_qin_model",
                                    serviceStatus.getServiceCode() + "-" + android.os.Build.MODEL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The raw service code is always reported under this key, whether the connect
                    // succeeded or failed.
                    trackEvent("etc_data", "label_obu_blue_sdk",
                            "key_connect_san_qin_0214", serviceStatus.getServiceCode());
                    // Code 0 means connected. The reader wraps mOBUManager and takes the service
                    // info string as its id code. This type skips authDev, so no authentication
                    // gate applies.
                    if (serviceStatus.getServiceCode() == 0) {
                        LogUtils.i("connectJuLiDevice suc");
                        JuLiObuReader juLiObuReader = new JuLiObuReader(mContext, mOBUManager);
                        juLiObuReader.setIdCode(serviceStatus.getServiceInfo());
                        mObuReader = juLiObuReader;

                        LogUtils.d(mObuReader);
                        // Registration only happens if the type is still JU_LI, because
                        // setDeviceType may have switched devices while connectDevice was blocking
                        // on this worker thread.
                        if (DEVICE_JU_LI.equals(mDeviceType)) {
                            setReader(mObuReader);
                        }
                        LogUtils.d(mObuReader == null ? "null" : mObuReader);
                        callback.connectSuccess();
                    } else {
                        connectFail(callback);
                    }
                } catch (Exception e) {
                    // The "444" prefix separates an exception message from the numeric codes
                    // logged under the same key.
                    connectFail(callback);
                    e.printStackTrace();
                    String desc = "444" + e.getMessage();
                    trackEvent("etc_data", "label_obu_blue_sdk",
                            "key_connect_san_qin_0214", desc);
                }
            }
        });
    }

    /**
     * Runs the reader's intAuthDev, so mObuReader must be set. A non-zero code fails the connect
     * only when etc_force_check_auth is "true" or empty; any other value, such as "false", lets it
     * succeed. On a false return, connectFail has already been called, so callers report success
     * only when this returns true. A JinYiObuReader with a non-empty getAuthErr gets AUTH_YMM_FAIL
     * carrying that text; all other cases get AUTH_FAIL.
     */
    private boolean authDev(BluetoothConnectCallback callback) {
        int authCode = mObuReader.intAuthDev();
        if (authCode != 0) {
            String canCheckAuth = EtcObuConfiguration.getObuConfigInstance()
                    .getParamValue("etc_force_check_auth");
            if ("true".equals(canCheckAuth) || TextUtils.isEmpty(canCheckAuth)) {
                if (mObuReader instanceof JinYiObuReader) {
                    if (TextUtils.isEmpty(mObuReader.getAuthErr())) {
                        callback.connectFail(ObuReader.ConnectStatus.AUTH_FAIL);
                    } else {
                        String s = "acme系统对设备认证失败=" + mObuReader.getAuthErr();
                        ObuReader.ConnectStatus status = ObuReader.ConnectStatus.AUTH_YMM_FAIL;
                        status.setMessage(s);
                        callback.connectFail(status);
                    }
                } else {
                    callback.connectFail(ObuReader.ConnectStatus.AUTH_FAIL);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the JU_LI and AI_TE_SI routines, this one does not disconnect first.
     */
    private void connectJinYiDevice(final BluetoothConnectCallback callback) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override public void run() {
                try {
                    // Fast path: the link is still SERVICES_DISCOVERED, but the current JinYi
                    // reader failed authentication earlier. isConnected reports false in exactly
                    // this state, so connectDevice lands here, and only authentication is retried,
                    // without reconnecting.
                    if (mObuReader != null && mObuReader.authCode != 0 && mObuInterface != null
                            && mObuInterface.getConnectStatus()
                            .equals(ConnectStatus.SERVICES_DISCOVERED) && mObuReader instanceof JinYiObuReader) {
                        mIsScanning = false;
                        if (authDev(callback)) {
                            callback.connectSuccess();
                        }
                    } else {
                        Log.e("intAuthDev", "mAreaFlag++："
                                + (int) BleCardApi.readerMode);
                        setReader(null);
                        // The start time is taken so the duration of the blocking connectDevice
                        // call can be logged.
                        long startTime = System.currentTimeMillis();
                        etc.obu.data.ServiceStatus serviceStatus = mObuInterface.connectDevice();
                        Log.e("JinYiObuReader",
                                "connectDeviceTime:" + String.valueOf(System.currentTimeMillis() - startTime));
                        mIsScanning = false;
                        LogUtils.i("connectJinYiDevice start" + serviceStatus.getServiceInfo() + "----"
                                + serviceStatus.getServiceCode());
                        int connectTypeCode = serviceStatus.getServiceCode();
                        if (connectTypeCode != 0) {
                            try {
                                trackEvent("etc_data", "label_obu_blue_sdk",
                                        "key_connect_qian_model_0426",
                                        connectTypeCode + "-" + android.os.Build.MODEL);
                                Log.e("JinYiObuReader", "connectDeviceFail:"
                                        + serviceStatus.getServiceInfo()
                                        + "--"
                                        + serviceStatus.getServiceCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("intAuthDev", "mAreaFlag--："
                                + (int) BleCardApi.readerMode);
                        trackEvent("etc_data", "label_obu_blue_sdk",
                                "key_connect_qian_0426", connectTypeCode);
                        // Code 0 builds a reader around mObuInterface and registers it only if the
                        // type is still JIN_YI. The connect then succeeds only if authDev passes.
                        if (connectTypeCode == 0) {
                            LogUtils.i("connectJinYiDevice suc");
                            mObuReader = new JinYiObuReader(mContext, mObuInterface);
                            LogUtils.d(mObuReader);
                            if (DEVICE_JIN_YI.equals(mDeviceType)) {
                                setReader(mObuReader);
                            }
                            LogUtils.d(mObuReader == null ? "null" : mObuReader);
                            if (authDev(callback)) {
                                callback.connectSuccess();
                            }
                        } else if (connectTypeCode == ObuReader.ConnectStatus.NOT_SUPPORT.getCode()) {
                            int connectCode = serviceStatus.getServiceCode();
                            if (connectCode == 0) {
                                LogUtils.i("connectJinYiDevice suc");
                                mObuReader = new JinYiObuReader(mContext, mObuInterface);
                                LogUtils.d(mObuReader);
                                if (DEVICE_JIN_YI.equals(mDeviceType)) {
                                    setReader(mObuReader);
                                }
                                LogUtils.d(mObuReader == null ? "null" : mObuReader);
                                if (authDev(callback)) {
                                    callback.connectSuccess();
                                }
                            } else {
                                callback.connectFail(ObuReader.ConnectStatus.getByCode(connectCode));
                            }
                        } else {
                            // Any other non-zero code is mapped to a ConnectStatus through
                            // getByCode and reported as a failure.
                            callback.connectFail(ObuReader.ConnectStatus.getByCode(connectTypeCode));
                        }
                    }
                } catch (Exception e) {
                    connectFail(callback);
                    e.printStackTrace();
                    String desc = "444" + e.getMessage();
                    trackEvent("etc_data", "label_obu_blue_sdk",
                            "key_connect_qian_0426", desc);
                }
            }
        });
    }

    /**
     * Reports whether the current type's SDK handle has a live link, and sends the status to
     * trackEvent. For JIN_YI and WAN_JI, a live link still counts as not connected while the
     * current reader's authCode is non-zero. For example, a JinYi link in SERVICES_DISCOVERED with
     * authCode 5 returns false.
     */
    public boolean isConnected() {
        boolean result = false;
        if (DEVICE_JIN_YI.equals(mDeviceType)) {
            result = mObuInterface != null && mObuInterface.getConnectStatus()
                    .equals(ConnectStatus.SERVICES_DISCOVERED);
            // The tracked text is the result followed by the status enum's ordinal, for example
            // "true" plus the ordinal of SERVICES_DISCOVERED.
            String statusDesc = result ? "true" : "false";
            if (mObuInterface != null) {
                statusDesc = statusDesc + String.valueOf(mObuInterface.getConnectStatus().ordinal());
            }

            // a connected device whose authentication failed is not counted as connected
            if (mObuReader != null && result && mObuReader.authCode != 0) {
                result = false;
            } else {
                // No status event is tracked when the auth-failure override sets the result to
                // false.
                trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_status_qian_0426", statusDesc);
            }
        } else if (DEVICE_JU_LI.equals(mDeviceType)) {
            // JU_LI relies entirely on the SDK's own isConnected flag, with no authentication
            // check.
            result = mOBUManager != null && mOBUManager.isConnected();
            Log.e("juliTag", "Status==" + result);
            trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_status_san_qin",
                    result ? "true" : "false");
        } else if (DEVICE_AI_TE_SI.equals(mDeviceType)) {
            // AI_TE_SI compares against its SDK's own ConnectStatus enum, not the one imported at
            // the top of the file.
            result = mArtObuHandler != null
                    && mArtObuHandler.getConnectStatus().equals(com.lanritor.bean.ConnectStatus.SERVICES_DISCOVERED);
            String statusDesc = result ? "true" : "false";
            if (mArtObuHandler != null) {
                LogUtil.logInfo("isConnected", "Status==" + String.valueOf(mArtObuHandler.getConnectStatus().ordinal()));
                statusDesc = statusDesc + String.valueOf(mArtObuHandler.getConnectStatus().ordinal());
            }
            trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_status_yue_0316",
                    statusDesc);
        } else if (DEVICE_WAN_JI.equals(mDeviceType)) {
            // WAN_JI treats a ServiceCode of 0 from getConnectStatus as connected.
            result = mWjOBU != null && mWjOBU.getConnectStatus().ServiceCode == 0;
            String statusDesc = result ? "true" : "false";
            if (mWjOBU != null) {
                Log.e("wanjiTag", "Status==" + mWjOBU.getConnectStatus().ServiceCode);
                statusDesc = statusDesc + String.valueOf(mWjOBU.getConnectStatus().ServiceCode);
            }
            if (mObuReader != null && result && mObuReader.authCode != 0) {
                result = false;
            } else {
                trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_status_wan_ji", statusDesc);
            }
        } else {
            LogUtil.logInfo("isConnected", " =false=");
        }

        return result;
    }

    /**
     * Lets callers check whether a connect attempt is still waiting on the SDK.
     */
    public boolean isScanning() {
        return mIsScanning;
    }

    /**
     * Disconnects first and then connects. On success, the reader is registered regardless of the
     * current mDeviceType, and no authDev check is made.
     */
    private void connectAiSiTeDevice(final BluetoothConnectCallback callback) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override public void run() {
                try {
                    mArtObuHandler.disconnectDevice();
                    setReader(null);
                    com.lanritor.bean.ServiceStatus serviceStatus = mArtObuHandler.connectDevice();
                    mIsScanning = false;
                    LogUtils.i("connectJinYiDevice start" + serviceStatus.getServiceInfo() + "----"
                            + serviceStatus.getServiceCode());
                    int connectTypeCode = serviceStatus.getServiceCode();

                    if (connectTypeCode != 0) {
                        try {
                            trackEvent("etc_data", "label_obu_blue_sdk",
                                    "key_connect_yue_model",
                                    connectTypeCode + "-" + android.os.Build.MODEL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw connect code is always tracked, with the "444"-prefixed exception
                    // text used instead on failure.
                    trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_yue_0316",
                            connectTypeCode);

                    if (connectTypeCode == 0) {
                        LogUtils.i("connectJinYiDevice suc");
                        mObuReader = new AiSiTeObuReader(mContext, mArtObuHandler);
                        setReader(mObuReader);
                        LogUtils.d(mObuReader == null ? "null" : mObuReader);
                        callback.connectSuccess();
                    } else if (connectTypeCode == ObuReader.ConnectStatus.NOT_SUPPORT.getCode()) {
                        int connectCode = serviceStatus.getServiceCode();
                        if (connectCode == 0) {
                            LogUtils.i("connectJinYiDevice suc");
                            mObuReader = new AiSiTeObuReader(mContext, mArtObuHandler);
                            setReader(mObuReader);
                            LogUtils.d(mObuReader == null ? "null" : mObuReader);
                            callback.connectSuccess();
                        } else {
                            callback.connectFail(ObuReader.ConnectStatus.getByCode(connectCode));
                        }
                    } else {
                        callback.connectFail(ObuReader.ConnectStatus.getByCode(connectTypeCode));
                    }
                } catch (Exception e) {
                    String desc = "444" + e.getMessage();
                    trackEvent("etc_data", "label_obu_blue_sdk",
                            "key_connect_yue_0316", desc);
                    connectFail(callback);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. Passing null clears the reader registered
     * with the shared EtcObuConfiguration, as each connect routine does before it connects.
     */
    public void setReader(CardReaderDevice mObuReader) {
        EtcObuConfiguration.getObuConfigInstance().setReaderObu(mObuReader);
    }

    /**
     * Forwards every analytics event in this class to the shared EtcObuConfiguration.
     */
    public void trackEvent(String tag, String label, String desc, Object value) {
        EtcObuConfiguration.getObuConfigInstance().trackEventObu(tag, label, desc, value);
    }

    /**
     * Follows the JinYi flow. When the link's ServiceCode is 0 but the current WanJi reader holds
     * a non-zero authCode, only authDev is retried. Otherwise it connects, with no prior
     * disconnect.
     */
    private void connectWanJiDevice(final BluetoothConnectCallback callback) {
        AsyncTaskUtils.executeRunnableAsync(new Runnable() {
            @Override public void run() {
                try {
                    if (mObuReader != null && mObuReader.authCode != 0 && mWjOBU != null
                            && mWjOBU.getConnectStatus().ServiceCode == 0 && mObuReader instanceof WanJiObuReader) {
                        mIsScanning = false;
                        if (authDev(callback)) {
                            callback.connectSuccess();
                        }
                    } else {
                        setReader(null);
                        // No null check is made here, so a null mWjOBU throws, is caught below and
                        // is reported as NOT_FOUND.
                        wanji.etc.obu.common.ServiceStatus serviceStatus = mWjOBU.connectDevice();

                        try {
                            if (serviceStatus.ServiceCode != 0) {
                                trackEvent("etc_data", "label_obu_blue_sdk",
                                        "key_connect_wan_ji_model",
                                        serviceStatus.ServiceCode + "-" + android.os.Build.MODEL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_wan_ji",
                                serviceStatus.ServiceCode);
                        Log.e("wanjiTag", "connectDevice==" + serviceStatus.ServiceCode);
                        mIsScanning = false;
                        LogUtils.i("connectWanJiDevice start" + serviceStatus.ServiceInfo + "----"
                                + serviceStatus.ServiceCode);
                        int connectTypeCode = serviceStatus.ServiceCode;

                        // Code 0 registers a new WanJiObuReader whatever the current type is, then
                        // uses authDev to decide between success and failure.
                        if (connectTypeCode == 0) {
                            LogUtils.i("connectWanJiDevice suc");
                            mObuReader = new WanJiObuReader(mContext, mWjOBU);
                            setReader(mObuReader);
                            LogUtils.d(mObuReader == null ? "null" : mObuReader);
                            if (authDev(callback)) {
                                callback.connectSuccess();
                            }
                        } else {
                            callback.connectFail(ObuReader.ConnectStatus.getByCode(connectTypeCode));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are tracked under the same key as the numeric codes, with the
                    // "444" prefix, before NOT_FOUND is posted.
                    String desc = "444" + e.getMessage();
                    trackEvent("etc_data", "label_obu_blue_sdk", "key_connect_wan_ji", desc);
                    connectFail(callback);
                    e.printStackTrace();
                }
            }
        });
    }
}
