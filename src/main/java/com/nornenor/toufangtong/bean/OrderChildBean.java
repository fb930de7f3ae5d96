/*
 * A serializable line item within an order. It holds goods fields (id, name, brief, image and
 * gPrice0) and per-item order fields (quantity, state, refund flag, display text for the state,
 * and the odId id). Every value is a string set together by the constructor. This is the only bean
 * here that fixes its serialVersionUID, so serialized copies stay compatible across field edits as
 * long as the field changes are compatible.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

public class OrderChildBean implements Serializable{

    /**
     * With the id fixed at 1L, Java does not compute one from the class shape, so adding a field
     * does not stop older serialized data from being read back.
     */
    private static final long serialVersionUID = 1L;
    private String gId;
    private String gName;
    private String gBrief;
    /**
     * gImgs is a single string, not a list. If it holds several images, callers have to split it
     * themselves.
     */
    private String gImgs;
    private String gPrice0;
    private String odNum;//订单数目
    private String odState;//订单状态
    private String odRefund;//是否退款
    /**
     * odStateStr is stored next to odState and is not computed from it. setOdState leaves the text
     * unchanged, so a caller that changes the state must also set the matching string.
     */
    private String odStateStr;//订单对应状态的字符串
    private String odId;

    /**
     * The ten parameters are all Strings, in field order. A swapped pair compiles without any
     * warning.
     */
    public OrderChildBean(String gId, String gName, String gBrief, String gImgs, String gPrice0, String odNum, String odState,
                          String odRefund, String odStateStr, String odId) {
        this.gId = gId;
        this.gName = gName;
        this.gBrief = gBrief;
        this.gImgs = gImgs;
        this.gPrice0 = gPrice0;
        this.odNum = odNum;
        this.odState = odState;
        this.odRefund = odRefund;
        this.odStateStr = odStateStr;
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

    public String getOdState() {
        return odState;
    }

    public void setOdState(String odState) {
        this.odState = odState;
    }

    public String getOdRefund() {
        return odRefund;
    }

    public void setOdRefund(String odRefund) {
        this.odRefund = odRefund;
    }

    public String getOdStateStr() {
        return odStateStr;
    }

    public void setOdStateStr(String odStateStr) {
        this.odStateStr = odStateStr;
    }

    public String getOdId() {
        return odId;
    }

    public void setOdId(String odId) {
        this.odId = odId;
    }

    /**
     * A static accessor for the constant, so it always returns 1 and does not depend on any
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Null fields print as null. Every field is included, so this output can be long for items
        // with a long brief.
        return "OrderChildBean [gId=" + gId + ", gName=" + gName + ", gBrief="
                + gBrief + ", gImgs=" + gImgs + ", gPrice0=" + gPrice0
                + ", odNum=" + odNum + ", odState=" + odState + ", odRefund="
                + odRefund + ", odStateStr=" + odStateStr + ", odId=" + odId
                + "]";
    }

}
