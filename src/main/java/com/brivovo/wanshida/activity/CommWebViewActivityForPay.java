/*
 * Extends the web page activity by exposing a WebAppInterface to page script under the name
 * "AndroidMethod". It is registered after super.onCreate, which has already found the WebView and
 * started loading it. Script can show a toast, or end the activity with result code 0 and a
 * "result" extra that tells the caller the outcome.
 */
package com.brivovo.wanshida.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class CommWebViewActivityForPay extends CommWebViewActivity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView.addJavascriptInterface(new WebAppInterface(this), "AndroidMethod");

    }

    public class WebAppInterface {
        
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
        
        
        @JavascriptInterface
        public void closeThis() {
            Intent returnIntent = new Intent();
            // closeThis stores a boolean, while the other methods store an int, so a caller
            // reading "result" must use the matching type.
            returnIntent.putExtra("result",true);
            // The result code is 0 on every path; only the extra tells the outcomes apart.
            setResult(0, returnIntent);
            finish();
        }
        
        @JavascriptInterface
        public void successPay() {
            Intent returnIntent = new Intent();
            // 1 marks a finished payment, and stopPay and alierror both send 0.
            returnIntent.putExtra("result",1);
            setResult(0, returnIntent);
            finish();
        }
        @JavascriptInterface
        public void stopPay() {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result",0);
            setResult(0, returnIntent);
            finish();
        }
        @JavascriptInterface
        public void alierror() {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result",0);
            setResult(0, returnIntent);
            finish();
        }
        
        
        
        
    }
    
    
    
    
    

}
