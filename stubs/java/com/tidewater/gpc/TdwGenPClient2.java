// Stand-in for the card vendor SDK's com.tidewater.gpc.TdwGenPClient2 (not served by any
// registry): the client of a provincial card gateway. It sends each transaction as one text line
// "name|type|trace|key=value&..." over TCP to host:port and reads one line
// "responseCode|terminalTime|key=value&..." back; each failing step throws its own exception.
package com.tidewater.gpc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TdwGenPClient2 {
    private String host;
    private int port;
    private String netNodeId;
    private String terminalId;
    private int timeout;
    private int trace;

    public void init(String host, int port, String netNodeId, String terminalId, int timeout, int trace,
                     String pubKey) {
        this.host = host;
        this.port = port;
        this.netNodeId = netNodeId;
        this.terminalId = terminalId;
        this.timeout = timeout;
        this.trace = trace;
    }

    public void doLogon() throws Exception {
        VpConvertor answer = doTransaction("BUZZ_SYS", "TRANS_LOGON", new HashMap<String, String>());
        if (!"00".equals(answer.getResponseCode())) {
            throw new Exception("logon refused " + answer.getResponseCode());
        }
    }

    public String getLasteTrace() {
        return String.valueOf(trace);
    }

    public VpConvertor doTransaction(String transName, String tranType, Map<String, String> data) throws Exception {
        String request;
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : data.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            trace++;
            request = transName + "|" + tranType + "|" + trace + "|" + sb + "\n";
        } catch (Exception e) {
            throw new PackagePrepareException(e);
        }
        Socket socket = new Socket();
        try {
            try {
                socket.connect(new InetSocketAddress(host, port), timeout);
                socket.setSoTimeout(timeout);
            } catch (Exception e) {
                throw new SocketPrepareException(e);
            }
            try {
                OutputStream out = socket.getOutputStream();
                out.write(request.getBytes("UTF-8"));
                out.flush();
            } catch (Exception e) {
                throw new SendoutException(e);
            }
            String line;
            try {
                line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            } catch (Exception e) {
                throw new RecvDataException(e);
            }
            try {
                String[] parts = line.split("\\|", -1);
                Map<String, String> datas = new HashMap<String, String>();
                for (String pair : parts[2].split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        datas.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                return new VpConvertor(netNodeId, terminalId, trace, parts[0], parts[1], datas);
            } catch (Exception e) {
                throw new UnpackageException(e);
            }
        } finally {
            socket.close();
        }
    }

    public static class SocketPrepareException extends Exception {
        SocketPrepareException(Throwable cause) {
            super(cause);
        }
    }

    public static class PackagePrepareException extends Exception {
        PackagePrepareException(Throwable cause) {
            super(cause);
        }
    }

    public static class SendoutException extends Exception {
        SendoutException(Throwable cause) {
            super(cause);
        }
    }

    public static class RecvDataException extends Exception {
        RecvDataException(Throwable cause) {
            super(cause);
        }
    }

    public static class UnpackageException extends Exception {
        UnpackageException(Throwable cause) {
            super(cause);
        }
    }
}
