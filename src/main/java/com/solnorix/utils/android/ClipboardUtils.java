/*
 * Puts plain text on the system clipboard, replacing whatever primary clip it held, under a fixed
 * label.
 */
package com.solnorix.utils.android;

import static com.solnorix.utils.preconditions.Preconditions.checkNotNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * ClipboardUtils:剪贴板工具类.
 */
public final class ClipboardUtils {

    /**
     * 复制到剪贴板.
     *
     * @param context 上下文.
     * @param text    复制文本.
     */
    public static void copyToClipboard(Context context, String text) {
        checkNotNull(context, "context must be not null.");
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Any null from getSystemService is not checked here, so setPrimaryClip would fail on a
        // null clipboard.
        ClipData clip = android.content.ClipData.newPlainText("com.solnorix", text);
        clipboard.setPrimaryClip(clip);
    }
}
