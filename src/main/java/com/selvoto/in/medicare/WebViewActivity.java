package com.selvoto.in.medicare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvoto.in.R;

/**
 * Shows the page named by the extra "requested_url" (a plan's payment form).
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the form open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppController.rewrite(getIntent().getStringExtra("requested_url")));
    }
}
