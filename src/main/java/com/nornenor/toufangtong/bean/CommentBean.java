/*
 * A serializable summary of reviews. It holds four counts as strings and the list of
 * CommentItemBean entries, all set in one constructor call and readable or replaceable through
 * getters and setters. Serializing it also serializes the list, so the list's elements must be
 * serializable too.
 */
package com.nornenor.toufangtong.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    /**
     * The counts are strings, so callers must parse them before doing arithmetic. Nothing here
     * checks that good + middle + bad equals countAll.
     */
    private String countAll;
    private String countGood;
    private String countMiddle;
    private String countBad;
    private List<CommentItemBean> comments;

    /**
     * The list reference is stored as given. Later changes made through the caller's list show up
     * through getComments.
     */
    public CommentBean(String countAll, String countGood, String countMiddle, String countBad, List<CommentItemBean> comments) {
        this.countAll = countAll;
        this.countGood = countGood;
        this.countMiddle = countMiddle;
        this.countBad = countBad;
        this.comments = comments;
    }

    public String getCountAll() {
        return countAll;
    }

    public void setCountAll(String countAll) {
        this.countAll = countAll;
    }

    public String getCountGood() {
        return countGood;
    }

    public void setCountGood(String countGood) {
        this.countGood = countGood;
    }

    public String getCountMiddle() {
        return countMiddle;
    }

    public void setCountMiddle(String countMiddle) {
        this.countMiddle = countMiddle;
    }

    public String getCountBad() {
        return countBad;
    }

    public void setCountBad(String countBad) {
        this.countBad = countBad;
    }

    public List<CommentItemBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentItemBean> comments) {
        this.comments = comments;
    }

    @Override
    public String toString() {
        // Appending comments calls the list's toString, which prints each CommentItemBean in turn.
        return "CommentBean [countAll=" + countAll + ", countGood=" + countGood + ", countMiddle=" + countMiddle + ", countBad=" + countBad
                + ", comments=" + comments + "]";
    }
}
