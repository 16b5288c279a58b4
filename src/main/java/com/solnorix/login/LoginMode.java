/*
 * Lists the login modes, each pairing a method with a flag: 0 for manual, 1 for automatic. It also
 * builds the request parameters that report the chosen mode.
 */
package com.solnorix.login;

import java.util.HashMap;

public enum LoginMode {
    MANUAL_ACCOUNT(0), AUTO_ACCOUNT(1),
    MANUAL_PHONE(0), AUTO_PHONE(1),
    MANUAL_AUTH_CODE(0), AUTO_AUTH_CODE(1);

    private int mLoginType;

    LoginMode(int loginType) {
        mLoginType = loginType;
    }

    public int getLoginType() {
        return mLoginType;
    }

    /**
     * Examples: AUTO_PHONE gives {autoLogin=1, lastManualLoginType=1}; AUTO_ACCOUNT gives
     * {autoLogin=1}; MANUAL_AUTH_CODE and null both give an empty map.
     */
    public static HashMap<String, Object> getLoginModeRequestParams(LoginMode loginMode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (loginMode != null) {
            if (loginMode != LoginMode.MANUAL_AUTH_CODE) {
                params.put("autoLogin", loginMode.getLoginType());
            }

            if (loginMode == LoginMode.AUTO_PHONE) {
                params.put("lastManualLoginType", 1);
            } else if (loginMode == LoginMode.AUTO_AUTH_CODE) {
                params.put("lastManualLoginType", 2);
            }
        }
        return params;
    }
}
