/*
 * A category node that can form a tree. It carries its own id, a parent id, a name, the string
 * aCen and a list of child nodes of the same type. It does not implement Serializable, so it
 * cannot be passed where a Serializable is required.
 */
package com.nornenor.toufangtong.bean;

import java.util.List;

public class ContentCateBean {

    private String aId;
    private String paId;
    private String aName;
    private String aCen;
    /**
     * Each child is another ContentCateBean. Nothing here makes a child's paId equal this node's
     * aId, so the links are whatever the constructor or setters received.
     */
    private List<ContentCateBean> cateBeans;

    public ContentCateBean(String aId, String paId, String aName, String aCen, List<ContentCateBean> cateBeans) {
        this.aId = aId;
        this.paId = paId;
        this.aName = aName;
        this.aCen = aCen;
        this.cateBeans = cateBeans;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getPaId() {
        return paId;
    }

    public void setPaId(String paId) {
        this.paId = paId;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaCen() {
        return aCen;
    }

    public void setaCen(String aCen) {
        this.aCen = aCen;
    }

    public List<ContentCateBean> getCateBeans() {
        return cateBeans;
    }

    public void setCateBeans(List<ContentCateBean> cateBeans) {
        this.cateBeans = cateBeans;
    }

    @Override
    public String toString() {
        // Printing cateBeans calls toString on every child, and each child prints its own
        // children, so the output covers the whole subtree. A list that contains one of its own
        // ancestors would recurse until the stack overflows.
        return "ContentCateBean [aId=" + aId + ", paId=" + paId + ", aName=" + aName + ", aCen=" + aCen + ", cateBeans=" + cateBeans + "]";
    }

}
