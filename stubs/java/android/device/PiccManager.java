// Stand-in for the POS terminal's android.device.PiccManager (the contactless card reader of the
// vendor's device SDK, not served by any registry). It reads the card in com.tdw.card.CardImage's
// slot.
package android.device;

import com.tdw.card.CardImage;

import java.util.Arrays;

public class PiccManager {
    private boolean open;

    public int open() {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    /** Polls the field: the card's UID goes into uid and its length is returned, -1 with no card. */
    public int request(byte[] atqa, byte[] uid) {
        CardImage card = CardImage.inSlot();
        if (!open || card == null) {
            return -1;
        }
        byte[] serial = Arrays.copyOfRange(card.f0015, 16, 20);
        System.arraycopy(serial, 0, uid, 0, serial.length);
        atqa[0] = 0x04;
        return serial.length;
    }

    /** Selects the polled card; it powers up with its session reset. */
    public int antisel(byte[] sak, byte[] type) {
        CardImage card = CardImage.inSlot();
        if (!open || card == null) {
            return -1;
        }
        card.reset();
        sak[0] = 0x20;
        return 1;
    }

    /** Sends one APDU: response data into out, status word into sw; the data length, -1 with no card. */
    public int apduTransmit(byte[] cmd, int cmdLen, byte[] out, byte[] sw) {
        return IccManager.exchange(open, cmd, cmdLen, out, sw);
    }
}
