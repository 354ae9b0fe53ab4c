/*
 * Hosts a WebView that loads a game launch page and lets the page's JavaScript ask for rewarded
 * video ads through a bridge object registered under the name "jriad". onCreate inflates the
 * layout, configures the WebView's settings and clients, then builds the launch URL from values
 * that subclasses supply and loads it. Page calls come in through JsBridge and are passed to
 * showRewardVideo, which drives QbManager and reports each ad event back to the page by running a
 * named JavaScript callback on the UI thread. The loading flag, shared by showRewardVideo and the
 * ad callbacks, stops a second show request while one is in progress. Navigations go through
 * delegateUrlLoading, which hands non-HTTP links to other apps and reloads HTTP links with an
 * extra header.
 */
package com.mirinor.mob.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ad.voice.ActivityAdListener;
import app.ad.config.SlotConfig;
import app.ad.tag.LogTags;
import app.ad.util.ValueParser;

import com.alibaba.fastjson.JSON;
import com.mirinor.mob.QbManager;
import com.lt.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply the ad app id, game app id, player id and ad position id, and may
 * override the secret, channel id and host app id that go into the launch URL.
 */
public abstract class BaseWebActivity extends AppCompatActivity {

    /**
     * An instance is attached to the page in configureWebSettings, so the page calls these methods
     * as jriad.loadRewardVideoAd(json) and jriad.showRewardVideoAd(json). WebView calls them on
     * its own bridge thread rather than the main thread, and any exception is caught here so it
     * never reaches the page.
     */
    public class JsBridge {
        @JavascriptInterface
        public void loadRewardVideoAd(String jsonParams) {
            Log.d("BaseWebActivity_IBridge", "loadRewardVideo: " + jsonParams);
            try {
                preloadRewardVideoAd(jsonParams);
            } catch (Exception e) {

            }
        }

        /**
         * This is the entry point that actually loads and plays an ad; jsonParams must be a JSON
         * object carrying placeId.
         */
        @JavascriptInterface
        public void showRewardVideoAd(String jsonParams) {
            Log.d("BaseWebActivity_IBridge", "showRewardVideo: " + jsonParams);
            try {
                showRewardVideo(jsonParams);
            } catch (Exception e) {

            }
        }

    }

    /**
     * 获取接入方应用 appId
     *
     * @return approId
     */
    public abstract String getAdAppId();

    /**
     * 游戏分配的appId
     *
     * @return 游戏 appId
     */
    public abstract String getGameAppId();

    /**
     * 获取接入方应用 appSecret
     *
     * @return approSecret
     */
    public String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    /**
     * 获取托管方渠道 id
     *
     * @return channelId
     */
    public String getChannelId() {
        return "32";
    }

    /**
     * 获取玩家 id
     *
     * @return appUserId
     */
    public abstract String getAppUserId();

    /**
     * 奖励广告位Id
     *
     * @return AdCodeId
     */
    public abstract String getAdCodeId();

    /**
     * 托管方 appId
     *
     * @return 托管方 appId
     */
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    /**
     * Null before onCreate finds the view and again after onDestroy, which is why every send
     * method checks it before using it.
     */
    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Set to true when a show request starts and cleared by the ad's onError or onClose; while it
     * is true, showRewardVideo refuses new requests.
     */
    public boolean loading = false;

    /**
     * Requires webView to be assigned already; onCreate calls this only when the layout provided
     * the view.
     */
    public final void initWebViewClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                try {
                    // Appending an empty string turns the Uri into its string form for
                    // delegateUrlLoading.
                    String urlString = request.getUrl() + "";
                    Map<String, String> headers = request.getRequestHeaders();
                    // The result is always true on this path, which tells WebView that the app has
                    // handled the navigation; delegateUrlLoading then loads HTTP URLs itself so
                    // that it can add its header.
                    return delegateUrlLoading(view.getContext(), view, urlString, headers);
                } catch (Exception e) {
                    Log.e(LogTags.baseWebActivityTag, e.getMessage());
                    // On failure the navigation is still reported as handled, so nothing is loaded
                    // for that link.
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时取消加载
                handler.cancel();
            }

            // This older overload is used on API levels before 24, where no request object exists,
            // so no page headers are passed on and only the sdkver header is sent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return delegateUrlLoading(view.getContext(), view, url, null);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != getProgressBar(BaseWebActivity.this)) {
                    // At 100 the bar is hidden; any other value, such as 40, shows the bar and
                    // sets it to that progress.
                    if (newProgress == 100) {
                        getProgressBar(BaseWebActivity.this).setVisibility(View.GONE);
                    } else {
                        getProgressBar(BaseWebActivity.this).setVisibility(View.VISIBLE);
                        getProgressBar(BaseWebActivity.this).setProgress(newProgress);
                    }
                }
            }

        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a_webView_iv, web_webView and web_progressbar; tapping
        // a_webView_iv closes the activity.
        setContentView(R.layout.layout_base_webview);
        findViewById(R.id.a_webView_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_webView);
        progressBar = findViewById(R.id.web_progressbar);
        if (null != webView) {
            configureWebSettings();
            initWebViewClients();
        }
        // Runs after the settings step so that the user agent and the JS bridge are already in
        // place for the first page.
        loadGameUrl();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clients are removed before destroy so that no later WebView callback reaches this
        // activity; nulling the field makes any queued send runnable return early.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history and closes the activity only when there is none;
        // returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the WebView's pause and resume in step with the activity lifecycle.
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    public final boolean delegateUrlLoading(Context context, WebView view, String url, Map<String, String> headers) {
        Log.d("shouldOverrideUrl", url);
        if (!isHttpUrl(url)) {//非 http/https 开头
            //外部调起
            openInExternalApp(context, url);
            return true;
        }
        // The headers are copied into a new map so that the request's own map is never changed.
        Map<String, String> mHeaders = new HashMap<>();
        if (null != headers) {
            mHeaders.putAll(headers);
        }
        mHeaders.put("sdkver", "1.0.0");
        view.loadUrl(url, mHeaders);
        return true;
    }

    /**
     * Returns null when the layout has no web_progressbar, which is why onProgressChanged checks
     * the result first.
     */
    public static ProgressBar getProgressBar(BaseWebActivity baseWebActivity) {
        return baseWebActivity.progressBar;
    }

    public static boolean isEmpty(String str) {
        // True for null and for a zero-length string; whitespace counts as content.
        return (null == str || str.length() == 0);
    }


    public static boolean isHttpUrl(String urlString) {
        // Null or empty input is false, so delegateUrlLoading tries to open it externally.
        return !isEmpty(urlString)
                && (urlString.startsWith("http://") || urlString.startsWith("https://"));
    }

    //外部系统打开 外部链接
    public static boolean openInExternalApp(Context context, String urlString) {
        // Returns true only if an activity resolves the URI and the start succeeds. Parse errors
        // and start errors are logged and give false, which delegateUrlLoading ignores.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(urlString));
            if (null != intent.resolveActivity(context.getPackageManager())) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.e(LogTags.baseWebActivityTag, e.getMessage());
        }
        return false;
    }


    /**
     * Requires a non-null webView and must run before the first load, since it also registers the
     * JS bridge.
     */
    public final void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        int sysVersion = Build.VERSION.SDK_INT;
        // The two tokens are appended one after the other with no separator, so the page sees the
        // system user agent followed directly by HQWebview and then jriad-1.0.0.
        settings.setUserAgentString(settings.getUserAgentString() + "HQWebview");
        settings.setUserAgentString(settings.getUserAgentString() + "jriad-1.0.0");
        // The mixed-content setting exists from API 21 and the media-gesture setting from API 17,
        // hence these version guards.
        if (sysVersion >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (sysVersion >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        //JavaScriptEnabled
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // LOAD_NO_CACHE makes resources come from the network even though the app cache is enabled
        // above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        //设置js接口
        webView.addJavascriptInterface(new JsBridge(), "jriad");
    }

    /**
     * Each getter's value is appended to the query string as it is, without URL encoding. With the
     * default getters, for example, the query contains channelId=32.
     */
    public final void loadGameUrl() {
        String url= "https://games.example/games/launch/?appSecret="+getAppSecret()
                +"&appId="+getAppId()
                +"&channelId="+getChannelId()
                +"&appUserId="+getAppUserId()
                +"&gameAppId="+getGameAppId();
        webView.loadUrl(url);
    }

    /**
     * Reports a load result to the page. The work is posted to the UI thread because
     * evaluateJavascript must run there. For example, placeId 3 with status 0 and errorCode 0
     * calls loadRewardVideoAdCallBack({"placeId":3,"status":0,"errorCode":0}), and the script's
     * return value is ignored.
     */
    public void sendLoadRewardVideoResult(final int placeId, final int status, final int errorCode) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the runnable because the activity may be destroyed between
                    // posting and running.
                    if (webView == null) return;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("placeId", placeId);
                        object.put("status", status);
                        object.put("errorCode", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String objStr = object.toString();
                    Log.d(LogTags.baseWebActivityTag, "call loadRewardVideoAdCallBack(" + objStr + ")");
                    webView.evaluateJavascript("javascript:loadRewardVideoAdCallBack(" + objStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(LogTags.baseWebActivityTag, e.getMessage());
        }
    }

    /**
     * Same pattern as sendLoadRewardVideoResult, but the payload is only {"placeId":n} and the
     * page function called is onRewardVideoStartShowCallBack.
     */
    public void sendRewardVideoStartShow(final int placeId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("placeId", placeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String objStr = object.toString();
                    Log.d(LogTags.baseWebActivityTag, "call onRewardVideoStartShowCallBack(" + objStr + ")");
                    webView.evaluateJavascript("javascript:onRewardVideoStartShowCallBack(" + objStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(LogTags.baseWebActivityTag, e.getMessage());
        }
    }

    /**
     * Sends {"placeId":n} to onRewardVideoUserClickedCallBack when the ad reports a click.
     */
    public void sendRewardVideoUserClicked(final int placeId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("placeId", placeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String objStr = object.toString();
                    Log.d(LogTags.baseWebActivityTag, "call onRewardVideoUserClickedCallBack(" + objStr + ")");
                    webView.evaluateJavascript("javascript:onRewardVideoUserClickedCallBack(" + objStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(LogTags.baseWebActivityTag, e.getMessage());
        }
    }

    /**
     * Sends the final show outcome to showRewardVideoAdCallBack; status 0 comes from
     * onRewardVerify and status 1 with errorCode 1 comes from onError.
     */
    public void sendShowRewardVideoResult(final int placeId, final int status, final int errorCode) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) return;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("placeId", placeId);
                        object.put("status", status);
                        object.put("errorCode", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String objStr = object.toString();
                    Log.d(LogTags.baseWebActivityTag, "call showRewardVideoAdCallBack(" + objStr + ")");
                    webView.evaluateJavascript("javascript:showRewardVideoAdCallBack(" + objStr + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(LogTags.baseWebActivityTag, e.getMessage());
        }
    }

    public void preloadRewardVideoAd(String jsonParams) {
        // Any exception thrown while parsing or reading placeId propagates to JsBridge, which
        // catches it.
        Map map = JSON.parseObject(jsonParams, Map.class);
        final int placeId = ValueParser.toInteger(map.get("placeId"));
    }

    public void showRewardVideo(String jsonParams) {
        // While a request is in flight, a repeat call only shows a toast and returns without
        // parsing its parameters.
        if (loading) {
            Toast.makeText(BaseWebActivity.this, "正在加载中，请稍等片刻！", Toast.LENGTH_SHORT).show();
            return;
        }
        Map map = JSON.parseObject(jsonParams, Map.class);
        // placeId comes from the page and is echoed in every callback; the ad position itself
        // comes from getAdCodeId.
        final int placeId = ValueParser.toInteger(map.get("placeId"));
        // Set before the load starts so that calls arriving during loading are rejected; only
        // onError and onClose clear it.
        loading = true;
        QbManager.release();
        SlotConfig.Builder builder = new SlotConfig.Builder();
        builder.setAppId(getAdAppId());
        builder.setUserId("");
        builder.setExtraData("");
        builder.setRewardName(getAppUserId());
        builder.setPositionId(getAdCodeId());
        builder.setOrientation(QbManager.Orientation.VIDEO_VERTICAL);
        QbManager.loadRewardVideo(builder.build(), this, new QbManager.RewardVideoAdapter() {

            @Override
            public void onAdLoaded(ActivityAdListener adListener) {

            }

            @Override
            public void onAdCached(String adId) {
                // Once the ad is cached, the page is told both that loading succeeded and that
                // showing has started.
                sendLoadRewardVideoResult(placeId, 0, 0);
                sendRewardVideoStartShow(placeId);
            }

            @Override
            public void onError(String msg) {
                // Clears the flag so the page can retry, and reports failure with status 1 and
                // errorCode 1 to both the load and the show callbacks.
                loading = false;
                sendLoadRewardVideoResult(placeId, 1, 1);
                sendShowRewardVideoResult(placeId, 1, 1);
            }

            @Override
            public void onClick() {
                sendRewardVideoUserClicked(placeId);
            }

            @Override
            public void onClose() {
                // Closing sends nothing to the page; the page learns about the reward only through
                // onRewardVerify.
                loading = false;
                // 关闭了视频弹窗
            }

            @Override
            public void onRewardVerify() {
                // 广告播放达标
                sendShowRewardVideoResult(placeId, 0, 0);
            }
        });
    }
}
