/*
 * A serializable product line inside a store group. It holds descriptive strings, four boolean
 * flags, an int price with a unit string, an int amount and an int subMoney. Every value is set
 * together by the constructor, and none is computed from the others.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

public class OrderGenListListBean implements Serializable{

    private String pid;
    private String title;//商品名称
    private String category;//商品类别
    private String brief;
    private String img;
    /**
     * The boolean getters are named isEnsure, isSeven and so on, and the setters drop the is
     * prefix, so the bean properties are named ensure, seven, hot and special.
     */
    private boolean isEnsure;
    private boolean isSeven;
    private boolean isHot;
    private boolean isSpecial;
    /**
     * The price is an int, so it holds whole units only, and priceUnit is a separate label for it.
     */
    private int price;
    private String priceUnit;
    private int amount;
    /**
     * subMoney is stored, not computed. With price 30 and amount 2 it holds whatever was passed,
     * not 60. If a caller computes price * amount in int and the product exceeds 2147483647, it
     * wraps to a negative number.
     */
    private int subMoney;

    /**
     * The booleans and the ints each sit next to one another, so passing them in the wrong order
     * compiles without any error. For example, price and amount can be swapped unnoticed.
     */
    public OrderGenListListBean(String pid, String title, String category,
                                String brief, String img, boolean isEnsure, boolean isSeven,
                                boolean isHot, boolean isSpecial, int price,
                                String priceUnit, int amount, int subMoney) {
        this.pid = pid;
        this.title = title;
        this.category = category;
        this.brief = brief;
        this.img = img;
        this.isEnsure = isEnsure;
        this.isSeven = isSeven;
        this.isHot = isHot;
        this.isSpecial = isSpecial;
        this.price = price;
        this.priceUnit = priceUnit;
        this.amount = amount;
        this.subMoney = subMoney;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isEnsure() {
        return isEnsure;
    }

    /**
     * The parameter name isEnsure shadows the field name, so this.isEnsure is needed to assign the
     * field.
     */
    public void setEnsure(boolean isEnsure) {
        this.isEnsure = isEnsure;
    }

    public boolean isSeven() {
        return isSeven;
    }

    public void setSeven(boolean isSeven) {
        this.isSeven = isSeven;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSubMoney() {
        return subMoney;
    }

    public void setSubMoney(int subMoney) {
        this.subMoney = subMoney;
    }

    @Override
    public String toString() {
        // Booleans print as true or false and ints as decimal numbers, so every field appears even
        // when it holds its default value.
        return "OrderGenListListBean [pid=" + pid + ", title=" + title
                + ", category=" + category + ", brief=" + brief + ", img="
                + img + ", isEnsure=" + isEnsure + ", isSeven=" + isSeven
                + ", isHot=" + isHot + ", isSpecial=" + isSpecial + ", price="
                + price + ", priceUnit=" + priceUnit + ", amount=" + amount
                + ", subMoney=" + subMoney + "]";
    }

}
