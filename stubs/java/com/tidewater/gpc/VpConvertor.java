// Stand-in for the card vendor SDK's com.tidewater.gpc.VpConvertor (not served by any registry):
// one answer of the provincial card gateway.
package com.tidewater.gpc;

import java.util.Map;

public class VpConvertor {
    private final String netnodeId;
    private final String terminalId;
    private final int trace;
    private final String responseCode;
    private final String terminalTime;
    private final Map<String, String> datas;

    VpConvertor(String netnodeId, String terminalId, int trace, String responseCode, String terminalTime,
                Map<String, String> datas) {
        this.netnodeId = netnodeId;
        this.terminalId = terminalId;
        this.trace = trace;
        this.responseCode = responseCode;
        this.terminalTime = terminalTime;
        this.datas = datas;
    }

    public String getNetnodeId() {
        return netnodeId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public int getTrace() {
        return trace;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getTerminalTime() {
        return terminalTime;
    }

    public Object getDatas() {
        return datas;
    }
}
