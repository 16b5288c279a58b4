/*
 * Gives callers one entry point for OBU and card operations. The constructor creates one
 * BleCardService, and every method logs a fixed label at error level and then forwards its
 * arguments unchanged to a single service method. It returns that method's result as is, so status
 * codes and any data filled into passed-in objects come entirely from the service. Each ObuManager
 * owns its own service instance, and nothing is shared between instances.
 */
package etc.obu.service;

import android.content.Context;

import com.dalviza.blecardsdk.libaries.card_service.bean.CardData;
import com.dalviza.blecardsdk.libaries.card_service.bean.RecordItem;
import com.dalviza.blecardsdk.libaries.card_service.session.BleCardService;
import com.dalviza.blecardsdk.libaries.util.LogUtil;

import java.util.List;

public class ObuManager {
    /**
     * Created once per manager; connection state queried by isConnected lives in this service, not
     * in BleCardManager.
     */
    private final BleCardService cardService;

    public ObuManager(Context context) {
        cardService = new BleCardService(context);
        LogUtil.logErrorWithClass(this,"接口名：OBUManager-->版本号:1.4.9");
    }

    /**
     * 断开连接
     */
    public ServiceStatus disconnectDevice(){
        LogUtil.logErrorWithClass(this,"接口名：disconnectDevice()-->版本号:1.4.9");
        // Logging happens before delegation on every method, so a log line appears even when the
        // service call then fails.
        return cardService.disconnect();
    }

    /**
     * 获取灰锁MAC1
     */
    public ServiceStatus loadCreditGetMac1(String oBUNo, String terminalNo, int money, String sn, String randomStr, String key,
                                           String keyTest) {
        LogUtil.logErrorWithClass(this,"接口名：loadCreditGetMac1(String tradeNo, String cardId, int credit, String" +
                "            terminalNo, String pinCode, String procType, String keyIndex)-->版本号:1.4.9");
        // All seven arguments go to processPinCommand in the order they are received, with money
        // passed as an int.
        return cardService.processPinCommand(oBUNo, terminalNo, money, sn, randomStr, key, keyTest);
    }

    /**
     * 充值MAC2
     */
    public ServiceStatus loadCreditWriteCard(String mac2) {
        LogUtil.logErrorWithClass(this,"接口名：loadCreditWriteCard(String mac2)-->版本号:1.4.9");
        // The single mac2 string is passed straight to queryCard.
        return cardService.queryCard(mac2);
    }

    /**
     * 读取交易记录
     */
    public ServiceStatus readCardTransactionRecord(String pinCode, int maxNumber,
                                                   List<RecordItem> cardRecordList) {
        LogUtil.logErrorWithClass(this,"接口名：readCardTransactionRecord(pinCode, maxNumber, cardRecordList)-->版本号:1.4.9");
        // The caller's list is passed by reference, so whatever records the service adds are
        // visible to the caller after return.
        return cardService.readTransactionRecords(pinCode, maxNumber, cardRecordList);
    }

    /**
     * 获取卡主记录
     */
    public ServiceStatus readCardOwnerRecord(String pinCode, final CardData owner) {
        LogUtil.logErrorWithClass(this,"接口名：readCardOwnerRecord(String pinCode, final CardOwner owner)-->版本号:1.4.9");
        // owner is passed by reference to writeCardData; the returned status, not the object,
        // signals the outcome.
        return cardService.writeCardData(pinCode, owner);
    }

    /**
     * 发送apdu指令
     */
    public String cardCommand(String apdu) {
        LogUtil.logErrorWithClass(this,"接口名：cardCommand(String command)-->版本号:1.4.9");
        // Unlike the other calls, this returns the service's raw string instead of a
        // ServiceStatus.
        return cardService.readInfo(apdu);
    }

    /**
     * 获取SN
     */
    public ServiceStatus getSerialNumber() {
        LogUtil.logErrorWithClass(this,"接口名：getSerialNumber()-->版本号:1.4.9");
        return cardService.queryStatus();

    }

    /**
     * 卡复位
     */
    public ServiceStatus cardReset() {
        LogUtil.logErrorWithClass(this,"接口名：cardReset()-->版本号:1.4.9");

        return cardService.resetCard();
    }

    /**
     * 连接设备
     */
    public ServiceStatus connectDevice() {
        LogUtil.logErrorWithClass(this,"接口名：connectDevice()-->版本号:1.4.9");
        return cardService.connectDevice();
    }

    /**
     * 是否连接
     */
    public boolean isConnected() {
        LogUtil.logErrorWithClass(this,"接口名：isConnected()-->版本号:1.4.9");
        // Logs on every poll, so frequent polling produces many error-level log lines.
        return cardService.isConnected();
    }
}
