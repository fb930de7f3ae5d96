/*
 * Carries two strings, oId and oSum, stored exactly as passed with no parsing. It is Serializable
 * without a declared serialVersionUID, so the JVM derives one from the class shape.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

//订单提交成功后服务器返回的订单封装对象
public class OrderSimpleBean  implements Serializable{
	
	private String oId;
	private String oSum;
	public OrderSimpleBean(String oId, String oSum) {
		this.oId = oId;
		this.oSum = oSum;
	}
	public String getoId() {
		return oId;
	}
	public void setoId(String oId) {
		this.oId = oId;
	}
	public String getoSum() {
		return oSum;
	}
	public void setoSum(String oSum) {
		this.oSum = oSum;
	}
	@Override
	public String toString() {
		return "OrderSimpleBean [oId=" + oId + ", oSum=" + oSum + "]";
	}
	
}
