package com.solnorix.etc.guangdong.bean;

/**
 * Card instructions (hex) the server sends for the recharger to run.
 */
public class ResponseInstruction {
    public String instructions;
}
