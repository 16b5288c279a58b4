// Stand-in for the share SDK's share sheet listener (cn.share).
package cn.share;

public interface ShareListener {
    void onPlatformClick(SharePlatform platform);

    void onCancel();
}
