/*
 * Carries a device's reported details as public text fields, assigned and read directly without
 * accessors.
 */
package etc.obu.data;

/**
 * 设备信息：名称、地址、序列号、版本、电量、设备标识
 */
public class DeviceInfo {
    public String deviceName;
    public String deviceAddress;
    public String serialNumber;
    public String version;
    public String battery;
    public String deviceId;
    public String versionId;
}
