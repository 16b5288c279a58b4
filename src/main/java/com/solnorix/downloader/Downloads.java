/*
 * Gathers the downloader's constants as enums: file source, task state, error, low-level task and
 * step. Each constant carries an explicit int id, kept apart from its declaration order, and each
 * enum has a valueOfId that maps an id back by a linear scan over values(), returning NO when
 * nothing matches. Error also pairs each id with a message.
 */
package com.solnorix.downloader;

/**
 * @desc : 定义下载器中使用到的常量
 */
public class Downloads {

    //文件来源
    public enum FileFrom {
        NO(0),

        WEB(1),

        LOCAL(2);

        public final int id;

        private FileFrom(int id) {
            this.id = id;
        }

        /**
         * Example: valueOfId(2) gives LOCAL, while valueOfId(5) matches nothing and gives NO.
         */
        public static FileFrom valueOfId(int id) {
            FileFrom[] values = FileFrom.values();
            for (FileFrom value : values) {
                if (value.id == id) {
                    return value;
                }
            }
            return NO;
        }
    }

    /**
     * Ids rise in steps of one hundred, except FAILED at 501 beside EXCEPTION at 500.
     * DownloadManager treats CREATE, PENDING, RUNNING and WAIT_FOR_RETRY as unfinished when it
     * starts.
     */
    public static enum State {
        NO(0),
        /**
         * 创建任务
         */
        CREATE(100),
        /**
         * 等待下载
         */
        PENDING(200),
        /**
         * 开始下载
         */
        RUNNING(300),
        /**
         * 等待重试
         */
        WAIT_FOR_RETRY(400),
        /**
         * 任务中断
         */
        EXCEPTION(500),
        /**
         * 任务失败
         */
        FAILED(501),
        /**
         * 任务暂停
         */
        PAUSE(600),
        /**
         * 任务删除
         */
        DELETE(700),
        /**
         * 任务成功
         */
        SUCCESS(800);

        public final int id;

        private State(int id) {
            this.id = id;
        }

        /**
         * Example: 501 gives FAILED, while 550 gives NO, the same value as a state never set.
         */
        public static State valueOfId(int id) {
            State[] values = State.values();
            for (State value : values) {
                if (value.id == id) {
                    return value;
                }
            }
            return NO;
        }
    }


    /**
     * errorMsg is null for NO, CAN_NOT_SEEK_FILE, UN_KNOWN_EXCEPTION and NOT_WANTED_NETWORK, so
     * code that shows the message must handle null.
     */
    public static enum Error {

        NO(0, null),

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

        UN_KNOWN_EXCEPTION(17, null),

        NOT_WANTED_NETWORK(18,null),

        DOWNLOAD_FILE_LENGTH_NOT_MATCH(19, "已下载文件长度不匹配"),

        TIMEOUT(20, "超时"),

        CONNECTION_RESET(21, "连接被重置"),

        CONNECTION_CLOSED(22, "连接被关闭"),

        PARSE_EXCEPTION(23,"解析失败");

        public final int id;

        public final String errorMsg;


        private Error(int id, String errorMsg) {
            this.id = id;
            this.errorMsg = errorMsg;
        }

        /**
         * An unknown id gives NO, whose message is null.
         */
        public static Error valueOfId(int id) {
            Error[] values = Error.values();
            for (Error value : values) {
                if (value.id == id) {
                    return value;
                }
            }
            return NO;
        }

    }

    /**
     * Ids run from 1 to 8, with NO as 0 and the fallback of valueOfId.
     */
    public static enum Task {

        NO(0),
        CREATE_CONNECTION(1),
        OPEN_CONNECTION(2),
        GET_RESPONSE_CODE(3),
        CREATE_RANDOM_ACCESS_FILE(4),
        GET_IS_FROM_CONNECTION(5),
        SEEK_FILE(6),
        TRANSFER_DATA(7),
        CREATE_FILE_OUTPUT_STREAM(8);

        public final int id;

        private Task(int id) {
            this.id = id;
        }

        public static Task valueOfId(int id) {
            Task[] values = Task.values();
            for (Task value : values) {
                if (value.id == id) {
                    return value;
                }
            }
            return NO;
        }
    }

    /**
     * Ids rise from 1 to 11 in the order listed, with NO as 0 and the fallback of valueOfId.
     */
    public static enum Step {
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
        TRANSFER_DATA(10),
        VERIFY_FILE(11);

        public final int id;

        private Step(int id) {
            this.id = id;
        }

        public static Step valueOfId(int id) {
            Step[] values = Step.values();
            for (Step value : values) {
                if (value.id == id) {
                    return value;
                }
            }

            return NO;
        }
    }

}
