package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 相册图片实体对象
 * [{"pId":"1","pSmallPath":"small/a.jpg","pPath":"a.jpg","pName":"图片名称","pTime":"2015-06-01"}]
 */
public class AlbumPicBean implements Serializable {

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

	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
	public String getpSmallPath() {
		return pSmallPath;
	}
	public void setpSmallPath(String pSmallPath) {
		this.pSmallPath = pSmallPath;
	}
	public String getpPath() {
		return pPath;
	}
	public void setpPath(String pPath) {
		this.pPath = pPath;
	}
	public String getpName() {
		return pName;
	}
	public void setpName(String pName) {
		this.pName = pName;
	}
	public String getpTime() {
		return pTime;
	}
	public void setpTime(String pTime) {
		this.pTime = pTime;
	}

	@Override
	public String toString() {
		return "AlbumPicBean [pId=" + pId + ", pSmallPath=" + pSmallPath + ", pPath=" + pPath + ", pName=" + pName
				+ ", pTime=" + pTime + "]";
	}

}
