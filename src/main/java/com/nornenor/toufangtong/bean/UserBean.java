/*
 * Holds a user record with twenty-six fields, each an Integer or a String, so any of them can be
 * null. Four constructors fill different subsets. The no-argument one sets nothing, and the
 * three-argument one sets uId, uPwd and uName. The ten-argument one adds uAddress, uSex,
 * uBirthday, uHeading, uIsIDcard, uNickname and sId, and the twenty-six-argument one sets every
 * field. A field the chosen constructor skips stays null until its setter is called.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

//用户实体类，根据需要增加字段
public class UserBean implements Serializable{
    /**
     * Integer rather than int, so an unset id is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer uId;

    private String uAddress;

    private String uEmail;

    private String uPwd;

    private String uRealname;

    private String uArea;

    /**
     * uSex is an Integer and strSex is a separate String. Nothing here derives one from the other,
     * so both must be set to stay consistent.
     */
    private Integer uSex;

    private String strSex;

    /**
     * Kept as a String with no format check, so any date parsing happens outside this class.
     */
    private String uBirthday;

    private String uMobile;

    private String uTel;

    private String uIDcode;

    private String uIDorgans;

    private String uIDvalidity;

    private String uIDimage;

    private String uHeading;

    /**
     * The uIs fields are Integers, not booleans, so code testing them must handle null before
     * comparing them to a number.
     */
    private Integer uIsemail;

    private Integer uIsmobile;

    private Integer uIsIDcard;

    private Integer uIsfrozen;

    private String uName;

    /**
     * Stored as given; nothing here computes it from uPwd.
     */
    private Integer uPwdstrength;

    private String uNickname;

    private String uPayPwd;

    private Integer points;

    /**
     * An Integer here, unlike the int sId in ShoppingcartBean and StoreDetailBean, so copying
     * between them must handle null.
     */
    private Integer sId;

    /**
     * Leaves every field null, for callers that fill the fields one by one through the setters.
     */
    public UserBean() {
    }
    
    /**
     * The parameters come as uPwd second and uName third, though uName is assigned first. Callers
     * must follow the parameter order.
     */
    public UserBean(Integer uId, String uPwd, String uName) {
		this.uId = uId;
		this.uName = uName;
		this.uPwd = uPwd;
	}

	/**
	 * Sets ten fields; uEmail, uMobile and the other fourteen remain null.
	 */
	public UserBean(Integer uId, String uAddress, String uPwd, 
    		Integer uSex, String uBirthday,String uHeading,Integer uIsIDcard,String uName,
    		String uNickname,Integer sId) {
		this.uId = uId;
		this.uAddress = uAddress;
		this.uPwd = uPwd;
		this.uSex = uSex;
		this.uBirthday = uBirthday;
		this.uHeading = uHeading;
		this.uIsIDcard = uIsIDcard;
		this.uName = uName;
		this.uNickname = uNickname;
		this.sId = sId;
	}

	/**
	 * Sets all twenty-six fields in declaration order. Many adjacent parameters share a type, so
	 * swapping two of them compiles silently and stores the values in the wrong fields.
	 */
	public UserBean(Integer uId, String uAddress, String uEmail, String uPwd, String uRealname,
            String uArea, Integer uSex, String strSex, String uBirthday,
            String uMobile, String uTel, String uIDcode, String uIDorgans,
            String uIDvalidity, String uIDimage, String uHeading, Integer uIsemail,
            Integer uIsmobile, Integer uIsIDcard, Integer uIsfrozen, String uName,
            Integer uPwdstrength, String uNickname, String uPayPwd, Integer points,
            Integer sId) {
        this.uId = uId;
        this.uAddress = uAddress;
        this.uEmail = uEmail;
        this.uPwd = uPwd;
        this.uRealname = uRealname;
        this.uArea = uArea;
        this.uSex = uSex;
        this.strSex = strSex;
        this.uBirthday = uBirthday;
        this.uMobile = uMobile;
        this.uTel = uTel;
        this.uIDcode = uIDcode;
        this.uIDorgans = uIDorgans;
        this.uIDvalidity = uIDvalidity;
        this.uIDimage = uIDimage;
        this.uHeading = uHeading;
        this.uIsemail = uIsemail;
        this.uIsmobile = uIsmobile;
        this.uIsIDcard = uIsIDcard;
        this.uIsfrozen = uIsfrozen;
        this.uName = uName;
        this.uPwdstrength = uPwdstrength;
        this.uNickname = uNickname;
        this.uPayPwd = uPayPwd;
        this.points = points;
        this.sId = sId;
    }

    /**
     * Getters return the stored wrapper object directly, so callers get null for anything never
     * set.
     */
    public Integer getuId() {
        return uId;
    }
    public void setuId(Integer uId) {
        this.uId = uId;
    }
    public String getuAddress() {
        return uAddress;
    }

    public void setuAddress(String uAddress) {
        this.uAddress = uAddress;
    }

    public String getuEmail() {
        return uEmail;
    }

    public void setuEmail(String uEmail) {
        this.uEmail = uEmail;
    }

    public String getuPwd() {
        return uPwd;
    }

    public void setuPwd(String uPwd) {
        this.uPwd = uPwd;
    }

    public String getuRealname() {
        return uRealname;
    }

    public void setuRealname(String uRealname) {
        this.uRealname = uRealname;
    }

    public String getuArea() {
        return uArea;
    }

    public void setuArea(String uArea) {
        this.uArea = uArea;
    }

    public Integer getuSex() {
        return uSex;
    }

    public void setuSex(Integer uSex) {
        this.uSex = uSex;
    }

    public String getStrSex() {
        return strSex;
    }

    public void setStrSex(String strSex) {
        this.strSex = strSex;
    }

    public String getuBirthday() {
        return uBirthday;
    }

    public void setuBirthday(String uBirthday) {
        this.uBirthday = uBirthday;
    }

    public String getuMobile() {
        return uMobile;
    }

    public void setuMobile(String uMobile) {
        this.uMobile = uMobile;
    }

    public String getuTel() {
        return uTel;
    }

    public void setuTel(String uTel) {
        this.uTel = uTel;
    }

    public String getuIDcode() {
        return uIDcode;
    }

    public void setuIDcode(String uIDcode) {
        this.uIDcode = uIDcode;
    }

    public String getuIDorgans() {
        return uIDorgans;
    }

    public void setuIDorgans(String uIDorgans) {
        this.uIDorgans = uIDorgans;
    }

    public String getuIDvalidity() {
        return uIDvalidity;
    }

    public void setuIDvalidity(String uIDvalidity) {
        this.uIDvalidity = uIDvalidity;
    }

    public String getuIDimage() {
        return uIDimage;
    }

    public void setuIDimage(String uIDimage) {
        this.uIDimage = uIDimage;
    }

    public String getuHeading() {
        return uHeading;
    }

    public void setuHeading(String uHeading) {
        this.uHeading = uHeading;
    }

    public Integer getuIsemail() {
        return uIsemail;
    }

    public void setuIsemail(Integer uIsemail) {
        this.uIsemail = uIsemail;
    }

    public Integer getuIsmobile() {
        return uIsmobile;
    }

    public void setuIsmobile(Integer uIsmobile) {
        this.uIsmobile = uIsmobile;
    }

    public Integer getuIsIDcard() {
        return uIsIDcard;
    }

    public void setuIsIDcard(Integer uIsIDcard) {
        this.uIsIDcard = uIsIDcard;
    }

    public Integer getuIsfrozen() {
        return uIsfrozen;
    }

    public void setuIsfrozen(Integer uIsfrozen) {
        this.uIsfrozen = uIsfrozen;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public Integer getuPwdstrength() {
        return uPwdstrength;
    }

    public void setuPwdstrength(Integer uPwdstrength) {
        this.uPwdstrength = uPwdstrength;
    }

    public String getuNickname() {
        return uNickname;
    }

    public void setuNickname(String uNickname) {
        this.uNickname = uNickname;
    }

    public String getuPayPwd() {
        return uPayPwd;
    }

    public void setuPayPwd(String uPayPwd) {
        this.uPayPwd = uPayPwd;
    }

    /**
     * Returns null unless points was set, which only the twenty-six-argument constructor or
     * setPoints does.
     */
    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getsId() {
        return sId;
    }

    public void setsId(Integer sId) {
        this.sId = sId;
    }

	/**
	 * Builds one string from every field by concatenation; null fields appear as the text null.
	 */
	@Override
	public String toString() {
		return "UserBean [uId=" + uId + ", uAddress=" + uAddress + ", uEmail=" + uEmail + ", uPwd=" + uPwd
				+ ", uRealname=" + uRealname + ", uArea=" + uArea + ", uSex=" + uSex + ", strSex=" + strSex
				+ ", uBirthday=" + uBirthday + ", uMobile=" + uMobile + ", uTel=" + uTel + ", uIDcode=" + uIDcode
				+ ", uIDorgans=" + uIDorgans + ", uIDvalidity=" + uIDvalidity + ", uIDimage=" + uIDimage + ", uHeading="
				+ uHeading + ", uIsemail=" + uIsemail + ", uIsmobile=" + uIsmobile + ", uIsIDcard=" + uIsIDcard
				+ ", uIsfrozen=" + uIsfrozen + ", uName=" + uName + ", uPwdstrength=" + uPwdstrength + ", uNickname="
				+ uNickname + ", uPayPwd=" + uPayPwd + ", points=" + points + ", sId=" + sId + "]";
	}

   
}
