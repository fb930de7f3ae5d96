/*
 * Holds the full detail of one order in a single flat object. Buyer fields are prefixed u, order
 * fields o, and the shop's id and name s; the goods of the order are a list of
 * OrderDetailsListBean. Every value except that list is a String, so ids, amounts and the order
 * time pass through unchanged. Getters and setters keep the lower-case prefix in their names, as
 * in getuId and setoSerial.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情实体对象（买家、店铺、订单信息及订单中的商品）
 * [{"uId":"","uEmail":"","uNickname":"","uName":"","uAddress":"","uMobile":"","oId":"","sId":"","sName":"",
 * "oSum":"","oTotal":"","oTime":"","oSerial":"","oMessage":"","gContent":[...]}]
 */
public class OrderDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The u fields describe the buyer of this order. They are stored as given, and none is
	 * required to be non-empty.
	 */
	private String uId;			// 用户id
	private String uEmail;		// 用户邮箱
	private String uNickname;	// 用户昵称
	private String uName;		// 用户名
	private String uAddress;	// 用户地址
	private String uMobile;		// 用户手机号
	private String oId;			// 订单id
	private String sId;			// 店铺id
	private String sName;		// 店铺名称
	/**
	 * oSum and oTotal are separate Strings. Nothing here derives one from the other or checks them
	 * against the goods in children.
	 */
	private String oSum;		// 订单金额
	private String oTotal;		// 订单总额
	private String oTime;		// 下单时间
	/**
	 * The serial number is kept apart from oId; neither is generated here.
	 */
	private String oSerial;		// 订单编号
	private String oMessage;	// 买家留言
	/**
	 * May be null. The getter returns this same list, so adding or removing goods through it
	 * alters the order.
	 */
	private List<OrderDetailsListBean> children;	// 订单中的商品

	public OrderDetailsBean(String uId, String uEmail, String uNickname, String uName, String uAddress,
			String uMobile, String oId, String sId, String sName, String oSum, String oTotal, String oTime,
			String oSerial, String oMessage, List<OrderDetailsListBean> children) {
		this.uId = uId;
		this.uEmail = uEmail;
		this.uNickname = uNickname;
		this.uName = uName;
		this.uAddress = uAddress;
		this.uMobile = uMobile;
		this.oId = oId;
		this.sId = sId;
		this.sName = sName;
		this.oSum = oSum;
		this.oTotal = oTotal;
		this.oTime = oTime;
		this.oSerial = oSerial;
		this.oMessage = oMessage;
		this.children = children;
	}

	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getuEmail() {
		return uEmail;
	}
	public void setuEmail(String uEmail) {
		this.uEmail = uEmail;
	}
	public String getuNickname() {
		return uNickname;
	}
	public void setuNickname(String uNickname) {
		this.uNickname = uNickname;
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getuAddress() {
		return uAddress;
	}
	public void setuAddress(String uAddress) {
		this.uAddress = uAddress;
	}
	public String getuMobile() {
		return uMobile;
	}
	public void setuMobile(String uMobile) {
		this.uMobile = uMobile;
	}
	public String getoId() {
		return oId;
	}
	public void setoId(String oId) {
		this.oId = oId;
	}
	public String getsId() {
		return sId;
	}
	public void setsId(String sId) {
		this.sId = sId;
	}
	public String getsName() {
		return sName;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
	public String getoSum() {
		return oSum;
	}
	public void setoSum(String oSum) {
		this.oSum = oSum;
	}
	public String getoTotal() {
		return oTotal;
	}
	public void setoTotal(String oTotal) {
		this.oTotal = oTotal;
	}
	public String getoTime() {
		return oTime;
	}
	public void setoTime(String oTime) {
		this.oTime = oTime;
	}
	public String getoSerial() {
		return oSerial;
	}
	public void setoSerial(String oSerial) {
		this.oSerial = oSerial;
	}
	public String getoMessage() {
		return oMessage;
	}
	public void setoMessage(String oMessage) {
		this.oMessage = oMessage;
	}
	public List<OrderDetailsListBean> getChildren() {
		return children;
	}
	public void setChildren(List<OrderDetailsListBean> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		// Includes children through each entry's own toString, so the output grows with the number
		// of goods.
		return "OrderDetailsBean [uId=" + uId + ", uEmail=" + uEmail + ", uNickname=" + uNickname + ", uName="
				+ uName + ", uAddress=" + uAddress + ", uMobile=" + uMobile + ", oId=" + oId + ", sId=" + sId
				+ ", sName=" + sName + ", oSum=" + oSum + ", oTotal=" + oTotal + ", oTime=" + oTime
				+ ", oSerial=" + oSerial + ", oMessage=" + oMessage + ", children=" + children + "]";
	}

}
