/*
 * Holds the detail data of one store: identity and text fields as Strings, an int sId, three float
 * scores plus a float level, a boolean isSave, and a list of CategorySelfBean entries. The single
 * fourteen-argument constructor fills everything in declaration order. The fields are then exposed
 * through plain getters and setters, and no value is derived from another.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

//店铺详情实体类，如果需要字段查询json字段
public class StoreDetailBean  implements Serializable{
	/**
	 * Pinned so that serialized copies stay compatible across compatible field edits.
	 */
	private static final long serialVersionUID = 1L;
	private int sId;				// 店铺id
	private String sCompanyname;	// 公司名称
	private String sDptx;				// 店铺图片名称
	/**
	 * Kept as a String, the same type as cId in SimpleCateBean, while sId is an int.
	 */
	private String cId;				// 区域id
	
	/**
	 * Stored by reference as passed, so it can be null. toString prints it through each element's
	 * own toString.
	 */
	private List<CategorySelfBean> selfCates;		// 店铺所在地区的上级地区
	private String sDpbrief;				// 店铺描述
	private String sKeywords;			// 店铺关键字
	private String sDplx;				// 店铺类型
	/**
	 * Held as a String, so any numeric use needs parsing first, and parsing fails on non-numeric
	 * text.
	 */
	private String sFriendNum;			// 店铺好友数量
	/**
	 * The three scores and level have no range check; any float passed in, including negative
	 * values or NaN, is stored as is.
	 */
	private float msxf;				// 描述相符
	private float fwtd;				// 服务态度
	private float fhsd;				// 发货速度
	private float level;			// 店铺等级
	private boolean isSave;			// 是否收藏了该店铺
	
	
	/**
	 * Arguments must follow field order exactly. Adjacent parameters often share a type, such as
	 * the four floats in a row, so swapped arguments compile without error.
	 */
	public StoreDetailBean(int sId, String sCompanyname, String sDptx, String cId, List<CategorySelfBean> selfCates,
			String sDpbrief, String sKeywords, String sDplx, String sFriendNum, float msxf, float fwtd, float fhsd,
			float level, boolean isSave) {
		this.sId = sId;
		this.sCompanyname = sCompanyname;
		this.sDptx = sDptx;
		this.cId = cId;
		this.selfCates = selfCates;
		this.sDpbrief = sDpbrief;
		this.sKeywords = sKeywords;
		this.sDplx = sDplx;
		this.sFriendNum = sFriendNum;
		this.msxf = msxf;
		this.fwtd = fwtd;
		this.fhsd = fhsd;
		this.level = level;
		this.isSave = isSave;
	}
	
	public int getsId() {
		return sId;
	}
	public void setsId(int sId) {
		this.sId = sId;
	}
	public String getsCompanyname() {
		return sCompanyname;
	}
	public void setsCompanyname(String sCompanyname) {
		this.sCompanyname = sCompanyname;
	}
	public String getsDptx() {
		return sDptx;
	}
	public void setsDptx(String sDptx) {
		this.sDptx = sDptx;
	}
	public String getcId() {
		return cId;
	}
	public void setcId(String cId) {
		this.cId = cId;
	}
	public List<CategorySelfBean> getSelfCates() {
		return selfCates;
	}
	public void setSelfCates(List<CategorySelfBean> selfCates) {
		this.selfCates = selfCates;
	}
	public String getsDpbrief() {
		return sDpbrief;
	}
	public void setsDpbrief(String sDpbrief) {
		this.sDpbrief = sDpbrief;
	}
	public String getsKeywords() {
		return sKeywords;
	}
	public void setsKeywords(String sKeywords) {
		this.sKeywords = sKeywords;
	}
	public String getsDplx() {
		return sDplx;
	}
	public void setsDplx(String sDplx) {
		this.sDplx = sDplx;
	}
	public String getsFriendNum() {
		return sFriendNum;
	}
	public void setsFriendNum(String sFriendNum) {
		this.sFriendNum = sFriendNum;
	}
	public float getMsxf() {
		return msxf;
	}
	public void setMsxf(float msxf) {
		this.msxf = msxf;
	}
	public float getFwtd() {
		return fwtd;
	}
	public void setFwtd(float fwtd) {
		this.fwtd = fwtd;
	}
	public float getFhsd() {
		return fhsd;
	}
	public void setFhsd(float fhsd) {
		this.fhsd = fhsd;
	}
	public float getLevel() {
		return level;
	}
	public void setLevel(float level) {
		this.level = level;
	}
	/**
	 * The boolean getter drops the is-prefix from the property name, which makes the property save
	 * with setter setSave.
	 */
	public boolean isSave() {
		return isSave;
	}
	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}
	@Override
	public String toString() {
		return "StoreDetailBean [sId=" + sId + ", sCompanyname=" + sCompanyname + ", sDptx=" + sDptx + ", cId=" + cId
				+ ", selfCates=" + selfCates + ", sDpbrief=" + sDpbrief + ", sKeywords=" + sKeywords + ", sDplx="
				+ sDplx + ", sFriendNum=" + sFriendNum + ", msxf=" + msxf + ", fwtd=" + fwtd + ", fhsd=" + fhsd
				+ ", level=" + level + ", isSave=" + isSave + "]";
	}
	
}
