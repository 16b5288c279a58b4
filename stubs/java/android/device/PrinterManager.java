// Stand-in for the POS terminal's android.device.PrinterManager (the thermal printer of the
// vendor's device SDK, not served by any registry). A page is laid out from the draw calls and
// printPage puts its text, line by line in drawing order, on the paper roll (printed()).
package android.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PrinterManager {
    private static final List<String> ROLL = new ArrayList<String>();
    private final TreeMap<Integer, StringBuilder> page = new TreeMap<Integer, StringBuilder>();
    private boolean open;

    /** The printed pages so far, oldest first. */
    public static List<String> printed() {
        return ROLL;
    }

    public int open() {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    public int setupPage(int width, int height) {
        page.clear();
        return 0;
    }

    public int clearPage() {
        page.clear();
        return 0;
    }

    public int drawTextEx(String text, int x, int y, int width, int height, String font, int size, int rotate,
                          int style, int format) {
        line(y).append(text);
        return 0;
    }

    public int prn_drawBarcode(String data, int x, int y, int type, int width, int height, int rotate) {
        line(y).append("[").append(data).append("]");
        return 0;
    }

    public int prn_drawLine(int x0, int y0, int x1, int y1, int width) {
        line(y0).append("--------");
        return 0;
    }

    public int printPage(int rotate) {
        if (!open) {
            return -4;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, StringBuilder> e : page.entrySet()) {
            sb.append(e.getValue()).append('\n');
        }
        ROLL.add(sb.toString());
        page.clear();
        return 0;
    }

    private StringBuilder line(int y) {
        StringBuilder sb = page.get(y);
        if (sb == null) {
            sb = new StringBuilder();
            page.put(y, sb);
        }
        return sb;
    }
}
