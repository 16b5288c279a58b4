/*
 * Runs card operations over a BLE link one at a time, each as a blocking call that returns a
 * ServiceStatus. Every task-based operation follows the same path: check inputs, claim the busy
 * flag, clear the shared CommandStack, submit a task to the CommandExecutor along with a
 * TimeoutCountDownLatch and the status object, then block on the latch and return whatever the
 * task or a failed wait left in status. Each task talks to the channel given through setCard.
 * connectDevice uses the same latch pattern but is driven by BleManager's connect callbacks
 * instead of a task.
 */
package com.dalviza.blecardsdk.libaries.card_service.session;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.dalviza.blecardsdk.libaries.ble.callback.BleConnectCallback;
import com.dalviza.blecardsdk.libaries.ble.data.ScanResult;
import com.dalviza.blecardsdk.libaries.ble.exception.BleException;
import com.dalviza.blecardsdk.libaries.card_service.bean.CardData;
import com.dalviza.blecardsdk.libaries.card_service.bean.RecordItem;
import com.dalviza.blecardsdk.libaries.card_service.tasks.AuthTask;
import com.dalviza.blecardsdk.libaries.card_service.tasks.CardInfoTask;
import com.dalviza.blecardsdk.libaries.card_service.tasks.ForwardTask;
import com.dalviza.blecardsdk.libaries.card_service.tasks.ReadCardNoTask;
import com.dalviza.blecardsdk.libaries.card_service.tasks.ReadDeviceInfoTask;
import com.dalviza.blecardsdk.libaries.card_service.tasks.ReadRecordsTask;
import com.dalviza.blecardsdk.libaries.card_service.tasks.SendDataTask;
import com.dalviza.blecardsdk.libaries.command_mode.base.CommandExecutor;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ActionException;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.CommandStack;
import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ConnectionState;
import com.dalviza.blecardsdk.libaries.sdk_config.SDKConfig;
import com.dalviza.blecardsdk.libaries.util.LogUtil;
import com.dalviza.blecardsdk.libaries.util.TimeoutCountDownLatch;

import etc.obu.service.ServiceStatus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleCardService implements CardService {

    /**
     * Owns the BLE link; connectDevice, disconnect and the state accessors at the end all go
     * through it.
     */
    private final BleManager bleManager;
    /**
     * Channel every task is built with; it is null until setCard is called. The Runnables read
     * this field when they run, not when they are submitted, so a setCard made in between reaches
     * a task that has not yet started.
     */
    private CardChannel card;
    /**
     * While true, any new operation returns a tipWait status at once instead of waiting its turn.
     * Checked and set in one step, so two callers can't both start, and cleared in finally, so a
     * timeout or exception never leaves it stuck.
     */
    private final AtomicBoolean busy = new AtomicBoolean();
    private  final  Context context;

    public BleCardService(Context context) {
        this.context = context;
        // BleManager is given this service, so it holds a reference back to its owner.
        bleManager = new BleManager(this,context);
        busy.set(false);
    }

    public void setCard(CardChannel card)
    {
        this.card = card;
    }

    /**
     * Returns success without looking at the outcome of bleManager.disconnect, and does not take
     * the busy flag.
     */
    public ServiceStatus disconnect() {
        bleManager.disconnect();
        return new ServiceStatus(ServiceStatus.CODE_SUCCESS, "断开蓝牙成功");
    }

    public ServiceStatus processPinCommand(final String recvsName, final String recvsSsn, final int passId, final String pwd, final String sndPwd, final String newPwd, final String intActType)
    {
        final ServiceStatus status = new ServiceStatus();

        // Only sndPwd is length-checked here, e.g. a 3-character value returns code -1. The check
        // runs before the busy flag is claimed, so rejected input never blocks another caller.
        if (sndPwd.length() % 2 != 0)
        {
            status.setServiceCode(-1);
            status.setServiceInfo("PIN长度必须是双数");
            return status;
        }

        // The claim sits outside the try on purpose: a caller that loses the race returns without
        // reaching the finally, so it cannot clear a flag that belongs to the operation in flight.
        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status;
        }
        try
        {
            //清空
            CommandStack.getInstance().clear();
            // A count of 1 means a single countDown releases the caller; this constructor uses the
            // latch's default timeout, unlike the record and connect paths.
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The task gets the same latch and status object, so whatever it writes into
                    // status before the latch opens is what this method returns.
                    new CardInfoTask(latch, card, recvsName, recvsSsn, passId, pwd, sndPwd,newPwd,intActType, status).execute();
                }
            });
            try {
                // Blocks the calling thread; if the wait ends in an ActionException, its details
                // are copied into status, on top of anything the task had already written.
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }

        return status;
    }

    public ServiceStatus queryCard(final String pin)
    {
        final ServiceStatus status = new ServiceStatus();
        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status;
        }
        try
        {
            CommandStack.getInstance().clear();
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Unlike the other PIN operations, no length check is made, so pin goes to
                    // ReadCardNoTask as given.
                    new ReadCardNoTask(latch, card, pin, status).execute();
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }
        return status;
    }


    public ServiceStatus readTransactionRecords(final String newPwd, final int recordNum, final List<RecordItem> vRecordItem)
    {
        final ServiceStatus status = new ServiceStatus();

        // Both input checks run before the busy flag is taken. An odd-length newPwd or a recordNum
        // of 0 or less returns CODE_FAIL without queuing anything.
        if (newPwd.length() % 2 != 0)
        {
            status.setServiceCode(ServiceStatus.CODE_FAIL);
            status.setServiceInfo("PIN长度必须是双数");
            return status;
        }

        if (recordNum <= 0)
        {
            status.setServiceCode(ServiceStatus.CODE_FAIL);
            status.setServiceInfo("交易记录最小不能少于1条");
            return status;
        }

        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status;
        }
        try
        {

            CommandStack.getInstance().clear();

            // timeout scales with the record count and the device type
            int recordTimeout ;
            // Each timeout is a 5000 ms base plus a share per 50 records: 20 s for type 1, 15 s
            // for types 2 and 3, and 10 s for type 4. For example, 100 records on type 1 gives
            // 2.0*20*1000+5000 = 45000 ms, and 1 record on type 4 gives 0.02*10000+5000 = 5200 ms.
            // Dividing by 50f keeps partial batches that integer division would drop.
            switch (SDKConfig.deviceType)
            {
                case 1:
                    recordTimeout = (int) ((recordNum / 50f) *20 * 1000+5000);
                    break;
                case 2:
                case 3:
                recordTimeout = (int) ((recordNum / 50f) * 15 * 1000+5000);
                break;
                case 4:
                    recordTimeout = (int) ((recordNum / 50f ) * 10 * 1000 + 5000);
                    break;
                // Any other deviceType returns from inside the try, so the finally still clears
                // busy, and no task is submitted.
                default:
                    status.setServiceCode(ServiceStatus.CODE_FAIL);
                    status.setServiceInfo("设备类型不符或已经断开连接，请尝试重新连接");
                    return status;
            }


            LogUtil.logErrorWithClass(this, "交易记录--超时时间-->>>> " + recordTimeout + "ms");
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1, recordTimeout);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // vRecordItem is passed to the task as the same list instance the caller
                    // supplied.
                    new ReadRecordsTask(latch, card, newPwd, recordNum, vRecordItem, status).execute();
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }
        return status;
    }


    public ServiceStatus writeCardData(final String pin, final CardData data)
    {
        final ServiceStatus status = new ServiceStatus();

        if (pin.length() % 2 != 0)
        {
            status.setServiceCode(ServiceStatus.CODE_FAIL);
            status.setServiceInfo("PIN长度必须是双数");
            return status;
        }

        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status;
        }
        try
        {
            CommandStack.getInstance().clear();
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // AuthTask receives both the PIN and the CardData to write. As elsewhere, the
                    // PIN length check runs before the busy flag is claimed.
                    new AuthTask(latch, card, pin, data, status).execute();
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }

        return status;
    }

    /**
     * Returns only the info text, so a busy rejection, a failure and a device reply all arrive as
     * plain strings with no status code to tell them apart.
     */
    public String readInfo(final String cmd)
    {
        final ServiceStatus status = new ServiceStatus();
        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status.getServiceInfo();
        }

        try {
            //清空
            CommandStack.getInstance().clear();
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    new SendDataTask(latch, card, cmd, status).execute();
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }

        return status.getServiceInfo();
    }

    public ServiceStatus queryStatus()
    {

        final ServiceStatus status = new ServiceStatus();
        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status;
        }
        try
        {
            CommandStack.getInstance().clear();
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                   // ReadDeviceInfoTask takes no caller input, only the channel, latch and status.
                   new ReadDeviceInfoTask(latch, card, status).execute();
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }
        return status;
    }

    public ServiceStatus resetCard()
    {

        final ServiceStatus status = new ServiceStatus();
        if (!busy.compareAndSet(false, true))
        {
            status.tipWait();
            return status;
        }
        try
        {
            CommandStack.getInstance().clear();
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // resetCard uses ForwardTask; its flow is otherwise the same as the other
                    // task-based operations.
                    new ForwardTask(latch, card, status).execute();
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();
        } finally {
            busy.set(false);
        }
        return status;
    }

    /**
     * Passed unchanged to every BleManager.connect call.
     */
    private final String[] prefixes = {"sd", "juli", "bd", "jl"};

    public ServiceStatus connectDevice()
    {

        final ServiceStatus status = new ServiceStatus();
        if (!busy.compareAndSet(false, true)) {
            status.tipWait();
            return status;
        }

        try
        {
            // Drops any existing link before connecting, while still holding the busy flag, so no
            // task can start on the old link in between.
            disconnect();

            // Fixed 15 s limit for the whole connect sequence, including the wait for the device
            // to be identified.
            final TimeoutCountDownLatch latch = new TimeoutCountDownLatch(1, 15000L);
            CommandExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    bleManager.connect(prefixes, new BleConnectCallback() {
                        @Override
                        public void onConnectFail(BleException exception)
                        {
                            status.setServiceCode(ServiceStatus.CODE_FAIL);
                            status.setServiceInfo("蓝牙连接异常");
                            status.setMessage(exception.toString());
                            latch.countDown();
                        }

                        @Override
                        public void onConnectSuccess(BluetoothGatt gatt, int connectState) {
                            status.setServiceCode(ServiceStatus.CODE_SUCCESS);
                            status.setMessage("蓝牙连接成功");
                            LogUtil.logDebugWithClass(this, "设备已经连接成功，正在寻找服务。。。");
                        }

                        @Override
                        public void onDisconnected(BluetoothGatt gatt, int gattStatus, BleException exception) {
                            status.setServiceCode(ServiceStatus.CODE_FAIL);
                            status.setServiceInfo("蓝牙断开连接");
                            status.setMessage(exception.toString());
                            latch.countDown();
                        }

                        @Override
                        public void onDeviceIdentified(String address)
                        {
                            // On success, serviceInfo carries the identified address rather than a
                            // message.
                            status.setServiceCode(ServiceStatus.CODE_SUCCESS);
                            status.setServiceInfo(address);
                            LogUtil.logDebugWithClass(this, "新老设备标识：" + address);
                            latch.countDown();
                        }
                    });
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (ActionException e) {
                e.printStackTrace();
                e.copyProperty(status);
            }
            status.print();

            try {
                // The 800 ms pause runs while busy is still set, so no other operation can start
                // during that time after the connect outcome is known.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } finally {
            busy.set(false);
        }

        return status;
    }

    public boolean isConnected() {
        return bleManager.isConnected();
    }

    /**
     * These accessors do not touch the busy flag and read BleManager directly, so they answer even
     * while an operation is in flight.
     */
    @Override
    public BleManager getDevice() {
        return bleManager;
    }

    @Override
    public ScanResult getScanResult() {
        return bleManager.getScanResult();
    }

    @Override
    public ConnectionState getConnectionState() {
        return bleManager.getConnectionState();
    }
}
