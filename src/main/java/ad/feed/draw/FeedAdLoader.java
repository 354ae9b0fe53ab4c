/*
 * Requests native feed ads for one slot from the ad SDK and supplies the helpers its callbacks
 * share: the step timing log, the report upload, button labels and view binding. loadAd resets the
 * per-load guards, then builds a NativeUnifiedAD whose UnifiedAdListener receives the result. That
 * listener, AdEventCallback and MediaEventCallback all reach back into this instance for
 * reportedFlags, callbackSent, stepCodes and stepLog. recordTimestamp has to run before reportAd,
 * or the uploaded step strings miss the latest step.
 */
package ad.feed.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.ad.tag.LogTags;
import ad.mediation.loader.AdLoadManager;
import ad.mediation.loader.AdLoadManager.NextStep;
import app.position.PositionLoader;
import app.net2.RewardApi;
import app.ad.AdSlot;
import app.ad.FrequencyCap;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.lt.app.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Loads feed ads for one slot and holds per-instance report state. reportedFlags, callbackSent,
 * stepCodes and stepLog are shared by every listener created from this instance.
 */
public class FeedAdLoader implements PositionLoader {

    public int sdkId;
    /**
     * Index 0 guards the one-time failure report and index 2 the one-time click report. loadAd
     * resets them, so each report happens at most once per load.
     */
    public boolean[] reportedFlags = new boolean[]{false, false, false};
    /**
     * Set by the first failure that advances nextStep, so the chain moves forward at most once per
     * load even when both onNoAD and onADError fire.
     */
    public boolean callbackSent = false;
    public String stepCodes;
    public String stepLog;

    public FeedAdLoader(int sdkId) {
        this.sdkId = sdkId;
    }

    @Override
    public void loadAd(final String time, final String orderNo, final String codeId, final Activity activity, final FrequencyCap frequencyCap, final AdSlot adSlot, final NextStep nextStep, final List<Integer> callbackList, Map<String, Object> backflowSet) {
        // The slot ID comes from frequencyCap, not from codeId; codeId and orderNo only travel
        // into the reports.
        String pid = frequencyCap.getSlot();
        // An empty slot ID skips the request and hands over to the next step at once, still adding
        // an entry to callbackList.
        if (pid.isEmpty()) {
            Log.d(LogTags.positionHolderTag, "___" + android.os.Process.myPid() + "___loadDrawFeed_" + sdkId + "_该类型代码位ID没有申请，请联系管理员");
            callbackList.add(1);
            if (nextStep != null) {
                nextStep.proceed();
            } else {
                AdLoadManager.notifyFailure("该类型代码位ID没有申请，请联系管理员", adSlot);
            }
        } else {
            // Shared with the listener, so every later recordTimestamp measures from the request
            // and not from the callback.
            final Date start = new Date();
            // Only these two guards are reset, which is what lets a reused loader report and
            // advance the chain again; stepCodes and stepLog keep growing across loads.
            callbackSent = false;
            reportedFlags = new boolean[]{false, false, false};
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, frequencyCap.getSlot(), new UnifiedAdListener(this, callbackList, start, activity, frequencyCap, adSlot, codeId, orderNo, nextStep));
            nativeUnifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            // At least one ad is requested: a count of 0 or below becomes 1, while 3 stays 3.
            nativeUnifiedAD.loadData(Math.max(adSlot.getAdCount(), 1));
        }
    }

    /**
     * Appends step to stepCodes and "step_elapsedMs" to stepLog, comma separated. For example, "1"
     * after 120 ms and then "3" after 900 ms gives "1,3" and "1_120,3_900". Values keep
     * accumulating and are never cleared here.
     */
    public final void recordTimestamp(String step, Date start) {
        Date date = new Date();
        long dif = date.getTime() - start.getTime();
        stepCodes = TextUtils.isEmpty(stepCodes) ? step : stepCodes + "," + step;
        stepLog = TextUtils.isEmpty(stepLog) ? step + "_" + dif : stepLog + "," + step + "_" + dif;

    }

    /**
     * Callers pass stepCodes and stepLog as they stand at call time, so the order relative to
     * recordTimestamp decides what is uploaded.
     */
    public final void reportAd(Activity activity, String codeId, int sdkId, String steps, String error, String orderNo, String stepLog, String userKey) {
        RewardApi.uploadDataActions(activity, codeId, sdkId, steps, error, orderNo, stepLog, userKey);
    }

    /**
     * Non-app ads always read as browse. For app ads the label follows getAppStatus; status 4
     * shows progress, e.g. 37 gives "37%", and any unlisted status falls back to browse.
     * AdEventCallback calls this again on each status change.
     */
    public final void updateButtonText(Button button, NativeUnifiedADData ad) {
        if (!ad.isAppAd()) {// 非app广告
            button.setText("浏览");
            return;
        }
        switch (ad.getAppStatus()) {
            case 0:
                button.setText("下载");
                break;
            case 1:
                button.setText("启动");
                break;
            case 2:
                button.setText("更新");
                break;
            case 4:
                button.setText(ad.getProgress() + "%");
                break;
            case 8:
                button.setText("安装");
                break;
            case 16:
                button.setText("下载失败，重新下载");
                break;
            default:
                button.setText("浏览");
                break;
        }
    }

    /**
     * Fills the layout through AQuery rooted at native_container: types 1 and 2 share the big
     * poster, 4 puts its image in the logo slot and clears the poster, 3 fills three image views,
     * and any other type leaves the views untouched.
     */
    public final void bindViews(NativeUnifiedADData ad, View view) {
        com.androidquery.AQuery holder = new com.androidquery.AQuery(view.findViewById(R.id.native_container));
        switch (ad.getAdPatternType()) {
            case 1:
            case 2: {
                // 视频广告和一张大图广告均由大图承载
                holder.id(R.id.img_logo);
                holder.image(ad.getIconUrl(), false, true);
                holder.id(R.id.img_poster);
                holder.image(ad.getImgUrl(), false, true, 0, 0, new com.androidquery.callback.BitmapAjaxCallback() {
                    @Override
                    public void callback(String url, ImageView view, Bitmap loadedBitmap, com.androidquery.callback.AjaxStatus option) {
                        // Video ads hide the poster after binding, so a bitmap that arrives once
                        // the view is hidden is not shown.
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setImageBitmap(loadedBitmap);
                        }
                    }
                });
                holder.id(R.id.text_title);
                holder.text(ad.getTitle());
                holder.id(R.id.text_desc);
                holder.text(ad.getDesc());
                break;
            }
            case 4: { // 一张小图广告
                holder.id(R.id.img_logo);
                holder.image(ad.getImgUrl(), false, true);
                holder.id(R.id.img_poster);
                holder.clear();
                holder.id(R.id.text_title);
                holder.text(ad.getTitle());
                holder.id(R.id.text_desc);
                holder.text(ad.getDesc());
                break;
            }
            case 3: { // 三张小图
                holder.id(R.id.img_1);
                holder.image(ad.getImgList().get(0), false, true);
                holder.id(R.id.img_2);
                holder.image(ad.getImgList().get(1), false, true);
                holder.id(R.id.img_3);
                holder.image(ad.getImgList().get(2), false, true);
                holder.id(R.id.native_3img_title);
                holder.text(ad.getTitle());
                holder.id(R.id.native_3img_desc);
                holder.text(ad.getDesc());
                break;
            }
            default:
                return;
        }
    }

}
