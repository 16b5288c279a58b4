package etc.obu.data;

/**
 * The device entry of a scan list: the same record as {@link BleDevice}.
 */
public class ScannedDevice extends BleDevice {
}
