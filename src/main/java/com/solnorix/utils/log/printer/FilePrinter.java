package com.solnorix.utils.log.printer;

import com.solnorix.utils.FileLogger;
import com.solnorix.utils.log.Printer;

/**
 * Writes lines through FileLogger, under the tag it was made with.
 */
public class FilePrinter implements Printer {

    private final String tag;

    public FilePrinter(String tag) {
        this.tag = tag;
    }

    @Override
    public void print(int priority, String tag, String message, Throwable tr) {
        FileLogger.getInstance().log(this.tag, tag + ": " + message, tr);
    }
}
