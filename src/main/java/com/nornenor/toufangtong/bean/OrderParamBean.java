/*
 * Holds three int values, gId, scNum and amId, taken from the only constructor and replaceable
 * through setters. It is the element type of the list held by OrderGenParamBean, and as primitives
 * none of its values can be null.
 */
package com.nornenor.toufangtong.bean;

//生成订单，供json数据结构使用
public class OrderParamBean {
	private int gId;
	private int scNum;
	private int amId;
	public OrderParamBean(int gId, int scNum, int amId) {
		this.gId = gId;
		this.scNum = scNum;
		this.amId = amId;
	}
	public int getGId() {
		return gId;
	}
	public void setGId(int gId) {
		this.gId = gId;
	}
	public int getScNum() {
		return scNum;
	}
	public void setScNum(int scNum) {
		this.scNum = scNum;
	}
	public int getAmId() {
		return amId;
	}
	public void setAmId(int amId) {
		this.amId = amId;
	}
	@Override
	public String toString() {
		return "OrderParamBean [gId=" + gId + ", scNum=" + scNum + ", amId=" + amId + "]";
	}
	
}
