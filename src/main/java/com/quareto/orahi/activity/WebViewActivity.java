/*
 * Loads the url extra into a WebView with JavaScript on, hides the progress bar once the first
 * page finishes, and sends back presses to the WebView's history first.
 */
package com.quareto.orahi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quareto.orahi.R;

/**
 * Shows a web page (extra "url") inside the app under a toolbar titled with extra "name". Back
 * goes back through the pages before it leaves the screen.
 */
public class WebViewActivity extends OrahiBaseActivity {

    public final String TAG = "WebViewActivity";
    private WebView webView;

    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void findViewById() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        final View progress = findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        // A WebView runs no JavaScript by default, so this turns it on for the loaded page and any
        // page it links to.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps tapped links loading inside this WebView instead of opening
        // another app, and also supplies the page-finished callback.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing shows the bar again, so later pages load with no progress shown.
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void reloadRequest() {

    }

    @Override
    public void onBackPressed() {
        // Each back press steps one page back until the first page is reached, and after that it
        // leaves the screen as usual.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
