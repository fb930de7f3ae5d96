/*
 * A category tree node like ContentCateBean, but its ids and its aOn value are ints, and its
 * children sit in a list of the same type. It does not implement Serializable.
 */
package com.nornenor.toufangtong.bean;

import java.util.List;

public class MyContentCateBean {

    /**
     * As ints, these ids compare with == and cannot be null, unlike the string ids in
     * ContentCateBean.
     */
    private int aId;
    private int paId;
    private int aOn;
    private String aName;
    /**
     * A leaf can hold null or an empty list. Code that walks the tree must handle both.
     */
    private List<MyContentCateBean> children;

    public MyContentCateBean(int aId, int paId, int aOn, String aName, List<MyContentCateBean> children) {
        this.aId = aId;
        this.paId = paId;
        this.aOn = aOn;
        this.aName = aName;
        this.children = children;
    }

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public int getPaId() {
        return paId;
    }

    public void setPaId(int paId) {
        this.paId = paId;
    }

    public int getaOn() {
        return aOn;
    }

    public void setaOn(int aOn) {
        this.aOn = aOn;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public List<MyContentCateBean> getChildren() {
        return children;
    }

    public void setChildren(List<MyContentCateBean> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // Printing children recurses through every descendant, so the output grows with the size
        // of the subtree.
        return "MyContentCateBean [aId=" + aId + ", paId=" + paId + ", aOn=" + aOn + ", aName=" + aName + ", children=" + children + "]";
    }

}
