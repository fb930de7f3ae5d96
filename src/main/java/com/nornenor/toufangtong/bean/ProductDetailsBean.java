/*
 * Holds everything a product detail page shows: the product itself, stock, its shop, seller
 * contact, comment statistics, whether the current user has saved it, and a list of
 * CommentItemBean. Ids and stock are ints, while price and comment statistics stay Strings as
 * received. The boolean field isSave is read through isSave() and written through setSave(), the
 * usual bean naming for a boolean.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情实体对象
 * {"product":[{"gId":"1","gName":"","gBrief":"","uName":"","gPrice0":"","gStorage":"10","gImgs":"a.jpg-b.jpg",
 * "qq":"","sId":"1","sCompanyname":"","commentsGood":"","commnetsAccount":"","isSave":"0"}],"comments":[...]}
 */
public class ProductDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pid;					// 商品id
	private String prodName;			// 商品名称
	private String pBrief;				// 商品简介
	private String author;				// 发布者
	/**
	 * Price is a String, so no rounding or currency handling happens here.
	 */
	private String price;				// 价格
	/**
	 * Stock is an int count; nothing here stops it from being zero or negative.
	 */
	private int storage;				// 库存
	private int storeId;				// 店铺id
	private String storeName;			// 店铺名称
	/**
	 * Holds image file names. The getter returns this same list, not a copy.
	 */
	private List<String> images;		// 商品图片名称
	private String qq;					// 卖家qq
	private String commentsGood;		// 好评率
	/**
	 * Both statistics are Strings; nothing here checks either one against comments.size().
	 */
	private String commentsAccount;		// 评论数
	/**
	 * setSave changes this flag in place, so the same instance can be updated after the product is
	 * saved or unsaved.
	 */
	private boolean isSave;				// 是否收藏了该商品
	private List<CommentItemBean> comments;	// 评论

	public ProductDetailsBean(int pid, String prodName, String pBrief, String author, String price, int storage,
			int storeId, String storeName, List<String> images, String qq, String commentsGood,
			String commentsAccount, boolean isSave, List<CommentItemBean> comments) {
		this.pid = pid;
		this.prodName = prodName;
		this.pBrief = pBrief;
		this.author = author;
		this.price = price;
		this.storage = storage;
		this.storeId = storeId;
		this.storeName = storeName;
		this.images = images;
		this.qq = qq;
		this.commentsGood = commentsGood;
		this.commentsAccount = commentsAccount;
		this.isSave = isSave;
		this.comments = comments;
	}

	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getpBrief() {
		return pBrief;
	}
	public void setpBrief(String pBrief) {
		this.pBrief = pBrief;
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
	public int getStorage() {
		return storage;
	}
	public void setStorage(int storage) {
		this.storage = storage;
	}
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getCommentsGood() {
		return commentsGood;
	}
	public void setCommentsGood(String commentsGood) {
		this.commentsGood = commentsGood;
	}
	public String getCommentsAccount() {
		return commentsAccount;
	}
	public void setCommentsAccount(String commentsAccount) {
		this.commentsAccount = commentsAccount;
	}
	public boolean isSave() {
		return isSave;
	}
	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}
	public List<CommentItemBean> getComments() {
		return comments;
	}
	public void setComments(List<CommentItemBean> comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Prints every comment through CommentItemBean.toString, so the text gets long when there
		// are many comments.
		return "ProductDetailsBean [pid=" + pid + ", prodName=" + prodName + ", pBrief=" + pBrief + ", author="
				+ author + ", price=" + price + ", storage=" + storage + ", storeId=" + storeId + ", storeName="
				+ storeName + ", images=" + images + ", qq=" + qq + ", commentsGood=" + commentsGood
				+ ", commentsAccount=" + commentsAccount + ", isSave=" + isSave + ", comments=" + comments + "]";
	}

}
