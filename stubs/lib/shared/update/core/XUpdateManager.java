// Stand-in for XUpdate: the update manager App configures at start (debug, auto update, HTTP service) and its apk download.
package shared.update.core;

import android.app.Application;

import java.io.File;

import b.t.a.f.e_2;

public class XUpdateManager {
    private static final XUpdateManager INSTANCE = new XUpdateManager();
    private boolean debug, autoUpdate;
    private e_2 httpClient;
    private Application app;

    public static XUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public void setHttpClient(e_2 httpClient) {
        this.httpClient = httpClient;
    }

    public void init(Application app) {
        this.app = app;
    }

    /** Downloads an update apk through the registered HTTP service into the app's cache "update" folder. */
    public void download(String url, e_2.b_2 callback) {
        httpClient.c(url, new File(app.getCacheDir(), "update").getPath(), "update.apk", callback);
    }
}
