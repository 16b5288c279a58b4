/*
 * Checked exception that carries either a plain message or an ack status code; the message
 * constructor leaves the code null, so readers of the code must handle null.
 */
package com.solnorix.etc.exception;

import com.solnorix.etc.constanct.ObuAckStatusCode;

public class ObuAckException extends Exception {

    private ObuAckStatusCode mObuAckStatusCode;

    public ObuAckException(String detailMessage) {
        super(detailMessage);
    }

    public ObuAckException(ObuAckStatusCode obuAckStatusCode) {
        this.mObuAckStatusCode = obuAckStatusCode;
    }

    public ObuAckStatusCode getmObuAckStatusCode() {
        return mObuAckStatusCode;
    }
}
