package com.zenlerix.money.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlerix.money.R;

public class ActivityWebView extends BaseActivity {

    private WebView webView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        String url = intent.getStringExtra("web_url");
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // Hidden right after loading starts, with the loading layout shown in its place.
        webView.setVisibility(View.GONE);
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);

    }

    @Override
    protected final void setHeaderLeft(TextView textView) {

    }

    private final class WebClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println(url);
            if (url.startsWith("market://details") || url.startsWith("https://play.google.com/store/apps/details")) {
                if (!url.startsWith("market://details"))
                    url = url.replace("https://play.google.com/store/apps/details", "market://details");
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The explicit store component throws if that app is missing, which moves
                    // control to the catch branch that tries any handler for the link.
                    myIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");	//指定包名
                    startActivity(myIntent);
                    // The WebView is torn down and cleared to null before finishing; the null
                    // check guards a second store link arriving after teardown.
                    if (webView != null) {
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.loadUrl("about:blank");
                        webView.pauseTimers();
                        webView.removeAllViews();
                        webView.destroy();
                        webView = null;
                    }
                    System.gc();
                    finish();
                } catch(Exception e) {
                    try {
                        Intent myIntentN = new Intent(Intent.ACTION_VIEW);
                        myIntentN.setData(Uri.parse(url));
                        startActivity(myIntentN);
                        System.gc();
                        finish();
                    } catch(Exception eN) {
                        Toast.makeText(getApplicationContext(), R.string.no_market, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Non-store links use the default handling, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true stops the WebView from loading the store link after it has been
            // handed off.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error closes the screen.
            finish();
        }
    }
}
