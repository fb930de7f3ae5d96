/*
 * Holds one album picture: id, thumbnail path, full-size path, name and upload time, all set once
 * in the constructor. Only the two paths can be read back.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 相册图片实体对象
 * [{"pId":1,"pSmallPath":"album/a.jpg","pPath":"http://.../album/a.jpg","pName":"图片名称","pTime":"2015-06-01 10:00:00"}]
 */
public class AlbumPicBean implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	private int pId;			// 图片id
	private String pSmallPath;	// 缩略图路径
	private String pPath;		// 原图路径
	private String pName;		// 图片名称
	private String pTime;		// 上传时间

	public AlbumPicBean(int pId, String pSmallPath, String pPath, String pName, String pTime) {
		this.pId = pId;
		this.pSmallPath = pSmallPath;
		this.pPath = pPath;
		this.pName = pName;
		this.pTime = pTime;
	}

	public String getpSmallPath() {
		return pSmallPath;
	}
	public String getpPath() {
		return pPath;
	}
}
