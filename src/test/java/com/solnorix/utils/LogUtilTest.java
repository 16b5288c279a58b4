/*
 * A printer on Logger2 records the priority of each message with this test's tag, and seven
 * LogUtil calls, plain and format variants, must arrive in call order.
 */
package com.solnorix.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.solnorix.utils.log.Logger2;
import com.solnorix.utils.log.Printer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each level's call reaches the printers at that level. */
public class LogUtilTest {

    @Test
    public void eachCallLogsAtTheLevelItNames() {
        final List<Integer> levels = new ArrayList<>();
        Logger2.addPrinter(new Printer() {
            @Override
            public void print(int priority, String tag, String message, Throwable tr) {
                // Only this tag is recorded, so other code logging through Logger2 doesn't add to
                // the list.
                if ("LogUtilTest".equals(tag)) {
                    levels.add(priority);
                }
            }
        });
        LogUtil.logDebug("LogUtilTest", "a");
        LogUtil.logDebugFormat("LogUtilTest", "%s", "b");
        LogUtil.logInfo("LogUtilTest", "c");
        LogUtil.logInfoFormat("LogUtilTest", "%s", "d");
        LogUtil.logWarn("LogUtilTest", "e");
        LogUtil.logWarnFormat("LogUtilTest", null, "%s", "f");
        LogUtil.logVerboseFormat("LogUtilTest", null, "%s", "g");
        // The list is checked straight after the calls, so each message must reach the printer
        // before its LogUtil call returns.
        assertEquals(Arrays.asList(Log.DEBUG, Log.DEBUG, Log.INFO, Log.INFO, Log.WARN, Log.WARN, Log.VERBOSE), levels);
    }
}
