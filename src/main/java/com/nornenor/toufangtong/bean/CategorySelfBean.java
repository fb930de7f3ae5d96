/*
 * Represents a category defined by a shop as a tree node: parent id, own id, name, image,
 * description and child nodes of the same type, all changeable through setters. It differs from
 * CategoryBean only in the cDesc field and in its shorter toString.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺自定义分类实体对象
 * {"gcId":"3","gcParentid":"0","gcName":"分类名称"}
 */
public class CategorySelfBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pId;						// 上级分类id
	private int cId;						// 分类id
	private String cName;					// 分类名称
	private String cImg;					// 分类图片
	private String cDesc;					// 分类描述
	/**
	 * Null is allowed here; toString counts it as zero children.
	 */
	private List<CategorySelfBean> children;	// 下级分类

	public CategorySelfBean(int pId, int cId, String cName, String cImg, String cDesc,
			List<CategorySelfBean> children) {
		this.pId = pId;
		this.cId = cId;
		this.cName = cName;
		this.cImg = cImg;
		this.cDesc = cDesc;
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
	public String getcDesc() {
		return cDesc;
	}
	public void setcDesc(String cDesc) {
		this.cDesc = cDesc;
	}
	public List<CategorySelfBean> getChildren() {
		return children;
	}
	public void setChildren(List<CategorySelfBean> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		// Prints only the number of direct children, not the subtree, and leaves out cImg and
		// cDesc. For example, a node with three children ends in "children=3]".
		return "CategorySelfBean [pId=" + pId + ", cId=" + cId + ", cName=" + cName + ", children="
				+ (children == null ? 0 : children.size()) + "]";
	}

}
