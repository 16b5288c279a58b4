/*
 * Collects app-wide helpers: main-thread dispatch through a handler bound to the main looper,
 * time-window guards against repeated taps and submits, amount parsing, formatting and arithmetic,
 * charge-amount validation, input checks, and lookups in the online configuration and the stats
 * store. The validation methods read the current session and the "etc_small_amount_user_ids"
 * config entry, and they report failures as toasts. Each guard method keeps its last accepted time
 * in its own static field, so the guard windows are independent of each other.
 */
package com.solnorix.etc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.stats.reporter.StatsReporter;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.login.SessionStore;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.websupport.activity.WebActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Created when the class loads and bound to the main looper, so anything posted through it
     * runs on the UI thread, whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == getMainThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMainThread(runnable, false);
    }

    /**
     * Runs the task inline only when already on the main thread and forcePostAsync is false;
     * otherwise it is queued on the main handler and runs after the current call returns.
     */
    public static void runOnMainThread(Runnable runnable, boolean forcePostAsync) {
        if (isMainThread() && !forcePostAsync) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 放在主线程的handler里延迟处理
     *
     * @param runnable
     * @param delayMillis
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static String getOnlineConfig(String key) {
        return OnlineConfig.getInstance().getValue(key, null);
    }

    public static String getOnlineConfig(String key, String defValue) {
        return OnlineConfig.getInstance().getValue(key, defValue);
    }

    private static long lastRepeatSubmitTime = 0;

    /**
     * Returns true within 2000 ms of the last call that returned false; only a false result moves
     * the timestamp, so rapid repeats cannot keep extending the window, and the absolute value
     * makes a small backward clock jump count as a repeat.
     */
    public static synchronized boolean isRepeatSubmit() {
        long curTime = System.currentTimeMillis();
        long interval = Math.abs(curTime - lastRepeatSubmitTime);
        if (interval < 2 * 1000) { // 2秒
            return true;
        }
        lastRepeatSubmitTime = curTime;
        return false;
    }

    private static long lastRepeatTapTime = 0;

    /**
     * Same scheme as isRepeatSubmit with a 1000 ms window and its own timestamp, so the tap guard
     * does not block a submit.
     */
    public static synchronized boolean isRepeatTap() {
        long curTime = System.currentTimeMillis();
        long interval = Math.abs(curTime - lastRepeatTapTime);
        if (interval < 1 * 1000) { // 1秒
            return true;
        }
        lastRepeatTapTime = curTime;
        return false;
    }

    public static int toInt(String text) {
        int v = 0;
        try {
            // intValue drops any fraction, so "12.9" gives 12; null or non-numeric text leaves the
            // result at 0.
            BigDecimal bdSrc = new BigDecimal(text);
            v = bdSrc.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * The whole string must be 6 to 12 characters drawn from letters, digits, underscore and the
     * listed symbols.
     */
    public static final Pattern passwordPattern = Pattern.compile("^[\\w\\d_!@#\\$%\\^&*\\(\\)]{6,12}$");//密码 6-12 字符

    /**
     * The lookaheads require at least one digit and one ASCII letter somewhere, with 8 to 20
     * characters in total.
     */
    public static final Pattern strongPasswordPattern = Pattern.compile("((?=.*\\d)(?=.*[A-Za-z]).{8,20})");//要求8~20位字符其中包含数字和字母

    /**
     * An 11-digit number starting with 1; matches() in isMobileNumber requires the whole string to
     * fit.
     */
    public static final Pattern mobilePattern = Pattern.compile("^1\\d{10}");

    public static boolean isMobileNumber(String str) {
        return mobilePattern.matcher(str).matches();
    }

    public static boolean isPasswordValid(String password) {
        return passwordPattern.matcher(password).matches();
    }

    /**
     * 格式化分到元的转化
     *
     * @param amountFen 金额（分）
     * @return 金额（元）
     */
    public static String formatFenToYuan(int amountFen) {
        String result = null;
        // 1234 fen gives "12.34" and 5 gives "0.05"; the pattern always shows two decimals.
        double amount = (double) amountFen / 100.00;
        try {
            DecimalFormat df = new DecimalFormat("#0.00");
            result = df.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
            result = String.valueOf(amount);
        }
        return result;
    }

    /**
     * 格式化金额
     *
     * @param amount 金额
     * @return 格式化后的结果
     */
    public static String formatMoney(double amount) {
        return String.format("%.2f", amount).toString();
    }

    public static void openWebPage(Context context, String url) {
        WebActivity.open(context, url);
    }


    /**
     * 打开客服窗口
     *
     * @param context
     */
    public static void openCustomerService(Context context) {
        openWebPage(context, getOnlineConfig("etc_contact_customer_url"));
    }

    /**
     * 金额取小数点后两位
     */
    public static String formatAmount(float amount) {
        String amountFormat = null;
        try {
            DecimalFormat df = new DecimalFormat("#0.00");
            amountFormat = df.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
            amountFormat = String.valueOf(amount);
        }
        return amountFormat;
    }

    /**
     * 金额累计，避免产生精度漂移
     */
    public static float addAmounts(String amountA, String amountB) {
        float result = 0;
        try {
            BigDecimal bigA = new BigDecimal(amountA);
            BigDecimal bigB = new BigDecimal(amountB);
            // The sum is exact in BigDecimal and only the final result becomes a float, so "0.1"
            // plus "0.2" is exactly 0.3 before conversion; null or unparsable input yields 0.
            result = bigA.add(bigB).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }


    /**
     * 乘积，避免精度损失
     */
    public static String multiplyAmounts(String amountA, String amountB) {
        String result = null;
        try {
            BigDecimal bigA = new BigDecimal(amountA);
            BigDecimal bigB = new BigDecimal(amountB);
            // Half-up rounding to two places: "2.5" times "0.333" is 0.8325 and gives "0.83",
            // while "1.005" times "1" gives "1.01"; a failure returns "0" with no decimals.
            result = bigA.multiply(bigB).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }

    public static boolean validateChargeAmount(final Context context, String amountStr) {
        boolean result = true;
        // Only an empty string or exactly "0" stops here; "0.00" passes this test and is rejected
        // later by the multiple-of-100 check.
        if (TextUtils.isEmpty(amountStr) || "0".equals(amountStr)) {
            // Toasts go through runOnMainThread, so this method may be called from a background
            // thread.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.please_input_charge_amount), Toast.LENGTH_SHORT).show();
                }
            });
            result = false;
        } else {
            try {
                String userId = "";
                // If the session or user can't be read, userId stays empty and the whitelist below
                // is skipped.
                try {
                    userId = String.valueOf(SessionStore.getInstance().getSession().getUser().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String smallUserIds = getOnlineConfig("etc_small_amount_user_ids", "");
                // A user whose id is in the comma-separated config list gets true at once,
                // bypassing the 50000 ceiling and the multiple-of-100 rule.
                if (!TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(smallUserIds)) {
                    String[] smallUserIdsArr = smallUserIds.split(",");
                    for (int i = 0; i < smallUserIdsArr.length; i++) {
                        if (userId.equals(smallUserIdsArr[i])) {
                            return result;
                        }
                    }
                }
                // Amounts of 50000 and above are rejected. Below that, the amount must be a
                // positive multiple of 100: 5000 passes, while 5050 and 50 fail. A whole amount with
                // zero decimals, such as an order's "500.00", is read as 500.
                int amount = new BigDecimal(amountStr).intValueExact();
                if (amount >= 50000) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.charge_amount_exceed_max_value), Toast.LENGTH_SHORT).show();
                        }
                    });
                    result = false;
                } else if (amount / 100 <= 0 || amount % 100 != 0) { // 需要输入正整数倍的充值金额
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.please_input_charge_amount_integer_multiple), Toast.LENGTH_SHORT).show();
                        }
                    });
                    result = false;
                }
            } catch (NumberFormatException | ArithmeticException e) {
                e.printStackTrace();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.please_input_charge_amount_integer_multiple), Toast.LENGTH_SHORT).show();
                    }
                });
                result = false;
            }
        }
        return result;
    }

    /**
     * Same checks as validateChargeAmount but without the 50000 ceiling, and the toasts are shown
     * directly on the calling thread instead of being posted.
     */
    public static boolean validateChargeAmountBasic(Context context, String amountStr) {
        boolean result = true;
        if (TextUtils.isEmpty(amountStr) || "0".equals(amountStr)) {
            Toast.makeText(context, context.getString(R.string.please_input_charge_amount), Toast.LENGTH_SHORT).show();
            result = false;
        } else {

            try {

                String userId = "";
                try {
                    userId = String.valueOf(SessionStore.getInstance().getSession().getUser().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String smallUserIds = getOnlineConfig("etc_small_amount_user_ids", "");
                if (!TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(smallUserIds)) {
                    String[] smallUserIdsArr = smallUserIds.split(",");
                    for (int i = 0; i < smallUserIdsArr.length; i++) {
                        if (userId.equals(smallUserIdsArr[i])) {
                            return result;
                        }
                    }
                }

                // Integer.parseInt accepts only plain integers, so "500.00" is rejected here
                // although validateChargeAmount accepts it; "150" fails because 150 % 100 is 50,
                // and "99" fails because 99 / 100 is 0.
                int amount = Integer.parseInt(amountStr);
                if (amount / 100 <= 0 || amount % 100 != 0) { // 需要输入正整数倍的充值金额
                    Toast.makeText(context, context.getString(R.string.please_input_charge_amount_integer_multiple), Toast.LENGTH_SHORT).show();
                    result = false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.please_input_charge_amount_integer_multiple), Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }

    /**
     * 追加参数
     */
    public static String appendQuery(String url, HashMap<String, String> paramMap) {
        // The first pair gets a "?" prefix and each later pair gets "&"; keys and values are added
        // as given, without encoding, in the HashMap's iteration order, and a null or empty map
        // returns the URL unchanged.
        if (paramMap != null && paramMap.size() > 0) {
            StringBuffer sb = null;
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
            if (sb != null) {
                url = url + sb.toString();
            }
        }

        return url;
    }

    /**
     * 将字符串中的全角字符转换成半角字符
     *
     * @param input 需要转换的字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        char chars[] = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space becomes an ASCII space, and the full-width forms U+FF01 to
            // U+FF5E shift down by 0xFEE0 (65248) to ASCII '!' to '~', so full-width '１' becomes
            // '1'; all other characters are kept.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    public static boolean isEmptyOrMobile(String text) {
        // Converting first lets a number typed in full-width digits pass the mobile pattern.
        text = toHalfWidth(text);
        return TextUtils.isEmpty(text) || isMobileNumber(text);
    }

    private static long lastRepeatClickTime = 0;

    /**
     * A third 1000 ms guard, with its own timestamp kept apart from isRepeatTap.
     */
    public static synchronized boolean isRepeatClick() {
        long curTime = System.currentTimeMillis();
        long interval = Math.abs(curTime - lastRepeatClickTime);
        if (interval < 1 * 1000) { // 1秒
            return true;
        }
        lastRepeatClickTime = curTime;
        return false;
    }

    public static boolean isDriverUser()
    {
        // Only the stored value "userDriver" counts as a driver; an unset value or
        // "userEnterprise" gives false.
        String userType = StatsReporter.getValue("UserType");
        return "userDriver".equals(userType) ? true : false;
    }

    public static void setDriverUser(boolean isDriverUser)
    {
        try {
            if(isDriverUser) {
                StatsReporter.setValue("UserType", "userDriver");
            }else{
                StatsReporter.setValue("UserType", "userEnterprise");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the comma-separated config value and returns null when the entry is missing or empty.
     */
    private static List<String> getIdList(String key) {
        List<String> idList = null;
        String idStr = getOnlineConfig(key, "");
        if (!TextUtils.isEmpty(idStr)) {
            String[] adIdArr = idStr.split(",");
            if (adIdArr != null && adIdArr.length > 0) {
                idList = new ArrayList<String>(Arrays.asList(adIdArr));
            }
        }
        return idList;
    }

    /**
     * Falls back to "202" when the config list is absent or has no entry at index, so index 2 with
     * a two-item list gives the default.
     */
    public static String getHomeAdId(int index) {
        String defaultId = "202";
        List<String> adIdList = getIdList("etc_home_ad_ids");
        if (!CollectionUtils.isEmpty(adIdList) && adIdList.size() > index) {
            return adIdList.get(index);
        } else {
            return defaultId;
        }
    }

}
