/*
 * Shows the text of a scanned QR code and loads the same string as a URL in a WebView.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.base.BaseActivity;

public class RichScanResultActivity extends BaseActivity {
    private TextView rich_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_scan_result);
        initActionBar("二维码扫描结果");
        initView();
    }

    private void initView() {
        rich_txt = (TextView) findViewById(R.id.rich_txt);
        WebView web_richScan = (WebView) findViewById(R.id.web_richScan);
        rich_txt.setText(getIntent().getStringExtra("webView"));
        // File and content scheme access are switched off before loadUrl, so these settings
        // already apply to the first page loaded.
        web_richScan.getSettings().setAllowFileAccess(false);
        web_richScan.getSettings().setAllowContentAccess(false);
        web_richScan.loadUrl(getIntent().getStringExtra("webView"));
    }
}
