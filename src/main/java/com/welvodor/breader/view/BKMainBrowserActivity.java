package com.welvodor.breader.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bikann.htreader.R;
import com.welvodor.breader.bookstore.view.storecontrol.PbWebViewLay;
import com.welvodor.breader.commonlib.router.Navigator;

/**
 * The app's browser: shows the page at the "url" extra in the app's web view under its own action
 * bar. The bar's back, as the back key, goes back in the page's history and then closes the
 * screen; the bar's close closes it.
 */
@Route(path = Navigator.PATH_MAIN_BROWSER)
public class BKMainBrowserActivity extends Activity {
    private PbWebViewLay webViewLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_browser);
        webViewLay = findViewById(R.id.main_browser_web);
        findViewById(R.id.pb_web_title_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.pb_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webViewLay.loadUrl(this, getIntent().getStringExtra("url"), PbWebViewLay.PBrowserType.MainBrowser);
    }

    @Override
    public void onBackPressed() {
        if (webViewLay.getWebView().canGoBack()) {
            webViewLay.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
