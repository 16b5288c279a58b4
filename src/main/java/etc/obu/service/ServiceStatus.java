/*
 * Carries the result of one card or device operation: a numeric code, a text description, an
 * optional message decoded from a card status word, and a separate status int. The constructors
 * set these from a boolean outcome, from an ActionException, or from explicit values; the
 * no-argument form keeps field defaults that describe a timeout or disconnection. copyProperty
 * pushes code, info and message into another instance. The message is built only through
 * setMessage, which prefixes the raw code to a fixed description.
 */
package etc.obu.service;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.ActionException;
import com.dalviza.blecardsdk.libaries.util.LogUtil;

import java.io.Serializable;

/**
 * 服务状态和信息类
 */

public class ServiceStatus implements Serializable {
    private static final String TAG = "ServiceStatus";

    public static final String MSG_SUCCESS = "成功";
    public static final String MSG_FAIL = "失败";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;

    public ServiceStatus() {
    }

    public ServiceStatus(int serviceCode, String serviceInfo) {
        this.serviceCode = serviceCode;
        this.serviceInfo = serviceInfo;
    }

    public ServiceStatus(ActionException e) {
        // Code and description come from the exception, and its SW1SW2 string is decoded by
        // setMessage; for example, "9401" gives message "9401:金额不足".
        this.serviceCode = e.getCode();
        this.serviceInfo = e.getDescription();
        setMessage(e.getSW1SW2());
    }

    public ServiceStatus(boolean success) {
        // true gives code 0 with 成功, and false gives code -1 with 失败.
        if (success) {
            this.serviceCode = CODE_SUCCESS;
            this.serviceInfo = MSG_SUCCESS;
        } else {
            this.serviceCode = CODE_FAIL;
            this.serviceInfo = MSG_FAIL;
        }
    }

    public void tipWait() {
        // Marks the status as a failure with code -1 and a text asking the caller to wait for the
        // running operation to finish.
        serviceCode = CODE_FAIL;
        serviceInfo = "请等待当前正在执行的业务完成";
    }


    /**
     * Copies from this instance into the argument, not the other way round; status is not copied,
     * so the target keeps its own status value.
     */
    public void copyProperty(ServiceStatus serviceStatus) {
        serviceStatus.setServiceCode(this.serviceCode);
        serviceStatus.setServiceInfo(this.serviceInfo);
        serviceStatus.message = this.message;
    }

    /**
     * 回调是否已经完成
     */
    public boolean callBackFinish() {
        // Returns false only when the code is -2 or the info is null; a default instance (code 1
        // with non-null info) therefore already counts as finished.
        return serviceCode != -2 && serviceInfo != null;
    }

    /**
     * Until overwritten, an instance reports code 1 with text saying the command timed out or the
     * device disconnected.
     */
    private int serviceCode = 1;
    private String serviceInfo = "未知错误：指令超时或者设备已经断开连接";
    /**
     * Independent of serviceCode and changed only through setStatus, so it stays -1 unless set
     * explicitly.
     */
    private int status=-1;

    public int getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    private String message;

    public String getMessage() {
        return message;
    }


    /**
     * Stores "<code>:<text>"; for example, "6A82" gives "6A82:文件未找到". Matching is exact (any
     * code starting with "6C" counts as 6Cxx) and case-sensitive, so "6a82" or any unlisted code
     * gives "<code>:未知错误".
     */
    public void setMessage(String message) {
        // A null argument becomes "null:" here, but the startsWith call on the next line then
        // throws NullPointerException.
        this.message = message + ":";
        // Only the 6C family is normalized before matching; for example, "6C10" becomes key
        // "6Cxx", and the stored message is "6C10:Le错误".
        switch (message.startsWith("6C") ? "6Cxx" : message) {
            // 状态标志未改变
            case "6400":
                this.message += "状态标志未改变";
                break;
            // 回送的数据可能错误
            case "6281":
                this.message += "回送的数据可能错误";
                break;
            // EEPROM写入不成功
            case "6581":
                this.message += "写EEPROM不成功";
                break;
            // 错误的长度
            case "6700":
                this.message += "错误的长度";
                break;
            // CLA与线路保护要求不匹配
            case "6900":
                this.message += "CLA与线路保护要求不匹配";
                break;
            // 无效的状态
            case "6901":
                this.message += "无效的状态";
                break;
            // 命令与文件结构不相容
            case "6981":
                this.message += "命令与文件结构不相容";
                break;
            // 不满足安全状态
            case "6982":
                this.message += "不满足安全状态";
                break;
            // 密钥被锁死
            case "6983":
                this.message += "密钥被锁死";
                break;
            // 使用条件不满足
            case "6985":
                this.message += "使用条件不满足";
                break;
            // 无安全报文
            case "6987":
                this.message += "无安全报文";
                break;
            // 安全报文数据项不正确
            case "6988":
                this.message += "安全报文数据项不正确";
                break;
            // 选择文件无效文件或密钥校验校验错误
            case "6283":
                this.message += "选择文件无效，文件或密钥校验校验错误";
                break;
            // 数据域参数错误
            case "6A80":
                this.message += "数据域参数错误";
                break;
            // 功能不支持或卡中无MF或卡已锁定
            case "6A81":
                this.message += "功能不支持或卡中无MF或卡已锁定";
                break;
            // 文件未找到
            case "6A82":
                this.message += "文件未找到";
                break;
            // 记录未找到
            case "6A83":
                this.message += "记录未找到";
                break;
            // 文件无足够空间
            case "6A84":
                this.message += "文件无足够空间";
                break;
            // 参数P1P2错误
            case "6A86":
                this.message += "参数P1P2错误";
                break;
            // 在达到Le/Lc字节之前文件结束，偏移量错误
            case "6B00":
                this.message += "在达到Le/Lc字节之前文件结束，偏移量错误";
                break;
            // Le错误
            case "6Cxx":
                this.message += "Le错误";
                break;
            // 无效的CLA
            case "6E00":
                this.message += "无效的CLA";
                break;
            // 数据无效
            case "6F00":
                this.message += "数据无效";
                break;
            // MAC错误
            case "9302":
                this.message += "MAC错误";

                break;
            // 应用已被锁定
            case "9303":
                this.message += "应用已被锁定";

                break;
            // 金额不足
            case "9401":
                this.message += "金额不足";

                break;
            // 密钥未找到
            case "9403":
                this.message += "密钥未找到";

                break;
            // 所需的MAC不可用
            case "9406":
                this.message += "所需的MAC不可用";
                break;
            // 通讯失败
            case "0A01":
                this.message += "通讯失败";
                break;
            // 连接超时
            case "1000":
                this.message += "连接超时";
                break;
            // 响应报文不全
            case "1001":
                this.message += "响应报文不全";
                break;
            default:
                this.message += "未知错误";
        }
    }

    public void print() {
        // Only code 0 logs at debug level; every other code, including the default 1, logs at
        // error level.
        if (this.serviceCode == 0) {
            LogUtil.logDebugWithClass(this, "service status[code = "
                    + this.serviceCode + ", info = " + this.serviceInfo + " message = "
                    + this.message + "]");
        } else {
            LogUtil.logErrorWithClass(this, "service status[code = "
                    + this.serviceCode + ", info = " + this.serviceInfo + " message = "
                    + this.message + "]");
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
