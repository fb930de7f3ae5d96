package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 店铺相册实体对象
 * [{"psId":"1","imgUrl":"a.jpg","psName":"相册名称","amount":"12"}]
 */
public class AlbumListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;				// 相册id
	private String imgUrl;		// 封面图片
	private String name;		// 相册名称
	private int amount;			// 图片数量

	public AlbumListBean(int id, String imgUrl, String name, int amount) {
		this.id = id;
		this.imgUrl = imgUrl;
		this.name = name;
		this.amount = amount;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "AlbumListBean [id=" + id + ", imgUrl=" + imgUrl + ", name=" + name + ", amount=" + amount + "]";
	}

}
