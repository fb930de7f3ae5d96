/*
 * Holds one element of the QSet array in the sample JSON below, with five string fields mirroring
 * its keys qId, kfName, type, typeStr and qq. Every value stays a String, type included, so
 * callers compare them as text rather than as numbers.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

// qq设置对象
/*
 * {"QSet":[{"qId":"110","kfName":"在线QQ","type":"3","typeStr":"商品","qq":"2222222"},{"qId":"111","kfName":"在线QQ","type":"3","typeStr":"商品","qq":"3333"},{"qId":"112","kfName":"在线QQ","type":"3","typeStr":"商品","qq":"2222222"},{"qId":"113","kfName":"在线QQ","type":"3","typeStr":"商品","qq":"3333"}]}
 */
public class QQSetBean implements Serializable{
	/**
	 * Fixed at 1L so that serialized instances stay readable after compatible field changes,
	 * instead of relying on an id the JVM derives from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String qId;
	private String kfName;
	private String type;
	private String typeStr;
	private String qq;
	public QQSetBean(String qId, String kfName, String type, String typeStr, String qq) {
		this.qId = qId;
		this.kfName = kfName;
		this.type = type;
		this.typeStr = typeStr;
		this.qq = qq;
	}
	public String getqId() {
		return qId;
	}
	public void setqId(String qId) {
		this.qId = qId;
	}
	public String getKfName() {
		return kfName;
	}
	public void setKfName(String kfName) {
		this.kfName = kfName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeStr() {
		return typeStr;
	}
	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	/**
	 * Static accessor for the serialization id constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "QQSetBean [qId=" + qId + ", kfName=" + kfName + ", type=" + type + ", typeStr=" + typeStr + ", qq="
				+ qq + "]";
	}
	
}
