/*
 * Shows a web page in a WebView, using the "adurl" extra when it is present and non-empty, and a
 * built-in default address otherwise. onCreate inflates the layout and then calls findView before
 * setView, because setView configures the view that findView looks up and then starts the load.
 * Links tapped in the page load in the same WebView, except URLs containing ".apk", which are
 * handed to the system as an ACTION_VIEW intent. On destroy the view is hidden and freed after a
 * delay, and resume and pause are reported to MobclickAgent.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class CommWebViewActivity extends BaseActivity {

    
    
    private CommWebViewActivity instance;
    
    protected WebView webView = null;
    
    private String url="http://www.appshop.example";
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.common_webview);
        Intent intent = getIntent();
        // An empty extra is treated as absent, so the default address stays in use.
        if(intent.hasExtra("adurl") && !"".equals(intent.getStringExtra("adurl")) ){
        url=intent.getStringExtra("adurl");
        }
        findView();
        setView();

    }
    
    
    
    
    private void findView() {
        webView = (WebView) findViewById(R.id.comm_webview);
    }
    
    

    @SuppressLint("SetJavaScriptEnabled")
    private void setView() {
        
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSavePassword(false);

        webView.setWebViewClient(new WebViewClient() {
            // Returning true for every URL stops the WebView from navigating by itself, so loads
            // happen only through the loadUrl calls here. A null URL is simply ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 如果是apk下载链接，就启动下载进程
                if (url != null) {
                    // This is a plain substring test, so ".apk" anywhere in the URL, including its
                    // query, sends it to ACTION_VIEW instead of the page.
                    if (url.contains(".apk")) {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;

            }
        });
        
        webView.loadUrl(url);
        
        
    }
    


    
    
    /**
     * 销毁 WebView
     */
    private void webViewDestroy() {

        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);

            // Destruction is posted with the zoom-controls timeout as its delay. The runnable then
            // destroys the view and clears the field, so any code that runs later sees null.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.destroy();
                    webView = null;
                }
            }, timeout);
        }
    };
    
    
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewDestroy();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, both using the stored instance.
        MobclickAgent.onResume(instance);
    }
    
    

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(instance);
    }

    
}
