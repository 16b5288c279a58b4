package com.solnorix.urlcommand;

/**
 * A command url of the app, "wlqq://{action}/{path}": its action and the path after it, query
 * included.
 */
public class UrlCommand {
    public static final String SCHEME = "wlqq://";

    private final String action;
    private final String path;

    private UrlCommand(String action, String path) {
        this.action = action;
        this.path = path;
    }

    public static boolean isValid(String url) {
        return url != null && url.startsWith(SCHEME) && url.length() > SCHEME.length()
                && url.charAt(SCHEME.length()) != '/';
    }

    /**
     * Only for urls that {@link #isValid(String)} accepts.
     */
    public static UrlCommand parse(String url) {
        String rest = url.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? new UrlCommand(rest, "") : new UrlCommand(rest.substring(0, slash), rest.substring(slash + 1));
    }

    public String getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }
}
