/*
 * Holds one store entry from a list like the JSON sample below, with an int pid and six Strings.
 * In the sample, level, prodCount and allAmount carry numbers, but they stay text here. Sorting or
 * summing them therefore needs parsing; compared as text, "9" sorts after "10".
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 店铺实体对象
 * {"pid":"1","storeName":"店铺名称","avatar":"","business":"经营范围","level":"6","prodCount":"60","allAmount":"87650.5"}
 */
public class StoreListBean  implements Serializable{
	/**
	 * pid is the only int field, yet the sample gives it as the string "1", so whatever fills this
	 * bean must convert that value before calling the constructor.
	 */
	private int pid;
	private String storeName;
	private String avatar;
	private String business;
	private String level;
	private String prodCount;
	private String allAmount;
	
	
	/**
	 * Parameter order matches field order. The six String parameters can be swapped without a
	 * compile error and would then land in the wrong fields.
	 */
	public StoreListBean(int pid, String storeName, String avatar, String business, String level, String prodCount,
			String allAmount) {
		this.pid = pid;
		this.storeName = storeName;
		this.avatar = avatar;
		this.business = business;
		this.level = level;
		this.prodCount = prodCount;
		this.allAmount = allAmount;
	}
	
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getProdCount() {
		return prodCount;
	}
	public void setProdCount(String prodCount) {
		this.prodCount = prodCount;
	}
	public String getAllAmount() {
		return allAmount;
	}
	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}
	@Override
	public String toString() {
		return "StoreListBean [pid=" + pid + ", storeName=" + storeName + ", avatar=" + avatar + ", business="
				+ business + ", level=" + level + ", prodCount=" + prodCount + ", allAmount=" + allAmount + "]";
	}
	
}
