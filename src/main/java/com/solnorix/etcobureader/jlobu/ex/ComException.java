package com.solnorix.etcobureader.jlobu.ex;

/**
 * A frame that cannot be built or sent over the OBU link.
 */
public class ComException extends Exception {
    public ComException(String message) {
        super(message);
    }
}
