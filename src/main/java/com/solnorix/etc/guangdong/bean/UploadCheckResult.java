package com.solnorix.etc.guangdong.bean;

/**
 * Answer to the uploaded load result: "00" settled, "01" charge again, "61" authenticate again.
 */
public class UploadCheckResult {
    public String code;
}
