// Stand-in for the UMS POS SDK's printer listener holder com.ums.upos.uapi.device.e.a_2 (not
// served by any registry).
package com.ums.upos.uapi.device.e;

import android.os.RemoteException;

public class a_2 {
    /** Told the result of one print job: 0 printed, non-zero a printer error. */
    public abstract static class a_3 {
        public abstract void a(int result) throws RemoteException;
    }
}
