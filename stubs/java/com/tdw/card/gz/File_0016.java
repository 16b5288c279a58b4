// Stand-in for the card vendor SDK's com.tdw.card.gz.File_0016 (not served by any registry): the
// 55-byte holder file: owner flag 1, staff flag 1, name 20 (GBK), id number 32, id type 1.
package com.tdw.card.gz;

import com.tidewater.util.BytesBuffer;

import java.nio.charset.Charset;

public class File_0016 {
    private final BytesBuffer bb;

    public File_0016(byte[] data) {
        bb = new BytesBuffer(data);
    }

    public String getOwnerName() {
        return new String(bb.getValueN(2, 20), Charset.forName("GBK")).trim();
    }

    public String getIdNumber() {
        return new String(bb.getValueN(22, 32)).trim();
    }

    public int getIdTYpe() {
        return bb.getByteAt(54);
    }
}
