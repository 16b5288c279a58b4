// Stand-in for the card vendor SDK's com.tdw.card.gz.File_000E (not served by any registry): the
// 70-byte vehicle file: company 40 (GBK), load type 1, approved load 8 (text), reserved 21.
package com.tdw.card.gz;

import com.tidewater.util.BytesBuffer;

public class File_000E {
    private final BytesBuffer bb;

    public File_000E(byte[] data) {
        bb = new BytesBuffer(data);
    }

    public byte[] getCompany() {
        return bb.getValueN(0, 40);
    }

    public int getLoadType() {
        return bb.getByteAt(40);
    }

    public byte[] getApproved() {
        return bb.getValueN(41, 8);
    }

    public byte[] getReserv() {
        return bb.getValueN(49, 21);
    }
}
