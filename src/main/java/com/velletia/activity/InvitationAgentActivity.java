/*
 * Shows an agreement page in a WebView with a progress dialog while it loads, and moves on to
 * LightenVipActivity when the user confirms. initView configures the WebView and installs a client
 * whose onPageFinished closes the dialog, then calls loadUrl, which opens that dialog; the dialog
 * field is shared between the two.
 */
package com.velletia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velletia.R;
import com.velletia.base.BaseActivity;

/**
 * 协议
 *
 */
public class InvitationAgentActivity extends BaseActivity {
    private Button confirm;
    /**
     * Assigned by loadUrl on the main thread right after the load starts, so it is already set
     * when onPageFinished later runs on that same thread.
     */
    ProgressDialog dialog = null;
    private WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitationagent_activity);
        initActionBar("协议");
        initView();
    }

    private void initView() {
        confirm= (Button) findViewById(R.id.confirm);
        webview = (WebView) findViewById(R.id.webview);
        webview.setVisibility(View.VISIBLE);
        WebSettings ws = webview.getSettings();
        // A wide viewport, zoom support and the farthest default zoom let a page wider than the
        // screen fit its width.
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        if (webview != null) {
            // The client is installed before loading so that the page-finished callback reaches
            // this code and closes the progress dialog.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dialog.dismiss();
                }
            });
            loadUrl("http://cdn.example/html/123/partner.html");
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(InvitationAgentActivity.this,LightenVipActivity.class);
                startActivity(it);
                // finish removes the agreement from the back stack, so pressing back on the next
                // screen skips it.
                finish();
            }
        });
    }
    public void loadUrl(String url) {
        if (webview != null) {
            webview.loadUrl(url);
            // The dialog is shown after the load starts, and the page is then reloaded;
            // onPageFinished dismisses whichever dialog the field holds at that moment.
            dialog= ProgressDialog.show(this, null, "页面加载中，请稍后..");
            webview.reload();
        }
    }
}
