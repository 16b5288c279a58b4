/*
 * Formats the current time with the given pattern, building a new SimpleDateFormat on every call.
 */
package etc.obu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
