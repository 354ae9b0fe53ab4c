package lib.shop.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lt.app.data.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ad.util.ToastUtils;

/** Shares an image to a WeChat chat or to Moments through the WeChat open SDK. */
public class ShareUtil {

    public static void shareToWeChat(Context context, String title, Bitmap bitmap) {
        share(context, title, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToMoments(Context context, String title, Bitmap bitmap) {
        share(context, title, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share(Context context, String title, Bitmap bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("请先安装微信");
            return;
        }
        api.registerApp(Constants.APP_ID);
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.title = title;
        // The thumbnail must stay small (WeChat limits it to 32 KB): 120 px wide, same aspect.
        int thumbHeight = Math.max(1, 120 * bitmap.getHeight() / bitmap.getWidth());
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, thumbHeight, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        if (!api.sendReq(req)) ToastUtils.showShort("分享失败");
    }
}
