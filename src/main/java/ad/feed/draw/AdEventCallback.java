package ad.feed.draw;

import android.util.Log;
import android.widget.Button;

import app.ad.tag.LogTags;
import ad.mediation.loader.util.ActivityHelper;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

/**
 * Per-ad event handler that reports through the owning listener and its loader's shared state.
 */
public class AdEventCallback implements NativeADEventListener {
    public final UnifiedAdListener listener;
    public final Button button;
    public final NativeUnifiedADData data;

    public AdEventCallback(UnifiedAdListener listener, Button button, NativeUnifiedADData data) {
        this.listener = listener;
        this.button = button;
        this.data = data;
    }

    /**
     * 广告点击事件回调
     */
    @Override
    public void onADClicked() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onADClicked");
        listener.callbackList.add(1);
        // The click is forwarded only when the callback switch is on. The click report is sent
        // once per loader, with "5" as ids and an empty log.
        if (listener.frequencyCap.getCallbackSwitch()) {
            listener.adSlot.getExpressRenderListener().onAdClick();
        }
        if (!listener.loader.reportedFlags[2]) {
            listener.loader.reportedFlags[2] = true;
            listener.loader.reportAd(listener.activity, listener.codeId, listener.loader.sdkId, "5", "", listener.orderNo, "", listener.adSlot.getUserKey());
        }
    }

    /**
     * 广告出错回调
     */
    @Override
    public void onADError(AdError error) {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onADError=" + error.getErrorCode() + ":" + error.getErrorMsg());
        listener.callbackList.add(1);
        // The render failure is always signalled. The chain and onError logic then matches onNoAD,
        // but the message is passed unchanged and "7" is always recorded.
        listener.adSlot.getExpressRenderListener().onRenderFail();
        if (listener.nextStep != null) {
            if (!listener.loader.callbackSent) {
                listener.loader.callbackSent = true;
                listener.nextStep.proceed();
            }
        } else {
            if (!listener.loader.reportedFlags[0]) {
                listener.loader.reportedFlags[0] = true;
                listener.adSlot.getExpressRenderListener().onError(error.getErrorCode() + ":" + error.getErrorMsg());
            }
        }
        listener.loader.recordTimestamp("7", listener.startTime);
        listener.loader.reportAd(listener.activity, listener.codeId, listener.loader.sdkId, listener.loader.stepCodes, error.getErrorCode() + ":" + error.getErrorMsg(), listener.orderNo, listener.loader.stepLog, listener.adSlot.getUserKey());
        ActivityHelper.setLoading(listener.activity, false);
    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onADExposed() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onADExposed");
        listener.callbackList.add(1);
        // Exposure is forwarded only when the callback switch is on, but "3" is appended and the
        // accumulated report is uploaded on every exposure.
        if (listener.frequencyCap.getCallbackSwitch())
            listener.adSlot.getExpressRenderListener().onRenderSuccess();
        listener.loader.recordTimestamp("3", listener.startTime);
        listener.loader.reportAd(listener.activity, listener.codeId, listener.loader.sdkId, listener.loader.stepCodes, "", listener.orderNo, listener.loader.stepLog, listener.adSlot.getUserKey());
    }

    /**
     * 广告状态改变时的回调
     * 此时可以获取到status，注意与progress组合使用
     */
    @Override
    public void onADStatusChanged() {
        Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + listener.loader.sdkId + "_onADStatusChanged");
        listener.callbackList.add(1);
        // Refreshes the label so the download progress stays current.
        listener.loader.updateButtonText(button, data);
    }
}
