/*
 * A serializable line of an order's detail view. It holds goods fields, quantity and amount
 * strings, a state code with its display text, amsId and a refund flag, all set in one constructor
 * call. It declares no serialVersionUID, so Java computes one from the class shape. Adding or
 * removing a field changes that id, and data serialized before the change can then no longer be
 * read back.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

public class OrderDetailsListBean implements Serializable{

    private String odId;
    private String gId;
    private String gName;
    private String gBrief;
    private String gImgs;
    private String gPrice0;
    /**
     * odNum, odSum and odTotal are independent strings. Nothing here computes one from another or
     * from gPrice0, so a value such as odNum "2" with gPrice0 "30" does not set odSum to "60".
     */
    private String odNum;
    private String odSum;
    private String odTotal;
    /**
     * The state code and its display text are kept separately and must be updated together by
     * callers.
     */
    private String odState;//订单状态
    private String odStateStr;//订单状态对应的字符串
    /**
     * amsId is stored as received, and nothing in this class reads it.
     */
    private String amsId;
    private String odRefund;

    /**
     * The thirteen String parameters follow field order. The compiler cannot catch a swapped pair,
     * so each call must match the parameter names.
     */
    public OrderDetailsListBean(String odId, String gId, String gName,
                                String gBrief, String gImgs, String gPrice0, String odNum,
                                String odSum, String odTotal, String odState,
                                String odStateStr, String amsId, String odRefund) {
        this.odId = odId;
        this.gId = gId;
        this.gName = gName;
        this.gBrief = gBrief;
        this.gImgs = gImgs;
        this.gPrice0 = gPrice0;
        this.odNum = odNum;
        this.odSum = odSum;
        this.odTotal = odTotal;
        this.odState = odState;
        this.odStateStr = odStateStr;
        this.amsId = amsId;
        this.odRefund = odRefund;
    }

    public String getOdId() {
        return odId;
    }

    public void setOdId(String odId) {
        this.odId = odId;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public String getgBrief() {
        return gBrief;
    }

    public void setgBrief(String gBrief) {
        this.gBrief = gBrief;
    }

    public String getgImgs() {
        return gImgs;
    }

    public void setgImgs(String gImgs) {
        this.gImgs = gImgs;
    }

    public String getgPrice0() {
        return gPrice0;
    }

    public void setgPrice0(String gPrice0) {
        this.gPrice0 = gPrice0;
    }

    public String getOdNum() {
        return odNum;
    }

    public void setOdNum(String odNum) {
        this.odNum = odNum;
    }

    public String getOdSum() {
        return odSum;
    }

    public void setOdSum(String odSum) {
        this.odSum = odSum;
    }

    public String getOdTotal() {
        return odTotal;
    }

    public void setOdTotal(String odTotal) {
        this.odTotal = odTotal;
    }

    public String getOdState() {
        return odState;
    }

    /**
     * Changes only the code. odStateStr keeps its old text until setOdStateStr is called.
     */
    public void setOdState(String odState) {
        this.odState = odState;
    }

    public String getOdStateStr() {
        return odStateStr;
    }

    public void setOdStateStr(String odStateStr) {
        this.odStateStr = odStateStr;
    }

    public String getAmsId() {
        return amsId;
    }

    public void setAmsId(String amsId) {
        this.amsId = amsId;
    }

    public String getOdRefund() {
        return odRefund;
    }

    public void setOdRefund(String odRefund) {
        this.odRefund = odRefund;
    }

    /**
     * Every one of the thirteen fields is printed, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "OrderDetailsListBean [odId=" + odId + ", gId=" + gId
                + ", gName=" + gName + ", gBrief=" + gBrief + ", gImgs=" + gImgs
                + ", gPrice0=" + gPrice0 + ", odNum=" + odNum + ", odSum="
                + odSum + ", odTotal=" + odTotal + ", odState=" + odState
                + ", odStateStr=" + odStateStr + ", amsId=" + amsId
                + ", odRefund=" + odRefund + "]";
    }

}
