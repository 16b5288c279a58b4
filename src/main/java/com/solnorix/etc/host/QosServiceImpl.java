/*
 * Forwards a QoS report string to the report manager under operation 0 and answers with an empty
 * OK. Any other id gets an illegal-argument error, not the operation-not-found error the other
 * services here use.
 */
package com.solnorix.etc.host;

import com.solnorix.host.HostService;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.remotereporter.ReportManager;

public class QosServiceImpl implements HostService.QosService, HostServiceImpl.Service {

    @Override
    public String call(int opId, String request, HostService.Callback callback) {
        String response;
        switch (opId) {
            case 0:
                ReportManager.getInstance().report(request);
                response = HostServiceImpl.responseOkWithEmptyData();
                break;
            default:
                response = HostServiceImpl.responseErrorIllegalArgument("QosService",
                        opId, "operation not found");
                break;
        }
        return response;
    }
}
