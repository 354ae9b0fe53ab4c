/*
 * Reads the host app's display label through the package manager, and its package name, from the
 * given context.
 */
package app.ad.util;

import android.content.Context;

/** The host app's name and package. */
public class AppInfo {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
