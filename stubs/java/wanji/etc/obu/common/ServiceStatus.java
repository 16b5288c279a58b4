// Stand-in for the WanJi OBU SDK's wanji.etc.obu.common.ServiceStatus (not served by any
// registry): a result code (0 is success) and its text.
package wanji.etc.obu.common;

public class ServiceStatus {
    public int ServiceCode;
    public String ServiceInfo;

    public ServiceStatus(int code, String info) {
        ServiceCode = code;
        ServiceInfo = info;
    }
}
