/*
 * Sends commands to the device as checksummed frames and reassembles its framed replies.
 * sendFrames splits a command into frames of up to 95 data bytes and hands each one to
 * ProtoBleProtocol.sendData. Each frame carries a 0x33 header byte, a sequence byte, a length byte
 * and an XOR checksum. Reply bytes come back through pushBytes into a static ring buffer, and
 * receiveFrame reads them out and joins the frames. execCommand lets one caller in at a time
 * through the busy flag; sendCommand sends the frames, waits for the reply and resends once on
 * timeout. The helper commands build the command bytes and accept a reply only when its first two
 * bytes match.
 */
package com.lannovio.bluetooth.manage;

public class BleCommand {
	
	/**
	 * Upper bound on a command's length and on the total size of a reassembled reply; the reply
	 * buffers are allocated at this size.
	 */
	private static int maxPacketSize = 1200;		//最大包	
	private static int frameBufLen = 100;     	//最大长度100
	/**
	 * Data bytes per outgoing frame; with the header, sequence, length and checksum bytes each
	 * frame is at most 99 bytes.
	 */
	private static int chunkSize = 95;			//每个发送包的最大长度
	/**
	 * Wait before the first reply frame; once a frame is accepted, receiveFrame shortens the wait
	 * to 1500 ms per frame.
	 */
	private static int timeoutMs = 5000;		//接收超时时间

	private static RingBuffer transport = new RingBuffer();

	private static int seqNo = 0;	             //包序
	/**
	 * Set to 0xff at the start of each receiveFrame and to the second byte of a completed reply;
	 * sendCommand reports it after a successful exchange.
	 */
	public static byte lastRespSn = 0;
	/**
	 * Taken with the synchronized acquireBusy and released without a lock, either by execCommand's
	 * finally block or by clearBusy.
	 */
	private static volatile boolean busy = false;
	
	/**
	 * Releases the busy flag whoever holds it, so another execCommand can start while a command is
	 * still in progress.
	 */
	public static void clearBusy(){
		busy = false;
	}
	
	/**
	 * Synchronized test-and-set, so two threads cannot both see the flag clear and both enter
	 * sendCommand.
	 */
	private static synchronized boolean acquireBusy(){
		if( busy ) return false;
		busy = true;
		return true;
	}
	
	public static void resetTransport(){
		transport.clear();
	}

	/**
	 * Entry point for reply bytes; ProtoBleProtocol.dispatchFrame calls it with the device data
	 * when parseHeaderLength returns 0.
	 */
	public static void pushBytes(byte buf[], int offset, int len)
	{
		transport.write(buf, offset, len);
	}

	private static int bytesAvailable()
	{
		return transport.getAvailable();
	}
	
	private static int readBytes(byte buf[], int offset, int len)
	{
		return transport.read(buf, offset, len);
	}
		
	/**
	 * XOR of bytes 1 to len-1, leaving out the 0x33 header at index 0; for example 33 80 01 C0
	 * gives 80^01^C0 = 0x41.
	 */
	private static byte checksum(byte buf[], int len)
	{
		int i;
		byte chsm = 0;
		
		for(i=1; i < len; i++)
			chsm ^= buf[i];
		return chsm;
	}
	
	public static int receive(byte outbuf[])
	{
		// Retries receiveFrame on -3 or 0 until the overall timeout runs out; a positive length or
		// -2 ends the loop at once.
		int timeout = timeoutMs;
		byte sn = (byte) seqNo;		
		long start = System.currentTimeMillis();
		int rst;
		do
		{
			rst = receiveFrame( sn, outbuf);
			if( rst > 0 || rst == -2) 	return rst;	
		} while( System.currentTimeMillis() - start <= timeout );
		BleCardApi.obuData.report(65538, 0);
		rst = -2;
		return rst;		
	}
	
	//接收数据的帧
	public static int receiveFrame(byte sn, byte outbuf[])
	{
		// Scans the ring buffer for 0x33, then needs the sequence and length bytes plus len more
		// bytes. Data ends up in buf[3..len+2] and the checksum in buf[len+3]. Returns the joined
		// length, -2 on timeout or -3 on a length, checksum or sequence error.
		byte buf[] = new byte[frameBufLen];
		int lastsn = 0;
		int status = 0;
		boolean firstFrame = false;
		int cmoffset = 0;
		int timeout = timeoutMs;
		// Keeps 0xff as the value of lastRespSn when no full reply is received.
		lastRespSn = (byte)0xff;
		
		long start = System.currentTimeMillis();
		outer:
		while(true)
		{
			if(readBytes(buf, 0, 1) > 0) //第一个
			{
				// Bytes other than 0x33 are dropped so reading can resync on the next header.
				if ( (buf[0] & 0xff) != 0x33)           //判断是不是包头
				{
					if( System.currentTimeMillis() - start > timeout )
					{
						BleUtil.writeLog("R:Timeout1");
						BleCardApi.obuData.report(65538, 0);
						return -2;
					}
					continue;               //如果不是包头继续循环
				}else{
					while(true)
					{	
						// Waits for the sequence byte, the length byte and one more byte together
						// before reading them into buf[1..3].
						if(bytesAvailable() >= 3)
						{
							if(readBytes(buf,1,3) != 3)
							{
								BleUtil.writeLog("R:LenErr1");
								BleCardApi.obuData.report(65548, 0);
								return -3;
							}
							int len = buf[2] & 0xff;
							
							while(true)
							{	
								// The remaining len bytes hold the rest of the data and the
								// checksum.
								if(bytesAvailable() >= len)		
								{
									if(readBytes(buf,4,len) != len)
									{
										BleUtil.writeLog("R:LenErr2");
										BleCardApi.obuData.report(65548, 0);
										return -3;
									}
									BleUtil.writeLog("recv frame:" + BleUtil.bytesToHex(buf, 0, 3 + len));

									// Covers the sequence, length and data bytes; on a mismatch
									// the whole reply is abandoned with -3.
									byte chsm = checksum(buf, len + 3);				
									if(buf[len+3] != chsm)				
									{
										BleCardApi.obuData.report(65549, 0);
										BleUtil.writeLog("receive checksum err:("+chsm+","+buf[len+3]+")");
										return -3;
									}				
									// check frame sn cell and frame status
									int cursn = buf[1] & 0x7f;
									// The high bit marks the first frame and the low 7 bits count
									// the frames still to come, so a three-frame reply carries
									// 0x82, 0x01, 0x00.
									if( (buf[1] & 0x80) == 0x80)	//第一帧
									{
										status = 0;
										firstFrame = true; 
										cmoffset = 0;	
										lastsn = buf[1] & 0x7f;
									}
									else
									{
										// A following frame must count one below the previous one
										// (after 2 comes 1). Repeating the same number is a
										// duplicate, which is skipped without copying. If lastsn
										// is 0, status keeps its previous value.
										if( lastsn!=0 )
										{
											if( lastsn == cursn )
												status = 1; 	// duplicated frame
											else if( lastsn == cursn+1 )
												status = 0; 	// correct
											else
												status = 2; 	// out of sequence, and lost pkt
										}
										lastsn = cursn;
									}

									// processing the frame
									if( status == 0 )
									{
										// Keeps the joined reply within maxPacketSize; outbuf must
										// be at least that large.
										if(cmoffset+len > maxPacketSize)
										{
											BleUtil.writeLog("R:LenErr3");
											BleCardApi.obuData.report(65548, 0);
											return -3;
										}
										System.arraycopy(buf, 3, outbuf, cmoffset, len);
										cmoffset += len;
									}else if( status == 2 )
									{
										BleUtil.writeLog("lost packet!");
										BleCardApi.obuData.report(65548, 0);
										return -3;
									}
									BleUtil.sleepMs(30);
									// Later frames must each arrive within 1500 ms of the previous
									// accepted one.
									timeout = 1500;		
									start = System.currentTimeMillis();
									// read last frame, return
									if( cursn==0 )				//判断是否是最后一个frame 
									{
										// A last frame (count 0) seen without any first frame is
										// rejected.
										if( firstFrame==false )
										{
										    System.out.println("receive Package SN err"); 
										    BleCardApi.obuData.report(65548, 0);
										    return -3;
										}
										// The second reply byte is the one the command helpers
										// compare with 0x00.
										lastRespSn = outbuf[1];
										BleUtil.writeLog("recv data:" + BleUtil.bytesToHex(outbuf, 0, cmoffset));
										System.out.println("recvBleFrame: len = " + cmoffset);
										return cmoffset;
									}
									// wait for the next frame header
									continue outer;
								}else{
									BleUtil.sleepMs(30);
									if( System.currentTimeMillis() - start > timeout )
									{
										BleUtil.writeLog("R:Timeout3");
										BleCardApi.obuData.report(65538, 0);
										return -2;
									}
									continue;
								}
							}	
							
						}else{
							BleUtil.sleepMs(30);
							if( System.currentTimeMillis() - start > timeout )
							{
								BleUtil.writeLog("R:Timeout2");
								BleCardApi.obuData.report(65538, 0);
								return -2;
							}
							continue;
						}
					}	
				}					
			}else{
				BleUtil.sleepMs(100);
			}
			// Reached after the 100 ms idle sleep when no byte was available.
			if( System.currentTimeMillis() - start > timeout )
			{
				BleUtil.writeLog("R:Timeout1");
				BleCardApi.obuData.report(65538, 0);
				return -2;
			}
		}
	}
	
	private static boolean sendFrames( byte data[], int cmdlen)
	{
		boolean rst = true;
		byte[] sndbuf;
		int len;
		int numsegs;
		int offset;
		int seg;

		// Discards leftover bytes so an earlier reply cannot be read as the answer to this
		// command.
		resetTransport();
		if (cmdlen == 0 || cmdlen > maxPacketSize) {
			BleCardApi.obuData.report(65540, 0);
			return false;
		}

		// Ceiling division; for example, 200 bytes give 95, 95 and 10, with sequence bytes 0x82,
		// 0x01 and 0x00.
		numsegs = cmdlen / chunkSize;      //   95
		if (cmdlen % chunkSize != 0)
			numsegs += 1;

		offset = 0;

		for (seg = 1; seg <= numsegs; seg++) {
			if (cmdlen > chunkSize)
				len = chunkSize;
			else
				len = cmdlen;

			sndbuf = new byte[len + 4];
			sndbuf[0] = 0x33;
			if (seg == 1) {//第一帧
				sndbuf[1] = (byte) ((numsegs - seg) & 0x7f | 0x80);
			} else {
				sndbuf[1] = (byte) ((numsegs - seg) & 0x7f);
			}

			sndbuf[2] = (byte) (len & 0xff);
			System.arraycopy(data, offset, sndbuf, 3, len);
			offset += len;
			cmdlen -= len;

			// Checksum over the sequence, length and data bytes, stored as the last byte.
			sndbuf[len + 3] = checksum(sndbuf, len + 3);

			BleUtil.writeLog("send frame:" + BleUtil.bytesToHex(sndbuf, 0, sndbuf.length));

			// dispatchFrame sets dataReady when a data message arrives from the device; clearing
			// it before each send lets the check below see only new arrivals.
			ProtoBleProtocol.clearDataReady();
			ProtoBleProtocol.sendData(sndbuf);

			// If the device has already sent data while frames remain, the rest are not sent and
			// the method returns true.
			if (cmdlen > 0) {
				if (ProtoBleProtocol.isDataReady()) {
					return rst;
				}
			}
		}

		return rst;
	}
	
	//发送蓝牙命令
	private static int sendCommand( byte cmd[], int cmdlen, byte resp[])
	{
		// Up to two send-and-receive rounds, repeated only when receive returns -2 (timeout).
		// Other failures end the exchange, and a good reply is copied into resp.
		int j;
		boolean sent;
		int len=-1;
		byte[] rcvBuff = new byte[maxPacketSize];

		// Allows at most maxPacketSize-1 bytes, one fewer than sendFrames accepts.
		if( cmd.length < cmdlen || cmdlen>=maxPacketSize )
		{
			BleCardApi.obuData.report(65540, 0);
			return -1;
		}
		
		for( j=0; j<2; j++ )
		{
			sent = sendFrames(cmd, cmdlen);
			if( sent == false )
				return -1;

			len = receive(rcvBuff);
			if( len != -2 ) break;
			BleUtil.writeLog("resend command");
		}

		// Timeout (-2) and frame errors (-3) are passed to the caller unchanged.
		if( len<=0 ) return len;

		// If resp is too small, the call returns -1 rather than a partial copy.
		if( resp.length < len ) 
		{
			BleCardApi.obuData.report(65540, 0);
			return -1;
		}

		System.arraycopy(rcvBuff, 0, resp, 0, len);
		BleCardApi.obuData.report(65544, lastRespSn&0xff);
		return len;
	}

	public static int execCommand(byte inString[], int inLen, byte outString[])
	{
		// Waits for the busy flag with 100 ms sleeps. After about 600 ms (six sleeps, then a
		// seventh failed try) it gives up with -10.
		int maxBusyWait = 5;
		int rst;
		int busyCounter = 0;

		while(!acquireBusy())
		{
			if( busyCounter++>maxBusyWait ) 
			{
				BleCardApi.obuData.report(65551, 0);
				BleUtil.writeLog("doCommand:busy, wait 500ms");
				return (-10);
			}
			BleUtil.sleepMs(100);
		}
		
		try {
			rst = sendCommand( inString, inLen, outString);
		} finally {
			busy = false;
		}
		
		return rst;
	}
	
	//获取OBU内盘的版本信息
	public static byte[] queryVersion()
	{
		byte query[] = new byte[1];
		byte out[] = new byte[maxPacketSize];
		
		query[0] = (byte) 0xC0;
		int len = execCommand( query, 1, out);
		// A success reply starts with 0xB0 0x00; the whole maxPacketSize buffer is returned, not
		// trimmed to len.
		if(len>0&&out[0]==(byte)0xb0&&out[1]==0x00)
			return out;
		else
			return null;
	}
	
	//传输数据
	public static byte[] transmitData( byte ndata, boolean enEncrypt, byte inBuf[], int inLen )
	{
		byte out[] = null;
		byte in[] = new byte[maxPacketSize];
		byte ret[] = new byte[maxPacketSize];
		int len = 0;
		len = inLen + 4;
		// Command layout: 0xC2, a class byte (low nibble ndata, bit 7 set for encryption), a
		// little-endian 16-bit length, then the data. For example, inLen 300 gives 0x2C 0x01.
		in[0] = (byte) 0xc2;
		if( enEncrypt )
			in[1] = (byte) ( (ndata & 0x0F) | 0x80 );
		else
			in[1] = (byte) (ndata & 0x0F);
		in[2] = (byte) (inLen & 0xFF);
		in[3] = (byte) ((inLen >> 8) & 0xFF);
		System.arraycopy(inBuf, 0, in, 4, inLen);
		int slen = execCommand( in, len, ret);
		int retLen = 0;
		if( slen > 0 )
		{
			// Accepted only as 0xB2 0x00 with a nonzero little-endian length in bytes 3 and 4.
			if( ret[0] == (byte) 0xb2 && ret[1] == 0x00 )
			{
				retLen = (ret[4]<<8)&0xFF00 | (ret[3])&0xFF;
				if (retLen != 0)  out = ret;
			}
		}
		return out;
	}
	
	// 0xC5 命令，返回 0xB5 应答
	public static byte[] sendPayload(byte inBuf[], int inLen)
	{
		byte out[] = null;
		int len = 0;
		byte[] in = new byte[maxPacketSize];
		byte ret[] = new byte[maxPacketSize];
		// Command layout: 0xC5, a little-endian 16-bit length, then the data; a reply counts only
		// if it starts 0xB5 0x00.
		in[0] = (byte) 0xc5;
		in[1] = (byte) (inLen & 0xFF);
		in[2] = (byte) ((inLen >> 8) & 0xFF);
		System.arraycopy(inBuf, 0, in, 3, inLen);

		len = execCommand( in, inLen + 3, ret);
		if( len>0 )
		{
			if( ret[0] == (byte) 0xb5 && ret[1] == 0x00 )
				out = ret;
		}
		return out;
	}
	
	//获取OBU设备状态
	public static boolean checkStatus()
	{
		byte query[] = new byte[1];
		byte out[] = new byte[maxPacketSize];	
		boolean rst = false;
		query[0] = (byte) 0xCD;
		int len = execCommand(query,1,out);
		// Returns false both when no reply arrives and when the reply is not 0xBD 0x00.
		if(len>0)
		{
			if(out[0]==(byte)0xbd && out[1]==0x00)
			{
				rst = true;
			}
			else
			{
				rst = false;
			}
		}
		return rst;
	}
	
	//获取OBU设备序列号
	public static String getSerial()
	{
		String sRet = null;
		byte outBuf[] = queryVersion();
		if( outBuf != null )
		{
			// Zero-terminated text of up to 43 bytes starting at byte 32 of the version reply.
			sRet = BleUtil.readCString(outBuf, 32, 43);			
		}
		return sRet;
	}
	
	//获取OBU设备状态
	public static byte getStatusByte(){
		byte in[] = new byte[]{};
		byte ret = 0;
		byte out[] = sendPayload(in,5);
		if( out != null ){
			// Keeps the low 7 bits of reply byte 8.
			ret = (byte)( out[8] & 0x7F );
		}
		return ret;						
	}
	
	//获取OBU模块名称
	public static String getModelName(){
		String sRet = null;
		byte in[] = new byte[]{};
		byte ret[] = sendPayload(in,5);
		if( ret != null )
		{
			// Zero-terminated text of up to 16 bytes starting at reply byte 8.
			sRet = BleUtil.readCString(ret, 8, 16);			
		}
		return sRet;
	}
	
	public static String readString( byte clas, boolean enEncrypt, byte inBuf[])
	{
		byte ndata = 0;
		// Only classes 0, 1 and 2 are accepted; any other value returns null without sending.
		switch(clas)
		{
			case 0: 
				ndata = 0x01;
				break;		
			case 1: 
				ndata = 0x08;
				break;
			case 2:
				ndata = 0x02;
				break;
			default: 
				return null;
		}

		String sRet = null;

		byte[] ret = transmitData(ndata, enEncrypt, inBuf, inBuf.length );
		if( ret != null )
		{
			// The data length is little-endian in bytes 3 and 4, and the data starts at byte 5.
			int len =  (ret[4]<<8)&0xFF00 | (ret[3])&0xFF;
			if( len != 0 )
				sRet = BleUtil.bytesToHex(ret, 5, len);
		}
		return sRet;
	}	
	
	//OBU内盘存设置config数据
	public static byte[] setConfig( byte type)
	{
		int hwType=1;
		byte[] in = new byte[16];
		in[0] = (byte) 0x80;
		in[1] = 0x06;
		in[2] = 0x01;
		in[3] = 0x01;
		in[4] = 0x06;
		in[5] = 0x03;
		in[6] = 0x01;
		// Only the last payload byte varies: type 0 gives 1, type 1 gives 3 and any other value
		// gives 2.
		if( type == 0 )
		{
			hwType = 1;
		}
		else if( type == 1 )
		{
			hwType = 3;
		}
		else
		{
			hwType = 2;
		}
		in[7] = (byte) hwType;
		byte ret[] = sendPayload( in, 8);
		if( ret != null ) return ret;
		else return null;
	}

	public static int parseHeaderLength( byte buf[] )
	{
		// Matches a single-frame reply (0x33, first frame with 0 remaining) whose data starts with
		// 0xB4. It returns buf[4]+1; buf[4] is signed, so 0x10 gives 17 and 0xFF gives 0.
		// dispatchFrame pushes data to the ring buffer only when the result is 0.
		if( buf[0] == 0x33 && buf[1] == (byte) 0x80 && buf[3] == (byte) 0xb4 )
		{
			return buf[4] + 1;
		}
		else //error
		{
			return 0;
		}

	}
}
