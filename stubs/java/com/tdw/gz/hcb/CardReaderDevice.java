// Stand-in for the card vendor SDK's com.tdw.gz.hcb.CardReaderDevice (not served by any registry):
// a card reader the SDK clients send APDUs through; apdu returns the response data without the
// status word and throws ApduException for any status other than 9000.
package com.tdw.gz.hcb;

import java.util.Map;

public interface CardReaderDevice {
    void OpenDevice(Map<String, Object> config) throws Exception;

    void CloseDevice() throws Exception;

    byte[] OpenCard() throws Exception;

    void CloseCard() throws Exception;

    byte[] apdu(byte[] data) throws Exception;

    byte[] apdu(String data) throws Exception;
}
