package obu;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the card OBU the blecardsdk session talks to (a device, not rebuilt): over its
 * GATT service it takes the 24-protocol frames the SDK's commands encode (type, length, data),
 * runs them against its card image and notifies the answer (type, length, status, data).
 */
public class JuLiObu extends Peripheral {
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    public final CardImage card;
    public final String serialNumber;
    public final String contractId;
    private BluetoothGattCharacteristic notify;

    public JuLiObu(String address, String name, String serialNumber, String contractId, CardImage card) {
        super(address, name);
        this.serialNumber = serialNumber;
        this.contractId = contractId;
        this.card = card;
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
        return service;
    }

    @Override
    protected BluetoothGattCharacteristic notifier() {
        return notify;
    }

    @Override
    protected void written(BluetoothGattCharacteristic c, byte[] value) {
        if (!WRITE.equals(c.getUuid()) || value.length < 2) {
            return;
        }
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
                cardAnswer(0xF0, payload, 2 + (payload[1] & 0xFF));
                break;
            default:
                answer(type | 0x50, 1, "");
        }
    }

    private void cardAnswer(int type, byte[] payload, int apduAt) {
        if (!card.present) {
            answer(type, 1, "");
        } else if (payload.length == apduAt) {
            answer(type, 0, "");
        } else {
            byte[] apdu = new byte[payload.length - apduAt];
            System.arraycopy(payload, apduAt, apdu, 0, apdu.length);
            byte[] r = card.apdu(apdu);
            answer(type, 0, Hex.string(r, 0, r.length));
        }
    }

    private static String field(String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        return String.format("%02X", b.length) + Hex.string(b, 0, b.length);
    }

    private void answer(int type, int status, String data) {
        notify(Hex.bytes(String.format("%02X%02X%02X", type, data.length() / 2 + 1, status) + data));
    }
}
