/*
 * Forms a tree in which each node has a String sId, a name and a list of child nodes of the same
 * type. The depth is limited only by the data that is passed in.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

public class StoreInnerCategoryBean implements Serializable {

	private String sId;
	private String name;
	private List<StoreInnerCategoryBean> children;
	
	
	public StoreInnerCategoryBean(String sId, String name, List<StoreInnerCategoryBean> children) {
		this.sId = sId;
		this.name = name;
		this.children = children;
	}
	public String getsId() {
		return sId;
	}
	public void setsId(String sId) {
		this.sId = sId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<StoreInnerCategoryBean> getChildren() {
		return children;
	}
	public void setChildren(List<StoreInnerCategoryBean> children) {
		this.children = children;
	}
	@Override
	public String toString() {
		// Recurses into children through the list's toString, so a deep tree yields a long nested
		// string. A node that appears inside its own subtree would recurse until the stack
		// overflows.
		return "StoreInnerCategoryBean [sId=" + sId + ", name=" + name + ", children=" + children + "]";
	}
	
}
