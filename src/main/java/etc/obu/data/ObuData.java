/*
 * Stores the most recent status as a code and an accompanying value, both replaced together by
 * setStatus, and answers the ReaderStatus queries from them. The value feeds getCode. getMessage
 * delegates to getStatusMessage, which picks a Chinese description by the code and, for device
 * replies and card status words, appends the value in hex.
 */
package etc.obu.data;

/**
 * 服务状态：最近一次的状态码及其附带值
 */
public class ObuData implements ReaderStatus {
    protected int statusCode;
    protected int statusValue;

    public void setStatus(int code, int value) {
        statusCode = code;
        statusValue = value;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The card's status word, 9000 (success) read as 0. */
    public int getCode() {
        // Only an exact 0x9000 becomes 0; 0x6A82, for example, comes back unchanged as 27266.
        return statusValue == 0x9000 ? 0 : statusValue;
    }

    public String getMessage() {
        return getStatusMessage();
    }

    public String getStatusMessage() {
        switch (statusCode) {
            case 0x10001: return "蓝牙不可用";
            case 0x10002: return "接收超时";
            case 0x10003: return "没有搜索到设备";
            case 0x10004: return "数据长度错误";
            case 0x10005: return "服务未能初始化";
            case 0x10006: return "蓝牙未连接";
            case 0x10007: return "蓝牙就绪";
            // toHexString adds no padding or prefix: a value of 0x0001 prints as 1, and 0x6a82
            // prints lowercase here but uppercase under 0x10009.
            case 0x10008: return "设备应答：" + Integer.toHexString(statusValue);
            case 0x10009: return "卡片状态字：" + Integer.toHexString(statusValue).toUpperCase();
            case 0x1000A: return "服务已注册";
            case 0x1000B: return "蓝牙没有打开";
            case 0x1000C: return "数据帧错误";
            case 0x1000D: return "校验错误";
            case 0x1000E: return "连接超时";
            case 0x1000F: return "设备忙";
            // A fresh object has statusCode 0, which lands here and yields an empty string, as
            // does any code outside 0x10001 to 0x1000F.
            default: return "";
        }
    }
}
