/*
 * Keeps the device name, MAC, bond flag and reader area in static fields and mirrors them to a
 * text file of lines such as Device:[name]. loadConfig reads that file with nextToken, taking
 * bracketed values in fixed order: name, MAC, bond, area. When the file is absent, loadConfig
 * writes defaults. saveConfig and updateDevice rewrite the whole file. The area is stored as a
 * label on disk and as BleCardApi.readerMode in memory.
 */
package com.lannovio.bluetooth.manage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 本地记录的配置信息
 */
public class DeviceConfig {
	private static String configPath="/mnt/sdcard/btcfg.txt";
	private static String deviceName="GV__BT_WX";
	private static String macAddress="84:DD:20:EB:B3:CF";
	private static boolean bonded=false;
	private static String deviceCode="4402154110000001";

	public static void writeFile(String path, String string){
		try {
			// Replaces any existing content; IO errors are only printed.
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(string.getBytes());
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	public static String readFile(String path){
		FileInputStream in;
		byte [] buffer=null;
		// Returns null when the file does not exist or cannot be read.
		if(!new File(path).exists()) {
			return null;
		}
		try {
			in = new FileInputStream(path);
			try {
				int lenght;
				// File size is taken from available() and the bytes are fetched with a single read
				// call.
				lenght = in.available();
				buffer = new byte[lenght];
				in.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//以上方法把文件内容读取在数组中，以下将数组内容写在string类型里面，最后返回string
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		String  result=EncodingUtils.getString(buffer, "UTF-8");
		return result;
	}
	
	/**
	 * Returns the text between the next '[' and ']' at or after start[0] and moves start[0] past
	 * the ']'. Text before '[' (such as "MAC:") is skipped, and a later '[' restarts the token.
	 * E.g. from 0 in "Device:[AB]\r\nMAC:[CD]" it returns "AB" and sets start[0] to 11. Empty
	 * brackets or no '[' give null and leave start[0] unchanged.
	 */
	private static String nextToken(String str,int[] start){
		char value;
		char[] t;
		int count;
		boolean begined=false;
		int length=str.length()-start[0];
		int index=start[0];
		String token=null;
		if(length>0) {
			t=new char[length];
			count=0;
			System.out.println("str:"+str);
			for(;index<str.length();index++){
				value=str.charAt(index);
				if(value=='['){
					begined=true;
					count=0;
				}
				else if(value==']') {
					break;
				}
				else {
					if(begined&&value!='['){
						t[count++]=value;
					}
				}
			}
			if(count>0) {
				index++;//指向下一个字符
				start[0]=index;
				token=new String(t,0,count);
				return token;
			}
		}
		return token;
	}
	
	private static void loadConfig(){
		String content;
		int [] start=new int[1];
		String token;
		content=readFile(configPath);
		// Missing or unreadable file: defaults are set and written back with area 0.
		if(content==null){
			deviceName="LANNOVIO";
			macAddress="84:DD:20:EB:B3:CF";
			bonded=false;
			saveConfig(deviceName,macAddress,bonded,0);
		}
		else{
			start[0]=0;//当前位置
			// Bond and reader mode are reset first, so values missing from the file stay at these
			// defaults.
			bonded=false;
			BleCardApi.readerMode=0;
			token=nextToken(content,start);
			if(token!=null){
				deviceName=token;
				token=nextToken(content,start);
				if(token!=null){
					macAddress=token;
					token=nextToken(content,start);
					if(token!=null){
						if(token.equals("Y")) {
							bonded=true;
						}
						token=nextToken(content,start);
						if(token!=null){
							// Area labels map to readerMode 0, 1, 2 and 4; any other label,
							// including the one written for other areas, gives 3.
							if(token.equals("通用")) {
								BleCardApi.readerMode=0;
							}
							else if(token.equals("贵州")) {
								BleCardApi.readerMode=1;
							}
							else if(token.equals("广东")) {
								BleCardApi.readerMode=2;
							}
							else if(token.equals("江西")) {
								BleCardApi.readerMode=4;
							}
							else {
								BleCardApi.readerMode=3;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * A null name skips both the in-memory update and the write. Areas 0, 1, 2 and 4 each get
	 * their own label; every other value gets one shared label, which loadConfig reads back as 3.
	 */
	public static void saveConfig(String name,String mac,boolean bond,int area){
		if(name==null) {
			return;
		}
		deviceName=name;
		macAddress=mac;
		bonded=bond;
		BleCardApi.readerMode=(byte)area;
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append("Device:["+name+"]\r\n");
		stringBuffer.append("MAC:["+mac+"]\r\n");
		if(bond) {
			stringBuffer.append("BOND:[Y]\r\n");
		}
		else {
			stringBuffer.append("BOND:[N]\r\n");
		}
		if(area==0) {
			stringBuffer.append("Area:[通用]\r\n");
		}
		else if(area==1) {
			stringBuffer.append("Area:[贵州]\r\n");
		}
		else if(area==2) {
			stringBuffer.append("Area:[广东]\r\n");
		}
		else if(area==4) {
			stringBuffer.append("Area:[江西]\r\n");
		}
		else {
			stringBuffer.append("Area:[测试]\r\n");
		}
 		writeFile(configPath, stringBuffer.toString());
	}

	/**
	 * Rewrites the file with the new name and MAC while keeping the in-memory bond flag and
	 * readerMode; does nothing if either argument is null.
	 */
	public static void updateDevice(String name,String mac){
		if(name==null||mac==null)
			return;
		deviceName=name;
		macAddress=mac;
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append("Device:["+name+"]\r\n");
		stringBuffer.append("MAC:["+mac+"]\r\n");
		if(bonded) {
			stringBuffer.append("BOND:[Y]\r\n");
		}
		else {
			stringBuffer.append("BOND:[N]\r\n");
		}
		if(BleCardApi.readerMode==0) {
			stringBuffer.append("Area:[通用]\r\n");
		}
		else if(BleCardApi.readerMode==1) {
			stringBuffer.append("Area:[贵州]\r\n");
		}
		else if(BleCardApi.readerMode==2) {
			stringBuffer.append("Area:[广东]\r\n");
		}
		else if(BleCardApi.readerMode==4) {
			stringBuffer.append("Area:[江西]\r\n");
		}
		else {
			stringBuffer.append("Area:[测试]\r\n");
		}

		writeFile(configPath,stringBuffer.toString());
	}
	
	 
	public static void setArea(int area){
		// Loading first refreshes name, MAC and bond from the file, so saveConfig writes those
		// back instead of older in-memory values.
		loadConfig();
		BleCardApi.readerMode=(byte)area;
		saveConfig(deviceName,macAddress,bonded,area);
	}
}
