/*
 * A serializable order draft: a list of per-store OrderGenListBean groups plus a total stored as a
 * string. The total is stored as given and is never computed from the groups, so after changing
 * the list a caller must set allMoney itself.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

public class OrderGenBean implements Serializable {

    /**
     * The list reference is kept as passed in, so later edits to the caller's list show through
     * getBeans.
     */
    private List<OrderGenListBean> beans;
    private String allMoney;//总金额

    public OrderGenBean(List<OrderGenListBean> beans, String allMoney) {
        this.beans = beans;
        this.allMoney = allMoney;
    }

    public List<OrderGenListBean> getBeans() {
        return beans;
    }

    public void setBeans(List<OrderGenListBean> beans) {
        this.beans = beans;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    @Override
    public String toString() {
        // Printing beans prints every store group, and each group prints all of its product lines.
        return "OrderGenBean [beans=" + beans + ", allMoney=" + allMoney + "]";
    }

}
