/*
 * Declares a callback that receives the index of the page now shown when a view change is
 * reported.
 */
package com.nornenor.toufangtong.activity;

public interface OnViewChangeListener {
	public void OnViewChange(int page);
}
