package etc.obu.util;

/**
 * 类型转换
 */
public class ConvertUtil {
    /**
     * @return the decimal value of the text, or 0 when it is no number
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
