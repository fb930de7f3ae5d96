/*
 * A serializable group for one store within an order draft. It holds store id and name, the msg
 * and saler strings, an Integer amount and the product lines for that store. The amount is stored
 * as given and is not summed from the lines.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

public class OrderGenListBean implements Serializable{

    private String storeId;
    private String storeName;
    private String msg;
    private String saler;
    /**
     * money is an Integer, so it can be null. Assigning getMoney() to an int unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer money;
    /**
     * Each element carries its own subMoney. Nothing here checks that the values add up to money:
     * for example, lines of 30 and 20 still leave money at whatever the constructor received.
     */
    private List<OrderGenListListBean> prodBeans;

    /**
     * Four String parameters come first, so swapping storeId and storeName, or msg and saler,
     * still compiles.
     */
    public OrderGenListBean(String storeId, String storeName, String msg,
                            String saler, Integer money,
                            List<OrderGenListListBean> prodBeans) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.msg = msg;
        this.saler = saler;
        this.money = money;
        this.prodBeans = prodBeans;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSaler() {
        return saler;
    }

    public void setSaler(String saler) {
        this.saler = saler;
    }

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public List<OrderGenListListBean> getProdBeans() {
        return prodBeans;
    }

    public void setProdBeans(List<OrderGenListListBean> prodBeans) {
        this.prodBeans = prodBeans;
    }

    @Override
    public String toString() {
        return "OrderGenListBean [storeId=" + storeId + ", storeName="
                + storeName + ", msg=" + msg + ", saler=" + saler + ", money="
                + money + ", prodBeans=" + prodBeans + "]";
    }

}
