/*
 * Shows the privacy policy web page in a WebView with JavaScript enabled, and with wide viewport
 * and overview mode so the page fits the screen width. A progress indicator is turned on before
 * each load and turned off when a page finishes.
 */
package com.pelvavex.photosuit;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyPolicy extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setProgress(true);
        WebView webview = findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webview.setWebViewClient(new WebViewClient(){
            // Links load inside this WebView rather than another app, and progress is shown again
            // for the new page.
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                setProgress(true);
                webView.loadUrl(url);
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for each finished page, so progress is cleared after every navigation.
                setProgress(false);
            }
        });
        webview.loadUrl("https://privacy.example/privacy-policy");
    }

}
