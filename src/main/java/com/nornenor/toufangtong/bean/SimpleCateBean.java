/*
 * Holds four values: cId as a String, cpId as an int, and cName and allAmount as Strings, all
 * taken from one constructor and replaceable through setters. ShoppingcartBean stores an instance
 * of it as its contentBean.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**使用一个数据封装对象封装两个表中的的相同类型的参数
 * 用户所在的区域网点信息
 *
 */
public class SimpleCateBean  implements Serializable{
	
	/**
	 * cId is a String while cpId is an int, so comparing the two ids needs a conversion first.
	 */
	private String  cId;
	private int cpId;
	private String cName;
	private String allAmount;
	
	// Region
	public SimpleCateBean( String cId, int cpId, String cName, String allAmount) {
		this.cId = cId;
		this.cpId = cpId;
		this.cName = cName;
		this.allAmount = allAmount;
	}
	public String getcId() {
		return cId;
	}
	public void setcId(String cId) {
		this.cId = cId;
	}
	public int getCpId() {
		return cpId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getAllAmount() {
		return allAmount;
	}

	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}

	@Override
	public String toString() {
		return "SimpleCateBean [cId=" + cId + ", cpId=" + cpId + ", cName=" + cName + ", allAmount=" + allAmount + "]";
	}

	
}
