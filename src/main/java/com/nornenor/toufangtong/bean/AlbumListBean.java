/*
 * Holds one shop album as read-only data: id, cover image path, name and picture count. All are
 * set once by the constructor and exposed through getters only.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 店铺相册实体对象
 * [{"psId":1,"imgUrl":"album/a.jpg","psName":"相册名称","amount":12}]
 */
public class AlbumListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;				// 相册id
	private String imgUrl;		// 封面图片
	private String name;		// 相册名称
	/**
	 * The count is kept exactly as given to the constructor; nothing here checks it against any
	 * list of pictures.
	 */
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
	public String getImgUrl() {
		return imgUrl;
	}
	public String getName() {
		return name;
	}
	public int getAmount() {
		return amount;
	}
}
