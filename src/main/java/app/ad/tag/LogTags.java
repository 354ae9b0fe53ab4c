/*
 * Shared log tag strings for Log calls across the ad code.
 */
package app.ad.tag;

/**
 * 日志前缀
 */
public class LogTags {
    public static String holderTag = "QbManagerHolder";
    /**
     * Computed once at class initialization as "QbManagerHolder_position"; reassigning holderTag
     * later leaves it unchanged.
     */
    public static String positionHolderTag = holderTag +"_position";
    public static String logTag = "QbManager";

    public static String networkTag = "Network";

    public static String baseWebActivityTag = "BaseWebActivity";
    public static String toastTag = "TToast";
}
