package ad.reward;

import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;

import com.kwad.sdk.api.KsFeedAd;
import com.mirinor.qb_lib.enums.SdkType;

/**
 * 广告交互的监听器
 */
public class FeedInteractionListener implements KsFeedAd.AdInteractionListener {
    /**
     * Forwards feed-ad events to the slot's express-ad listener and the loader's report.
     */
    public final FeedLoadListener listener;

    public FeedInteractionListener(FeedLoadListener loadListener) {
        listener = loadListener;
    }


    @Override
    public void onAdClicked() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onAdClicked");
        listener.callbackList.add(1);
        // onAdClick depends on the callback switch being on. The report below goes out only on the
        // first click for this loader.
        if (listener.frequencyCap.getCallbackSwitch()) {
            listener.adSlot.getExpressAdListener().onAdClick();
        }
        if (!listener.loader.reportedFlags[2]) {
            listener.loader.reportedFlags[2] = true;
            listener.loader.report(listener.activity, listener.codeId, SdkType.TYPE_KS.getValue(), "5", "", listener.orderNo, "", listener.adSlot.getUserKey());
        }
    }

    @Override
    public void onAdShow() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onAdShow");

        listener.callbackList.add(1);

        // The step "3" is logged and reported on every show, whether or not onAdShow ran.
        if (listener.frequencyCap.getCallbackSwitch())
            listener.adSlot.getExpressAdListener().onAdShow();
        listener.loader.addStep("3", listener.startDate);

        listener.loader.report(listener.activity, listener.codeId, SdkType.TYPE_KS.getValue(), listener.loader.stepIds, "", listener.orderNo, listener.loader.stepLog, listener.adSlot.getUserKey());
    }

    @Override
    public void onDislikeClicked() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onDislikeClicked");
        listener.callbackList.add(1);
        // A dislike is passed on as a dismiss.
        listener.adSlot.getExpressAdListener().onDismiss();
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onDownloadTipsDialogDismiss");
        listener.callbackList.add(1);
    }

    @Override
    public void onDownloadTipsDialogShow() {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onDownloadTipsDialogShow");
        listener.callbackList.add(1);
    }
}
