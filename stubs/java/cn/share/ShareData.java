// Stand-in for the share SDK's share content (cn.share).
package cn.share;

public class ShareData {
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private String channel;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    String body() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{title, text, url}) {
            if (part != null && !part.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "\n").append(part);
            }
        }
        return sb.toString();
    }
}
