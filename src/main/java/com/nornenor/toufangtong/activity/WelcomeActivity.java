/*
 * Splash screen that starts the push service, waits 1.5 seconds, then opens the guide on the first
 * launch or the main screen otherwise, and finishes itself. The first-launch flag lives in a
 * private preferences file and is cleared the first time it reads as true.
 */
package com.nornenor.toufangtong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseApplication;
import com.igexin.sdk.PushManager;

/**
 * 欢迎界面（闪屏）
 * 主要作用：停留1.5秒后，根据是否第一次进入软件设置跳转页面
 */
public class WelcomeActivity extends Activity {

    // isFirst 键对应的值方便修改判断条件
    private static final String ISFIRST = "isFirst";
    // 用于存储是否第一次进入的轻量级存储对象
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        PushManager.getInstance().initialize(getApplicationContext());
        initViews();
        initData();
        // 将当前Activity 添加到存放Activity的表中
        BaseApplication.getInstance().addActivity(this);
    }

    private void initViews() {
    }

    private void initData() {
        // 实现此页停留1.5秒再跳转
        new CountDownTimer(1500, 1500) {
            // The interval equals the total length, so onFinish is the only callback that matters
            // and onTick is left empty.
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // 跳转页面并结束此Activity
                if (isFirst()) {
                    // isFirst must run before this line because it is what assigns
                    // mSharedPreferences. commit writes false synchronously before the guide
                    // starts, so the next launch goes to MainActivity.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean(ISFIRST, false);
                    editor.commit();
                    toGuide();
                } else {
                    toMain();
                }
                // Finishing here takes the splash off the back stack, so Back from the next screen
                // does not return to it.
                finish();
            }
        }.start();
    }

    private boolean isFirst() {
        // The preferences file and the key inside it share the name isFirst; a missing key reads
        // as true.
        mSharedPreferences = getSharedPreferences(ISFIRST, MODE_PRIVATE);
        return mSharedPreferences.getBoolean(ISFIRST, true);
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void toGuide() {
        startActivity(new Intent(this, GuideActivity.class));
    }
}
