/*
 * A serializable flat row of eight string fields, all filled by one constructor call. It has a
 * getter and a setter for each field and a toString for debugging. No field is computed from
 * another, so anything that looks derived is stored exactly as received.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;

public class MyContentListBean  implements Serializable{

    private String amId;
    private String amTitle;
    private String aId;
    private String aName;
    private String amTime;
    /**
     * amOn and strOn are separate fields. A setter on one leaves the other unchanged, so a caller
     * that changes one must update the other itself if the two are meant to match.
     */
    private String amOn;
    private String strOn;
    /**
     * Every row carries its own allAmount. A change made to one row does not reach the others.
     */
    private String allAmount;

    /**
     * All eight parameters are Strings, so if two arguments are swapped the code still compiles.
     * The argument order must match the parameter names exactly.
     */
    public MyContentListBean(String amId, String amTitle, String aId,
                             String aName, String amTime, String amOn, String strOn, String allAmount) {
        this.amId = amId;
        this.amTitle = amTitle;
        this.aId = aId;
        this.aName = aName;
        this.amTime = amTime;
        this.amOn = amOn;
        this.strOn = strOn;
        this.allAmount = allAmount;
    }

    public String getAmId() {
        return amId;
    }

    public void setAmId(String amId) {
        this.amId = amId;
    }

    public String getAmTitle() {
        return amTitle;
    }

    public void setAmTitle(String amTitle) {
        this.amTitle = amTitle;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getAmTime() {
        return amTime;
    }

    public void setAmTime(String amTime) {
        this.amTime = amTime;
    }

    public String getAmOn() {
        return amOn;
    }

    public void setAmOn(String amOn) {
        this.amOn = amOn;
    }

    public String getStrOn() {
        return strOn;
    }

    public void setStrOn(String strOn) {
        this.strOn = strOn;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so this output cannot distinguish a null field from
        // the literal string "null".
        return "MyContentListBean [amId=" + amId + ", amTitle=" + amTitle
                + ", aId=" + aId + ", aName=" + aName + ", amTime=" + amTime
                + ", amOn=" + amOn + ", strOn=" + strOn + ", allAmount="
                + allAmount + "]";
    }

}
