/*
 * Static helpers that write SDK traces to the Android log under the single tag "CZLogUtil" and
 * build description strings for split packets. The WithClass variants prefix each message with the
 * simple class name of the object passed in. saveSendLog, printSavedLog and clearSavedLog share
 * the private preferences file "temp_log", keyed by task name plus command name. saveSendLog
 * stores a record and sets its needLog flag, printSavedLog prints the record only while that flag
 * is set, and clearSavedLog resets the flag. The describe methods only return strings, leaving the
 * logging to the caller.
 */
package com.dalviza.blecardsdk.libaries.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalviza.blecardsdk.libaries.command_mode.base.entitys.BaseCommand;
import com.dalviza.blecardsdk.libaries.command_mode.wechat.outer.WxOuterPacket;
import com.dalviza.blecardsdk.libaries.command_mode.wechat.outer.WxSplitCommand;
import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol24.command.Wx24Command;
import com.dalviza.blecardsdk.libaries.command_mode.wechat.protocol33.command.Wx33Command;

/**
 *
 * 日志工具类
 */
public class LogUtil {

    /**
     * Delegates to logDebugWithClass, so object must be non-null: its class is read to build the
     * prefix.
     */
    public static void logDebug(Object object, String msg) {
        logDebugWithClass(object, msg);
    }

    public static void logError(Object object, String msg) {
        logErrorWithClass(object, msg);
    }

    /**
     * The message has the form "SimpleName: msg", so a TimeoutTimer instance with "x" logs
     * "TimeoutTimer: x"; a null object throws NullPointerException before anything is logged.
     */
    public static void logDebugWithClass(final Object object, final String msg) {
        Log.d("CZLogUtil", object.getClass().getSimpleName() + ": " + msg);
    }

    public static void logDebugPair(final String name, final String value) {
        Log.d("CZLogUtil", name + ": " + value);
    }

    public static void logDebugMessage(final String msg) {
        Log.d("CZLogUtil", msg);
    }

    /**
     * Error-level counterpart of logDebugWithClass, with the same prefix rule and the same null
     * rule.
     */
    public static void logErrorWithClass(final Object object, final String msg) {
        Log.e("CZLogUtil", object.getClass().getSimpleName() + ": " + msg);
    }

    public static void logErrorPair(final String name, final String value) {
        Log.e("CZLogUtil", name + ": " + value);
    }

    public static void logErrorMessage(final String msg) {
        Log.e("CZLogUtil", msg);
    }

    /**
     * 拼接结构化字符串
     */
    public static String describeSendPacket(BaseCommand transmitCommand, int index, int total) {
        // index and total are concatenated exactly as given; nothing checks that index is below
        // total.
        return "发送数据指令【" + transmitCommand.getCommandName() + "】的分包指令，分包计数" + index + "，分包总数" + total;
    }

    public static String describeFetchPacket(BaseCommand transmitCommand, int index, int total) {
        // Single-line form used on the fetch side, with the same unchecked counters.
        return transmitCommand.getCommandName() + " 取指令 分包计数:" + index + ",分包总数: " + total;
    }
    /**
     * Emits three log entries: a separator, one multi-line block and a closing separator; the
     * protocol-layer label inside the block is fixed text whatever command is passed.
     */
    public static void logWxProtocolDump(final Object object, final String task, final String sequence, final String commandName, final String data) {
        // A null sequence drops the frame-number line entirely instead of printing the label with
        // "null".
        String tmp = sequence == null ? "" : "帧序号：" + sequence + "\n";
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
        Log.d("CZLogUtil",
                "输出所在类名：" + object.getClass().getSimpleName()
                        + "\n协议层：纯24\n任务：" + task + "\n" + tmp
                        + "指令名称：【" + commandName + "】\n待拆分的DATA：" + data
                        + "\n");
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
    }
    /**
     * 向设备发送指令的日志
     */
    public static void logCommandSend(final Object object, final BaseCommand transmitCommand, final String sendData, int attempt) {
        // Each field is its own Log.d call between two separators; attempt is printed as given, so
        // 2 yields "第【2】次执行".
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
        Log.d("CZLogUtil",
                "输出所在类名：" + object.getClass().getSimpleName() + "\n");
        Log.d("CZLogUtil", "指令名称：【" + transmitCommand.getCommandName() + "】\n");
        Log.d("CZLogUtil", "向设备发送数据：>>>>>>> " + sendData + "\n");
        Log.d("CZLogUtil",
                "是否需要响应： " + transmitCommand.isNeedResponse() + "\n");
        Log.d("CZLogUtil", "当前执行次数： 第【" + attempt + "】次执行\n");
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
    }

    /**
     * 设备返回数据日志
     */
    public static void logDeviceReturn(final Object object, int channelId, final String returnData) {
        // Unlike logCommandSend this writes no separator lines, and channelId is printed as the
        // raw int.
        Log.d("CZLogUtil",
                "输出所在类名：" + object.getClass().getSimpleName() + "\n");
        Log.d("CZLogUtil", "设备返回数据：<<<<<<<  " + returnData + "\n");
        Log.d("CZLogUtil", "onChange通道：" + channelId + "\n");
    }


    /**
     * 保存微信数据发送帧的拆分日志
     */
    public static void saveSendLog(BaseCommand transmitCommand, String sequence, String beforeDevide) {
        // The command's context provider must supply a Context, because the record lives in
        // app-private SharedPreferences.
        Context context = transmitCommand.getContextProvider().getContext();
        // The key is plain concatenation, so task "AB" with command "C" and task "A" with command
        // "BC" both give "ABC" and share one record.
        String key = transmitCommand.getTaskName() + transmitCommand.getCommandName();
        SharedPreferences sp = context.getSharedPreferences("temp_log", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        String commandName = transmitCommand.getCommandName();
        String Task = transmitCommand.getTaskName();
        // The title stays empty for commands that are neither Wx24Command nor Wx33Command;
        // Wx24Command is tested first.
        String protolTitle = "";
        if (transmitCommand instanceof Wx24Command) {
            protolTitle = "协议层：微信24协议层指令分包";
        } else if (transmitCommand instanceof Wx33Command) {
            protolTitle = "协议层：微信33协议层指令分包";
        }
        // needLog is the flag printSavedLog checks; the remaining keys hold the record it prints.
        ed.putBoolean(key + "needLog", true);
        ed.putString(key + "protolTitle", protolTitle);
        ed.putString(key + "taskName", Task);
        ed.putString(key + "rsctlName", sequence);
        ed.putString(key + "commandName", commandName);
        ed.putString(key + "dataPrepareToMakeSmall", beforeDevide);
        // commit writes synchronously and returns false on failure; the failure is only logged,
        // never thrown.
        if (!ed.commit()) {
            logErrorMessage("saveWxWrapperProtolSendDataBagDisassemblyLog failured");
        }
    }

    /**
     * 打印微信数据发送帧的拆分日志
     */
    public static void printSavedLog(BaseCommand transmitCommand) {
        Context context = transmitCommand.getContextProvider().getContext();
        String key = transmitCommand.getTaskName() + transmitCommand.getCommandName();
        SharedPreferences sp = context.getSharedPreferences("temp_log", Context.MODE_PRIVATE);
        // Returns silently unless saveSendLog ran earlier for the same task and command names and
        // clearSavedLog has not reset the flag since.
        boolean needLog = sp.getBoolean(key + "needLog", false);
        if (!needLog) {
            return;
        }
        String protolTitle = sp.getString(key + "protolTitle", "");
        String Task = sp.getString(key + "taskName", "");
        String sequenceHead = sp.getString(key + "rsctlName", "");
        String commandName = sp.getString(key + "commandName", "");
        String dataPrepareToMakeSmall = sp.getString(key + "dataPrepareToMakeSmall", "");

        String sequence = sequenceHead == null ? "" : "帧序号：" + sequenceHead + "\n";
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
        Log.d("CZLogUtil", protolTitle + "\n任务：" + Task + "\n" + sequence + "指令名称：【" + commandName + "】\n待拆分的DATA：" + dataPrepareToMakeSmall
                + "\n");
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
    }

    /**
     * 清空保存的日志信息
     */
    public static void clearSavedLog(BaseCommand transmitCommand) {
        Context context = transmitCommand.getContextProvider().getContext();
        String key = transmitCommand.getTaskName() + transmitCommand.getCommandName();
        SharedPreferences sp = context.getSharedPreferences("temp_log", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Only the flag is reset; the stored strings remain until the next saveSendLog for that
        // key overwrites them, and the commit result is ignored.
        ed.putBoolean(key + "needLog", false);
        ed.commit();
    }

    /**
     * 拼接微信外层所需数据
     *
     * @param packIndex     下发指令的分包顺序，从0开始
     * @param packTotal     指令分包的总数
     * @param packetCommand 当前分包自身的协议
     * @return 返回字符串信息
     */
    public static String describeInnerFrame(int packIndex, int packTotal, WxOuterPacket packetCommand) {
        // Stays "未知" when the inner command is neither Wx24Command nor Wx33Command.
        String innerProtocol = "未知";
        if (packetCommand.getInnerCommand() instanceof Wx24Command) {
            innerProtocol = "24";
        } else if (packetCommand.getInnerCommand() instanceof Wx33Command) {
            innerProtocol = "33";
        }
        // Counts are shown for every packet except the last, since packIndex starts at 0: with
        // packTotal 3, index 0 shows "分包计数：0" and index 2 shows nothing; with packTotal 1 nothing
        // is shown.
        String more_pack = (packIndex + 1) == packTotal ? "" : "分包计数：" + packIndex + "\n分包总数：" + packTotal;

        return "\n协议层：微信外层\n内层协议(" + innerProtocol + ")名称：" + packetCommand.getInnerCommandName() + "\n内层协议帧:" + packetCommand.getInnerFrame() + "\n" + more_pack;
    }

    /**
     * 微信协议层拆包任务 任务
     */
    public static void logWxSplitTask(WxSplitCommand transmitCommand, String sendData) {
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");
        // The whole description is built as one string so it lands in a single log entry between
        // the separators.
        String describe = "任务：" + transmitCommand.getTaskName() + "\n协议层：微信协议层20字节拆包"
                + "\n指令名称：【" + transmitCommand.getCommandName() + "】\n待拆分的微信整包发送数据帧：" + sendData + "\n";
        Log.d("CZLogUtil", describe);
        Log.d("CZLogUtil",
                "----------------------------------------------------------------------");

    }

    /**
     * 微信发送帧的拆分数据
     */
    public static String describeSendPacket(WxSplitCommand localCommand, int index, int total) {

        // Multi-line form, unlike the single-line BaseCommand overload above; index and total are
        // printed as given.
        return "母指令：" + localCommand.getCommandName()
                + "\n当前指令性质：微信协议层20字节拆包\n分包计数："
                + index + "\n分包总数：" + total;
    }

}
