// Stand-in for the UMS POS SDK's printer com.ums.upos.uapi.device.e.b (not served by any
// registry): text is queued with a(text, size, bold) and a(listener) prints the queue onto the
// same paper roll as the android.device printer stand-in, then tells the listener.
package com.ums.upos.uapi.device.e;

import android.device.PrinterManager;
import android.os.RemoteException;

public class b {
    private final StringBuilder queue = new StringBuilder();

    public void a(String text, int size, boolean bold) throws RemoteException {
        queue.append(text);
    }

    public void a(a_2.a_3 listener) throws RemoteException {
        PrinterManager printer = new PrinterManager();
        printer.open();
        printer.drawTextEx(queue.toString(), 0, 0, -1, -1, "", 24, 0, 0, 0);
        int result = printer.printPage(0);
        printer.close();
        queue.setLength(0);
        listener.a(result);
    }
}
