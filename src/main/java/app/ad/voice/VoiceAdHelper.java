/*
 * Loads and shows voice ads through SpeechVoiceSdk, driven by a channel configuration JSON. loadAd
 * starts a new session, caches the config under the position id, checks channelStatus and asks the
 * SDK to load every positionSetList entry whose sdkId is 96. showAd relies on the sourceId set by
 * the last loadAd to fetch the cached config and its backflowSet, then forwards SDK callbacks to
 * the caller while reporting show and reward events. The static session and source ids are shared,
 * so a new loadAd changes the ids that later callbacks report.
 */
package app.ad.voice;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import ad.mediation.loader.util.ActivityHelper;
import app.net2.RewardApi;
import app.position.PositionFactory;
import app.ad.tag.LogTags;
import app.ad.util.ValueParser;

import com.alibaba.fastjson.JSON;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoiceAdHelper {

    /**
     * Overwritten on each loadAd and read through the getters at callback time, so callbacks of an
     * earlier ad report the ids of the most recent load.
     */
    public static String sessionId;
    public static String sourceId;

    public interface LoadAdListener {
        void onAdLoadSuccess(float score, int curIndex, int totalPage);
        void onAdLoadError(int code, String message);
    }

    public interface ShowAdListener {
        AdReward getRewardInfo(float score, AdReward reward);
        void onAdShow();
        void onAdClose();
        void onRewardVerify(String rewardName, float rewardAmount);
        void onAdError(int code);
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void loadAd(String channelConfig, final Activity activity, final String positionId, final LoadAdListener listener) {
        // A fresh 32-hex-character id per load call, attached to every reported action until the
        // next load.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        sourceId = positionId;
        // Caching happens before the status check, so the config is stored even when the channel
        // turns out to be disabled.
        ActivityHelper.saveCachedPosition(activity.getApplicationContext(), channelConfig, positionId);
        Map<String, Object> channelMap = JSON.parseObject(channelConfig, Map.class);
        // A missing key or any value other than true or "true" counts as disabled.
        boolean channelStatus = ValueParser.toBoolean(channelMap.get("channelStatus"));
        if (!channelStatus) {
            // Returns before any SDK request, reporting code 0 to the caller.
            listener.onAdLoadError(0, "无法请求到源");
            return;
        }
        // Without a positionSetList the loop has nothing to do, and the listener then receives no
        // callback at all.
        List<Map<String, Object>> positionItems = ValueParser.valueOrDefault(channelMap.get("positionSetList"), new ArrayList<Map<String, Object>>());
        for (final Map<String, Object> position : positionItems) {
            // 获取sdkId
            final int sdkId = ValueParser.toInteger(position.get("sdkId"));
            // Only entries with sdkId 96 are loaded; several matching entries each start a load,
            // so the listener may be called once per entry.
            if (96 == sdkId) {
                String positionStr = ValueParser.toText(position.get("positionId"));
                SpeechVoiceSdk.getAdManger().loadVoiceAd(activity, new AdSlot.Builder()
                        .resourceId(positionStr)
                        .build(), new VoiceAdLoadListener() {
                    @Override
                    public void onAdLoadSuccess(float score, int curIndex, int totalPage) {
                        Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadVoiceAd_onAdLoadSuccess");
                        listener.onAdLoadSuccess(score, curIndex, totalPage);
                    }

                    @Override
                    public void onAdLoadError(int code, String message) {
                        Log.d(LogTags.logTag, "___" + Process.myPid() + "___loadVoiceAd_onAdLoadError");
                        // Reported with the positionId captured by this call but the session id
                        // current when the error arrives, before the caller is notified.
                        RewardApi.uploadDataActions(activity, positionId, sdkId, "1,7", "", getSessionId(), "", "");// 加载失败
                        listener.onAdLoadError(code, message);
                    }
                });
            }
        }
    }

    public static void showAd(final Activity activity, final ShowAdListener listener) {
        // sourceId comes from the latest loadAd, so showAd is meant to follow a load; before any
        // load it is null.
        String effectiveStrategy = ActivityHelper.getCachedPosition(activity.getApplicationContext(), sourceId);
        Map<String, Object> positionSet = JSON.parseObject(effectiveStrategy, Map.class);
        // Read once before showing and captured for onAdClose; a missing backflowSet becomes an
        // empty map.
        Map<String, Object> backflow = ValueParser.valueOrDefault(positionSet.get("backflowSet"), new HashMap<String, Object>());
        SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new VoiceAdListener() {
            @Override
            public AdReward getRewardInfo(float score, AdReward reward) {
                Log.d(LogTags.logTag, "___" + Process.myPid() + "___showVoiceAd_getRewardInfo");
                // The listener's return value is handed straight back to the SDK as the reward
                // information.
                return listener.getRewardInfo(score, reward);
            }

            @Override
            public void onAdShow() {
                Log.d(LogTags.logTag, "___" + Process.myPid() + "___showVoiceAd_onAdShow");
                listener.onAdShow();
                // The caller is notified first, then the show event is reported with the current
                // source and session ids.
                RewardApi.uploadDataActions(activity, getSourceId(), 96, "1,3", "", getSessionId(), "", "");// 展示
            }

            @Override
            public void onAdClose() {
                Log.d(LogTags.logTag, "___" + Process.myPid() + "___showVoiceAd_onAdClose");
                listener.onAdClose();
                // Backflow handling runs only after the caller's own close handling has returned.
                PositionFactory.handleBackflow(backflow, activity);
            }

            @Override
            public void onRewardVerify(String rewardName, float rewardAmount) {
                Log.d(LogTags.logTag, "___" + Process.myPid() + "___showVoiceAd_onRewardVerify");
                // The reward is reported before the caller is told about it.
                RewardApi.uploadDataActions(activity, getSourceId(), 96, "6", "", getSessionId(), "", "");// 奖励验证
                listener.onRewardVerify(rewardName, rewardAmount);
            }

            @Override
            public void onAdError(int code) {
                Log.d(LogTags.logTag, "___" + Process.myPid() + "___showVoiceAd_onAdError");
                // Show errors are only logged and forwarded; unlike load errors, nothing is
                // reported through RewardApi.
                listener.onAdError(code);
            }
        });
    }
}
