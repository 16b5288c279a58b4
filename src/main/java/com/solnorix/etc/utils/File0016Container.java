package com.solnorix.etc.utils;

import com.tdw.card.gz.File_0016;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.shanxi.CardHolderInfo;

/**
 * Holds file 0016 for the current channel. In the Shanxi case the ID number comes from
 * getIdNumber and the ID type from getIdType.
 */
public class File0016Container {
    public File_0016 file0016;

    public CardHolderInfo shanxiFile0016;

    public File0016Container(byte[] data) {
        if (isGuiZhou0016()) {
            file0016 = new File_0016(data);
        } else {
            shanxiFile0016 = new CardHolderInfo(data);
        }
    }

    public String getOwnerName() {
        return isGuiZhou0016() ? file0016.getOwnerName() : shanxiFile0016.getHolderName();
    }

    public String getIdNumber() {
        return isGuiZhou0016() ? file0016.getIdNumber() : shanxiFile0016.getIdNumber();
    }

    public int getIdType() {
        return isGuiZhou0016() ? file0016.getIdTYpe() : shanxiFile0016.getIdType();
    }

    private boolean isGuiZhou0016() {
        return CardHandleClient.EtcChannel.GUI_ZHOU.getNetNo().equals(CardHandleClient.getChannel().getNetNo());
    }
}
