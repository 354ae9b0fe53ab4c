/*
 * Sets up process-wide state when the application starts: it builds the Retrofit ApiService over
 * an OkHttp client with two interceptors, then configures the update checker, the picture
 * selector, Hawk storage, a shared Toast and the ad SDK. Activities report themselves through
 * addActivity and removeActivity, and logoutToLogin uses that list to close them all and open
 * LoginActivity. The static instance is assigned first in onCreate, and the auth interceptor and
 * every caller of getInstance rely on it. Each request carries the stored token and client
 * headers, and each JSON reply is checked for status codes that trigger a logout.
 */
package com.lt.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import app.ad.config.AdConfig;
import app.ad.util.ToastUtils;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import shared.shop.core.ApiService;
import app.manager.PictureProvider;
import app.manager.UserManager;
import app.net.NetworkRequester;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.xuexiang.xupdate.XUpdate;

import com.lt.app.views.activity.LoginActivity;
import com.mirinor.mob.QbManager;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.lt.app.data.Constants.BASE_URL;

public class App extends Application implements IApp {

    /**
     * Assigned at the start of onCreate and null before then, which is why the auth interceptor
     * checks it.
     */
    public static App instance;

    public static App getInstance(){
        return instance;
    }

    /**
     * Activities in creation order, maintained by BaseActivity through addActivity and
     * removeActivity, so the last entry is the most recently created one still alive.
     */
    public ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Built by initRetrofit and null until onCreate has run it.
     */
    public ApiService apiService;

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Returns a fresh PictureProvider on every call rather than a shared one.
        return new PictureProvider();
    }

    /**
     * Rewrites each outgoing request: the token saved under lt-token is sent as Authorization when
     * it is non-empty, and the fixed channel, os and version headers are added once the
     * application instance exists.
     */
    public Interceptor authInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            if (instance != null){
                // Read on every request, so a token stored or cleared after login applies to the
                // next call without rebuilding the client.
                String token = Hawk.get("lt-token", "");
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("Authorization", token);
                }
                builder.addHeader("channel", "android");
                builder.addHeader("os", "android");
                builder.addHeader("version", "1.6");
            }
            // Rebuilds with the original method and body, so only the headers change.
            return chain.proceed(builder
                    .method(request.method(), request.body()).build());
        }
    };

    /**
     * Reads each response body as a string, returns a copy built from that string, and calls
     * UserManager.logout when the JSON status field matches either logout code.
     */
    public Interceptor responseInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Sent once: a body that is not JSON, or cannot be read, leaves the response as it is.
            Response forwardResponse = chain.proceed(request);
            Response response = forwardResponse;
            try {
                ResponseBody responseBody = forwardResponse.newBuilder().build().body();
                // string() drains the underlying stream, so the body must be re-created from the
                // text before the response is passed on; returning the original would hand callers
                // a consumed body.
                String bodyString = responseBody.string();
                MediaType mediaType = responseBody.contentType();
                ResponseBody outResponseBody = ResponseBody.create(mediaType, bodyString);
                // Assigned before parsing, so a reply that is not JSON still reaches the caller
                // through the readable copy.
                response = forwardResponse.newBuilder().body(outResponseBody).build();
                JSONObject json = new JSONObject(bodyString);
                // optInt yields 0 when status is absent or not numeric, which matches neither
                // code, so such replies pass without a logout.
                int status = json.optInt("status");
                // these server status codes force a logout
                if (status == 3906) {
                    UserManager.logout();
                }
                if (status == 40004) {
                    UserManager.logout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    };

    public ApiService getApiService() {
        return apiService;
    }

    public void removeActivity(Activity activity) {
        // Called from BaseActivity.onDestroy; ArrayList.remove drops only the first matching entry
        // and does nothing if the activity is absent.
        activityStack.remove(activity);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded by the setup
        // that follows.
        MultiDex.install(base);
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes every tracked activity and opens LoginActivity from the last one. With three
     * entries, indices 0 and 1 are finished, index 2 starts LoginActivity, is finished, and the
     * list is cleared. An empty list does nothing, so no login screen opens. Entries leave the
     * list only later, through onDestroy, so the size read by the loop stays the same while it
     * runs.
     */
    public void logoutToLogin() {
        for (int i = 0; i < activityStack.size(); i++) {
            if (i != activityStack.size() - 1) {
                activityStack.get(i).finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                activityStack.get(i).startActivity(intent);
                activityStack.get(i).finish();
                activityStack.clear();
                break;
            }
        }
    }

    /**
     * Passes QbManager.initSdk a config that allows phone state and the Android ID but not the
     * installed app list, registered against this application.
     */
    public final void initAdSdk() {
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setSlotId("YOUR_AD_APP_ID");
        builder.setAllowPhoneState(true);
        builder.setAllowAndroidId(true);
        builder.setAllowAppList(false);
        QbManager.initSdk(this, builder.build(), new QbManager.InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void initSdk() {
        // Configures XUpdate with debug logging on, automatic mode off and NetworkRequester as its
        // HTTP layer, then initialises it with this application.
        XUpdate updateManager = XUpdate.get();
        updateManager.debug(true);
        updateManager.isAutoMode(false);
        updateManager.setIUpdateHttpService(new NetworkRequester());
        updateManager.init(this);
    }

    public void initRetrofit() {
        // Interceptors run in the order they are added: responseInterceptor wraps authInterceptor,
        // so it sees the reply to the request after the auth headers are added. NO_PROXY bypasses
        // any system proxy.
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(responseInterceptor)
                .proxy(Proxy.NO_PROXY)
                .addInterceptor(authInterceptor);
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okhttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = mRetrofit.create(ApiService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the interceptors built by initRetrofit and BaseActivity reach
        // the application through instance.
        instance = this;
        initRetrofit();

        initSdk();
        PictureAppMaster.getInstance().setApp(this);
        // The client built above reads Hawk only when a request runs, so initialising storage
        // here, after it, covers requests made once onCreate returns.
        HawkBuilder storage = Hawk.init(instance);
        storage.setLogInterceptor(message -> Log.d("Hawk", message));
        storage.build();
        // Stores an empty short Toast, created on the application context, in
        // ToastUtils.currentToast.
        ToastUtils.currentToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        initAdSdk();
    }
}
