// Stand-in for the card vendor SDK's com.tdw.utils.VFJException (not served by any registry):
// a failure reported by the card SDK itself, whose message is shown to the user as it is.
package com.tdw.utils;

public class VFJException extends Exception {
    public VFJException(String message) {
        super(message);
    }
}
