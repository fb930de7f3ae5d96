/*
 * Represents a platform product category as a tree node: its parent id, its own id, a name, an
 * image and a list of child nodes of the same type. Nothing here checks that a child's pId matches
 * its parent's cId.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 平台商品分类实体对象
 * {"cId":"1","cParentid":"0","cName":"分类名称"}
 */
public class CategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pId;					// 上级分类id
	private int cId;					// 分类id
	private String cName;				// 分类名称
	private String cImg;				// 分类图片
	/**
	 * May be null or empty for a leaf. The getter returns this same list, so changes made through
	 * it alter the node.
	 */
	private List<CategoryBean> children;	// 下级分类

	public CategoryBean(int pId, int cId, String cName, String cImg, List<CategoryBean> children) {
		this.pId = pId;
		this.cId = cId;
		this.cName = cName;
		this.cImg = cImg;
		this.children = children;
	}

	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
	public int getcId() {
		return cId;
	}
	public void setcId(int cId) {
		this.cId = cId;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public String getcImg() {
		return cImg;
	}
	public void setcImg(String cImg) {
		this.cImg = cImg;
	}
	public List<CategoryBean> getChildren() {
		return children;
	}
	public void setChildren(List<CategoryBean> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		// Prints the children through their own toString, so the whole subtree is written out.
		return "CategoryBean [pId=" + pId + ", cId=" + cId + ", cName=" + cName + ", cImg=" + cImg
				+ ", children=" + children + "]";
	}

}
