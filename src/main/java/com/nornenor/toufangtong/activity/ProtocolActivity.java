/*
 * Shows the user agreement by loading a fixed HTML page into a WebView laid out as a single
 * column; it registers no event handlers.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;

/**
 * 用户协议页面
 */
public class ProtocolActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_protocol, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        // 初始化视图中的控件
        mWebView = (WebView) findViewById(R.id.wv_activity_protocol);
        WebSettings webSettings = mWebView.getSettings();
        // SINGLE_COLUMN makes the WebView fit the page content into one column of the view's
        // width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    protected void initData() {
        // The page is requested once, when initData runs during screen creation.
        mWebView.loadUrl("http://www.app-server.example/android/apk/protocol.html");
    }

    @Override
    protected void initEvents() {
    }
}
