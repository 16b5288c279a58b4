/*
 * Defines the constants of the download store: the content provider authority and record URI, plus
 * int-backed enums for task, step, state, error, control command and file source. Each enum stores
 * its id in a public field and maps an int back through valueOfId, a linear scan over values()
 * that returns NO when no id matches, so callers never get null. Error also carries a Chinese user
 * message, which is null for some codes.
 */
package com.solnorix.downloader1;

import android.net.Uri;

import com.solnorix.utils.AppContext;

/**
 *
 * 下载（Downloads）相关数据定义。
 *
 */
@Deprecated
@SuppressWarnings("unused")
public class Downloads {

    /**
     * 下载相关常量。
     */
    public static final class DownloadsConstants {

        public static final String AUTHORITY = AppContext.getContext().getPackageName() + ".downloader";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/record");
    }

    /**
     * 执行的任务。
     */
    public enum Task {
        NO(0), //未设置
        CREATE_CONNECTION(1), //建立网络连接
        OPEN_CONNECTION(2), //打开网络连接
        GET_RESPONSE_CODE(3), //检测响应码
        CREATE_RANDOM_ACCESS_FILE(4), //建立本地RANDOM_ACCESS文件
        GET_IS_FROM_CONNECTION(5), //获取InputStream
        SEEK_FILE(6), //移动文件指针
        TRANSFER_DATA(7), //传输数据
        CREATE_FILE_OUTPUT_STREAM(8); //建立备份文件的FileOutputStream

        /**
         * Stored ids are these explicit numbers, not ordinals, so reordering constants does not
         * change the mapping.
         */
        public final int id;

        Task(int id) {
            this.id = id;
        }

        /**
         * An unknown id such as 9 or -1 maps to NO.
         */
        public static Task valueOfId(int id) {
            for (Task item : Task.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return Task.NO;
        }
    }

    /**
     * 执行的步骤。
     */
    public enum Step {
        NO(0),
        CHECK_URL(1),
        CHECK_DIR(2),
        CHECK_SD_CARD(3),
        CHECK_NETWORK(4),
        PARSE_RESOURCE_INFO(5),
        CREATE_FILE_PATH(6),
        CHECK_EXIST_FILE(7),
        DELETE_ERROR_FILE(8),
        CREATE_LOCAL_FILE(9),
        DOWNLOAD(10),
        VERIFY_FILE(11);

        public final int id;

        Step(int id) {
            this.id = id;
        }

        /**
         * Step ids run from 1 to 11 in declaration order, with 0 for NO.
         */
        public static Step valueOfId(int id) {
            for (Step item : Step.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return Step.NO;
        }
    }

    /**
     * 下载状态。
     */
    public enum State {
        NO(0), //未设置
        CREATE(1), //创建
        PENDING(2), //等待
        RUNNING(3), //执行
        /**
         * Id 4 is unused, so State.valueOfId(4) returns NO.
         */
        WAIT_FOR_RETRY(5), //等待重试
        EXCEPTION(6), //出现异常
        FAILED(7), //结束（失败）
        SUCCESS(8); //结束（成功）

        public final int id;

        State(int id) {
            this.id = id;
        }

        public static State valueOfId(int id) {
            for (State item : State.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return State.NO;
        }
    }

    /**
     * 错误编码。
     */
    public enum Error {
        /**
         * NO and the codes with a null message carry no user text, so errorMsg may be null.
         */
        NO(0, null), //未设置
        INVALID_URL(1, "资源地址不合法"),
        NO_SD_CARD(2, "SD 卡不可写"),
        NO_AVAILABLE_STORAGE(3, "存储空间不足"),
        CAN_NOT_CREATE_FOLDER(4, "无法创建目录"),
        CAN_NOT_CREATE_FILE(5, "无法创建文件"),
        CAN_NOT_DELETE_FILE(6, "无法删除文件"),
        NO_NETWORK(7, "网络断开, 请检查网络"),
        NETWORK_NOT_MATCH(8, "网络不支持下载"),
        EMPTY_CONTENT(9, "资源空"),
        NO_RESOURCE_URL(10, "无法解析出资源地址"),
        ERROR_RESPONSE_CODE(11, "返回码不支持下载"),
        TOO_MANY_REDIRECTS(12, "重定向过多, 自动取消"),
        CAN_NOT_SEEK_FILE(13, null),
        FILE_MISS(14, "文件丢失"),
        FILE_LENGTH_NOT_MATCH(15, "文件长度不匹配"),
        VERIFY_FAILED(16, "文件校验失败"),
        EXCEPTION(17, null),
        NOT_WANTED_NETWORK(18, null);

        public final int id;
        public final String errorMsg;

        Error(int id, String errorMsg) {
            this.id = id;
            this.errorMsg = errorMsg;
        }

        public static Error valueOfId(int id) {
            for (Error item : Error.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return Error.NO;
        }
    }

    /**
     * 操作命令。
     */
    public enum Control {
        /**
         * Control ids run from 0 to 4 with no gaps.
         */
        NO(0), //未设置
        RUN(1),
        PAUSE(2),
        STOP(3),
        DELETE(4);

        public final int id;

        Control(int id) {
            this.id = id;
        }

        public static Control valueOfId(int id) {
            for (Control item : Control.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return Control.NO;
        }
    }

    /**
     * 文件来源。
     */
    public enum FileFrom {
        NO(0), //未设置
        WEB(1),
        LOCAL(2);

        public final int id;

        FileFrom(int id) {
            this.id = id;
        }

        public static FileFrom valueOfId(int id) {
            for (FileFrom item : FileFrom.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return FileFrom.NO;
        }
    }
}
