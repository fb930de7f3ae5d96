/*
 * A serializable pair of counters stored as strings. The constructor sets both, and the setters
 * can change either one; callers must parse the values before using them as numbers.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 我的界面对应的Bean对象(收藏数量与足迹数量)
 */
public class MineFragmentBean implements Serializable {

    private String saveAmount;//收藏数量
    private String scanAmount;//足迹数量

    /**
     * Either argument may be null; toString then prints it as the text null.
     */
    public MineFragmentBean(String saveAmount, String scanAmount) {
        this.saveAmount = saveAmount;
        this.scanAmount = scanAmount;
    }

    public String getSaveAmount() {
        return saveAmount;
    }

    public void setSaveAmount(String saveAmount) {
        this.saveAmount = saveAmount;
    }

    public String getScanAmount() {
        return scanAmount;
    }

    public void setScanAmount(String scanAmount) {
        this.scanAmount = scanAmount;
    }

    @Override
    public String toString() {
        return "MineFragmentBean [saveAmount=" + saveAmount + ", scanAmount=" + scanAmount + "]";
    }

}
