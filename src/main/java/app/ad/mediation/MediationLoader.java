package app.ad.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import ad.mediation.loader.AdLoadManager;
import app.ad.AdSlot;
import app.ad.FrequencyCap;
import app.ad.tag.LogTags;
import app.ad.voice.ActivityAdListener;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.position.PositionLoader;

import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * What the network loaders share: the code id check, the load's state, the step log and its
 * uploads, the once-only failure and click reports, and the splash and reward sequences. A loader
 * starts its SDK's load in load() and maps the SDK's callbacks onto these and the slot's listener.
 */
public abstract class MediationLoader implements PositionLoader {
    private final int sdkId;
    private final String format;
    private String steps, stepLog, codeId;
    private boolean callbackFired, errorSent, clickSent;
    private long start;
    protected String orderNo;
    protected Activity activity;
    protected FrequencyCap cap;
    protected AdSlot adSlot;
    protected AdLoadManager.NextStep nextStep;
    protected List<Integer> callbacks;
    protected Map<String, Object> backflowSet;

    // The format names the load in the log: "Splash" with sdkId 1 logs "___loadSplash_1_<event>".
    protected MediationLoader(String format, int sdkId) {
        this.format = format;
        this.sdkId = sdkId;
    }

    @Override
    public void loadAd(String time, String orderNo, String codeId, Activity activity, FrequencyCap frequencyCap, AdSlot adSlot,
                       AdLoadManager.NextStep nextStep, List<Integer> callbackList, Map<String, Object> backflowSet) {
        callbacks = callbackList;
        if (frequencyCap.getSlot().isEmpty()) {
            on("该类型代码位ID没有申请，请联系管理员");
            if (nextStep != null) nextStep.proceed();
            else AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            return;
        }
        this.orderNo = orderNo;
        this.codeId = codeId;
        this.activity = activity;
        cap = frequencyCap;
        this.adSlot = adSlot;
        this.nextStep = nextStep;
        this.backflowSet = backflowSet;
        start = System.currentTimeMillis();
        load();
    }

    // Starts the SDK's load of cap.getSlot(); the fields above are set.
    protected abstract void load();

    // Tells the slot's listener of a failure that no next source takes.
    protected abstract void notifyError(String msg);

    // Hands a failure to the next source once, or else tells the slot's listener once.
    protected void fail(String msg) {
        if (nextStep != null) {
            if (!callbackFired) {
                callbackFired = true;
                nextStep.proceed();
            }
        } else if (!errorSent) {
            errorSent = true;
            notifyError(msg);
        }
        // As in the CSJ draw-feed loader, a CSJ load whose last source fails before any load logs "1,7".
        record(sdkId == SdkType.TYPE_CJS.getValue() && nextStep == null && steps == null ? "1,7" : "7");
        upload(steps, msg, stepLog);
    }

    // A load error from the SDK: logged as event=msg, failed on, then the network re-initialised
    // when its code calls for it.
    protected void error(String event, String msg, int code) {
        on(event + "=" + msg);
        fail(msg);
        PositionFactory.reinitNetwork(activity, code);
    }

    // Appends a step code with the ms since the load began: "1" then "3" give "1,3" and "1_120,3_450".
    protected void record(String code) {
        steps = TextUtils.isEmpty(steps) ? code : steps + "," + code;
        stepLog = (TextUtils.isEmpty(stepLog) ? "" : stepLog + ",") + code + "_" + (System.currentTimeMillis() - start);
    }

    private void upload(String codes, String msg, String log) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, codes, msg, orderNo, log, adSlot.getUserKey());
    }

    // Logs an SDK callback and counts it for AdLoadManager's watchdog.
    protected void on(String event) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___load" + format + "_" + sdkId + "_" + event);
        callbacks.add(1);
    }

    // An exposure: "3" joins the steps, which are uploaded with their timings.
    protected void shown() {
        record("3");
        upload(steps, "", stepLog);
    }

    // A click is uploaded once, however often the SDK reports it.
    protected void clicked() {
        if (clickSent) return;
        clickSent = true;
        upload("5", "", "");
    }

    // Runs r on the main thread, through the handler QbManager keeps.
    protected void post(Runnable r) {
        if (QbManager.mainHandler == null) QbManager.mainHandler = new Handler(Looper.getMainLooper());
        QbManager.mainHandler.post(r);
    }

    // On the main thread, empties the slot's container and hands it to show.
    protected void attach(Consumer<ViewGroup> show) {
        post(() -> {
            adSlot.getAdContainer().removeAllViews();
            show.accept(adSlot.getAdContainer());
        });
    }

    // Splash: a loaded ad whose page is finishing fails instead of showing.
    protected boolean pageGone() {
        if (!activity.isFinishing()) return false;
        fail("加载失败:容器页面不存在");
        return true;
    }

    // Splash: its exposure also adds true to checks, which stops AdLoadManager's splash timeout.
    protected void splashShown() {
        if (cap.getCallbackSwitch()) adSlot.getSplashListener().onAdShow();
        adSlot.getChecks().add(true);
        shown();
    }

    // Splash: a skip dismisses the slot and hands the position's backflow on; an end only dismisses it.
    protected void splashSkipped() {
        adSlot.getSplashListener().onAdSkip();
        adSlot.getSplashListener().onDismiss();
        PositionFactory.handleBackflow(backflowSet, activity);
    }

    protected void splashEnded() {
        adSlot.getSplashListener().onAdClose();
        adSlot.getSplashListener().onDismiss();
    }

    // Reward video (the loader is an ActivityAdListener): it goes to the slot's listener on load
    // and, once cached, is shown at once when the slot says autoShow.
    protected void loaded() {
        adSlot.getRewardVideoListener().onAdLoaded((ActivityAdListener) this);
    }

    protected void cached() {
        adSlot.getRewardVideoListener().onAdCached(codeId);
        if (adSlot.isAutoShow()) ((ActivityAdListener) this).showAd(activity);
    }

    // Reward video: a close tells the slot's listener, then hands the position's backflow on.
    protected void closed() {
        adSlot.getRewardVideoListener().onClose();
        PositionFactory.handleBackflow(backflowSet, activity);
    }

    // Reward video: a granted reward is reported and uploaded as "6" before the listener hears of it.
    protected void rewarded() {
        RewardApi.reportReward(activity, codeId, adSlot.getUserKey(), orderNo, adSlot.getExtraData());
        upload("6", "", "");
        adSlot.getRewardVideoListener().onRewardVerify();
    }
}
