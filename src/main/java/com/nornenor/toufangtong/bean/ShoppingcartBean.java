/*
 * One class models both levels of a two-level cart list. A store row uses sId, sCompanyname and
 * sumMoney, and its children list holds product rows, which fill the g-prefixed fields and scNum.
 * The five- and six-argument constructors set only the store fields and leave the product fields
 * at their zero or null defaults, with isSelected false. The twelve- and thirteen-argument
 * constructors set every field except msg. Within each pair, the two constructors differ only in
 * whether contentBean is supplied.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车列表中的bean对象
 *
 */
public class ShoppingcartBean implements Serializable {

	private int gId;				// 产品id
	private String	gName;			// 产品名称
	private String gImgs;			// 产品缩略图
	private String gBrief;			// 产品简介
	private float gPrice0;			// 单价
	private int scNum;				// 产品A在购物车的数量
	private int	sId;				// 商家店铺id
	private String	sCompanyname;	// 商家店铺名称
	private float sumMoney;			// 商家店铺A的产品的总价格
	private boolean isSelected;		// 是否选中
	private List<ShoppingcartBean> children;		// 购物车的产品（商家店铺A）
	/**
	 * The constructors that omit contentBean leave it null, so code reading it must handle a
	 * missing SimpleCateBean.
	 */
	private SimpleCateBean contentBean;		// 将产品数据对象放在Groupbean，以实现子列表中组内子项的顺序
	/**
	 * No constructor sets msg, so it stays null until setMsg is called, and toString leaves it
	 * out.
	 */
	private String msg; //前缀符号
	/**
	 * Only the two product-level constructors set allAmount; the store-level constructors leave it
	 * null.
	 */
	private String allAmount;//总价
	
	/**
	 * 商家n产品的参数
	 * @param gId
	 * @param gName
	 * @param gImgs
	 * @param gBrief
	 * @param gPrice0
	 * @param scNum
	 * @param sId
	 * @param sCompanyname
	 * @param sumMoney
	 * @param isSelected
	 * @param children
	 * @param allAmount
	 */
	public ShoppingcartBean(int gId, String gName, String gImgs, String gBrief, float gPrice0, int scNum, int sId,
			String sCompanyname, float sumMoney, boolean isSelected, List<ShoppingcartBean> children,
			String allAmount) {
		// Copies every argument into its field without validation, and keeps children as the same
		// list object the caller passed; contentBean and msg stay null.
		this.gId = gId;
		this.gName = gName;
		this.gImgs = gImgs;
		this.gBrief = gBrief;
		this.gPrice0 = gPrice0;
		this.scNum = scNum;
		this.sId = sId;
		this.sCompanyname = sCompanyname;
		this.sumMoney = sumMoney;
		this.isSelected = isSelected;
		this.children = children;
		this.allAmount = allAmount;
	}





	/**
	 * 商家n产品的参数
	 * @param gId
	 * @param gName
	 * @param gImgs
	 * @param gBrief
	 * @param gPrice0
	 * @param scNum
	 * @param sId
	 * @param sCompanyname
	 * @param sumMoney
	 * @param isSelected
	 * @param children
	 * @param contentBean
	 * @param allAmount
	 */
	public ShoppingcartBean(int gId, String gName, String gImgs, String gBrief, float gPrice0, int scNum, int sId,
			String sCompanyname, float sumMoney, boolean isSelected, List<ShoppingcartBean> children,
			SimpleCateBean contentBean, String allAmount) {
		// Differs from the twelve-argument form only by also storing contentBean; msg still
		// remains null.
		this.gId = gId;
		this.gName = gName;
		this.gImgs = gImgs;
		this.gBrief = gBrief;
		this.gPrice0 = gPrice0;
		this.scNum = scNum;
		this.sId = sId;
		this.sCompanyname = sCompanyname;
		this.sumMoney = sumMoney;
		this.isSelected = isSelected;
		this.children = children;
		this.contentBean = contentBean;
		this.allAmount = allAmount;
	}

	/**
	 * 商家n的参数
	 * @param scNum
	 * @param sId
	 * @param sCompanyname
	 * @param sumMoney
	 * @param children
	 */
	public ShoppingcartBean(int scNum, int sId, String sCompanyname, float sumMoney, List<ShoppingcartBean> children) {
		// Store-level form: gId stays 0, gPrice0 stays 0.0f, gName, gImgs and gBrief stay null,
		// and isSelected starts false, so a store row built here starts unselected.
		this.scNum = scNum;
		this.sId = sId;
		this.sCompanyname = sCompanyname;
		this.sumMoney = sumMoney;
		this.children = children;
	}









	/**
	 * 商家n的参数
	 * @param scNum
	 * @param sId
	 * @param sCompanyname
	 * @param sumMoney
	 * @param children
	 * @param contentBean
	 */
	public ShoppingcartBean(int scNum, int sId, String sCompanyname, float sumMoney, List<ShoppingcartBean> children,
			SimpleCateBean contentBean) {
		// Same as the five-argument store form, plus contentBean.
		this.scNum = scNum;
		this.sId = sId;
		this.sCompanyname = sCompanyname;
		this.sumMoney = sumMoney;
		this.children = children;
		this.contentBean = contentBean;
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getgImgs() {
		return gImgs;
	}

	public void setgImgs(String gImgs) {
		this.gImgs = gImgs;
	}

	public String getgBrief() {
		return gBrief;
	}

	public void setgBrief(String gBrief) {
		this.gBrief = gBrief;
	}

	public float getgPrice0() {
		return gPrice0;
	}

	public void setgPrice0(float gPrice0) {
		this.gPrice0 = gPrice0;
	}

	public int getScNum() {
		return scNum;
	}

	/**
	 * Changing the quantity does not recompute sumMoney or any total. Callers who change scNum or
	 * gPrice0 must update sumMoney themselves.
	 */
	public void setScNum(int scNum) {
		this.scNum = scNum;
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

	public float getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(float sumMoney) {
		this.sumMoney = sumMoney;
	}

	/**
	 * Follows the boolean bean pattern: the getter keeps the is-prefix, and the setter is
	 * setSelected.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it are seen by every
	 * holder of this bean. The result is null when the bean was built with a null children
	 * argument.
	 */
	public List<ShoppingcartBean> getChildren() {
		return children;
	}

	public void setChildren(List<ShoppingcartBean> children) {
		this.children = children;
	}

	public SimpleCateBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(SimpleCateBean contentBean) {
		this.contentBean = contentBean;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Prints children recursively through each child's own toString, but leaves out contentBean,
	 * msg and allAmount.
	 */
	@Override
	public String toString() {
		return "ShoppingcartBean [gId=" + gId + ", gName=" + gName + ", gImgs=" + gImgs + ", gBrief=" + gBrief
				+ ", gPrice0=" + gPrice0 + ", scNum=" + scNum + ", sId=" + sId + ", sCompanyname=" + sCompanyname
				+ ", sumMoney=" + sumMoney + ", isSelected=" + isSelected + ", children=" + children + "]";
	}


}
