/*
 * Wraps outgoing command frames in protobuf messages behind an 8-byte header and writes them to a
 * GATT characteristic in 20-byte pieces. The header holds magic, version, then big-endian 16-bit
 * total length, command id and sequence. Incoming chunks pass through dispatchFrame, which joins
 * them with parseRecvFrame and handles ids 10001 and 10003 by answering with 20001 and 20003. Id
 * 10002 carries device data, sets dataReady and passes the data on to BleProtocol or BleCommand.
 * Incoming and outgoing frames share one header object, so each sendFrame uses the magic and
 * version of the last parsed frame. init must supply the BluetoothGatt before any write can
 * succeed.
 */
package com.lannovio.bluetooth.manage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.protobufBle.protobuf.BleProbuf;

import java.util.Date;
import java.util.UUID;

public class ProtoBleProtocol
{
	/**
	 * While null, writeChunk logs and fails every write.
	 */
	static BluetoothGatt gatt = null;	
	private static int ackTimeout = 200;
	private static boolean authenticated = false;
	private static boolean initialized = false;	
	/**
	 * Set when a 10002 data message arrives; BleCommand.sendFrames clears it and polls it.
	 */
	private static boolean dataReady = false;
	/**
	 * True when the last data message with a type had type number 10001.
	 */
	public static boolean binaryMode = false;
	
	/**
	 * Holds a partly received frame; recvLen counts its valid bytes.
	 */
	private static byte recvBuffer[] = new byte[512];
	private static int recvLen = 0;
	private static byte sendBuffer[] = new byte[512];
	private static int sendLen = 0;
	private static long lastSendTime = 0;
	/**
	 * Shared by parsing and sending: parseRecvFrame overwrites all its fields, and senders set
	 * cmdId and sequence before calling sendFrame.
	 */
	private static ReaderStatus header = new ReaderStatus();
	private static long initTime = 0;
	
	/**
	 * Resets the session flags and drops any partial input; the header and writeReady keep their
	 * values.
	 */
	public static void init(BluetoothGatt bluetoothGatt)
	{
		gatt = bluetoothGatt;
		authenticated = false;
		initialized = false;
		dataReady = false;
		recvLen = 0;
	}
	
	public static boolean isDataReady()
	{
		return dataReady;
	}
	
	public static void clearDataReady()
	{
		dataReady = false;
	}
	
	public static boolean isSessionReady()
	{
		// True only after an init request has been answered and more than 1000 ms have passed.
		return initialized && System.currentTimeMillis()- initTime > 1000;
	}
	
	public static byte[] parseRecvFrame(byte data[])
	{
		byte ret[] = null;
		int i;
		
		// Until authenticated, a chunk that starts a new frame must begin with 0xFE, or it is
		// dropped.
		if(authenticated==false &&  data[0] != (byte) 0xfe && recvLen == 0)
		{
			return null;
		}
		
		// Input is discarded once the joined length would reach 512 bytes.
		if( recvLen + data.length >= recvBuffer.length ) // overflow
		{
			BleUtil.writeLog("overflow:("+recvLen+","+data.length+")");
		    recvLen = 0;
		    return null;
		}
			
		System.arraycopy(data, 0, recvBuffer, recvLen, data.length);
		recvLen += data.length;
		
		if( recvLen < 8 )	// header not complete yet
		{
			return null;
		}
		
		header.magic = recvBuffer[0];
		header.version = recvBuffer[1];
		Log.e("recvProtoFrame", "bMagicNumber："+header.magic);
		Log.e("recvProtoFrame", ""+header.version);
		i = 2;
		header.totalLength = ((recvBuffer[i ++] << 8) & 0xFF00) | (recvBuffer[i ++] & 0xFF);			//数据总长度
		header.cmdId = ((recvBuffer[i ++] << 8) & 0xFF00) | (recvBuffer[i ++] & 0xFF);		//命令号
		header.sequence = ((recvBuffer[i ++] << 8) & 0xFF00) | (recvBuffer[i ++] & 0xFF);	//序列号

		if( header.totalLength < 8 )
		{
			BleUtil.writeLog("frame length err:(" + header.totalLength + ")");
			recvLen = 0;
			return null;
		}

		// Returns the payload only when the frame is complete. A 30-byte frame arriving as 20+10
		// bytes yields null and then 22 payload bytes. Extra bytes past totalLength in the same
		// chunk are lost when recvLen is reset. Frames without magic 0xFE are consumed but give
		// null.
		if( recvLen >= header.totalLength )
		{
			int payloadLength = header.totalLength - 8;
			byte payload[] = new byte[payloadLength];
			System.arraycopy(recvBuffer, 8, payload, 0, payloadLength);
			BleUtil.writeLog("recvProtoFrame:" + BleUtil.bytesToHex(recvBuffer, 0, header.totalLength));
			recvLen = 0;	//发送新包的时候，Length设置为零
			if( header.magic == (byte)0xfe )
				ret = payload;
		}
		return ret;
	}

	public static boolean sendData(byte data[])
	{
		// Wraps a BleCommand frame in a data-type-0 push message sent as command 30001 with
		// sequence 0.
		BleProbuf.RecvDataPush.RecvDataPushBuilder builder = BleProbuf.RecvDataPush.newBuilder();
		builder.setBasePush(BleProbuf.BasePush.newBuilder());
		builder.setData(ByteString.copyFrom(data));
		builder.setType(BleProbuf.EmDeviceDataType.valueOf(0));
		byte buf[] = builder.build().toByteArray();
		header.cmdId = 30001;
		header.sequence = 0;
		Log.i("buildDataFrame", ""+BleUtil.bytesToHex(buf,0,buf.length));
		return sendFrame(buf);
	}

	//发送的数据帧
	public static boolean sendFrame(byte[] data) {
		
		// Payloads over 512 bytes or null are refused. The framed message goes out in 20-byte
		// writes: 45 bytes go as 20, 20 and 5. The first failed write stops the send with false.
		int j, n;
		if (data == null || data.length > sendBuffer.length)
			return false;
		sendLen = data.length;
		System.arraycopy(data, 0, sendBuffer, 0, sendLen);
		header.totalLength = data.length + 8;
		byte[] buffer = new byte[header.totalLength];
		
		Log.i("ProtoBufProtocol", "bMagicNumber："+header.magic);
		Log.i("ProtoBufProtocol", ""+header.version);
		Log.i("ProtoBufProtocol", ""+header.cmdId);
		Log.i("ProtoBufProtocol", "nSeq："+header.sequence);
		
		buffer[0] = header.magic;
		buffer[1] = header.version;
		j = 2;
		buffer[j++] = (byte) ((header.totalLength >> 8) & 0xFF);
		buffer[j++] = (byte) (header.totalLength & 0xFF);
		
		buffer[j++] = (byte) ((header.cmdId >> 8) & 0xFF);
		buffer[j++] = (byte) (header.cmdId & 0xFF);
		buffer[j++] = (byte) ((header.sequence >> 8) & 0xFF);
		buffer[j++] = (byte) (header.sequence & 0xFF);

		System.arraycopy(data, 0, buffer, 8, data.length);
		
		int totalCnt = header.totalLength / 20;
		if (header.totalLength % 20 != 0)
			totalCnt++;

		System.out.println("" + header.totalLength);
		System.out.println("" + totalCnt);
		
		lastSendTime = (new Date()).getTime();
		int dataLen = header.totalLength;
		int offset = 0;
		do {
			if (dataLen >= 20)
				n = 20;
			else
				n = dataLen;

			byte[] sndBuf = new byte[n];
			System.arraycopy(buffer, offset, sndBuf, 0, n);
			offset += n;			//设置偏移量
			dataLen -= n;			//需要传送剩余的数据

			if( writeChunk(sndBuf,header.cmdId) == false )
				return false;
		} while (dataLen > 0);
		return true;
	}	
	
	public static int dispatchFrame(byte buffer[])
	{
		int dataLen=0;
		// Returns parseHeaderLength's result for device data outside reader mode 2, and 0 in every
		// other case.
		byte outBuf[] = parseRecvFrame(buffer);
		if( outBuf != null )
		{
			System.out.println("recvProtoProcess: nCmdId = " + header.cmdId);

			switch( header.cmdId )
			{
			// The request is parsed only to check it; a parse failure is printed and the reply is
			// still sent, with authenticated set after it.
			case 10001:
				authenticated = false;
				
				try {
					BleProbuf.AuthRequest.parseFrom(outBuf);
				} catch (InvalidProtocolBufferException e2) {
					e2.printStackTrace();
				}
				BleProbuf.AuthResponse.AuthResponseBuilder builder = BleProbuf.AuthResponse.newBuilder();
				BleProbuf.BaseResponse.BaseResponseBuilder baseResponseBuilder = BleProbuf.BaseResponse.newBuilder();
				baseResponseBuilder.setErrCode(0);
				baseResponseBuilder.setErrMsg("");
				builder.setData(ByteString.copyFrom("".getBytes()));
				builder.setBaseResponse(baseResponseBuilder);

				byte buf[] = builder.build().toByteArray();
				header.cmdId = 20001;
				sendFrame(buf);
				authenticated = true;
				BleUtil.writeLog("receive auth req");
				break;
			case 10002:
				// Set before parsing, so sendFrames sees the arrival even if the message fails to
				// parse.
				dataReady = true;
				
				try {
					BleProbuf.SendDataRequest sendDataRequest = BleProbuf.SendDataRequest.parseFrom(outBuf);
					if( sendDataRequest.hasType() ){
						if( sendDataRequest.getType().getNumber() == 10001 )
						{
							binaryMode = true;
						}
						else
						{
							binaryMode = false;
						}
					}
					else
					{
						binaryMode = false;
					}
					
					outBuf = sendDataRequest.getData().toByteArray();
					
					if( outBuf == null ) break;
					// In reader mode 2 the data goes to BleProtocol; otherwise it goes to
					// BleCommand's ring buffer unless parseHeaderLength recognizes it.
					if( BleCardApi.readerMode == 2 )
					{
						BleProtocol.writeLink(outBuf, 0, outBuf.length);
					}
					else
					{
						dataLen = BleCommand.parseHeaderLength(outBuf);
						if( dataLen == 0 )
							BleCommand.pushBytes(outBuf, 0, outBuf.length);
					}
				} catch (InvalidProtocolBufferException e1) {
					e1.printStackTrace();
				}
				break;
			case 10003:
				initialized = false;
				try {
					BleProbuf.InitRequest.parseFrom(outBuf);
				} catch (InvalidProtocolBufferException e1) {
					e1.printStackTrace();
				}
				BleProbuf.InitResponse.InitResponseBuilder iniTesponseBuilder = BleProbuf.InitResponse.newBuilder();
				BleProbuf.BaseResponse.BaseResponseBuilder  baseResponseBuilder2 = BleProbuf.BaseResponse.newBuilder();
				baseResponseBuilder2.setErrCode(0);
				baseResponseBuilder2.setErrMsg("");
				iniTesponseBuilder .setBaseResponse(baseResponseBuilder2);
				iniTesponseBuilder.setFirstValue(0);
				iniTesponseBuilder.setSecondValue(0);
				iniTesponseBuilder.setThirdValue(0);
				buf = iniTesponseBuilder.build().toByteArray();
				header.cmdId = 20003;
				sendFrame(buf);
				initialized = true;
				// Starts the 1000 ms delay checked by isSessionReady.
				initTime = System.currentTimeMillis();
				BleUtil.writeLog("receive init req");
				break;
			default:
				break;
			}
		}
		return dataLen;
	}
	
	/**
	 * Cleared before each characteristic write and set again only through setWriteReady.
	 */
	private static boolean writeReady = true;
	
	public static void setWriteReady(){
		writeReady = true;
	}

	/**
	 * Before a data write (30001), it polls writeReady every 5 ms and writes anyway after about 32
	 * polls (about 160 ms). Other ids skip the wait and sleep 30 ms after a successful write. It
	 * fails when the service or characteristic is missing or the write is refused.
	 */
	@SuppressLint("NewApi")
	@TargetApi(18)
	private static boolean writeChunk(byte[] data, int cmdId) {
		if (data == null)
			return false;

		if (gatt == null) {
			BleUtil.writeLog("Ble Disconnected");
			return false;
		}
		int i = 0;
		if( cmdId == 30001 )
		{
			while(writeReady == false)
			{
				BleUtil.sleepMs(5);
				if( i++ > 30 )
					break;
			}
		}
		System.out.println("data.len=" + data.length);
		writeReady = false;
		UUID SERVICE_UUID = UUID.fromString("");
		UUID CHAR_UUID = UUID.fromString("");
		BluetoothGattService service = gatt.getService(SERVICE_UUID);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service
					.getCharacteristic(CHAR_UUID);
			if (characteristic != null) {
				Log.e("ProtoBufProtocol", BleUtil.bytesToHex(data,0,data.length));
				characteristic.setValue(data);
				BleUtil.writeLog("send:" + BleUtil.bytesToHex(data, 0, data.length));
				if (gatt != null) {
					if (!gatt.writeCharacteristic(characteristic))
						return false;
					if( cmdId != 30001 )
						BleUtil.sleepMs(30);
					return true;
				}
			}
		}

		return false;
	}
	
}
