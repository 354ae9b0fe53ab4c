package app.ui.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ad.util.ToastUtils;

/** Clipboard and outside-app links. */
public class UiUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showShort("已复制");
    }

    /** Opens the payment page in the app that handles the URL (browser or payment app). */
    public static void openPayUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("无法打开支付页面");
        }
    }
}
