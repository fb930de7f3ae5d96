/*
 * Holds one entry of a product list: id, title, first image name, short description, publisher,
 * price and whether it is saved. allAmount repeats the total number of list entries on every item.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 商品列表实体对象
 * {"gId":"1","gName":"商品名称","gImgs":"a.jpg","gBrief":"商品简介","uName":"发布者","gPrice0":"12.00"}
 */
public class ProductListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int gId;			// 商品id
	private String title;		// 商品名称
	private String image;		// 商品图片名称（第一张）
	private String desc;		// 商品简介
	private String author;		// 发布者
	/**
	 * Price stays a String as supplied, such as "12.00", with no numeric handling here.
	 */
	private String price;		// 价格
	/**
	 * Can be changed through setSave, so a list entry can be marked saved or unsaved without
	 * rebuilding it.
	 */
	private boolean isSave;		// 是否收藏
	/**
	 * A String, not an int, so it must be parsed before it can be used as a count.
	 */
	private String allAmount;	// 总条数

	public ProductListBean(int gId, String title, String image, String desc, String author, String price,
			boolean isSave, String allAmount) {
		this.gId = gId;
		this.title = title;
		this.image = image;
		this.desc = desc;
		this.author = author;
		this.price = price;
		this.isSave = isSave;
		this.allAmount = allAmount;
	}

	public int getgId() {
		return gId;
	}
	public void setgId(int gId) {
		this.gId = gId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public boolean isSave() {
		return isSave;
	}
	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}
	public String getAllAmount() {
		return allAmount;
	}
	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}

	@Override
	public String toString() {
		return "ProductListBean [gId=" + gId + ", title=" + title + ", image=" + image + ", desc=" + desc
				+ ", author=" + author + ", price=" + price + ", isSave=" + isSave + ", allAmount=" + allAmount + "]";
	}

}
