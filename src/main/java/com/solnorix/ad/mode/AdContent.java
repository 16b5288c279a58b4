package com.solnorix.ad.mode;

import java.io.Serializable;
import java.util.Objects;

/**
 * One ad as the ad server sends it: an image (picUrl) or a text (content) ad of a position
 * (advTypeId), shown until expireTime ("yyyy-MM-dd"); length is how long a banner shows it (ms).
 */
public class AdContent implements Serializable {
    public long id;
    public String advTypeId;
    public String picUrl;
    public String linkUrl;
    public String content;
    public String expireTime;
    public int width;
    public int height;
    public int length;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdContent)) {
            return false;
        }
        AdContent other = (AdContent) o;
        return id == other.id && width == other.width && height == other.height && length == other.length
                && Objects.equals(advTypeId, other.advTypeId) && Objects.equals(picUrl, other.picUrl)
                && Objects.equals(linkUrl, other.linkUrl) && Objects.equals(content, other.content)
                && Objects.equals(expireTime, other.expireTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, advTypeId, picUrl, linkUrl, content, expireTime);
    }
}
