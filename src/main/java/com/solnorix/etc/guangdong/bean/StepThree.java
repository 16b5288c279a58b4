package com.solnorix.etc.guangdong.bean;

/**
 * Last authentication answer: code "00" allows charging.
 */
public class StepThree {
    public String code;
}
