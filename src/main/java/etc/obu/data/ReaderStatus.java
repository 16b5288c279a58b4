package etc.obu.data;

/**
 * 读卡器状态：最近一次的卡片状态码（9000 记为 0）及其说明
 */
public interface ReaderStatus {
    int getCode();

    String getMessage();
}
