// Stand-in for XUpdate: the update manager App configures at start (debug, auto update, HTTP service) and its apk download.
package com.xuexiang.xupdate;

import android.app.Application;

import java.io.File;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();
    private boolean debug, autoMode;
    private IUpdateHttpService updateHttpService;
    private Application app;

    public static XUpdate get() {
        return INSTANCE;
    }

    public void debug(boolean debug) {
        this.debug = debug;
    }

    public void isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public void setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        this.updateHttpService = updateHttpService;
    }

    public void init(Application app) {
        this.app = app;
    }

    /** Downloads an update apk through the registered HTTP service into the app's cache "update" folder. */
    public void download(String url, IUpdateHttpService.DownloadCallback callback) {
        updateHttpService.download(url, new File(app.getCacheDir(), "update").getPath(), "update.apk", callback);
    }
}
