/*
 * An empty class with no fields or methods.
 */
package com.nornenor.toufangtong.bean;

public class CartTempBean {
}
