/*
 * Turns hex-string commands into outgoing frames and decodes incoming hex frames for the OBU link.
 * create builds a body from a title and content, cuts it into frames of at most 13 bytes, and
 * gives each frame a start byte, a sequence byte A0–A7, a frame index and total, a length and an
 * XOR checksum. parse reads the same header layout. Frames whose total is 00 are treated as
 * replies: a handshake reply or a command completion. Other frames are checksum-checked and
 * collected into the shared static pakBean, using lastRsctl to drop repeats and, under the new
 * protocol, sCurPack to take frames only in order. MainConnect.newProtocol is set by parse from
 * reply frames and changes how create later builds bodies.
 */
package com.solnorix.etcobureader.jlobu.message;

import android.text.TextUtils;
import android.util.Log;

import com.solnorix.etcobureader.jlobu.connect.MainConnect;
import com.solnorix.etcobureader.jlobu.connect.SendPack;
import com.solnorix.etcobureader.jlobu.ex.ComException;
import com.solnorix.etcobureader.jlobu.service.OBUManager;
import com.solnorix.etcobureader.jlobu.util.EncodingUtil;
import com.solnorix.etcobureader.jlobu.util.Lg;

public class MessageBuilder {
	private static String STX = "24";//起始字节
	public static String RSCTL = "";
	private static int rsctl = 0;//流水号，取值为0～7循环使用
	private static int businessRsctl = 0;//业务流水号，取值为0～7循环使用
	public static String sCurPack = "00";
	public static String FRAME_COUNT = "";//当前帧序号
	public static String FRAME_TOTAL = "";//总帧数（当取值为0时，表示完整报文）
	public static String LEN = "";//包体长度
	private static int MAX_LEN = 13;//包体长度 不能大于该值（超过则发分包）
	public static String DATA = "";//包体
	public static String BCC = "";//校验和
	private static PackageBean pakBean = new PackageBean();//分包读写
	public static String lastRsctl = "";
	private static String strDataLast = "";

	/**
	 * Advances the business counter only under the new protocol, wrapping 7 to 0. create embeds it
	 * as one hex digit after "F".
	 */
	public static void addBusinessRsctl() {
		if (MainConnect.newProtocol) {
			businessRsctl++;
			if (businessRsctl > 7) {
				businessRsctl = 0;
			}
		}
	}

	/**
	 * Title and content must be non-null, even-length hex, or ComException is thrown. For example,
	 * under the old protocol title "AB12" with content "0102" gives the body "AB12" + "02" +
	 * "0102", which is 5 bytes and so goes out as one frame with LEN "05".
	 */
	public static PackageBean create(String title, String content) throws Exception {
		if (title == null || content == null) {
			throw new ComException("title or content can't be null.");
		}
		if (title.length() % 2 != 0 || content.length() % 2 != 0) {
			throw new ComException("Invalid length of title or content.");
		}
		// Numbering starts one past the sequence SendPack last used and wraps 7 to 0, so rsctl
		// stays in 0..7 and the "A" prefix yields A0..A7.
		rsctl = SendPack.getInstance().getLastRsctl() + 1;
		if (rsctl > 7) {
			rsctl = 0;
		}
		PackageBean packBean = new PackageBean();
		StringBuilder DATA = new StringBuilder();
		// Title "0000" is sent unchanged even under the new protocol.
		if (title.equals("0000")) {
			DATA.append(title);
		} else if (!MainConnect.newProtocol) {//旧协议
			DATA.append(title);
		} else {//新协议
			// Under the new protocol the business counter byte goes after the first title byte:
			// title "AB12" with businessRsctl 3 becomes "ABF312".
			DATA.append(title.substring(0, 2));
			DATA.append("F" + businessRsctl);
			if (title.length() > 2) {
				DATA.append(title.substring(2));
			}
		}
		if (!TextUtils.isEmpty(content)) {
			// The length byte counts content bytes, for example "0102" gives "02". addzero only
			// pads and never truncates, so this relies on content fitting in one byte of length.
			DATA.append(addzero(Integer.toHexString(content.length() / 2), 1));//发送参数的长度（1字节）
			DATA.append(content);//发送参数content
		}
		int dataLen = DATA.length() / 2;//包体字节长度
		if (dataLen > MAX_LEN) {//超过一个包的最大长度，则分包
			// Ceiling division. A 30-byte body gives 30/13 = 2 with remainder 4, so 3 frames of
			// 13, 13 and 4 bytes.
			int pakCounts = dataLen / MAX_LEN + ((dataLen % MAX_LEN) > 0 ? 1 : 0);
			for (int i = 0; i < pakCounts; i++) {
				MessageBean msgBean = new MessageBean();
				msgBean.setSTX(STX);//起始字节（1字节）
				msgBean.setRSCTL("A" + rsctl);//流水号（1字节） 上行：0xA0-0xA7
				msgBean.setFRAME_COUNT(addzero(Integer.toHexString(i), 1));//当前帧序号（1字节） 从0开始
				msgBean.setFRAME_TOTAL(addzero(Integer.toHexString(pakCounts), 1));//总帧数（1字节）
				if (i + 1 == pakCounts) {//当前帧是最后一帧
					// The last frame takes whatever remains, so only it can be shorter than
					// MAX_LEN.
					msgBean.setDATA(DATA.substring(i * MAX_LEN * 2));
				} else {
					msgBean.setDATA(DATA.substring(i * MAX_LEN * 2, i * MAX_LEN * 2 + MAX_LEN * 2));
				}//真实数据
				msgBean.setLEN(addzero(Integer.toHexString(msgBean.getDATA().length() / 2), 1));//包体长度
				// The checksum XORs the bytes that MessageBean.getBccContent returns, padded to
				// two hex characters. It must be set after DATA and LEN.
				msgBean.setBCC(addzero(yihuo(msgBean.getBccContent()), 1));//校验和 异或运算
				packBean.add(msgBean);
				// Each frame uses its own sequence number, so consecutive frames run, for example,
				// A6, A7, A0.
				rsctl++;
				if (rsctl > 7) {
					rsctl = 0;
				}
			}
		} else {//不超过一个包的最大长度，则不分包
			MessageBean msgBean = new MessageBean();
			msgBean.setSTX(STX);//起始字节（1字节）
			msgBean.setRSCTL("A" + rsctl);//流水号（1字节） 上行：0xA0-0xA7
			msgBean.setFRAME_COUNT("00");//当前帧序号（1字节） 从0开始
			// New-protocol titles starting with "AA" are marked total 00; all other single frames
			// are marked 01.
			if (MainConnect.newProtocol && title.startsWith("AA")) {
				msgBean.setFRAME_TOTAL("00");//总帧数（1字节）（当取值为0时，表示完整报文）

			} else {
				msgBean.setFRAME_TOTAL("01");//总帧数（1字节）
			}
			// dataLen is at most MAX_LEN here, so it fits one byte.
			msgBean.setLEN(addzero(Integer.toHexString(dataLen), 1));//包体长度
			msgBean.setDATA(DATA.toString());//真实数据
			msgBean.setBCC(addzero(yihuo(msgBean.getBccContent()), 1));//校验和 异或运算
			packBean.add(msgBean);//发送包（不分包）
			rsctl++;
			if (rsctl > 7) {
				rsctl = 0;
			}
		}
		return packBean;
	}

	/*
	 * 解析收到的包，data须以24开头
	 * 返回 0：丢弃，1：分包未收完，2：完整包应答，3：握手应答，MessageBean：单包，PackageBean：分包收完

		0    2   4   6   8   10  10+LEN    12+LEN
		24 | A0 | 01 | 02 | 03 | 04 | 56 | 5D   协议 A0 DATA
	 */
	public static Object parse(String data) throws Exception {
		// Input that lacks the leading "24" or is shorter than 6 bytes (12 hex characters) falls
		// through to return 0.
		MessageBean msgBean = new MessageBean();
		if (data.startsWith("24") 
				&& data.length() >= ( 6 * 2)) {//最少6个字节
			msgBean.setSTX(data.substring(0, 2));//起始字节（1字节）
			msgBean.setRSCTL(data.substring(2, 4));//流水号（1字节）
			msgBean.setFRAME_COUNT(data.substring(4, 6));//当前帧序号（1字节） 从0开始
			msgBean.setFRAME_TOTAL(data.substring(6, 8));//总帧数（1字节）（当取值为0时，表示完整报文）
			msgBean.setLEN(data.substring(8, 10));//包体长度
			// DATA is cut by the LEN field. A frame shorter than LEN claims makes substring throw,
			// and that exception reaches the caller.
			msgBean.setDATA(data.substring(10, 10 + msgBean.getLEN_INT() * 2));//真实数据

			// The checksum is always taken as the last byte of the input, wherever LEN ends.
			msgBean.setBCC(data.substring(data.length() - 2));//校验和
			if (msgBean.getFRAME_TOTAL_INT() == 0) {// 是完整包
				// A reply acknowledges the pending send through SendPack. Any nonzero LEN switches
				// newProtocol on, and a zero LEN switches it off.
				SendPack.getInstance().onReply(msgBean.getRSCTLBak());
				MainConnect.newProtocol = (msgBean.getLEN_INT() != 0);//是否为新协议 根据LEN判断协议
				lastRsctl = msgBean.getRSCTL();//缓存最后的流水号

				Log.e("MessageBuilder", "LEN_INT=" + msgBean.getLEN_INT() + ", newProtocol=" + MainConnect.newProtocol);
				// When a handshake is pending, the reply clears it, marks the device usable and
				// returns 3. Otherwise the reply is a command completion and returns 2.
				if (MainConnect.nIsShakehand != 0)// 收到握手应答			
				{
					MainConnect.nIsShakehand = 0;
					OBUManager.connectStatus = 1;
					MainConnect.getInstance().canUse = true;//表示能使用设备了，拿到握手应答
					Lg.e("MessageBuilder", "收到握手应答了:");
					if (MainConnect.newProtocol) {//新协议才有版本信息
						try {

							// The second body byte packs two nibbles: software length, then
							// hardware length. With "35", softLen is 3 and hardLen is 5. The
							// software text is hex characters 4–10 of the body and the hardware
							// text is characters 10–20. The body here is everything between the
							// header and the checksum, not limited by LEN. Any failure is only
							// printed, and the handshake still completes.
							String leng = msgBean.getDATA().substring(2, 4);//获取软硬件长度
							int softLen = Integer.parseInt(leng.substring(0, 1), 16);
							int hardLen = Integer.parseInt(leng.substring(1), 16);
							MainConnect.deviceSoftVersion = EncodingUtil.hexToAscii(data.substring(10, data.length() - 2).substring(4, (softLen + 2) * 2));
							MainConnect.deviceHardVersion = EncodingUtil.hexToAscii(data.substring(10, data.length() - 2).substring((softLen + 2) * 2, (hardLen + softLen + 2) * 2));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (MainConnect.getInstance().isConnectTy) {
						Lg.e("MessageBuilder", "进到连接的流程了:");
						MainConnect.getInstance().BleConnectFlow(1, 9);
					}

					return 3;
				} else {
					MainConnect.getInstance().BleCmdFlow(0, 2);
					return 2;
				}

			} else {
				// Only non-reply frames are checksum-checked. A bad checksum returns 0.
				if (!msgBean.isRightBCC()) {//校验不正确
					Lg.e("校验不正确:" + msgBean.toString());
					return 0;
				}
				if (!MainConnect.newProtocol) {// 老协议
					Log.i("test", "旧协议");
					try {
						// The old protocol acknowledges every frame at once by echoing its
						// getRSCTLBak value into a fixed reply. A send failure is printed and
						// parsing continues.
						MainConnect.getInstance().sendQpp(hexToBytes("24" + msgBean.getRSCTLBak() + "000000" + msgBean.getRSCTLBak()));

					} catch (Exception e) {
						System.err.println("disable() msgBean" + msgBean.getRSCTLBak() + ", " + msgBean.getRSCTLBak());
						e.printStackTrace();
					}
					if (msgBean.getFRAME_TOTAL_INT() == 1) {// 单个包 直接返回
						// A frame carrying the same sequence as the last accepted one is a repeat
						// and is dropped. An accepted single frame also clears any partial
						// collection.
						if (lastRsctl.equals(msgBean.getRSCTL())) {
							return 0;
						} else {
							lastRsctl = msgBean.getRSCTL();
							pakBean.clear();
							return msgBean;// 不需要再判断	
						}
					} else if (msgBean.getFRAME_TOTAL_INT() > 1) {// 是分包
						// Frame 0 restarts collection and blanks lastRsctl so that it cannot be
						// mistaken for a repeat.
						if (msgBean.getFRAME_COUNT_INT() == 0) {// 第0个包 
							pakBean.clear();
							lastRsctl = "";
						}
						if (lastRsctl.equals(msgBean.getRSCTL())) {// 如果是同一个包 
							return 0;
						} else {
							lastRsctl = msgBean.getRSCTL();
							pakBean.add(msgBean);
							// Completion is judged by isRevDone from the first frame's total and
							// the last frame's index. Gaps between frames are not checked on this
							// path.
							if (pakBean.isRevDone()) {//收完分包了 返回
								return pakBean;// 不需要判断是否连续			
							} else {
								MainConnect.getInstance().BleCmdFlow(0, 2);
								return 1;
							}
						}
					}
				} else {// 新协议
					Log.i("test", "新协议");
					if (msgBean.getFRAME_TOTAL_INT() == 1) {// 单个包 直接返回
						if (lastRsctl.equals(msgBean.getRSCTL())) {
							return 0;
						} else {
							lastRsctl = msgBean.getRSCTL();
							pakBean.clear();
							return msgBean;// 不需要再判断	
						}
					} else if (msgBean.getFRAME_TOTAL_INT() > 1) {// 是分包
						// The new protocol takes only the frame whose index equals sCurPack, which
						// starts at "00". Any other index is dropped.
						if (!sCurPack.equals(msgBean.getFRAME_COUNT())) {
							Lg.e("test", "取数不正确->丢弃:" + msgBean.toString());
							return 0;
						}

						if (msgBean.getFRAME_COUNT_INT() == 0) {// 第0个包 
							pakBean.clear();
							lastRsctl = "";
						}
						if (lastRsctl.equals(msgBean.getRSCTL())) {// 如果是同一个包 
							return 0;
						} else {
							lastRsctl = msgBean.getRSCTL();
							pakBean.add(msgBean);
							if (pakBean.isRevDone()) {//收完分包了 返回
								MainConnect.getInstance().BleCmdFlow(1, 5);
								// Resetting to "00" lets the next multi-frame message start from
								// frame 0.
								sCurPack = "00";
								return pakBean;// 不需要判断是否连续			
							} else {//没有收完
								// Receiving frame 01 of 03, for example, sets the expected index
								// to "02".
								sCurPack = addzero(Integer.toHexString(msgBean.getFRAME_COUNT_INT() + 1), 1);//下一个期望的帧序号
								Log.i("test", "sCurPack=" + sCurPack);
								MainConnect.getInstance().BleCmdFlow(0, 4);

								return 1;
							}

						}
					}
				}
			}
		}
		// Reached for input without the start byte, input that is too short, or a total that
		// matches no branch.
		return 0;
	}

	/**
	 * Throws away any partly collected multi-frame message.
	 */
	public static void resetPakBean() {
		pakBean.clear();
	}

	//16进制字符串前补0，补齐到len个字节
	private static String addzero(String str, int len) {
		// null is returned as is. For example "5" becomes "05", while "123" stays "123".
		if (str != null) {
			for (int i = 0; i < len * 2 && str.length() < len * 2; i++) {//前补0
				str = "0" + str;
			}

		}
		return str;
	}

	/**
	 * 按字节异或求校验和
	 */
	private static String yihuo(String hexStr) {
		// For example "24A0" gives 0x24 ^ 0xA0 = 0x84, returned as "84". The result is not padded,
		// so "05" comes back as "5". Empty input gives "0".
		String[] s = splitBytes(hexStr);
		int bcc = 0;
		for (int i = 0; i < s.length; i++) {
			bcc ^= Integer.parseInt(s[i], 16);
		}
		return Integer.toHexString(bcc);
	}

	/**
	 * 将16进制字符串转换为字节数组
	 */
	private static byte[] hexToBytes(String hexStr) throws NumberFormatException {
		// A trailing odd character is ignored. Values above 7F become negative bytes.
		byte[] bts = new byte[hexStr.length() / 2];
		for (int i = 0; i < bts.length; i++) {//将每两个16进制字符转换为字节
			bts[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
		}
		return bts;
	}


	/**
	 * 16进制字符串按两位，转换成字符串数组  
	 */
	private static String[] splitBytes(String hexStr) {
		// A trailing odd character is ignored, because the array length rounds down.
		String[] s = new String[hexStr.length() / 2];
		for (int i = 0; i < s.length; i++) {
			try {
				s[i] = hexStr.substring(0 + i * 2, 2 + i * 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}
}
