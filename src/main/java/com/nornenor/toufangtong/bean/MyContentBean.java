/*
 * Holds one advert the user has published: id, category, publish time, title, body text and its
 * images. Every field has a getter and a setter, and toString prints them all, including each
 * ImageBean through its own toString.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的广告内容实体对象
 * {"content":{"pid":"1","category":"分类","time":"2015-06-01","title":"标题","content":"内容",
 * "imgs":[{"picId":"1","littleUrl":"s.jpg","bigUrl":"b.jpg"}]}}
 */
public class MyContentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pid;				// 内容id
	private String category;		// 所属分类
	/**
	 * The publish time stays a String exactly as supplied; no parsing or formatting is done here.
	 */
	private String time;			// 发布时间
	private String title;			// 标题
	private String content;			// 内容
	/**
	 * Null or empty is allowed when the advert has no pictures. The getter returns this same list,
	 * so edits made through it change the bean.
	 */
	private List<ImageBean> images;	// 图片

	public MyContentBean(String pid, String category, String time, String title, String content,
			List<ImageBean> images) {
		this.pid = pid;
		this.category = category;
		this.time = time;
		this.title = title;
		this.content = content;
		this.images = images;
	}

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<ImageBean> getImages() {
		return images;
	}
	public void setImages(List<ImageBean> images) {
		this.images = images;
	}

	@Override
	public String toString() {
		return "MyContentBean [pid=" + pid + ", category=" + category + ", time=" + time + ", title=" + title
				+ ", content=" + content + ", images=" + images + "]";
	}

}
