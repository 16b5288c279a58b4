/*
 * Runs the reader session over one GATT connection. handleFrame gathers indication chunks into a
 * whole frame. It answers auth and init requests itself, sets the ready flag after the init reply,
 * and hands send-data payloads to a waiting transceive through lock and response. send frames a
 * body and writes it in 20-byte chunks, pausing between chunks until markAckReceived sets
 * writeReady. setGatt resets all of this state and must be called before any transfer on a new
 * link.
 */
package com.lanritor.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lanritor.api.CardServiceProvider;
import com.lanritor.service.AppLogger;
import com.protobufBle.protobuf.BleProbuf;

/**
 * Frames of the reader's data channel: an 8-byte header (0xFE, version, total length, command id,
 * sequence, all big-endian) and a protobuf body. The reader opens the session with an auth
 * request (10001) and an init request (10003), answered with 20001 and 20003. Data goes to the
 * reader in pushes (30001) and comes back in send-data requests (10002).
 */
public class BleProtocol {
	private static final int CMD_AUTH = 10001;
	private static final int CMD_SEND_DATA = 10002;
	private static final int CMD_INIT = 10003;
	private static final int CMD_PUSH = 30001;
	private static final int PACKET_SIZE = 20;

	private static BluetoothGatt gatt;
	/**
	 * Holds the frame being reassembled; a frame longer than 2048 bytes is dropped.
	 */
	private static final byte[] recvBuffer = new byte[2048];
	private static int recvLen = 0;
	private static boolean initialized = false;
	/**
	 * Volatile because markAckReceived can set it from another thread while send polls it.
	 */
	private static volatile boolean writeReady = true;
	/**
	 * Incremented before each frame and wrapped to 16 bits to fit header bytes 6 and 7.
	 */
	private static int sequence = 0;
	private static final Object lock = new Object();
	/**
	 * Guarded by lock. handleFrame sets it, and transceive takes it and clears it.
	 */
	private static byte[] response = null;

	public static void setGatt(BluetoothGatt bluetoothGatt) {
		gatt = bluetoothGatt;
		initialized = false;
		recvLen = 0;
		writeReady = true;
		synchronized (lock) {
			response = null;
		}
	}

	public static boolean isReady() {
		return initialized;
	}

	public static void markAckReceived() {
		writeReady = true;
	}

	/** Takes one indication from the reader; a whole frame is handled when its last part is in. */
	public static void handleFrame(byte[] data) {
		// Only a chunk that starts with 0xFE can open a frame; later chunks are appended without
		// this check.
		if (recvLen == 0 && (data.length == 0 || data[0] != (byte) 0xFE)) {
			return;
		}
		if (recvLen + data.length > recvBuffer.length) {
			AppLogger.logError("frame overflow");
			recvLen = 0;
			return;
		}
		System.arraycopy(data, 0, recvBuffer, recvLen, data.length);
		recvLen += data.length;
		// The length field sits in bytes 2 and 3, so nothing is read until all 8 header bytes are
		// in.
		if (recvLen < 8) {
			return;
		}
		// Big-endian total that includes the header: 0x001C means 28 bytes, which is a 20-byte
		// body.
		int total = ((recvBuffer[2] & 0xFF) << 8) | (recvBuffer[3] & 0xFF);
		if (total < 8) {
			recvLen = 0;
			return;
		}
		if (recvLen < total) {
			return;
		}
		int cmd = ((recvBuffer[4] & 0xFF) << 8) | (recvBuffer[5] & 0xFF);
		byte[] body = new byte[total - 8];
		System.arraycopy(recvBuffer, 8, body, 0, body.length);
		// This reset also discards any bytes past total in the last chunk.
		recvLen = 0;
		try {
			if (cmd == CMD_AUTH) {
				// Parsed only to validate the body. A malformed body throws, and then no reply is
				// sent.
				BleProbuf.AuthRequest.parseFrom(body);
				BleProbuf.AuthResponse.AuthResponseBuilder builder = BleProbuf.AuthResponse.newBuilder();
				builder.setBaseResponse(BleProbuf.BaseResponse.newBuilder().setErrCode(0).setErrMsg(""));
				builder.setData(ByteString.EMPTY);
				// The reply command is the request code plus 10000, here 20001.
				send(CMD_AUTH + 10000, builder.build().toByteArray());
			} else if (cmd == CMD_INIT) {
				BleProbuf.InitRequest.parseFrom(body);
				BleProbuf.InitResponse.InitResponseBuilder builder = BleProbuf.InitResponse.newBuilder();
				builder.setBaseResponse(BleProbuf.BaseResponse.newBuilder().setErrCode(0).setErrMsg(""));
				send(CMD_INIT + 10000, builder.build().toByteArray());
				// Set after the send call, whatever send returned.
				initialized = true;
			} else if (cmd == CMD_SEND_DATA) {
				BleProbuf.SendDataRequest request = BleProbuf.SendDataRequest.parseFrom(body);
				synchronized (lock) {
					response = request.getData().toByteArray();
					lock.notifyAll();
				}
			}
		} catch (InvalidProtocolBufferException e) {
			AppLogger.logError("bad frame " + cmd + ": " + e.getMessage());
		}
	}

	/**
	 * Sends data to the reader and waits for its answer.
	 *
	 * @return the answer, or null when there is no link or none came within timeoutMs
	 */
	public static byte[] transceive(byte[] data, long timeoutMs) {
		synchronized (lock) {
			// Cleared first so an answer left over from an earlier exchange is not taken for this
			// one.
			response = null;
		}
		BleProbuf.RecvDataPush.RecvDataPushBuilder builder = BleProbuf.RecvDataPush.newBuilder();
		builder.setBasePush(BleProbuf.BasePush.newBuilder());
		builder.setData(ByteString.copyFrom(data));
		builder.setType(BleProbuf.EmDeviceDataType.valueOf(0));
		if (!send(CMD_PUSH, builder.build().toByteArray())) {
			return null;
		}
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (lock) {
			// Loops in case a wake comes with no answer; each wait uses only the time left before
			// the deadline.
			while (response == null) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					AppLogger.logError("no answer from the reader");
					return null;
				}
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					return null;
				}
			}
			byte[] answer = response;
			response = null;
			return answer;
		}
	}

	private static boolean send(int cmd, byte[] body) {
		// A local copy, so a concurrent setGatt cannot change the link in the middle of a frame.
		BluetoothGatt currentGatt = gatt;
		if (currentGatt == null) {
			AppLogger.logError("Ble Disconnected");
			return false;
		}
		BluetoothGattService service = currentGatt.getService(CardServiceProvider.SERVICE_UUID);
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(CardServiceProvider.WRITE_CHARACTERISTIC_UUID);
		if (characteristic == null) {
			return false;
		}
		int total = body.length + 8;
		byte[] frame = new byte[total];
		sequence = (sequence + 1) & 0xFFFF;
		frame[0] = (byte) 0xFE;
		frame[1] = 0x01;
		frame[2] = (byte) (total >> 8);
		frame[3] = (byte) total;
		frame[4] = (byte) (cmd >> 8);
		frame[5] = (byte) cmd;
		frame[6] = (byte) (sequence >> 8);
		frame[7] = (byte) sequence;
		System.arraycopy(body, 0, frame, 8, body.length);
		// For example, a 30-byte body gives total 38 = 0x0026, which goes out as writes of 20 and
		// 18 bytes.
		for (int offset = 0; offset < total; offset += PACKET_SIZE) {
			// Waits for the previous chunk's ack for at most 30 polls of ByteUtil.delay(5), then
			// writes anyway.
			for (int i = 0; !writeReady && i < 30; i++) {
				ByteUtil.delay(5);
			}
			writeReady = false;
			byte[] packet = new byte[Math.min(PACKET_SIZE, total - offset)];
			System.arraycopy(frame, offset, packet, 0, packet.length);
			characteristic.setValue(packet);
			if (!currentGatt.writeCharacteristic(characteristic)) {
				// Reset so the next send does not wait for an ack that will not come.
				writeReady = true;
				return false;
			}
		}
		return true;
	}
}
