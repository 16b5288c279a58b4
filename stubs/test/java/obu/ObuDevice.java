package obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.tdw.card.CardImage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a Bluetooth OBU (a device, not rebuilt), played over Robolectric's Bluetooth
 * shadows ({@link Peripheral}). It offers the FF12 service (write FF01, notify FF02), takes the
 * framed commands written to FF01 (0x33, index, packet sn, length, data, xor) and answers each
 * with notifications in the same framing, computed from its {@link CardImage}.
 */
public class ObuDevice extends Peripheral {
    static final UUID SERVICE = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");

    public final CardImage card; // null: no card inserted
    public int battery = 0x64;
    public String serial = "4402154110000001";
    public String model = "OBU-BT-1";
    private final byte[] deviceKey;

    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();

    public ObuDevice(String address, String name, CardImage card) {
        super(address, name);
        this.card = card;
        this.deviceKey = sha256(("key" + address).getBytes());
    }

    @Override
    protected BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        received.reset();
        return service;
    }

    @Override
    protected BluetoothGattCharacteristic notifier() {
        return notify;
    }

    @Override
    protected void written(BluetoothGattCharacteristic c, byte[] value) {
        if (WRITE.equals(c.getUuid())) {
            receive(value);
        }
    }

    private synchronized void receive(byte[] bytes) {
        received.write(bytes, 0, bytes.length);
        byte[] buf = received.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 5 && buf.length - pos >= 5 + (buf[pos + 3] & 0xFF)) {
            if (buf[pos] != 0x33) {
                pos++;
                continue;
            }
            int len = buf[pos + 3] & 0xFF;
            int sn = buf[pos + 2] & 0xFF;
            if ((sn & 0x80) != 0) {
                request.reset();
            }
            request.write(buf, pos + 4, len);
            byte index = buf[pos + 1];
            pos += 5 + len;
            if ((sn & 0x7F) == 0) {
                send(index, answer(request.toByteArray()));
            }
        }
        received.reset();
        received.write(buf, pos, buf.length - pos);
    }

    // One notification per frame of up to 15 data bytes
    private void send(byte index, byte[] payload) {
        int count = (payload.length + 14) / 15;
        for (int k = 0; k < count; k++) {
            int n = Math.min(15, payload.length - 15 * k);
            byte[] f = new byte[n + 5];
            f[0] = 0x33;
            f[1] = index;
            f[2] = (byte) ((count - 1 - k) | (k == 0 ? 0x80 : 0));
            f[3] = (byte) n;
            System.arraycopy(payload, 15 * k, f, 4, n);
            byte checksum = 0;
            for (int i = 1; i < n + 4; i++) {
                checksum ^= f[i];
            }
            f[n + 4] = checksum;
            notify(f);
        }
    }

    byte[] answer(byte[] req) {
        int cmd = req[0] & 0xFF;
        if (cmd == 0xA2) {
            if (card == null) {
                return new byte[]{(byte) 0xB2, 0x01};
            }
            byte[] atr = new byte[12];
            atr[0] = 0x3B;
            atr[1] = 0x0A;
            System.arraycopy(card.f0015, 10, atr, 2, 10);
            return join(new byte[]{(byte) 0xB2, 0x00, (byte) atr.length}, atr);
        }
        if (cmd == 0xA3) {
            int len = (req[2] & 0xFF) | (req[3] & 0xFF) << 8;
            byte[] tlv = new byte[len];
            System.arraycopy(req, 4, tlv, 0, len);
            byte[] out = card != null ? tlv(tlv) : null;
            if (out == null) {
                return new byte[]{(byte) 0xB3, 0x01};
            }
            return join(new byte[]{(byte) 0xB3, 0x00, 0x00, (byte) out.length, (byte) (out.length >> 8)}, out);
        }
        if (cmd == 0xA6) {
            int len = (req[1] & 0xFF) | (req[2] & 0xFF) << 8;
            byte[] data = new byte[len];
            System.arraycopy(req, 3, data, 0, len);
            byte[] out = auth(data);
            if (out == null) {
                return new byte[]{(byte) 0xB6, 0x01};
            }
            return join(new byte[]{(byte) 0xB6, 0x00, (byte) out.length, (byte) (out.length >> 8)}, out);
        }
        if (cmd == 0xAE) {
            byte[] info = info(req[2] & 0xFF);
            if (info == null) {
                return new byte[]{(byte) 0xBE, 0x01};
            }
            return join(new byte[]{(byte) 0xBE, 0x00, (byte) (info.length + 1), req[2]}, info);
        }
        if (cmd == 0xA8) {
            byte[] esam = Hex.bytes(serial);
            return join(new byte[]{(byte) 0xB8, 0x00, (byte) esam.length}, esam);
        }
        return new byte[]{(byte) (cmd + 0x10), 0x01};
    }

    private byte[] info(int item) {
        switch (item) {
            case 0xC0:
                return cstring(serial, 16);
            case 0xC1:
                return Hex.bytes(model.length() > 4 ? "0102" : "0101");
            case 0xC2:
                return new byte[]{(byte) battery};
            case 0xC3:
                return new byte[0];
            case 0xCC:
                return cstring(model, 32);
            default:
                return null;
        }
    }

    private static byte[] cstring(String s, int size) {
        byte[] b = new byte[size];
        byte[] t = s.getBytes(Charset.forName("US-ASCII"));
        System.arraycopy(t, 0, b, 0, Math.min(t.length, size - 1));
        return b;
    }

    // Card requests in TLV form: 80 len (type len apdu)... answered as 81 len (type len response)...
    private byte[] tlv(byte[] in) {
        if (in.length < 2 || (in[0] & 0xFF) != 0x80) {
            return null;
        }
        int[] pos = {1};
        int total = length(in, pos);
        int end = Math.min(in.length, pos[0] + total);
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        while (pos[0] < end) {
            byte type = in[pos[0]++];
            int len = length(in, pos);
            byte[] apdu = new byte[len];
            System.arraycopy(in, pos[0], apdu, 0, len);
            pos[0] += len;
            byte[] r = card.transmit(apdu);
            items.write(type);
            byte[] l = lengthField(r.length);
            items.write(l, 0, l.length);
            items.write(r, 0, r.length);
        }
        byte[] body = items.toByteArray();
        return join(join(new byte[]{(byte) 0x81}, lengthField(body.length)), body);
    }

    private static int length(byte[] b, int[] pos) {
        int v = b[pos[0]++] & 0xFF;
        if (v == 0x81) {
            return b[pos[0]++] & 0xFF;
        }
        if (v == 0x82) {
            int l = (b[pos[0]] & 0xFF) << 8 | (b[pos[0] + 1] & 0xFF);
            pos[0] += 2;
            return l;
        }
        return v;
    }

    private static byte[] lengthField(int n) {
        if (n <= 128) {
            return new byte[]{(byte) n};
        }
        if (n < 256) {
            return new byte[]{(byte) 0x81, (byte) n};
        }
        return new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
    }

    // Authentication commands C0 (serial), C1 (certificate exchange), C2 (key confirmation)
    private byte[] auth(byte[] data) {
        int cmd = data[0] & 0xFF;
        if (cmd == 0xC0 && data.length == 1) {
            return join(join(new byte[]{(byte) 0xC0}, sha256((serial + Hex.string(card.f0015, 10, 10)).getBytes())),
                    new byte[]{0x01});
        }
        if (cmd == 0xC1 && data.length >= 2 + 64 + 32 && data[1] >= 1 && data[1] <= 3) {
            byte[] certificate = expand(sha256(("cert" + serial).getBytes()), 128);
            byte[] signature = expand(hmac(data), 128);
            byte[] payload = expand(hmac(signature), 128);
            return join(join(join(new byte[]{(byte) 0xC1}, certificate), signature), payload);
        }
        if (cmd == 0xC2 && data.length == 21) {
            byte[] key = new byte[20];
            System.arraycopy(data, 1, key, 0, 20);
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(key);
                return join(new byte[]{(byte) 0xC2}, sha1.digest(deviceKey));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private byte[] hmac(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deviceKey, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] expand(byte[] seed, int n) {
        byte[] out = new byte[n];
        for (int i = 0; i * 32 < n; i++) {
            byte[] block = sha256(join(seed, new byte[]{(byte) i}));
            System.arraycopy(block, 0, out, i * 32, Math.min(32, n - i * 32));
        }
        return out;
    }

    private static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] join(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
