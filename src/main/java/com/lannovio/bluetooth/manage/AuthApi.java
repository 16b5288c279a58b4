/*
 * Sends three authentication commands, 0xC0, 0xC1 and 0xC2, through BleCardApi.exchangeData and
 * keeps parts of each reply as hex strings in static fields that the getters return. Each reply is
 * checked in the same way: at least 5 bytes, byte 4 echoing the command, a little-endian length in
 * bytes 2 and 3, and a buffer of at least that length plus 4. Each command nulls the fields it
 * fills just before its exchange, so a rejected reply leaves them null, and all callers share this
 * state.
 */
package com.lannovio.bluetooth.manage;

//export authentication api
public class AuthApi {
	
	public AuthApi() 
	{
	}
	
	//save authentication result
    private static String cardSerialNumber = null;
    private static String cardVersion = null;
    private static String certificate = null;
    private static String signature = null;
    private static String extraData = null;
    private static String publicKeyHash = null;
    private static String payload = null;
    
    public static boolean authenticateCard()
    {
        cardSerialNumber = null;
        cardVersion = null;
        
        byte txBuf[] = {(byte)0xC0};
        byte[] rxBuf = BleCardApi.exchangeData(1, txBuf); 

        if(rxBuf == null || rxBuf.length < 5) return false;
        if(rxBuf[4] != (byte)0xC0) return false;
        // Low byte from rxBuf[2], high byte from rxBuf[3]: bytes 0x22, 0x00 give 34, which is the
        // echo byte plus 32 serial bytes plus 1 version byte.
        int rxBufSize = (((int)rxBuf[2])&0xFF) | (((int)rxBuf[3])<<8&0xFF00);
        if(rxBufSize != 34) return false;  
        if(rxBuf.length < rxBufSize + 4) return false;
        
        // The serial is the 32 bytes after the echo at offset 4, giving 64 hex characters; the
        // version is the single byte at offset 37.
        cardSerialNumber = BleUtil.bytesToHex(rxBuf, 5, 32);
        cardVersion = BleUtil.bytesToHex(rxBuf, 37, 1);
        BleUtil.writeLog("认证指令1成功！");
        return true;   
    }
    
    public static String getCardSerialNumber()
    {
    	return cardSerialNumber;
    }
    

    public static boolean authenticateWithCert(byte scheme, String cert, String extraData)
    {
	// Inputs are hex: extraData must be 64 characters (32 bytes) and cert at least 128 (64 bytes);
	// a rejected argument returns before the stored results are cleared.
	if(scheme>3 || scheme<1 )return false;
    	if(cert == null || extraData == null || extraData.length()!=32*2 || cert.length() < 128) return false;

        certificate = null;
        signature = null;
        payload = null;
        
        byte[] byCertData = BleUtil.hexToBytes(cert); 
        // The request is command, scheme, certificate bytes, then the 32 extra bytes, hence the
        // certificate length plus 34; a 64-byte certificate gives 98 bytes.
        byte txBuf[] = new byte[byCertData.length + 34];
        txBuf[0] = (byte)0xC1;
        txBuf[1] = scheme;
        for(int i=0; i<byCertData.length; i++) txBuf[2 + i] = byCertData[i];
        
        byte[] byExtraData = BleUtil.hexToBytes(extraData); 
        for(int i=0; i<32; i++) txBuf[2+byCertData.length + i] = byExtraData[i];
        
        byte[] rxBuf = BleCardApi.exchangeData(txBuf.length, txBuf); 
        if(rxBuf == null || rxBuf.length < 5) return false;
        if(rxBuf[4] != (byte)0xC1) return false;
        int rxBufSize = (((int)rxBuf[2])&0xFF) | (((int)rxBuf[3])<<8&0xFF00);
        // 385 covers the echo, a 128-byte certificate, a 128-byte signature and a payload of at
        // least 128 bytes; a length of 400 yields a 143-byte payload starting at offset 261.
        if(rxBufSize < 385) return false;  
        if(rxBuf.length < rxBufSize + 4) return false;
        
        certificate = BleUtil.bytesToHex(rxBuf, 5, 128);
        signature = BleUtil.bytesToHex(rxBuf, 133, 128);
        payload = BleUtil.bytesToHex(rxBuf, 261, rxBufSize-257);
        BleUtil.writeLog("认证指令2成功！");
        return true;
        
    }
    
    public static boolean authenticateWithKey(String macKey)
    {
        // macKey must be 40 hex characters, the 20 bytes copied after 0xC2; the reply length must
        // then be exactly 21, the echo plus a 20-byte hash.
        if(macKey == null || macKey.length() != 40) return false;
        publicKeyHash = null;
        
        byte txBuf[] = new byte[1 + 20];
        txBuf[0] = (byte)0xC2;
        
        byte[] byKeyData = BleUtil.hexToBytes(macKey); 
        for(int i=0; i<20; i++) txBuf[1 + i] = byKeyData[i];
        
        byte[] rxBuf = BleCardApi.exchangeData(txBuf.length, txBuf);
        if(rxBuf == null || rxBuf.length < 5) return false;
        if(rxBuf[4] != (byte)0xC2) return false;
        int rxBufSize = (((int)rxBuf[2])&0xFF) | (((int)rxBuf[3])<<8&0xFF00);
        if(rxBufSize != 21) return false;  
        if(rxBuf.length < rxBufSize + 4) return false;

        publicKeyHash = BleUtil.bytesToHex(rxBuf, 5, 20);
        BleUtil.writeLog("认证指令3成功！");
    	return true;
    }
    
    public static String getPublicKeyHash()
    {
    	return publicKeyHash;
    }
    
    public static String getCertificate()
    {
    	return certificate;
    }
    
    public static String getSignature()
    {
    	return signature;
    }
    
    public static String getPayload()
    {
    	return payload;
    }


}
