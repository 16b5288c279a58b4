// Stand-in for the card vendor SDK's com.tidewater.util.BytesBuffer (not served by any registry):
// a growable byte buffer with the members the project calls.
package com.tidewater.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class BytesBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public BytesBuffer() {
    }

    public BytesBuffer(byte[] data) {
        append(data);
    }

    public BytesBuffer append(byte[] data) {
        out.write(data, 0, data.length);
        return this;
    }

    public BytesBuffer append(byte[] data, int offset, int len) {
        out.write(data, offset, len);
        return this;
    }

    public BytesBuffer append(byte b) {
        out.write(b);
        return this;
    }

    public byte[] getValue() {
        return out.toByteArray();
    }

    /** The len bytes from offset, or null when the buffer is shorter than that. */
    public byte[] getValueN(int offset, int len) {
        byte[] all = out.toByteArray();
        if (offset < 0 || len < 0 || offset + len > all.length) {
            return null;
        }
        return Arrays.copyOfRange(all, offset, offset + len);
    }

    public byte getByteAt(int index) {
        return out.toByteArray()[index];
    }

    public int length() {
        return out.size();
    }
}
