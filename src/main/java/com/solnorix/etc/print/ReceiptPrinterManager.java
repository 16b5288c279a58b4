/*
 * Prints a PrintData receipt on one of two POS printer types and reports the outcome back through
 * a Handler. print plays a sound, then starts a worker thread for each matching POS type. One path
 * lays the receipt out line by line through PrinterManager; the other joins all rows into one text
 * block. Worker outcomes reach messageHandler as codes 1 to 5, which call the PrintCallback or
 * show a toast, so setCallback should come before print.
 */
package com.solnorix.etc.print;

import android.content.Context;
import android.device.PrinterManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.app.EtcApplication;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.etcobureader.reader.VefPosManager;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiptPrinterManager {
    private final Context context;
    /**
     * Created only on supported device models; it stays null otherwise, which makes renderAndPrint
     * return FAILED.
     */
    private PrinterManager printer;
    private boolean printerAvailable = true;
    private PrintCallback callback;

    /**
     * Built with no Looper argument, so it runs on the constructing thread's looper; workers post
     * codes here so that callbacks and toasts run there. Codes: 1 success, 2 error, 3 no paper, 4
     * overheated, 5 low voltage.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Overheating and low voltage only show a toast; the callback is not told.
                case 5:
                    ToastManager.getPrimaryManager().show(R.string.print_low_voltage);
                    break;
                case 4:
                    ToastManager.getPrimaryManager().show(R.string.print_overheated);
                    break;
                case 3:
                    if (callback != null) {
                        callback.onNoPaper();
                    }
                    break;
                case 2:
                    // Generic failures pass an empty message.
                    if (callback != null) {
                        callback.onError("");
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onSuccess();
                    }
                default:
                    break;
            }
        }
    };

    public ReceiptPrinterManager(Context context) {
        this.context = context;
        initPrinter();
    }

    private void initPrinter() {
        // Build.MODEL is checked against the supported list; on any other model no PrinterManager
        // is created.
        if (printer == null && PrinterDeviceUtils.isSupportedDevice(context)) {
            printer = new PrinterManager();
            printerAvailable = true;
        } else {
            printerAvailable = false;
        }
    }

    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }

    public void print(PrintData printData) {
        SoundPlayer.playPrinting(EtcApplication.getAppContext());
        // The two POS checks are independent: when neither is true, nothing prints and no callback
        // fires, though the sound has already played.
        if (POSReaderManager.isUbxPos()) {
            new Thread(new UbxPrintTask(printData)).start();
        }
        if (POSReaderManager.isVefPos()){
            new Thread(new VefPrintTask(printData)).start();
        }
    }

    private class UbxPrintTask implements Runnable {
        private final PrintData receipt;

        public UbxPrintTask(PrintData receipt) {
            this.receipt = receipt;
        }

        @Override
        public void run() {
            PrintResult printResult;
            // Each print builds its own manager, so the lock is the class: one job at a time.
            synchronized (ReceiptPrinterManager.class) {
                printResult = renderAndPrint(receipt);
            }
            // FAILED and any other unlisted result are posted as code 2, an error.
            if (PrintResult.SUCCESS.equals(printResult)) {
                messageHandler.sendEmptyMessage(1);
            } else if (PrintResult.ERR_NO_PAPER.equals(printResult)) {
                messageHandler.sendEmptyMessage(3);
            } else if (PrintResult.ERR_OVERHEATED.equals(printResult)) {
                messageHandler.sendEmptyMessage(4);
            } else if (PrintResult.ERR_LOW_VOLTAGE.equals(printResult)) {
                messageHandler.sendEmptyMessage(5);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    private class VefPrintTask implements Runnable{
        private com.ums.upos.uapi.device.e.b printer;

        /**
         * Runs on the thread that calls print, before the worker starts: it joins the title, each
         * key directly followed by its value on its own line, and the separator into one string,
         * then passes it with 24 and true to the printer from VefPosManager.
         */
        VefPrintTask(PrintData printData) {
            try {
                LinkedHashMap<String, String> items = printData.getItems();
                Iterator<Map.Entry<String, String>> it = items.entrySet().iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    sb.append(item.getKey())
                            .append(item.getValue())
                            .append('\n');
                }
                printer = VefPosManager.getPrinter();
                printer.a(printData.getTitle().concat("\n").concat(sb.toString().concat(printData
                        .getSeparator())), 24, true);
            } catch (RemoteException e) {
                // A RemoteException drops the printer, so run does nothing, and posts code 2 so
                // that the callback's onError fires.
                e.printStackTrace();
                printer = null;
                messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void run() {
            try {
                if (printer != null) {
                    printer.a(new com.ums.upos.uapi.device.e.a_2.a_3() {
                        @Override
                        public void a(int i) throws RemoteException {

                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays the receipt out top to bottom and keeps the next vertical position in offset: 10 to
     * start, 38 more after a title, each row's height from drawItem, 280 after a footer barcode
     * and 114 after the separator, where a line is then drawn. Example: a title plus two one-line
     * rows gives 10 + 38 + 36 + 36 = 120 before the separator.
     */
    private PrintResult renderAndPrint(PrintData printData) {
        if (printData == null) {
            return PrintResult.FAILED;
        }

        LinkedHashMap<String, String> items = printData.getItems();
        if (printer == null) {
            return PrintResult.FAILED;
        }

        printer.open();
        printer.setupPage(384, -1);
        printer.clearPage();

        int offset = 10;
        String title = printData.getTitle();
        if (!TextUtils.isEmpty(title)) {
            printer.drawTextEx(title, 5, 10, -1, -1, "/system/fonts/DroidSans-Bold.ttf", 25, 0,
                    0, 1);
            offset += 38;
        }

        for (Map.Entry<String, String> item : items.entrySet()) {
            offset += drawItem(item.getKey(), item.getValue(), offset);
        }
        String footer = printData.getFooter();
        if (!TextUtils.isEmpty(footer)) {
            printer.prn_drawBarcode(footer, 70, offset, 58, 8, 280, 0);
            offset += 280;
        }

        String separator = printData.getSeparator();
        if (!TextUtils.isEmpty(separator)) {
            printer.drawTextEx(separator, 5, offset, -1, -1, "arial", 22, 0, 0, 1);
            offset += 114;
            printer.prn_drawLine(0, offset, 0, offset, 1);
        }
        int printResult = printer.printPage(0);
        printer.close();
        // printPage codes -1, -2 and -3 map to no paper, overheated and low voltage; every other
        // value counts as success.
        if (printResult == -1) {
            return PrintResult.ERR_NO_PAPER;
        } else if (printResult == -2) {
            return PrintResult.ERR_OVERHEATED;
        } else if (printResult == -3) {
            return PrintResult.ERR_LOW_VOLTAGE;
        }
        return PrintResult.SUCCESS;
    }

    private int drawItem(String key, String value, int startOffset) {
        // Returns the height used: 28 per wrapped line plus an 8 gap, so a row wrapped to 2 lines
        // takes 64. Key and value are joined with no space, so labels carry their own colon or
        // blank.
        List<String> lines = wrapText(key + value, 17);
        int offset = 0;
        boolean isFirstLine = true;
        for (String line : lines) {
            if (isFirstLine) {
                printer.drawTextEx(line, 5, startOffset + offset, -1, -1, "arial", 22, 0, 0, 1);
                isFirstLine = false;
            } else {
                printer.drawTextEx(line, 5, startOffset + offset, -1, -1, "arial", 22, 0, 0, 1);
            }
            offset += 28;
        }
        return offset + 8;
    }

    // Splits text into lines; characters above U+00FF count as full width, others as half width.
    private List<String> wrapText(String content, int limit) {
        // limit is counted in wide-character units, so 17 allows 17 wide or 34 narrow characters;
        // the buffer holds limit*2 characters, the most that fit before the width reaches limit.
        List<String> lines = new ArrayList<>();
        if (TextUtils.isEmpty(content) || limit <= 0) {
            return lines;
        }
        char[] charArr = content.toCharArray();
        char[] renderBuffer = new char[limit * 2];
        float renderSize = 0.0f;
        int renderPos = 0;
        for (char character : charArr) {
            renderSize += charWidth(character);
            renderBuffer[renderPos] = character;
            renderPos++;
            // A line closes once its width reaches the limit, even if the last wide character
            // overshoots: 16.5 plus one wide character is 17.5 and stays on that line. For
            // example, 40 ASCII characters give a 34-character line and a 6-character line.
            if (renderSize >= limit) {
                // new String includes the unfilled '\0' slots; trim drops them together with
                // spaces at the edges.
                lines.add(new String(renderBuffer).trim());
                renderBuffer = new char[limit * 2];
                renderSize = 0;
                renderPos = 0;
            }
        }
        String last;
        // Whatever remains after the last full line becomes a final, shorter line unless it is
        // blank.
        if ((last = new String(renderBuffer).trim()).length() > 0) {
            lines.add(last);
        }
        return lines;
    }

    private boolean isWideChar(char character) {
        return character > 255;
    }

    private float charWidth(char character) {
        return isWideChar(character) ? 1F : 0.5F;
    }

    public interface PrintCallback {
        void onSuccess();
        void onError(String msg);
        void onNoPaper();
    }

    public enum PrintResult {
        SUCCESS,
        FAILED,
        ERR_NO_PAPER,
        ERR_OVERHEATED,
        ERR_LOW_VOLTAGE
    }
}
