/*
 * Shows a web page whose address and heading come from the launching intent's "url" and "title"
 * extras. onCreate sets up the title bar and settings, then installs a client that keeps file:
 * links and http(s) links without ".apk" inside the view and hands every other link to the system,
 * and finally loads the page. The chrome client drives the progress bar through getProgressBar.
 * finish walks the WebView's back history before it closes the activity.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.util.LogUtils;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;

public class WebActivity extends BaseActivity {
    public Title titleBar;
    public WebView webView;
    private ProgressBar progressBar;

    @Override
    public void finish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.web);
        titleBar = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar1);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        LogUtils.error("url", url);
        titleBar.init();
        titleBar.setTitle(title);

        // With caching off, each load goes to the network. Wide viewport together with overview
        // mode scales wide pages to fit the screen width.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.error("url2", url);
                if (url.startsWith("file:")) {
                    webView.loadUrl(url);
                    return true;
                }
                if (url.startsWith("http") && !url.contains(".apk")) {
                    webView.loadUrl(url);
                    return true;
                }
                // 其他链接交给系统处理
                try {
                    // If no installed app handles the intent, startActivity throws and the
                    // exception is only printed, so the current page stays as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
        // These are enabled before loadUrl, so they already apply to the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again, so each new navigation
                // brings the bar back.
                if (progress == 100) {
                    getProgressBar(WebActivity.this).setVisibility(View.GONE);
                } else {
                    getProgressBar(WebActivity.this).setVisibility(View.VISIBLE);
                    getProgressBar(WebActivity.this).setProgress(progress);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Static accessor that the anonymous chrome client uses to reach the private progress bar.
     */
    public static ProgressBar getProgressBar(WebActivity webActivity) {
        return webActivity.progressBar;
    }
}
