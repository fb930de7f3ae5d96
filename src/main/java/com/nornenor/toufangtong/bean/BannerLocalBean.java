/*
 * Describes one home banner entry backed by a local image: the shop id to open, a resource id for
 * the picture, and a link string. All three fields can be changed through setters.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 首页轮播图（本地图片）实体对象
 * pid 为点击后打开的店铺id，imgId 为本地图片资源id，url 为链接地址
 */
public class BannerLocalBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pid;		// 店铺id
	/**
	 * An int resource id rather than a path or URL.
	 */
	private int imgId;		// 图片资源id
	private String url;		// 链接

	public BannerLocalBean(int pid, int imgId, String url) {
		this.pid = pid;
		this.imgId = imgId;
		this.url = url;
	}

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "BannerLocalBean [pid=" + pid + ", imgId=" + imgId + ", url=" + url + "]";
	}

}
