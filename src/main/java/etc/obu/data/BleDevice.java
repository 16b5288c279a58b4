/*
 * Mutable holder for one scanned device's name, address and signal strength; fields start as null
 * or 0 and keep whatever the setters were last given.
 */
package etc.obu.data;

/**
 * 扫描到的蓝牙设备：名称、地址、信号强度
 */
public class BleDevice {
    private String name;
    private String address;
    private int rssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
