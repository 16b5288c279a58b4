package etc.obu.data;

/**
 * 设备状态信息
 */
public class DeviceStatus {
    public String deviceName;
    public String deviceAddress;
    public String serialNumber;
    public String version;
    public String battery;
    public String deviceId;
}
