// Stand-in for the share SDK (cn.share, not served by a registry). The share sheet lists the platforms;
// sharing copies the link or opens the SMS composer; the social apps' SDKs aren't had, so sharing to them
// reports an error.
package cn.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public final class ShareManager {

    private ShareManager() {
    }

    public static void share(Activity activity, final List<SharePlatform> platforms, final ShareListener listener) {
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPlatformClick(platforms.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public static void shareData(Activity activity, SharePlatform platform, ShareData data, ShareResultListener listener) {
        if (platform == SharePlatform.CopyLink) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("link", data.body()));
            listener.onSuccess(platform);
        } else if (platform == SharePlatform.ShortMessage) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", data.body());
            activity.startActivity(intent);
            listener.onSuccess(platform);
        } else {
            listener.onError(platform, new IllegalStateException(platform + " is not available"));
        }
    }
}
