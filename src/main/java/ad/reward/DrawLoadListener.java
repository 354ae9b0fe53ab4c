/*
 * Receives the KsAdSDK's answer to one draw-ad load request and turns it into either shown ads or
 * a failure. A failure goes to nextStep once per load, or to the slot's onError once when there is
 * no nextStep, using the loader's nextStepCalled and reportedFlags. Every outcome adds steps and
 * sends a report through the loader. Each loaded ad gets a DrawInteractionListener that points
 * back to this object, and its view is posted to the main thread through ShowDrawViewTask.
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
import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionFactory;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.Date;
import java.util.List;

/**
 * 创建加载的监听器
 */
public class DrawLoadListener implements KsLoadManager.DrawAdListener {
    /**
     * Owner of the per-load flags and step strings shared with every DrawInteractionListener made
     * here.
     */
    public final DrawAdLoader loader;
    public final List callbackList;
    public final AdLoadManager.NextStep nextStep;
    public final AdSlot adSlot;
    public final Date startDate;
    public final Activity activity;
    public final String codeId;
    public final String orderNo;
    public final FrequencyCap frequencyCap;

    public DrawLoadListener(DrawAdLoader loader, List callbackList, AdLoadManager.NextStep nextStep, AdSlot adSlot, Date startDate, Activity activity, String codeId, String orderNo, FrequencyCap frequencyCap) {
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
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onError=" + errorCode + ":" + msg);

        callbackList.add(1);

        if (nextStep != null && !loader.nextStepCalled) {
            loader.nextStepCalled = true;
            nextStep.proceed();
        } else if (nextStep == null && !loader.reportedFlags[0]) {
            loader.reportedFlags[0] = true;
            adSlot.getExpressRenderListener().onError("" + errorCode + ":" + msg);
            // This branch records load and failure in one step, so stepIds gets "1,7" and stepLog
            // gets "1,7_<ms>".
            loader.addStep("1,7", startDate);
        }
        // reportedFlags[0] is only still false when the error went to nextStep or had already been
        // handled, so "7" is never added twice in the listener branch.
        if (!loader.reportedFlags[0]) {
            loader.addStep("7", startDate);
        }
        loader.report(activity, codeId, SdkType.TYPE_KS.getValue(), loader.stepIds, errorCode + ":" + msg, orderNo, loader.stepLog, adSlot.getUserKey());

        // Runs after the report for every load error and passes the SDK error code on.
        PositionFactory.reinitNetwork(activity, errorCode);
    }


    @Override
    public void onDrawAdLoad(@Nullable List<KsDrawAd> ads) {
        Log.d(LogTags.positionHolderTag, "___" + Process.myPid() + "___loadDrawFeed_5_onDrawAdLoad");

        callbackList.add(1);

        // Step "1" is added before the list is checked, so an empty result reports "1,7".
        loader.addStep("1", startDate);

        if (ads != null && !ads.isEmpty()) {
            for (final KsDrawAd ksDrawAd :
                    ads) {
                ksDrawAd.setAdInteractionListener(new DrawInteractionListener(this));
                View view = ksDrawAd.getDrawView(activity);
                // Views that are null or already attached to a parent are skipped, so the render
                // listener never sees them.
                if (view != null && view.getParent() == null) {
                    if (adSlot.getAdContainer() != null) {
                        // The handler is created lazily on the main looper and the container
                        // change is posted to it, because view hierarchy edits must run on the
                        // main thread. onAdRendered below is called even when there is no
                        // container.
                        if (QbManager.mainHandler == null)
                            QbManager.mainHandler = new Handler(Looper.getMainLooper());
                        QbManager.mainHandler.post(new ShowDrawViewTask(this,view));
                    }
                    adSlot.getExpressRenderListener().onAdRendered(view);
                }
            }
        } else {
            if (nextStep != null && !loader.nextStepCalled) {
                loader.nextStepCalled = true;
                nextStep.proceed();
            } else if (nextStep == null && !loader.reportedFlags[0]) {
                loader.reportedFlags[0] = true;
                adSlot.getExpressRenderListener().onError("加载失败:告数据为空");
            }

            loader.addStep("7", startDate);
            loader.report(activity, codeId, SdkType.TYPE_KS.getValue(), loader.stepIds, "加载失败:告数据为空", orderNo, loader.stepLog, adSlot.getUserKey());
        }
    }

}
