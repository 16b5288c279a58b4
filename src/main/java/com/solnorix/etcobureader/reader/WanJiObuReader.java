/*
 * Sends card commands through a connected wjOBU as hex text and reports each command and reply
 * through ObuReader.reportData. The device's ServiceStatus becomes either data or an exception.
 * OpenDevice, CloseDevice and OpenCard do nothing with the device, so ObuReader.resetCard has no
 * effect here; CloseCard disconnects the device.
 */
package com.solnorix.etcobureader.reader;

import android.content.Context;

import com.tdw.utils.ApduException;
import com.tidewater.util.SimpleUtils;

import java.util.Arrays;
import java.util.Map;

import wanji.etc.obu.common.ServiceStatus;
import wanji.etc.obu.service.wjOBU;

/**
 * The WanJi OBU as a card reader: APDUs go to the card in its slot as hex, and the status word is
 * stripped from 9000 replies.
 */
public class WanJiObuReader extends ObuReader {
    private final wjOBU mWjOBU;

    WanJiObuReader(Context context, wjOBU obu) {
        super(context);
        mWjOBU = obu;
        ServiceStatus info = obu.getDeviceInformation();
        // The serial number is kept only when the device information call returns code 0;
        // otherwise sn stays empty.
        if (info.ServiceCode == 0) {
            sn = info.ServiceInfo;
        }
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
        mWjOBU.disconnectDevice();
    }

    @Override
    public byte[] apdu(byte[] data) throws Exception {
        return apdu(SimpleUtils.bytes2hex(data));
    }

    @Override
    public byte[] apdu(String cmd) throws Exception {
        // Commands beginning 0020 are reported as ****** so their content never goes into the
        // report.
        String reportedData = cmd != null && cmd.startsWith("0020") ? "******" : cmd;
        reportData(reportedData, "apduSend", "WanJiObuReader", 100000);
        ServiceStatus status = mWjOBU.transCommand(cmd);
        // A non-zero service code throws with the service info as the message, before any reply is
        // reported.
        if (status.ServiceCode != 0) {
            throw new Exception(status.ServiceInfo);
        }
        String rsp = status.ServiceInfo;
        reportData(rsp, "apduRecv", "WanJiObuReader", 109000);
        byte[] bytes = SimpleUtils.hex2bytes(rsp);
        // Only a reply ending 9000 gives data: "1234569000" returns 12 34 56, while "6A82" throws
        // ApduException("6A82").
        if (!rsp.endsWith("9000")) {
            throw new ApduException(rsp.substring(rsp.length() - 4));
        }
        return Arrays.copyOf(bytes, bytes.length - 2);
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
