// Stand-in for the POS terminal's android.device.IccManager (the contact card slot of the vendor's
// device SDK, not served by any registry). It reads the card in com.tdw.card.CardImage's slot.
package android.device;

import com.tdw.card.CardImage;

import java.util.Arrays;

public class IccManager {
    private boolean open;

    public int open(byte slot, byte cardType, byte volt) {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    /** 0 when a card sits in the slot, -1 otherwise. */
    public int detect() {
        return open && CardImage.inSlot() != null ? 0 : -1;
    }

    /** Powers the card up; its answer to reset goes into atr and its length is returned. */
    public int activate(byte[] atr) {
        CardImage card = CardImage.inSlot();
        if (!open || card == null) {
            return -1;
        }
        byte[] answer = card.reset();
        System.arraycopy(answer, 0, atr, 0, answer.length);
        return answer.length;
    }

    public int apduTransmit(byte[] cmd, int cmdLen, byte[] out, byte[] sw) {
        return exchange(open, cmd, cmdLen, out, sw);
    }

    static int exchange(boolean open, byte[] cmd, int cmdLen, byte[] out, byte[] sw) {
        CardImage card = CardImage.inSlot();
        if (!open || card == null) {
            return -1;
        }
        byte[] rsp = card.transmit(Arrays.copyOf(cmd, cmdLen));
        System.arraycopy(rsp, 0, out, 0, rsp.length - 2);
        sw[0] = rsp[rsp.length - 2];
        sw[1] = rsp[rsp.length - 1];
        return rsp.length - 2;
    }
}
