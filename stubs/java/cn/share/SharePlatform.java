// Stand-in for the share SDK's platform list (cn.share, not served by a registry).
package cn.share;

public enum SharePlatform {
    QQ, QZone, Wechat, WechatMoments, ShortMessage, CopyLink
}
