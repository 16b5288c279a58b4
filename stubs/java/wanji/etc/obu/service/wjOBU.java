// Stand-in for the WanJi OBU SDK's wanji.etc.obu.service.wjOBU (not served by any registry): a
// Bluetooth OBU with a card slot. Connecting links to the stand-in OBU (serial WJ + the card's
// serial tail, or WJ00000000 with no card); APDUs go to the card in com.tdw.card.CardImage's slot.
package wanji.etc.obu.service;

import com.tdw.card.CardImage;
import com.tidewater.util.SimpleUtils;

import wanji.etc.obu.common.ServiceStatus;

public class wjOBU {
    private static wjOBU instance;
    private boolean connected;

    public static synchronized wjOBU getInstance() {
        if (instance == null) {
            instance = new wjOBU();
        }
        return instance;
    }

    public ServiceStatus connectDevice() {
        connected = true;
        CardImage card = CardImage.inSlot();
        if (card != null) {
            card.reset();
        }
        return new ServiceStatus(0, "connected");
    }

    /** ServiceInfo holds the OBU's serial number. */
    public ServiceStatus getDeviceInformation() {
        CardImage card = CardImage.inSlot();
        return new ServiceStatus(0, "WJ" + (card == null ? "00000000" : card.cardNo().substring(12)));
    }

    public ServiceStatus disconnectDevice() {
        connected = false;
        return new ServiceStatus(0, "disconnected");
    }

    public ServiceStatus getConnectStatus() {
        return connected ? new ServiceStatus(0, "connected") : new ServiceStatus(1, "not connected");
    }

    /** Sends one APDU (hex) to the card; ServiceInfo holds the response with its status word. */
    public ServiceStatus transCommand(String apdu) {
        CardImage card = CardImage.inSlot();
        if (!connected) {
            return new ServiceStatus(1, "not connected");
        }
        if (card == null) {
            return new ServiceStatus(2, "no card");
        }
        return new ServiceStatus(0, SimpleUtils.bytes2hex(card.transmit(SimpleUtils.hex2bytes(apdu))));
    }
}
