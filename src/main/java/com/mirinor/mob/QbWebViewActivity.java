/*
 * Full-screen activity that shows one fixed web page in a WebView with a progress bar. onCreate
 * removes the title and action bar, inflates the layout and calls initViews, which configures the
 * settings, attaches the two clients and loads the page. Both clients hold the activity through
 * weak references and reach its progress bar and back flag through static helpers. A back press
 * steps through the web history while goBackEnabled is true, and otherwise closes the activity.
 */
package com.mirinor.mob;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lt.app.R;

import java.lang.ref.WeakReference;

public class QbWebViewActivity  extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Consulted in onBackPressed; shouldOverrideUrlLoading sets it, and in this code it is only
     * ever set to true.
     */
    public boolean goBackEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getSupportActionBar returns null when the theme has no action bar, and this call would
        // then throw.
        getSupportActionBar().hide();

        setContentView(R.layout.activity_webview);

        initViews();

    }

    public final void initViews() {

        // Both views must exist in activity_webview, or the settings calls below throw.
        progressBar = findViewById(R.id.a_webview_progressBar);
        webView = findViewById(R.id.a_webview_webView);
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //关闭 database storage API 功能
        webSettings.setDatabaseEnabled(false);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        // 不保存表单数据
        webSettings.setSaveFormData(false);

        //适配5.0不允许http和https混合使用情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, some http content is allowed on https pages instead of being
            // blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Clients keep only weak references, so the WebView does not keep this activity reachable
        // through them.
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.loadUrl("https://www.privacy-page.example/PrivacyLink");
    }

    @Override
    public void onBackPressed() {
        // Without history, or with the flag off, the default back action finishes the activity.
        if (webView.canGoBack()&&goBackEnabled) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static class PageWebViewClient extends WebViewClient {
        public final WeakReference<QbWebViewActivity> activityRef;
        public PageWebViewClient(QbWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The static helpers dereference the activity directly, so these callbacks rely on it
            // still being reachable.
            QbWebViewActivity.setGoBackEnabled(activityRef.get(), true);
            //处理http，https
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // http and https pages load in this WebView; any other scheme returns true, so the
                // WebView skips it and nothing opens.
                view.loadUrl(url);
            } else {
                //出现 不支持的URL解决
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            QbWebViewActivity activity = activityRef.get();
            super.onPageStarted(view, url, favicon);
            // The progress bar is shown at each page start and hidden again in onPageFinished.
            QbWebViewActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            QbWebViewActivity.getProgressBar(activityRef.get()).setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

    }

    public static class ProgressChromeClient extends WebChromeClient {
        public final WeakReference<QbWebViewActivity> activityRef;

        public ProgressChromeClient(QbWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Overridden with an empty body, so page titles are ignored.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is set on the bar as it comes.
            QbWebViewActivity.getProgressBar(activityRef.get()).setProgress(newProgress);
        }
    }

    /**
     * Used by both clients to reach the activity's views.
     */
    public static ProgressBar getProgressBar(QbWebViewActivity activity){
        return activity.progressBar;
    }

    public static boolean setGoBackEnabled(QbWebViewActivity activity, boolean enabled){
        return activity.goBackEnabled=enabled;
    }
}
