/*
 * A serializable order header. It holds id, name and amount strings plus a list of OrderChildBean
 * items, and the header and its items serialize together. The header values are stored as given
 * and are not computed from the child list.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderListBean implements Serializable{

    private String oId;
    private String sId;
    private String sName;
    private String oSum;
    private String oTotal;
    private String uName;
    /**
     * OrderChildBean implements Serializable, so a list type that is itself serializable can be
     * written out along with this header.
     */
    private List<OrderChildBean> children;
    /**
     * allAmount is a plain string set from outside. Adding or removing children does not change
     * it.
     */
    private String allAmount;


    /**
     * Six Strings come before the list and another String comes after it. Swapping any two of the
     * String arguments still compiles, so the argument order must follow the parameter names.
     */
    public MyOrderListBean(String oId, String sId, String sName, String oSum,
                           String oTotal, String uName, List<OrderChildBean> children,
                           String allAmount) {
        this.oId = oId;
        this.sId = sId;
        this.sName = sName;
        this.oSum = oSum;
        this.oTotal = oTotal;
        this.uName = uName;
        this.children = children;
        this.allAmount = allAmount;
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

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public List<OrderChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<OrderChildBean> children) {
        // Replaces the reference, not the contents. The list passed in is the one that getChildren
        // returns afterwards.
        this.children = children;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    @Override
    public String toString() {
        // Appending children prints each OrderChildBean's own toString, so one header's text
        // includes every one of its items.
        return "MyOrderListBean [oId=" + oId + ", sId=" + sId + ", sName="
                + sName + ", oSum=" + oSum + ", oTotal=" + oTotal + ", uName="
                + uName + ", children=" + children + ", allAmount="
                + allAmount + "]";
    }
}
