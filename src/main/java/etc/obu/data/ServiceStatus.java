/*
 * Holds one call's result as a code and a message; the code starts at -1, not the success value 0,
 * until setCode runs. getStatusCode, getServiceCode and getCode all return that one field, and
 * getServiceInfo and getMessage both return the message.
 */
package etc.obu.data;

/**
 * 接口返回状态：状态码（0 成功）与说明
 */
public class ServiceStatus {
    private int code = -1;
    private String message;
    private int waitTime;

    public int getStatusCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getServiceCode() {
        return code;
    }

    public int getCode() {
        return code;
    }

    /** Milliseconds the device asks to wait before the next command. */
    public int getWaitTime() {
        return waitTime;
    }

    public String getServiceInfo() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
