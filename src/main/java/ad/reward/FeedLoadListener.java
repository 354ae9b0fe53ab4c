/*
 * Handles the KsAdSDK's reply to one feed-ad load: it either attaches and shows the returned ads
 * or routes the failure. Failures go to nextStep only once per load, or to the onError of the
 * slot's express ad listener only once when there is no nextStep, using flags held by the
 * FeedAdLoader. Each shown ad is also kept in PositionFactory.cachedAds, wrapped in an
 * ObjectHolder, and gets a FeedInteractionListener that reads its context from this object.
 */
package ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import app.ad.tag.LogTags;
import app.ad.tag.ObjectHolder;
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionFactory;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.Date;
import java.util.List;

/**
 * 创建加载的监听器
 */
public class FeedLoadListener implements KsLoadManager.FeedAdListener {
    /**
     * Shared with every FeedInteractionListener created here, so clicks and shows update the same
     * flags and step strings as the load.
     */
    public final FeedAdLoader loader;
    public final List callbackList;
    public final AdLoadManager.NextStep nextStep;
    public final AdSlot adSlot;
    public final Date startDate;
    public final Activity activity;
    public final String codeId;
    public final String orderNo;
    public final FrequencyCap frequencyCap;

    public FeedLoadListener(FeedAdLoader loader, List callbackList, AdLoadManager.NextStep nextStep, AdSlot adSlot, Date startDate, Activity activity, String codeId, String orderNo, FrequencyCap frequencyCap) {
        this.loader = loader;
        this.callbackList = callbackList;
        this.nextStep = nextStep;
        this.adSlot = adSlot;
        this.startDate = startDate;
        this.activity = activity;
        this.codeId = codeId;
        this.orderNo = orderNo;
        this.frequencyCap = frequencyCap;
    }

    @Override
    public void onError(int errorCode, String msg) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onError=" + errorCode + ":" + msg);

        callbackList.add(1);

        if (nextStep != null && !loader.nextStepCalled) {
            loader.nextStepCalled = true;
            nextStep.proceed();
        } else if (nextStep == null && !loader.reportedFlags[0]) {
            loader.reportedFlags[0] = true;
            adSlot.getExpressAdListener().onError("" + errorCode + ":" + msg);
            loader.addStep("1,7", startDate);
        }
        // When the error went to nextStep, step "7" is added here instead of "1,7". A repeat error
        // with no nextStep adds no step but is still reported.
        if (!loader.reportedFlags[0]) {
            loader.addStep("7", startDate);
        }
        loader.report(activity, codeId, SdkType.TYPE_KS.getValue(), loader.stepIds, errorCode + ":" + msg, orderNo, loader.stepLog, adSlot.getUserKey());

        // Called for every load error after the report, with the SDK error code.
        PositionFactory.reinitNetwork(activity, errorCode);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> ads) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadFeed_5_onFeedAdLoad");

        callbackList.add(1);

        // Added before the list check, so an empty reply yields step strings ending in "1,7".
        loader.addStep("1", startDate);

        if (ads != null && !ads.isEmpty()) {
            for (final KsFeedAd ksDrawAd :
                    ads) {
                ksDrawAd.setAdInteractionListener(new FeedInteractionListener(this));
                View view = ksDrawAd.getFeedView(activity);
                // Only views that exist and have no parent are cached, rendered and posted; the
                // rest are skipped without a callback.
                if (view != null && view.getParent() == null) {
                    if (adSlot.getAdContainer() != null) {
                        if (QbManager.mainHandler == null)
                            QbManager.mainHandler = new Handler(Looper.getMainLooper());
                        QbManager.mainHandler.post(new ShowFeedViewTask(this, view));
                    }
                    // The ad object, not its view, is cached. This happens whether or not a
                    // container exists, as onAdRendered does.
                    ObjectHolder holder = new ObjectHolder();
                    holder.data = ksDrawAd;
                    PositionFactory.cachedAds.add(holder);
                    adSlot.getExpressAdListener().onAdRendered(view);
                }
            }
        } else {
            if (nextStep != null && !loader.nextStepCalled) {
                loader.nextStepCalled = true;
                nextStep.proceed();
            } else if (nextStep == null && !loader.reportedFlags[0]) {
                loader.reportedFlags[0] = true;
                adSlot.getExpressAdListener().onError("加载失败:告数据为空");
            }

            loader.addStep("7", startDate);
            loader.report(activity, codeId, SdkType.TYPE_KS.getValue(), loader.stepIds, "加载失败:告数据为空", orderNo, loader.stepLog, adSlot.getUserKey());
        }
    }

}
