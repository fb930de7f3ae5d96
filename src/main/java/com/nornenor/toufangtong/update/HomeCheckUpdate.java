/*
 * Runs the same version check as CheckUpdate for a BaseFragmentActivity host, but shows nothing
 * unless an update exists. There is no loading dialog and no message when the app is already
 * current. check reads the installed versionCode, and CheckUpdateTask parses the server's XML
 * through VersionHandler in the background. onPostExecute opens an accept-or-decline alert only
 * when the server's version is higher, and accepting starts DownloadTask. The version and Update
 * fields are shared between the outer object and the task.
 */
package com.nornenor.toufangtong.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nornenor.toufangtong.base.BaseFragmentActivity;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class HomeCheckUpdate {

    private BaseFragmentActivity context;
    private Dialog dialog;
    // 检测的版本和当前版本   
    private float version_service;
    /**
     * Holds the installed versionCode as a float; stays 0 if the package lookup fails.
     */
    private float version_client;

    // 服务器xml路径和apk下载地址   
    private static final String VERSION_URL = "http://updates.example/android/apk/update.xml";
    private static final String APK_URL = "http://updates.example/android/apk/TouFangTong.apk";

    // 升级实体对象   
    private Update update;

    public HomeCheckUpdate(BaseFragmentActivity activity) {
        this.context = activity;
    }

    /** 
     * 检测服务器上是否有新版本 
     */
    public void check() {
        try {
            version_client =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A fresh task per call, because an AsyncTask instance runs only once.
        CheckUpdateTask task = new CheckUpdateTask();
        task.execute(VERSION_URL);
    }

    class CheckUpdateTask extends AsyncTask<String, Void, Float> implements DialogInterface.OnClickListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Float doInBackground(String... params) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // 禁止解析外部实体
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException | SAXException e) {
                    // 解析器不支持这些特性时照常解析
                }
                SAXParser parser = factory.newSAXParser();
                VersionHandler handler = new VersionHandler();
                // Parsing blocks this background thread until the whole document has been read,
                // and getUpdate is called only afterwards.
                parser.parse(params[0], handler);

                // 服务器版本信息校对   
                update = handler.getUpdate();
                version_service = update.getVersion();
            } catch (ParserConfigurationException e) {
                // A failure leaves version_service at its earlier value, which is 0 on a first
                // check, so no alert appears.
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return version_service;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Float result) {
            super.onPostExecute(result);
            // Example: installed 12.0 against server 13.0 opens the alert; an equal or lower
            // server version does nothing at all.
            if (version_client < result) {
                // 发现新版本，提示用户更新   
                AlertDialog.Builder alert = new AlertDialog.Builder(context,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                alert.setTitle(update.getTitle());
                alert.setMessage(update.getMessage());
                // 拒绝更新   
                alert.setNegativeButton("拒绝", this);
                // 更新   
                alert.setPositiveButton("更新", this);
                alert.create().show();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            // The task serves as the click listener for both buttons; accepting passes the host
            // activity to DownloadTask.
            case AlertDialog.BUTTON_POSITIVE:
                DownloadTask task = new DownloadTask(context);
                task.execute(APK_URL);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            default:
                break;
            }
        }

    }

}
