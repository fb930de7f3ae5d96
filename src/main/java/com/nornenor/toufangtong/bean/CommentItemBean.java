/*
 * Holds one product comment: who wrote it, when, the text, attached images, an overall score and
 * three separate float ratings. The total comment count is carried on each item rather than in a
 * separate object. All fields can be changed through setters, and toString prints every one.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单条评论实体对象
 * {"aId":"1","uName":"用户名","uHeading":"a.jpg","aTime":"2015-06-01","oMsxf":"5","oFwtd":"4","oFhsd":"4","aContent":"评论内容"}
 */
public class CommentItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pid;				// 评论id
	private String name;			// 评论人
	private String avatar;			// 评论人头像
	private String date;			// 评论时间
	/**
	 * Kept as a String while msxf, fwtd and fhsd are floats; this class never computes it from
	 * them.
	 */
	private String score;			// 评分（三项评分的平均分）
	private String content;			// 评论内容
	private String buyDate;			// 购买时间
	/**
	 * May be null. The getter hands back this same list rather than a copy.
	 */
	private List<String> imgs;		// 评论图片
	/**
	 * The three ratings are stored as given; no range is enforced here.
	 */
	private float msxf;				// 描述相符
	private float fwtd;				// 服务态度
	private float fhsd;				// 发布速度
	/**
	 * A String total that is repeated on each comment; it must be parsed before it can be used as
	 * a number.
	 */
	private String allAmount;		// 总条数

	public CommentItemBean(String pid, String name, String avatar, String date, String score, String content,
			String buyDate, List<String> imgs, float msxf, float fwtd, float fhsd, String allAmount) {
		this.pid = pid;
		this.name = name;
		this.avatar = avatar;
		this.date = date;
		this.score = score;
		this.content = content;
		this.buyDate = buyDate;
		this.imgs = imgs;
		this.msxf = msxf;
		this.fwtd = fwtd;
		this.fhsd = fhsd;
		this.allAmount = allAmount;
	}

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public List<String> getImgs() {
		return imgs;
	}
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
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
	public String getAllAmount() {
		return allAmount;
	}
	public void setAllAmount(String allAmount) {
		this.allAmount = allAmount;
	}

	@Override
	public String toString() {
		return "CommentItemBean [pid=" + pid + ", name=" + name + ", avatar=" + avatar + ", date=" + date
				+ ", score=" + score + ", content=" + content + ", buyDate=" + buyDate + ", imgs=" + imgs
				+ ", msxf=" + msxf + ", fwtd=" + fwtd + ", fhsd=" + fhsd + ", allAmount=" + allAmount + "]";
	}

}
