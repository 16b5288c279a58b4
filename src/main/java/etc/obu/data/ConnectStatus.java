/*
 * Names the Bluetooth link states reported, from idle and scanning through a found device and
 * service discovery to disconnection.
 */
package etc.obu.data;

/**
 * 蓝牙连接状态
 */
public enum ConnectStatus {
    CONNECT_IDLE,
    ADAPTER_NULL,
    BT_DISABLE,
    SERVICE_INVALID,
    SCANNING,
    FOUND_DEVICE,
    NO_FIND_DEVICE,
    SCAN_TIMEOUT,
    CONNECT_ALREADY,
    SERVICES_DISCOVERED,
    DISCONNECTED
}
