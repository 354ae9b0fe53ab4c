/*
 * Stores ad-related settings through ActivityHelper: clearAllSp writes an empty string into nine
 * stored config entries, and saveConfigMap copies two values out of a config map into storage.
 */
package ad.mediation.loader;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import app.ad.tag.LogTags;
import app.ad.util.ValueParser;
import ad.mediation.loader.util.ActivityHelper;

import java.util.Map;

public class InitUtils {
    /**
     * The entries are overwritten with "" rather than removed, and all of them are written with
     * the given context as passed.
     */
    public static void clearAllSp(Context context) {
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___InitUtils_emptySP_" + "初始化关闭，清空本地sp数据");

        ActivityHelper.saveAdConfig(context, "");
        ActivityHelper.saveSlotConfig(context, "");
        ActivityHelper.saveSdkConfig(context, "");
        ActivityHelper.saveSwitchConfig(context, "");
        ActivityHelper.saveAppConfig(context, "");
        ActivityHelper.saveChannelConfig(context, "");
        ActivityHelper.saveUserConfig(context, "");
        ActivityHelper.saveNotLs(context, "");
        ActivityHelper.saveSdkInitError(context, "");
    }

    /**
     * Only the android_not_ls and android_sdk_init_error keys are read, and other map entries are
     * ignored. The map itself must not be null, because get is called on it directly. Whatever
     * ValueParser.toText returns for a missing key is stored as is.
     */
    public static void saveConfigMap(Context context, Map<String, Object> map) {

        String android_not_ls = ValueParser.toText(map.get("android_not_ls"));
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___InitUtils_configMap2SP_android_not_ls=" + android_not_ls);
        ActivityHelper.saveNotLs(context.getApplicationContext(), android_not_ls);

        String android_sdk_init_error = ValueParser.toText(map.get("android_sdk_init_error"));
        Log.d(LogTags.holderTag, "___" + Process.myPid() + "___InitUtils_configMap2SP_android_sdk_init_error=" + android_sdk_init_error);
        ActivityHelper.saveSdkInitError(context.getApplicationContext(), android_sdk_init_error);
    }
}
