package obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tdw.card.CardImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for a card reader on the WeChat-style data channel (a device, not rebuilt), played
 * over Robolectric's Bluetooth shadows ({@link Peripheral}): service FEE7 (write FEC7, indicate
 * FEC8, read FEC9). Once indications are on it opens the session (auth request 10001, then init
 * request 10003), and answers each data push (30001) with a send-data request (10002) that it
 * computes from its {@link CardImage}.
 */
public class ArtcReader extends Peripheral {
    static final UUID SERVICE = UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
    static final UUID INDICATE = UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");
    static final UUID READ = UUID.fromString("0000FEC9-0000-1000-8000-00805f9b34fb");

    public final CardImage card; // null: no card inserted
    public int status = 0x01;
    public String serial = "ARTC20160001";
    private BluetoothGattCharacteristic indicate;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int sequence;

    public ArtcReader(String address, String name, CardImage card) {
        super(address, name);
        this.card = card;
    }

    @Override
    protected BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        indicate = new BluetoothGattCharacteristic(INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
        service.addCharacteristic(new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        frame.reset();
        return service;
    }

    @Override
    protected BluetoothGattCharacteristic notifier() {
        return indicate;
    }

    @Override
    protected void subscribed(BluetoothGattCharacteristic c) {
        if (c == indicate) {
            send(10001, new byte[0]);
        }
    }

    @Override
    protected synchronized void written(BluetoothGattCharacteristic c, byte[] value) {
        if (!WRITE.equals(c.getUuid())) {
            return;
        }
        frame.write(value, 0, value.length);
        byte[] f = frame.toByteArray();
        if (f.length < 8) {
            return;
        }
        int total = (f[2] & 0xFF) << 8 | (f[3] & 0xFF);
        if (f.length < total) {
            return;
        }
        frame.reset();
        int cmd = (f[4] & 0xFF) << 8 | (f[5] & 0xFF);
        byte[] body = new byte[total - 8];
        System.arraycopy(f, 8, body, 0, body.length);
        if (cmd == 20001) {
            send(10003, new byte[0]);
        } else if (cmd == 30001) {
            byte[] answer = answer(field2(body));
            send(10002, sendDataRequest(answer));
        }
    }

    private static byte[] field2(byte[] body) {
        try {
            CodedInputStream in = CodedInputStream.newInstance(body);
            int tag;
            while ((tag = in.readTag()) != 0) {
                if (tag >>> 3 == 2) {
                    return in.readByteArray();
                }
                in.skipField(tag);
            }
            return new byte[0];
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sendDataRequest(byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeByteArray(2, data);
            out.writeEnum(3, 0);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(int cmd, byte[] body) {
        int total = body.length + 8;
        byte[] f = new byte[total];
        sequence++;
        f[0] = (byte) 0xFE;
        f[1] = 0x01;
        f[2] = (byte) (total >> 8);
        f[3] = (byte) total;
        f[4] = (byte) (cmd >> 8);
        f[5] = (byte) cmd;
        f[6] = (byte) (sequence >> 8);
        f[7] = (byte) sequence;
        System.arraycopy(body, 0, f, 8, body.length);
        for (int off = 0; off < total; off += 20) {
            byte[] part = new byte[Math.min(20, total - off)];
            System.arraycopy(f, off, part, 0, part.length);
            notify(part);
        }
    }

    // Reader commands: type, data; answered with type + 0x10, status, result
    byte[] answer(byte[] req) {
        int type = req[0] & 0xFF;
        if (type == 0xA3 && card != null) {
            byte[] apdu = new byte[req[1] & 0xFF];
            System.arraycopy(req, 2, apdu, 0, apdu.length);
            byte[] r = card.transmit(apdu);
            return ObuDevice.join(new byte[]{(byte) 0xB3, 0x00, (byte) r.length}, r);
        }
        if (type == 0xA8 && card != null) {
            int count = req[4] & 0xFF;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int parts = 0;
            for (int k = 1; k <= count; k++) {
                byte[] r = card.transmit(new byte[]{0x00, (byte) 0xB2, (byte) k, (byte) 0xC4, 0x17});
                out.write(r.length);
                out.write(r, 0, r.length);
                parts++;
                if (r.length == 2) {
                    break;
                }
            }
            return ObuDevice.join(new byte[]{(byte) 0xB8, 0x00, (byte) parts}, out.toByteArray());
        }
        if (type == 0xAE) {
            int item = req[2] & 0xFF;
            if (item == 0xC0) {
                return ObuDevice.join(new byte[]{(byte) 0xBE, 0x00, (byte) 0xC0},
                        ObuDevice.join(serial.getBytes(Charset.forName("US-ASCII")), new byte[1]));
            }
            if (item == 0xC2) {
                return new byte[]{(byte) 0xBE, 0x00, (byte) 0xC2, (byte) status};
            }
            if (item == 0xC3) {
                return new byte[]{(byte) 0xBE, 0x00, (byte) 0xC3};
            }
        }
        return new byte[]{(byte) (type + 0x10), 0x01};
    }
}
