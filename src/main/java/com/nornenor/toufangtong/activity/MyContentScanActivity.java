/*
 * Displays one content item in a WebView by loading the site host followed by the amLink extra,
 * and can offer a share button. When no amTitle extra arrives, it first fetches the title by amsId
 * and loads the page only after that succeeds; otherwise it loads at once.
 * BaseApplication.showShare is a one-shot flag: whichever path loads the page shows the share text
 * and clears the flag. Tapping share builds a OnekeyShare dialog from the title and link, passing
 * each field through CustomShareFieldsPage.getString with a key and a default.
 */
package com.nornenor.toufangtong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;
import cn.nornenor.toufangtong.onekeyshare.OnekeyShare;
import cn.nornenor.toufangtong.onekeyshare.OnekeyShareTheme;
import cn.nornenor.toufangtong.onekeyshare.demo.CustomShareFieldsPage;
import cn.nornenor.toufangtong.onekeyshare.demo.DemoMainActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nornenor.toufangtong.adapter.ImageListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.MyContentBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyContentScanActivity
 */
public class MyContentScanActivity extends BaseActivity implements View.OnClickListener {

    private WebView wbView;
    private TextView txShare;
    private MyImageLoader loader;
    private ImageListAdapter imgAdapter;
    private List<String> imgUrls;

    private Map<String, String> paramDatas;
    private MyContentBean myContent;
    private String amId;
    private String amLink;
    private String amTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_mycontent_scan, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        wbView = (WebView) findViewById(R.id.wv_activity_mycontent_scan);
        WebSettings webSettings = wbView.getSettings();
        // SINGLE_COLUMN makes the WebView lay the page out to fit its width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        txShare = (TextView) findViewById(R.id.tx_activity_mycontent_scan_share);
        // Stays hidden until initData checks BaseApplication.showShare.
        txShare.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
        Intent intent = getIntent();
        this.amId = getIntent().getStringExtra("amId");
        this.amLink = intent.getStringExtra("amLink");
        this.amTitle = intent.getStringExtra("amTitle");

        // A null title means the caller passed none; the share text uses the title, so it is
        // fetched before the page is shown.
        if (this.amTitle == null) {
            // The id is sent to the title endpoint under the key amsId, using
            // getDataUseConnection.
            paramDatas.put("amsId", this.amId);
            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    String json = UtilsNetRequest.getDataUseConnection(getApplicationContext(), "https://www.ad-portal.example/android/getContentTitle.php", paramDatas, "utf-8");
                    if (json == null) {
                        return false;
                    } else {
                        try {
                            JSONObject jsObj = new JSONObject(json);
                            // Sets the activity's amTitle from the background thread; showShare
                            // reads it later on the UI thread.
                            amTitle = jsObj.getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // If the title request fails or cannot be parsed, no page loads and the share
                    // text stays hidden.
                    if (result) {
                        if (BaseApplication.showShare) {
                            txShare.setVisibility(View.VISIBLE);
                            // Cleared after use, so later openings of this screen keep the share
                            // text hidden until something sets the flag again.
                            BaseApplication.showShare = false;
                        }
                        wbView.loadUrl("http://www.ad-portal.example" + amLink);
                    }
                }
            });
        } else {
            if (BaseApplication.showShare) {
                txShare.setVisibility(View.VISIBLE);
                BaseApplication.showShare = false;
            }
            wbView.loadUrl("http://www.ad-portal.example" + amLink);
        }
    }

    @Override
    protected void initEvents() {
        txShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_mycontent_scan_share:
                // Interactive share: not silent, no fixed platform, and captureView false, so the
                // logo image URL is attached.
                showShare(false, null, false);
                break;
        }
    }

    // 启动分享GUI
    private void showShare(boolean silent, String platform, boolean captureView) {
        // The application context, not the activity, supplies the resource strings and is passed
        // to oks.show.
        Context context = getApplicationContext();
        final OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(CustomShareFieldsPage.getString("title", amTitle));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(CustomShareFieldsPage.getString("titleUrl", "http://www.ad-portal.example" + amLink));
        // text是分享文本
        String customText = null;
        // With no title, the text default is the app label 投放通; otherwise it is the title.
        if (amTitle == null) {
            customText = CustomShareFieldsPage.getString("text", "投放通");
        } else {
            customText = CustomShareFieldsPage.getString("text", amTitle);
        }

        // The fallbacks to DemoMainActivity.TEST_TEXT and then to the share_content string apply
        // only when getString returns null.
        if (customText != null) {
            oks.setText(customText);
        } else if (DemoMainActivity.TEST_TEXT != null && DemoMainActivity.TEST_TEXT.containsKey(0)) {
            oks.setText(DemoMainActivity.TEST_TEXT.get(0));
        } else {
            oks.setText(context.getString(R.string.share_content));
        }
        if (!captureView) {
            // Writes the static DemoMainActivity.TEST_IMAGE_URL field before using it as the image
            // default.
            DemoMainActivity.TEST_IMAGE_URL = "http://www.ad-portal.example/Tft/Public/img/logo.png";
            oks.setImageUrl(CustomShareFieldsPage.getString("imageUrl", DemoMainActivity.TEST_IMAGE_URL));
        }
        // url是分享内容的链接
        oks.setUrl("http://www.ad-portal.example" + amLink);
        // filePath是本地文件路径
        oks.setFilePath(CustomShareFieldsPage.getString("filePath", DemoMainActivity.TEST_IMAGE));
        // comment是我对这条分享的评论
        oks.setComment(CustomShareFieldsPage.getString("comment", context.getString(R.string.share)));
        // site是分享此内容的网站名称
        oks.setSite(CustomShareFieldsPage.getString("site", context.getString(R.string.app_name)));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(CustomShareFieldsPage.getString("siteUrl", "http://www.ad-portal.example"));

        // venueName是分享社区名称
        oks.setVenueName(CustomShareFieldsPage.getString("venueName", "ShareSDK"));
        // venueDescription是分享社区描述
        oks.setVenueDescription(CustomShareFieldsPage.getString("venueDescription", "This is a beautiful place!"));
        // latitude是纬度数据
        oks.setLatitude(23.056082f);
        // longitude是经度数据
        oks.setLongitude(113.385711f);
        // 是否直接分享（true则直接分享）
        oks.setSilent(silent);

        String theme = CustomShareFieldsPage.getString("theme", "classic");
        // Only a theme string equal to the lowercased SKYBLUE name selects SKYBLUE; any other
        // value, including the default "classic", gives CLASSIC.
        if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
            oks.setTheme(OnekeyShareTheme.SKYBLUE);
        } else {
            oks.setTheme(OnekeyShareTheme.CLASSIC);
        }

        // 指定分享平台
        if (platform != null) {
            // Runs only when a caller passes a platform; the share button passes null, so the user
            // picks one in the dialog.
            oks.setPlatform(platform);
        }
        // 隐藏新浪微博、腾讯微博和邮件
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(TencentWeibo.NAME);
        // Together with the two lines above, this hides three platforms from the share chooser.
        oks.addHiddenPlatform(Email.NAME);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 执行图文分享
        oks.show(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only Back, calls clearAsyncTask before the default key handling
        // runs.
        clearAsyncTask();
        return super.onKeyDown(keyCode, event);
    }
}
