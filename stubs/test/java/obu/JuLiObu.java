package obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.tdw.card.CardImage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the card OBU the blecardsdk session talks to (a device, not rebuilt): over its
 * GATT service it takes the 24-protocol frames the SDK's commands encode (type, length, data),
 * runs them against its card image and notifies the answer (type, length, status, data). A WeChat
 * model offers only the FEE7 service: it takes those frames as the data of WeChat push frames,
 * written 20 bytes at a time, and answers each in a send-data frame (cmd 10002), 20 bytes a
 * notification.
 */
public class JuLiObu extends Peripheral {
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID WX_SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    static final UUID WX_WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    static final UUID WX_INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public final CardImage card; // null: no card inserted
    public final String serialNumber;
    public final String contractId;
    /** Speaks through WeChat frames on the FEE7 service. */
    public boolean wx;
    private String received = "";
    private BluetoothGattCharacteristic notify;

    public JuLiObu(String address, String name, String serialNumber, String contractId, CardImage card) {
        super(address, name);
        this.serialNumber = serialNumber;
        this.contractId = contractId;
        this.card = card;
    }

    @Override
    protected BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(wx ? WX_SERVICE : SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(wx ? WX_WRITE : WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(wx ? WX_INDICATE : NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        return service;
    }

    @Override
    protected BluetoothGattCharacteristic notifier() {
        return notify;
    }

    @Override
    protected void written(BluetoothGattCharacteristic c, byte[] value) {
        if (wx && WX_WRITE.equals(c.getUuid())) {
            received += Hex.string(value, 0, value.length);
            if (received.length() >= 8 && received.length() >= Integer.parseInt(received.substring(4, 8), 16) * 2) {
                String pushed = field2(received.substring(16));
                received = "";
                frame(Hex.bytes(pushed));
            }
            return;
        }
        if (WRITE.equals(c.getUuid()) && value.length >= 2) {
            frame(value);
        }
    }

    /** The bytes of field 2 of a protobuf body (hex). */
    private static String field2(String body) {
        int pos = 0;
        while (pos < body.length()) {
            int key = Integer.parseInt(body.substring(pos, pos + 2), 16);
            pos += 2;
            int len = 0;
            for (int shift = 0; ; shift += 7) {
                int b = Integer.parseInt(body.substring(pos, pos + 2), 16);
                pos += 2;
                len |= (b & 0x7F) << shift;
                if (b < 0x80) {
                    break;
                }
            }
            if ((key & 7) == 2) {
                if (key >> 3 == 2) {
                    return body.substring(pos, pos + 2 * len);
                }
                pos += 2 * len;
            }
        }
        return "";
    }

    private void frame(byte[] value) {
        int type = value[0] & 0xFF;
        byte[] payload = new byte[value[1] & 0xFF];
        System.arraycopy(value, 2, payload, 0, payload.length);
        switch (type) {
            case 0xA0:  // device information
                answer(0xF0, 0, field(serialNumber) + field(contractId));
                break;
            case 0xA2:  // card type, 5-byte header, APDU
                cardAnswer(0xF1, payload, 6);
                break;
            case 0xA3:  // card type, target length, target, APDU (none: power the card on)
            case 0xA4:
                cardAnswer(type == 0xA3 ? 0xF0 : 0xF1, payload, 2 + (payload[1] & 0xFF));
                break;
            case 0xA5:  // device information, 8 bytes each
                answer(0xF3, 0, padded(serialNumber) + padded(contractId));
                break;
            case 0xA6:  // session number, command
                answer(0xF4, 0, Hex.string(payload, 0, 1) + field(serialNumber).substring(2));
                break;
            default:
                answer(type | 0x50, 1, "");
        }
    }

    private void cardAnswer(int type, byte[] payload, int apduAt) {
        if (card == null) {
            answer(type, 1, "");
        } else if (payload.length == apduAt) {
            answer(type, 0, "");
        } else {
            byte[] apdu = new byte[payload.length - apduAt];
            System.arraycopy(payload, apduAt, apdu, 0, apdu.length);
            byte[] r = card.transmit(apdu);
            answer(type, 0, Hex.string(r, 0, r.length));
        }
    }

    private static String field(String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        return String.format("%02X", b.length) + Hex.string(b, 0, b.length);
    }

    private static String padded(String text) {
        return (field(text).substring(2) + "0000000000000000").substring(0, 16);
    }

    private void answer(int type, int status, String data) {
        String inner = String.format("%02X%02X%02X", type, data.length() / 2 + 1, status) + data;
        if (!wx) {
            notify(Hex.bytes(inner));
            return;
        }
        String body = "0A00" + "12" + varint(inner.length() / 2) + inner + "1800";
        byte[] frame = Hex.bytes(String.format("FE01%04X27120001", body.length() / 2 + 8) + body);
        for (int pos = 0; pos < frame.length; pos += 20) {
            byte[] part = new byte[Math.min(20, frame.length - pos)];
            System.arraycopy(frame, pos, part, 0, part.length);
            notify(part);
        }
    }

    private static String varint(int n) {
        return n < 0x80 ? String.format("%02X", n) : String.format("%02X%02X", (n & 0x7F) | 0x80, n >> 7);
    }
}
