/*
 * Exposes a JavaScript bridge named AndroidMethod to the inherited web view so a payment page can
 * end this screen and report an outcome. Each closing call first checks on the UI thread that the
 * page now shown has the same host as the "adurl" intent extra. If it matches, the call puts a
 * "result" extra into the returned intent and finishes the activity.
 */
package com.brivovo.wanshida.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

public class CommWebViewActivityForPay extends CommWebViewActivity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, since it uses the webView field.
        webView.addJavascriptInterface(new WebAppInterface(this), "AndroidMethod");

    }

    public class WebAppInterface {
        
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Only a page of the pay page's own site may answer; the WebView is read on the UI thread,
         * as the bridge itself runs on another.
         */
        private boolean fromPayPage() {
            // The one-slot array and latch carry the URL back from the UI thread, and await blocks
            // this bridge thread until run has stored it.
            final String[] page = new String[1];
            final CountDownLatch read = new CountDownLatch(1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    page[0] = webView.getUrl();
                    read.countDown();
                }
            });
            try {
                read.await();
            } catch (InterruptedException e) {
                // An interrupted wait counts as not the pay page, so the caller does nothing.
                return false;
            }
            String payHost = Uri.parse(getIntent().getStringExtra("adurl")).getHost();
            return payHost != null && payHost.equals(Uri.parse(String.valueOf(page[0])).getHost());
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Unlike the other bridge calls, this one has no host check.
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
        
        
        @JavascriptInterface
        public void closeThis() {
            if (!fromPayPage()) {
                return;
            }
            Intent returnIntent = new Intent();
            // Every exit uses result code 0, so the caller must tell outcomes apart by the
            // "result" extra. Here it is boolean true, while successPay sends int 1 and stopPay
            // and alierror send int 0.
            returnIntent.putExtra("result",true);
            setResult(0, returnIntent);
            finish();
        }
        
        @JavascriptInterface
        public void successPay() {
            if (!fromPayPage()) {
                return;
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result",1);
            setResult(0, returnIntent);
            finish();
        }
        @JavascriptInterface
        public void stopPay() {
            if (!fromPayPage()) {
                return;
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result",0);
            setResult(0, returnIntent);
            finish();
        }
        @JavascriptInterface
        public void alierror() {
            if (!fromPayPage()) {
                return;
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result",0);
            setResult(0, returnIntent);
            finish();
        }
        
        
        
        
    }
    
    
    
    
    

}
