// Stand-in for the share SDK's result listener (cn.share).
package cn.share;

public interface ShareResultListener {
    void onSuccess(SharePlatform platform);

    void onError(SharePlatform platform, Throwable error);

    void onCancel(SharePlatform platform);
}
