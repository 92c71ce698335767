/*
 * Shows the cached user's exchange link in a JavaScript-enabled WebView with a progress header and
 * a reload bar. The WebViewClient shows progress while a page loads and the reload bar after it
 * finishes or fails. Tapping the bar reloads the page, and the back key walks page history before
 * leaving the screen. If no user is cached, a server-error toast appears and only the reload bar
 * is shown.
 */
package com.zenlerix.money.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenlerix.money.MyApplication;
import com.zenlerix.money.R;
import com.zenlerix.money.bean.BeanUser;
import com.zenlerix.money.data.ToastUtil;

public class ActivityWithdraw extends BaseActivity {

    private WebView webView;
    View reloadBar;
    View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        progressView = findViewById(R.id.progress_header);
        reloadBar = findViewById(R.id.floating_action_bar_header);
        BeanUser user = (BeanUser) MyApplication.getCachedData("PREF_DATA_USER");
        webView = (WebView) findViewById(R.id.webView_Withdraw);
        webView.getSettings().setJavaScriptEnabled(true);
        // Older versions set the text size to NORMAL, and newer ones fix text zoom at 100 percent,
        // so page text keeps one size.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else {
            webView.getSettings().setTextZoom(100);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.setVisibility(View.VISIBLE);
                reloadBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
                reloadBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                reloadBar.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        });
        // The link is loaded only when a cached user with data exists; otherwise the error path
        // sets the reload state directly.
        if (user != null && user.getData() != null) {
            webView.loadUrl(user.getData().getExchangeLink());
        } else {
            ToastUtil.showToastForced(getString(R.string.notice_server_error));
            reloadBar.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page inside the WebView first, and leaves the screen only when
        // there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.floating_action_bar_header: {
                // The bar and progress are swapped at once, before onPageStarted fires, so the tap
                // shows feedback immediately.
                webView.reload();
                reloadBar.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    protected final void setHeaderLeft(TextView textView) {
        textView.setText(R.string.withdraw);
    }

}
