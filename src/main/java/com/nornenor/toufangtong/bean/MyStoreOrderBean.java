/*
 * Holds one row of a shop's order list: product summary, order state, buyer, the amount actually
 * received, the order amount and a product image. All values are Strings set by the constructor
 * and replaceable through setters.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

/**
 * 店铺订单实体对象：简介、状态、买家、实收金额、金额、图片
 */
public class MyStoreOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String brief;		// 商品简介
	/**
	 * The state is free text; no set of allowed values is checked.
	 */
	private String state;		// 订单状态
	private String buyer;		// 买家
	/**
	 * Both money values are Strings, so they are shown as received and never added or compared
	 * here. receivedMoney and money are kept separately.
	 */
	private String receivedMoney;	// 实收金额
	private String money;		// 订单金额
	private String imgUrl;		// 商品图片

	public MyStoreOrderBean(String brief, String state, String buyer, String receivedMoney, String money,
			String imgUrl) {
		this.brief = brief;
		this.state = state;
		this.buyer = buyer;
		this.receivedMoney = receivedMoney;
		this.money = money;
		this.imgUrl = imgUrl;
	}

	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getBuyer() {
		return buyer;
	}
	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}
	public String getReceivedMoney() {
		return receivedMoney;
	}
	public void setReceivedMoney(String receivedMoney) {
		this.receivedMoney = receivedMoney;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String toString() {
		return "MyStoreOrderBean [brief=" + brief + ", state=" + state + ", buyer=" + buyer + ", receivedMoney="
				+ receivedMoney + ", money=" + money + ", imgUrl=" + imgUrl + "]";
	}

}
