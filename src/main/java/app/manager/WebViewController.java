package app.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Owns a WebView created for activity and tells listener when pages finish.
 */
public class WebViewController {
    public WebView webView;

    public Activity activity;

    public PageListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewController(Activity activity, PageListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.webView = new WebView(activity);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and database are enabled for script-driven pages. LOAD_NO_CACHE
        // makes every load go to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The mixed-content setting exists only from API 21, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on each finished page load, so listener can fire more than once per loadUrl.
            listener.onFinished();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 非 http(s) 链接交给系统处理
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebViewController.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // http(s) links fall through to default handling and load in this view.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class ChromeClient extends WebChromeClient {

        public ChromeClient() {
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
        }

        /**
         * Progress is ignored; listener hears only about finished pages.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public interface PageListener {
        void onFinished();
    }
}
