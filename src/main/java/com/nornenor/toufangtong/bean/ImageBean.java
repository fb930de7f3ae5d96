/*
 * A serializable record of one image: an id and two URL strings, one for a small version and one
 * for a large version. All three are set by the constructor and can be changed through setters.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {

    private String imgId;
    private String littleUrl;
    private String bigUrl;

    public ImageBean(String imgId, String littleUrl, String bigUrl) {
        this.imgId = imgId;
        this.littleUrl = littleUrl;
        this.bigUrl = bigUrl;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getLittleUrl() {
        return littleUrl;
    }

    public void setLittleUrl(String littleUrl) {
        this.littleUrl = littleUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    @Override
    public String toString() {
        // The printed label is ImgBean, not the class name, so log searches must use that prefix.
        return "ImgBean [imgId=" + imgId + ", littleUrl=" + littleUrl + ", bigUrl=" + bigUrl + "]";
    }

}
