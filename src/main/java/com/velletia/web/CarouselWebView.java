/*
 * Shows a web page in a WebView inside an activity, taking the header title and the address from
 * the launching Intent's "title" and "webView" extras. initView turns on wide viewport, JavaScript
 * and zoom and installs a client whose onPageFinished dismisses the progress dialog. It then calls
 * loadUrl, which starts the load and opens that dialog. The dialog field is shared between
 * loadUrl, the client callback and onDestroy.
 */
package com.velletia.web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.base.BaseActivity;

public class CarouselWebView extends BaseActivity{
    private TextView title_text;
    private LinearLayout back;
    private WebView carouse_web;
    ProgressDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carouse_webview);
        initView();
    }

    private void initView() {
        title_text= (TextView) findViewById(R.id.title_text);
        back= (LinearLayout) findViewById(R.id.back);
        carouse_web= (WebView) findViewById(R.id.carouse_web);
        title_text.setText(getIntent().getStringExtra("title"));
        WebSettings ws = carouse_web.getSettings();
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        //设置支持缩放
        carouse_web.getSettings().setSupportZoom(true);
        //设置默认缩放方式尺寸是far
        carouse_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        if (carouse_web != null){
            // The client is installed before loadUrl so the finish callback is in place for the
            // first page load.
            carouse_web.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Relies on loadUrl having assigned dialog, which it does right after starting
                    // the load, before this callback arrives.
                    dialog.dismiss();
                }
            });
            loadUrl(getIntent().getStringExtra("webView"));

        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void loadUrl(String url){
        if (carouse_web != null){
            carouse_web.loadUrl(url);
            dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
            carouse_web.reload();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView and closes the dialog so neither outlives the finished activity.
        carouse_web.destroy();
        dialog.dismiss();
    }
}
