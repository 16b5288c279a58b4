package etc.obu.data;

/**
 * 设备状态信息: the {@link DeviceInfo} a connected device reports.
 */
public class DeviceStatus extends DeviceInfo {
}
