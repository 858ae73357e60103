package com.velletia.activity.shopping;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velletia.R;
import com.velletia.base.BaseActivity;

/**
 * Shows a bought PPT: loads the "url" extra (from GoodDetailActivity or BuyListAdapter) in a WebView.
 */
public class LookPPTActivity extends BaseActivity {
    private WebView pptWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_ppt);
        initActionBar("查看PPT");
        pptWeb = (WebView) findViewById(R.id.ppt_web);
        WebSettings ws = pptWeb.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // Links inside the PPT page stay in this WebView.
        pptWeb.setWebViewClient(new WebViewClient());
        pptWeb.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pptWeb.destroy();
    }
}
