/*
 * Builds the app's file folder path under CommonUtil's root, with a trailing slash only when an SD
 * card is present.
 */
package com.nornenor.toufangtong.imgloader;

/**
 * @describe: 文件管理工具类
 */
public class FileManager {
    /** 文件保存路径 */
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "tft/files/";
        } else {
            return CommonUtil.getRootFilePath() + "tft/files";
        }
    }
}
