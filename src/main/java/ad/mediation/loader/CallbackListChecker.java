package ad.mediation.loader;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;
import app.ad.AdSlot;
import app.net2.RewardApi;

import com.mirinor.mob.QbManager;
import com.mirinor.qb_lib.enums.SdkType;

import java.util.List;

/**
 * Handles callback list checking and timeout handling.
 */
public class CallbackListChecker implements Runnable {
    /**
     * Loaders add to this list when the upstream SDK answers. The checker only tests whether it is
     * still empty.
     */
    final List callbackList;
    final AdLoadManager.NextStep nextStep;
    final AdSlot adSlot;
    private final Activity activity;
    private final String codeId;
    private final SdkType sdkType;
    private final String orderNo;

    public CallbackListChecker(List callbackList, AdLoadManager.NextStep nextStep, AdSlot adSlot, Activity activity, String codeId, SdkType sdkType, String orderNo) {
        this.callbackList = callbackList;
        this.nextStep = nextStep;
        this.adSlot = adSlot;
        this.activity = activity;
        this.codeId = codeId;
        this.sdkType = sdkType;
        this.orderNo = orderNo;
    }

    /**
     * Runs 5 s after a load starts on the scheduler thread. An empty list means no upstream
     * answer. Fallback is posted to the main handler, and action "7" is uploaded.
     */
    @Override
    public void run() {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___QbManagerHolder_checkCallbackList_callbackList_size=" + callbackList.size());
        if (callbackList.size() == 0) {
            QbManager.mainHandler.post(new TimeoutNotifier(this));
            RewardApi.uploadDataActions(activity, codeId, sdkType.getValue(), "7", "请求超时，5秒内上游无响应", orderNo, ",", adSlot.getUserKey());
        }
    }
}
