/*
 * Pairs one msg string with a list of OrderParamBean entries, so a single object can carry both
 * together; the constructor and setters store the list reference exactly as given.
 */
package com.nornenor.toufangtong.bean;

import java.util.List;

//生成订单，多个参数组成的对象
public class OrderGenParamBean {
	private String msg;
	private List<OrderParamBean> gMsg;
	public OrderGenParamBean(String msg,  List<OrderParamBean> gMsg) {
		this.msg = msg;
		this.gMsg = gMsg;
	}
	public  String  getMsg() {
		return msg;
	}
	public void setMsg( String  msg) {
		this.msg = msg;
	}
	public  List<OrderParamBean>  getGMsg() {
		return gMsg;
	}
	public void setGMsg( List<OrderParamBean>  gMsg) {
		this.gMsg = gMsg;
	}
	@Override
	public String toString() {
		// The list part prints through the list's own toString, which shows each OrderParamBean
		// through that class's override.
		return "OrderGenParamBean [msg=" + msg + ", gMsg=" + gMsg + "]";
	}
	
}
