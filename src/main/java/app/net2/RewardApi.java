/*
 * Builds signed, encrypted JSON payloads for ad reward callbacks and action-tracking uploads. Each
 * method gathers fields into a HashMap and adds the device fingerprint from DeviceUtils. It
 * serialises the map with fastjson, logs the plain and encrypted forms with the process id, and
 * encrypts with CryptoUtil.encrypt. buildReward2Request returns its ciphertext for the caller to
 * send, while uploadDataActions and reportReward post theirs through HttpUtils. The two reward
 * methods compute the same SHA-1 sign over positionId, userGuid, orderId, the fingerprint and a
 * fixed suffix.
 */
package app.net2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.ad.tag.LogTags;
import app.ad.util.ValueParser;
import ad.mediation.loader.util.CryptoUtil;
import app.ad.util.DeviceUtils;

import com.alibaba.fastjson.JSON;
import com.mirinor.qb_lib.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RewardApi {

    /**
     * Returns an empty string instead of a payload when positionId is empty, so callers must treat
     * "" as no request; bxm_positionId and bxmData are sent under thirdPositionId and extraData.
     */
    public static String buildReward2Request(Context context, String positionId, String bxm_positionId,
                                             String userGuid, String orderId, String bxmData) {
        if (TextUtils.isEmpty(positionId)) return "";
        Map<String, Object> rewardMap = new HashMap<>();
        rewardMap.put("positionId", positionId);
        rewardMap.put("thirdPositionId", bxm_positionId);
        rewardMap.put("userKey", userGuid);
        rewardMap.put("orderNo", orderId);
        rewardMap.put("extraData", bxmData);
        String imei = DeviceUtils.getDeviceFingerprint(context);
        rewardMap.put("imei", imei);
        // The sign is the hex form of SHA-1 over positionId + userGuid + orderId + fingerprint +
        // the fixed suffix, in that order, so the receiver must concatenate the same fields in the
        // same order; a null field is concatenated as the text "null".
        String sign = DeviceUtils.bytesToHex(DeviceUtils.sha1(positionId + userGuid + orderId + imei + "YOUR_SIGN_SALT"));
        rewardMap.put("sign", sign);
        String rewardJson = JSON.toJSONString(rewardMap);
        Log.d(LogTags.networkTag,"___"+ android.os.Process.myPid()+"___reward2_json="+rewardJson);
        String rewardEncrypt = CryptoUtil.encrypt(rewardJson);
        Log.d(LogTags.networkTag,"___"+ android.os.Process.myPid()+"___reward2_encrypt="+rewardEncrypt);
        return rewardEncrypt;
    }

    /**
     * Posts an action report to /dataActions/upload/v1 and does nothing when positionId is empty;
     * actions is a comma-separated list of codes, e.g. "1,3" becomes actionList [1, 3] through
     * ValueParser.toInteger.
     */
    public static void uploadDataActions(Context context, String positionId, Integer sdkId,
                                         String actions, String error, String orderNo,
                                         String remark, String userGuid) {
        if (TextUtils.isEmpty(positionId)) return;
        Map<String, Object> rewardMap = new HashMap<>();
        // The timestamp uses the device's default locale and local time zone, not UTC.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String ip = NetworkUtil.getIp(context);
        int operator = NetworkUtil.getOperator(context);
        String imei = DeviceUtils.getDeviceFingerprint(context);
        List<Integer> actionList = new ArrayList<>();
        for (String action : actions.split(",")) {
            actionList.add(ValueParser.toInteger(action));
        }
        rewardMap.put("time", time);
        rewardMap.put("positionId", positionId);
        rewardMap.put("sdkId", sdkId);
        // os is always sent as 1 from this method.
        rewardMap.put("os", 1);
        rewardMap.put("actionList", actionList);
        rewardMap.put("ip", ip);
        rewardMap.put("operator", operator);
        rewardMap.put("imei", imei);
        rewardMap.put("errorNum", error);
        rewardMap.put("orderNo", orderNo);
        rewardMap.put("model", Build.BRAND + " " + Build.MODEL);
        rewardMap.put("version", "Android" + Build.VERSION.RELEASE);
        // The condition tests a non-empty literal, so the version tag is always appended. For
        // remark "load" and userGuid "u1" the remark sent is "load,v22.02.24,userId=u1".
        if (!TextUtils.isEmpty("22.02.24")) remark += ",v22.02.24";
        if (!TextUtils.isEmpty(userGuid)) remark += ",userId=" + userGuid;
        rewardMap.put("remark", remark);
        String rewardJson = JSON.toJSONString(rewardMap);
        Log.d(LogTags.networkTag,"___"+ android.os.Process.myPid()+"___uploadDataActions_json="+rewardJson);
        String rewardEncrypt = CryptoUtil.encrypt(rewardJson);
        Log.d(LogTags.networkTag,"___"+ android.os.Process.myPid()+"___uploadDataActions_encrypt="+rewardEncrypt);
        // The raw ciphertext is the request body here, whereas reportReward wraps its ciphertext
        // in a JSON envelope.
        HttpUtils.postUpload(context, "/dataActions/upload/v1", rewardEncrypt);
    }

    /**
     * Sends nothing unless both positionId and userGuid are non-empty; compared with
     * buildReward2Request it omits thirdPositionId, adds reward=true and posts to
     * /callbacks/v5/reward itself.
     */
    public static void reportReward(Context context, String positionId, String userGuid, String orderId,
                                    String bxmData) {
        if (TextUtils.isEmpty(positionId)) return;
        if (TextUtils.isEmpty(userGuid)) return;
        Map<String, Object> rewardMap = new HashMap<>();
        rewardMap.put("positionId", positionId);
        rewardMap.put("userKey", userGuid);
        rewardMap.put("reward", true);
        rewardMap.put("orderNo", orderId);
        rewardMap.put("extraData", bxmData);
        String imei = DeviceUtils.getDeviceFingerprint(context);
        rewardMap.put("imei", imei);
        String sign = DeviceUtils.bytesToHex(DeviceUtils.sha1(positionId + userGuid + orderId + imei + "YOUR_SIGN_SALT"));
        rewardMap.put("sign", sign);
        String rewardJson = JSON.toJSONString(rewardMap);
        Log.d(LogTags.networkTag,"___"+ android.os.Process.myPid()+"___reward_json="+rewardJson);
        String rewardEncrypt = CryptoUtil.encrypt(rewardJson);
        Log.d(LogTags.networkTag,"___"+ android.os.Process.myPid()+"___reward_encrypt="+rewardEncrypt);
        // the encrypted payload is wrapped in a {"data": ...} envelope
        Map<String, Object> map = new HashMap<>();
        map.put("data", rewardEncrypt);
        HttpUtils.postReward(context, "/callbacks/v5/reward", JSON.toJSONString(map));
    }
}
