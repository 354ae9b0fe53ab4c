/*
 * Handles the result of a KS splash ad request. On success it builds the ad view and posts a task
 * that attaches it to the slot's container. On an error, or when the activity is already
 * finishing, control passes once to the next loader step if there is one; otherwise the slot's
 * splash listener gets one error. Flags on the shared loader keep these hand-offs to once each.
 */
package ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.position.PositionFactory;
import app.ad.tag.LogTags;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {
    public final SplashAdLoader loader;
    public final List callbackList;
    /**
     * When null there is no fallback loader, so failures go to the slot's splash listener instead.
     */
    public final AdLoadManager.NextStep nextStep;
    public final AdSlot adSlot;
    public final List checks;
    public final Date startDate;
    public final Activity activity;
    public final String codeId;
    public final String orderNo;
    public final FrequencyCap frequencyCap;
    public final Map backflowSet;

    public SplashLoadListener(SplashAdLoader loader, List callbackList, AdLoadManager.NextStep nextStep, AdSlot adSlot, List checks, Date startDate, Activity activity, String codeId, String orderNo, FrequencyCap frequencyCap, Map backflowSet) {
        this.loader = loader;
        this.callbackList = callbackList;
        this.nextStep = nextStep;
        this.adSlot = adSlot;
        this.checks = checks;
        this.startDate = startDate;
        this.activity = activity;
        this.codeId = codeId;
        this.orderNo = orderNo;
        this.frequencyCap = frequencyCap;
        this.backflowSet = backflowSet;
    }

    @Override
    public void onError(int error, String msg) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadSplash_5_onError=" + error + ":" + msg);
        // Every callback adds one entry to callbackList, so its size grows by one per
        // callback received.
        callbackList.add(1);
        // With a fallback, callbackFired makes proceed run only once, even if both onError and the
        // finishing-activity path fire.
        if (nextStep != null) {
            if (!loader.callbackFired) {
                loader.callbackFired = true;
                nextStep.proceed();
            }
        } else {
            // reportedFlags[0] marks that the slot listener already has a result, so the error is
            // sent and step 1,7 is logged only once.
            if (!loader.reportedFlags[0]) {
                loader.reportedFlags[0] = true;
                adSlot.getSplashListener().onError(error + ":" + msg);
                checks.add(true);
                SplashAdLoader.logStep(loader, "1,7", startDate);
            }
        }
        // The branch above has just set this flag when it reported. In the fallback path, step 7
        // is logged unless an earlier callback already reported.
        if (!loader.reportedFlags[0]) {
            SplashAdLoader.logStep(loader, "7", startDate);
        }
        // The event report and the network reinit run on every error, whatever the flags say. The
        // code and message are joined, so error 5 with message x becomes 5:x.
        SplashAdLoader.reportAdEvent(loader, activity, codeId, SdkType.TYPE_KS.getValue(), loader.stepCodes, error + ":" + msg, orderNo, loader.stepLog, adSlot.getUserKey());
        PositionFactory.reinitNetwork(activity, error);
    }

    @Override
    public void onRequestResult(int adNumber) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadSplash_5_onRequestResult=" + adNumber);
        callbackList.add(1);
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd ksSplashScreenAd) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadSplash_5_onSplashScreenAdLoad");
        // A null ad is handled as error 0. Returning here stops callbackList from getting a second
        // entry, since onError already added one.
        if (ksSplashScreenAd == null) {
            onError(0, "广告为空");
            return;
        }
        callbackList.add(1);
        SplashAdLoader.logStep(loader, "1", startDate);
        // The view gets a SplashInteractionListener that holds this listener for later ad events.
        View view = ksSplashScreenAd.getView(activity, new SplashInteractionListener(this));
        // Android views must be changed on the main thread, so the attach is posted to a
        // main-looper handler. That handler is created on first use and shared through QbManager.
        if (!activity.isFinishing()) {
            if (QbManager.mainHandler == null) {
                QbManager.mainHandler = new Handler(Looper.getMainLooper());
            }
            QbManager.mainHandler.post(new AttachViewTask(this, view));
        } else {
            if (nextStep != null) {
                if (!loader.callbackFired) {
                    loader.callbackFired = true;
                    nextStep.proceed();
                }
            } else {
                if (!loader.reportedFlags[0]) {
                    loader.reportedFlags[0] = true;
                    adSlot.getSplashListener().onError("加载失败:容器页面不存在");
                    checks.add(true);
                }
            }
            SplashAdLoader.logStep(loader, "7", startDate);
            SplashAdLoader.reportAdEvent(loader, activity, codeId, SdkType.TYPE_KS.getValue(), loader.stepCodes, "加载失败:容器页面不存在", orderNo, loader.stepLog, adSlot.getUserKey());
        }
    }
}
