package com.solnorix.etcobureader.reader;

import android.content.Context;

import com.lanritor.service.ReaderService;
import com.tidewater.util.SimpleUtils;

import java.util.Map;

/**
 * The AiSiTe OBU as a card reader: APDUs go out as hex and the handler answers with the length of
 * the card's response (one byte, or 81 and one byte) followed by that response up to its 9000
 * status word; the length and the status word are stripped. No answer means the command failed.
 */
public class AiSiTeObuReader extends ObuReader {
    private final ReaderService mArtObuHandler;

    AiSiTeObuReader(Context context, ReaderService handler) {
        super(context);
        mArtObuHandler = handler;
    }

    @Override
    public void OpenDevice(Map<String, Object> config) throws Exception {
    }

    @Override
    public void CloseDevice() throws Exception {
    }

    @Override
    public byte[] OpenCard() throws Exception {
        return new byte[0];
    }

    @Override
    public void CloseCard() throws Exception {
        mArtObuHandler.disconnectDevice();
    }

    @Override
    public byte[] apdu(byte[] data) throws Exception {
        return apdu(SimpleUtils.bytes2hex(data));
    }

    @Override
    public byte[] apdu(String cmd) throws Exception {
        String reportedData = cmd != null && cmd.startsWith("0020") ? "******" : cmd;
        reportData(reportedData, "apduSend", "AiSiTeObuReader", 100000);
        String rsp = mArtObuHandler.sendCommand(cmd);
        reportData(rsp, "apduRecv", "AiSiTeObuReader", rsp == null ? 100001 : 109000);
        if (rsp == null) {
            throw new Exception("OBU command failed: " + reportedData);
        }
        int start = rsp.startsWith("81") ? 4 : 2;
        return SimpleUtils.hex2bytes(rsp.substring(start, rsp.length() - 4));
    }

    @Override
    public String getSnNumber() {
        return sn;
    }

    @Override
    public String getBattery() {
        return "";
    }
}
