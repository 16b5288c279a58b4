// Stand-in for the card vendor SDK's com.tdw.utils.ApduException (not served by any registry):
// a card answered with a status word other than 9000; the message is that status word.
package com.tdw.utils;

public class ApduException extends Exception {
    public ApduException(String sw) {
        super(sw);
    }

    public ApduException(int code) {
        super(String.valueOf(code));
    }
}
