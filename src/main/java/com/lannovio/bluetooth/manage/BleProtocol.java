/*
 * Splits commands into checksummed frames, sends them over the Bluetooth link through
 * ProtoBleProtocol, and rebuilds the reply from frames that writeLink pushes into a shared ring
 * buffer. sendCommand is the entry point. It takes the busy flag so only one exchange runs at a
 * time, then transceive calls sendFrames and receive. receive polls receiveFrame until a full
 * reply arrives or the timeout passes. The helper commands each build a command byte plus
 * parameters, call sendCommand, and check the reply's header and status byte. Failures are
 * reported both as negative return values and as BleCardApi.obuData.onEvent codes.
 */
package com.lannovio.bluetooth.manage;

import android.util.Log;

/**
 * 组包解包，无线协议
 */
public class BleProtocol {	
	/**
	 * Upper bound for a whole command or a rebuilt reply; receiveFrame returns -3 when appending a
	 * payload would go past it.
	 */
	private static int bufferSize=1200;
	/**
	 * Holds one received frame: marker, sequence, count, length, payload and checksum, so a
	 * payload above 95 bytes is refused.
	 */
	private static int readBufSize=100;
	/**
	 * Payload bytes per sent frame; 95 plus the 5 framing bytes fills readBufSize exactly.
	 */
	private static int chunkSize=95;
	/**
	 * First wait for a reply, in milliseconds; receiveFrame cuts it to 1500 once a frame has been
	 * accepted.
	 */
	private static int timeoutMs=5000;	
	/**
	 * writeLink fills it and receiveFrame drains it; sendFrames clears it before each send so
	 * bytes left from an earlier exchange are not read as the reply.
	 */
	private static RingBuffer link=new RingBuffer();//蓝牙协议缓冲区
	/**
	 * Sequence number written into byte 1 of every outgoing frame; it cycles 1..15 then 0, and
	 * receive hands it to receiveFrame to match the reply.
	 */
	private static int frameSeq=0;
	/**
	 * Byte 1 of the last rebuilt reply; each receiveFrame call resets it to -1.
	 */
	public static byte lastCmd=0;//上次命令
	/**
	 * Set by acquire and cleared when sendCommand finishes or release is called; volatile so every
	 * thread sees the change.
	 */
	private static volatile boolean busy=false;//蓝牙是否忙
		
	public static void release(){
		busy=false;
	}
	
	/**
	 * Synchronized so two callers cannot both see busy as false and take the link together.
	 */
	private static synchronized boolean acquire(){
		if(busy){
			return false;
		}
		busy=true;
		return true;
	}
	
	/**
	 * 初始化消息缓冲区
	 * @Title: clearLink
	 * @return void
	 */
	public static void clearLink(){
		link.clear();
	}
	
	public static int writeLink(byte [] buf,int start,int count){
		link.write(buf, start,count);
		return 0;
	}
	
	private static int available(){
		return link.getAvailable();
	}
	
	private static  int readLink(byte[] buf, int start, int count){
		return link.read(buf,start,count);
	}
	
	/**
	 * 根据数据帧，对数据位异或，计算校验和
	 * @Title: checksum
	 * @param buf
	 * @param count
	 * @return byte
	 */
	private static  byte checksum(byte[] buf,int count){
		// XOR of bytes 1..count-1, which leaves out the '3' marker; both sides pass payload length
		// + 4, so the three header bytes and the payload are covered.
		byte sum=0;
		for(int i=1;i<count;i++){
			sum^= buf[i];
		}
		return sum;
	}
	
	/**
	 * Calls receiveFrame until it yields data or a timeout (-2). A -3 rejected frame is not final,
	 * so the loop tries again until 5000 ms pass, then raises event 0x10002 and returns -2.
	 */
	public static int receive(byte[] outBuf){
		int ret;
		int mtimeoutMs=timeoutMs;
		long ts=System.currentTimeMillis();
		
		// Only the low byte of the current send sequence is compared with byte 1 of the reply's
		// last frame.
		byte ucRetSeq=(byte)frameSeq;
		while(true){	
			ret=receiveFrame(ucRetSeq,outBuf);
			if(ret>0|| ret==-2) {
				break;
			}
			if(System.currentTimeMillis()-ts>mtimeoutMs){
				BleCardApi.obuData.onEvent(0x10002,0);
				ret=-2;
				break;
			}		
		}// end while
		return ret;
	}
	
	/**
	 * 计算校验和，
	 * 校验，通信超时,消息无效，接收的数据超过指定的数据缓冲区，错误验证错误，
	 * @Title: receiveFrame
	 * @param ucRetSeq
	 * @param outdata
	 * @return 接收到的数据长度,无效-3, -2
	 */
	public static int receiveFrame(byte ucRetSeq, byte[] outdata){
		byte[] frmBuf =new byte[readBufSize];
		// Shadows the field: holds the remaining count of the previous accepted frame, 0 until one
		// arrives.
		int frameSeq=0;//上一帧剩余帧数
		int packetOption=0;
		int pcnt=0;
		boolean pflag=false;//是否收到首帧
		int mtimeoutMs=timeoutMs;
		int seq;
		int dataLen;
		long ts=System.currentTimeMillis();
		lastCmd =-1;
		frameLoop:
		while(true){
			if(readLink(frmBuf,0,1)>0) {
				if(frmBuf[0]=='3') {
					do {
						// Waits in 30 ms steps for four bytes: sequence, count, length and the
						// first payload byte. After these, dataLen more bytes (rest of payload
						// plus checksum) finish the frame.
						if(available()>=4) {
							if(readLink(frmBuf, 1, 4)!=4){
								BleCardApi.obuData.onEvent(0x1000C,0);
								return -3;
							}
							dataLen=frmBuf[3]&0xff;
							// The frame fills dataLen+5 bytes of frmBuf; e.g. dataLen 96 needs 101
							// > 100 and is rejected.
							if(dataLen+5>frmBuf.length){
								BleCardApi.obuData.onEvent(0x1000C,0);
								return -3;
							}
							do {
								if(available()>=dataLen){
									if(readLink(frmBuf, 5, dataLen)!=dataLen){
										BleCardApi.obuData.onEvent(0x1000C,0);
										return -3;
									}
									BleUtil.writeLog("recv frame:"+BleUtil.bytesToHex(frmBuf, 0, dataLen+4));
									byte crc =checksum(frmBuf,dataLen+4);
									if(frmBuf[dataLen+4]!=crc){
										BleCardApi.obuData.onEvent(0x1000D,0);
										BleUtil.writeLog("receive checksum err:("+crc+"," + frmBuf[dataLen + 4]+")");
										return -3;
									}//end if
									seq=frmBuf[2]&0x7F;
									// A first frame restarts the rebuild: pcnt returns to 0 and
									// its remaining count becomes the reference for the next
									// frame.
									if((frmBuf[2]&0x80)==0x80) {
										packetOption=0;
										frameSeq=frmBuf[2]&0x7F;
										pflag=true;
										pcnt=0;
									}
									else{
										// Later frames must count down. A count one below the
										// previous one is the next frame and is appended; the same
										// count is a repeat whose payload is skipped; anything
										// else ends with -3. E.g. a 3-frame reply carries counts
										// 2, 1, 0.
										if(frameSeq!=0){
											if(frameSeq==seq) {
												packetOption=1;
											}
											else if(frameSeq==seq+1){
												packetOption=0;
											}
											else {
												packetOption=2;
											}
										}//end if
										frameSeq=seq;
									}//end else
									if(packetOption==0){
										if(pcnt+dataLen > bufferSize){
											BleCardApi.obuData.onEvent(0x1000C,0);
											return -3;	
										}
										System.arraycopy(frmBuf, 4, outdata, pcnt, dataLen);
										pcnt += dataLen;
									}
									else if(packetOption==2){
										BleCardApi.obuData.onEvent(0x1000C,0);
										return -3;	
									}
									// After each accepted frame, the wait for the next one drops
									// to 1500 ms, counted from now.
									BleUtil.sleepMs(30);
									mtimeoutMs=1500;
									ts=System.currentTimeMillis();
									// Remaining count 0 marks the last frame. It is accepted only
									// after a first frame, and byte 1 must either have bit 0x10
									// set or equal the sequence of the command sent.
									if(seq==0){
										if(!pflag) {							
											BleCardApi.obuData.onEvent(0x1000C,0);
											return -3;
										}
										if((frmBuf[1]&0x10)!=0x10 && ucRetSeq!=frmBuf[1]){
											BleCardApi.obuData.onEvent(0x1000C,0);
											return -3;
										}
										// Kept for the 0x10008 event that transceive raises on
										// success.
										lastCmd=outdata[1];
										BleUtil.writeLog("recv data:"+BleUtil.bytesToHex(outdata, 0, pcnt));
										return pcnt;
									}//end if
									continue frameLoop;
								}
								BleUtil.sleepMs(30);
							}while(System.currentTimeMillis()-ts<=mtimeoutMs);
							BleCardApi.obuData.onEvent(0x10002,0);
							return -2;
						}
						BleUtil.sleepMs(30);
					}while(System.currentTimeMillis()-ts<=mtimeoutMs);
					BleCardApi.obuData.onEvent(0x10002,0);
					return -2;
				}//end if							
			}//end if
			else{
					// No byte waiting: poll again after 100 ms.
					BleUtil.sleepMs(100);
			}
			
			if(System.currentTimeMillis()-ts>mtimeoutMs){
				BleCardApi.obuData.onEvent(0x10002,0);
				return -2;
			}
		}
	}
	
	/**
	 * Splits buf into frames of at most 95 payload bytes, each sharing one new sequence number,
	 * and sends them 50 ms apart. E.g. count 200 gives 3 frames of 95, 95 and 10 bytes, with byte
	 * 2 equal to 0x82, 0x01, 0x00. Returns false only for a count of 0 or above bufferSize.
	 */
	private static boolean sendFrames(byte[] buf,int count){
		int r=0;//本帧数据长度
		int max;
		boolean flag=true;//标志位
		clearLink();
		if(count==0 || count > bufferSize){
			BleCardApi.obuData.onEvent(0x10004,0);
			return false;
		}
		max=count/chunkSize;//帧数
		if(count%chunkSize!=0) {
			max++;//余数
		}
		frameSeq++;
		if (frameSeq>0x0F) {
			frameSeq=0;
		}
		int index=0;
		int m=1;//当前帧序号
		byte[] t=null;
		do{
			Log.e("buildBleFrame", "do");
			r=count>chunkSize?chunkSize:count;
			byte[] frameBuf=new byte[r+5];
			frameBuf[0]='3';
			frameBuf[1]=(byte)frameSeq;
			// Byte 2 is the number of frames still to follow; bit 7 marks the first frame.
			if(m==1) 
				frameBuf[2]=(byte)((max-m)&0x7F|0x80);
			else
				frameBuf[2]=(byte)((max-m)&0x7F);
			frameBuf[3]=(byte)(r&0x0FF);
			System.arraycopy(buf, index, frameBuf, 4, r);
			index+=r;
			count-=r;
			t=new byte[r+4];
			System.arraycopy(frameBuf, 0, t, 0, r+4);
			// The checksum is taken over a copy of the first r+4 bytes, i.e. everything except the
			// checksum slot itself.
			frameBuf[r+4]=checksum(t,r+4);//检验码
			Log.e("buildBleFrame", "frameBuf："+BleUtil.bytesToHex(frameBuf, 0, 4));
			BleUtil.writeLog("send frame:" + BleUtil.bytesToHex(frameBuf, 0, 4));
			ProtoBleProtocol.clearDataReady();
			ProtoBleProtocol.sendData(frameBuf);
			// If ProtoBleProtocol reports data ready while frames remain, sending stops there and
			// true is returned.
			if (count>0 && ProtoBleProtocol.isDataReady()) {//有效
				return flag;
			}
			m++;
			BleUtil.sleepMs(50);
		}while(count>0);
		return flag;
	}

	/**
	 * Sends the command and waits for the reply. The whole command is resent once more only when
	 * the reply timed out (-2); a send failure returns -1 at once. The reply lands in a local
	 * bufferSize buffer and is copied to outBuf only if it fits; otherwise event 0x10004 is raised
	 * and -1 returned.
	 */
	private static int transceive(byte[] inBuf, int inCount, byte[] outBuf){
		int transceiveRetry=1;//收发重试
		int recvLen=0;
		byte[] tbuf=new byte[bufferSize];
		int outMax=outBuf.length;
		int ret=-1;

		if(inBuf.length <inCount || inCount>=bufferSize ){
			BleCardApi.obuData.onEvent(0x10004,0);
			return ret;
		}
		
		for(int i=0;i<=transceiveRetry;i++) {
			if(sendFrames(inBuf,inCount)){
				recvLen=receive(tbuf);
				if(recvLen==-2){
					BleUtil.writeLog("resend command");
					continue;
				}
				break;
			}
			else {
				return ret;
			}
		}//end for;
		if (recvLen <= 0) {
			return recvLen;
		}
		if(outMax<recvLen){
			BleCardApi.obuData.onEvent(0x10004,0);
			return ret;
		}
		System.arraycopy(tbuf, 0, outBuf, 0, recvLen);
		BleCardApi.obuData.onEvent(0x10008, 0xFF&lastCmd);
		return recvLen;
	}
	
	/**
	 * Tries to take the busy flag up to seven times, 100 ms apart (about 600 ms). It then gives up
	 * with event 0x1000F and -10 without sending. Otherwise it returns transceive's result: the
	 * reply length, -1 or -2.
	 */
	public static int sendCommand(byte[] cmd,int inDataLength,byte[] mOutBuf){
		int len=-1;
		int retry=0;//等待重试次数
		while(!acquire()){
			if((retry++)>5){ 
				BleCardApi.obuData.onEvent(0x1000F,0);
				BleUtil.writeLog("doCommand:busy, wait 500ms");
				len=-10;
				return len;
			}
			BleUtil.sleepMs(100);
		}
		len=transceive(cmd,inDataLength,mOutBuf);
		// Cleared whatever transceive returned, so the next caller can take the link.
		busy=false;
		return len;
	}
	
	/**
	 * 读取设备固件信息
	 */
	public static byte[] readVersion(){
		byte[] input=new byte[1];
		byte[] output=new byte[bufferSize];
		int len=1;
		input[0]=(byte)0xA2;
		byte[] ret=null;
		int olen=sendCommand(input,len,output);
		// Success needs a positive length, header 0xB2 and status byte 1 equal to 0; the whole
		// bufferSize output array is returned, not a trimmed copy.
		if(olen>0) {
			if(output[0]==(byte)0xB2) {
				if(output[1]==0) {
					ret=output;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 写出厂名称
	 * @param changed 仅验证时使用请设置为false
	 */
	public static String writeName(boolean changed,byte[] newName){
		int inLen;
		int outLen;
		byte[] inBuf=new byte[bufferSize];
		byte[] outBuf=new byte[bufferSize];
		byte eepromSave=(byte)(changed?1:0);
		String ret = null;
		
		inBuf[0]=(byte)0xA3;
		inBuf[1]=eepromSave;
		// Parameter length goes little-endian into bytes 2–3, e.g. 300 becomes 0x2C, 0x01.
		inBuf[2]=(byte)(0x0FF & newName.length);//2-3: 参数长度
		inBuf[3]=(byte)((0xFF00 & newName.length)>>8);	
		System.arraycopy(newName, 0, inBuf, 4, newName.length);
		inLen=newName.length+4;
		outLen=sendCommand(inBuf,inLen,outBuf);
		
		if(outLen>0){
			// Header 0xB3 with status 0 or 0xCF counts as success. The reply's little-endian
			// length in bytes 3–4 gives how many bytes from offset 5 come back as hex. A zero
			// length, another header or another status gives null.
			if(outBuf[0]==(byte)0xB3)
				if(outBuf[1]==0 || outBuf[1]==(byte)0xCF) {	
					outLen=(0xFF)&outBuf[3]|(0xFF00)&(outBuf[4]<<8);
					if(outLen!=0) {
						ret=BleUtil.bytesToHex(outBuf, 5, outLen);
					}
					return ret;
				}// end if
		}//end if
		else return null;
		return ret;
	}

	/**
	 * 写出厂模式
	 * @param changed 仅验证时使用请设置为false
	 */
	public static String writeMode(boolean changed,byte[] newMode){
		int inLen;
		int outLen;
		byte[] inBuf=new byte[bufferSize];
		byte[] outBuf=new byte[bufferSize];
		byte eepromSave=(byte)(changed?1:0);
		String ret = null;
		
		inBuf[0]=(byte)0xA4;
		inBuf[1]=eepromSave;
		inBuf[2]=(byte)(0x0FF & newMode.length);//2-3: 参数长度
		inBuf[3]=(byte)((0xFF00 & newMode.length) >> 8);	
		System.arraycopy(newMode, 0, inBuf, 4, newMode.length);
		inLen=newMode.length+4;
		outLen=sendCommand(inBuf,inLen,outBuf);
		
		if(outLen>0){
		  // Same request and reply layout as writeName, using 0xA4 and 0xB4.
		  if(outBuf[0]==(byte)0xB4)
			if(outBuf[1]==0 || outBuf[1]==(byte)0xCF) {	
				outLen=(0xFF)&outBuf[3]|(0xFF00)&(outBuf[4]<<8);
				if(outLen!=0) {
					ret= BleUtil.bytesToHex(outBuf, 5, outLen);
				}
				return ret;
		   }// end if
          }//end if
		else return null;
		return ret;
	}
	
	/**
	 * 写块参数
	 * @param len 
	 * @param buf
	 */
	public static byte[]  writeBlock(int len,byte[] buf){		
			int inLen;
			int outLen;
			byte[] inBuf=new byte[bufferSize];
			byte[] outBuf=new byte[bufferSize];
			inBuf[0]=(byte)0xA6;
			// Length goes little-endian into bytes 1–2 and data follows from byte 3; the full
			// output buffer is returned only for header 0xB6 with status 0.
			inBuf[1]=(byte)(len&0xFF);
			inBuf[2]=(byte)((len & 0xFF00)>>8);	
			System.arraycopy(buf, 0, inBuf, 3, len);
			inLen=len+3;
			outLen=sendCommand(inBuf,inLen,outBuf);
			
			if(outLen>0) {
				if(outBuf[0]==(byte)0xB6) {
					if(outBuf[1]==0) {	
						return outBuf;
					}
				}
			}
		return null;		
	}
	
	/**
	 * 获取硬件版本号
	 * @return
	 */
	public static String readHardwareVersion(){
		String hardwareVersion=null;
		byte[] v;		
		byte[] buf=new byte[1];
		buf[0]=(byte)0xC1;
		v=writeKey(buf, 1);
		// writeKey passes on only replies with header 0xBE and status 0; byte 3 must echo the
		// sub-command, and the two bytes from offset 4 are returned as hex.
		if((v!=null)&&(v[3]==(byte)0xC1)){
			hardwareVersion=BleUtil.bytesToHex(v, 4, 2);
		}
		return hardwareVersion;
	}
	
	/**
	 * 读取设备参数
	 */
	public static byte[] readSettings(){
		int olen;
		byte[] input=new byte[1],output=new byte[bufferSize];
		input[0]=(byte)0xA8;
		olen=sendCommand(input,input.length,output);
		if(olen>0){
			if(output[0]==(byte)0xB8){
				if(output[1]==0){
					return output;
				}
			}
		}
		return null;
	}
	
	/**
	 * 用于密码明文加载动态密钥，签到激活，保存商户号等
	 * @param buf
	 * @param blen 数据长度：保存商户号/加载动态密码时为密钥长度。签到激活为0
	 * @return
	 */
	public static byte[] writeKey(byte[] buf,int blen){
		byte[] input,output;
		input=new byte[bufferSize];
		output=new byte[bufferSize];
		// The request is 0xAE, one length byte, then blen data bytes; a blen of 0 or a null buf
		// returns null without sending.
		if(blen==0||buf==null) {
			return null;
		}
		input[0]=(byte)0xAE;
		input[1]=(byte)blen;
		System.arraycopy(buf, 0, input, 2, blen);
		int olen=sendCommand(input,blen+2,output);
		if(olen>0){
			if(output[0]==(byte)0xBE)
			{
				if(output[1]==0){
					return output;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取硬件序列号 
	 * @return
	 */
	public static String readSerialNumber(){
		String serialNumber=null;
		byte[] v,buf;
		buf=new byte[1];
		buf[0]=(byte)0xC0;
		v=writeKey(buf, 1);
		// Byte 3 must echo 0xC0; the text is read by BleUtil.readCString from offset 4 with a
		// limit of 16.
		if((v!=null)&&(v[3]==(byte)0xC0)) {
			serialNumber=BleUtil.readCString(v, 4, 16);
			
		}
		return serialNumber;
	}
	
	/**
	 * 获取设备型号 
	 * @return
	 */
	public static String readModel(){
		byte[] v;
		String model=null;	
		byte[] buf=new byte[1];
		buf[0]=(byte)0xCC;
		v=writeKey(buf, 1);
		if((v!=null)&&(v[3]==(byte)0xCC)) {
			model=BleUtil.readCString(v, 4, 100);
		}
		return model;
	}
	
	/**
	 * 获取激活状态 
	 * @return
	 */
	public static byte readStatus(){
		byte[] v,buf;
		byte r=0;
		buf=new byte[1];
		buf[0]=(byte)0xC2;
		v=writeKey(buf, 1);
		if((v!=null)&&(v[3]==(byte)0xC2)){
			// Gives 0 both when the device reports 0 and when the request fails or the echo does
			// not match.
			r=v[4];
		}
		return r;
	}
	
	/**
	 * 发送0xC3，检测设备是否应答
	 * @return
	 */
	public static boolean ping(){
		byte[] input=new byte[3];
		byte[] output=new byte[bufferSize];
		input[0]=(byte)0xAE;
		input[1]=1;
		input[2]=(byte)0xC3;
		// Builds the writeKey request by hand with sub-command 0xC3; any positive reply length
		// counts as an answer, with no header or status check.
		return (sendCommand(input,input.length,output)>0);
	}
	
	public static byte[]  writeData(byte[] buf,int len){		
		int inLen;
		int outLen;
		byte[] inBuf=new byte[bufferSize];
		byte[] outBuf=new byte[bufferSize];
		if(len==0||buf==null) 
			return null;
		inBuf[0]=(byte)0xAD;
		inBuf[1]=(byte)(0x0FF&len);
		inBuf[2]=(byte)((0xFF00&len)>>8);	
		System.arraycopy(buf, 0, inBuf, 3, len);
		BleUtil.writeLog("GdProtocol-data："+BleUtil.bytesToHex(inBuf, 0, buf.length));
		inLen=len+3;
		outLen=sendCommand(inBuf,inLen,outBuf);
		
		if(outLen>0){
			// Only the 0xBD header is checked; the status byte is left to the caller.
			if(outBuf[0]==(byte)0xBD){
				return outBuf;
			}
		}
		return null;
	}	
}
