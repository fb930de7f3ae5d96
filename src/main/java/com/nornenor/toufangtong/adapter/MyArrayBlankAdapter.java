/*
 * Shows the same SimpleCateBean name list as MyArrayAdapter, using the blank-padded row layout and
 * its name view.
 */
package com.nornenor.toufangtong.adapter;

import android.content.Context;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.bean.SimpleCateBean;

import java.util.List;

/**
 * 文字列表适配器（带留白的行），每项显示 SimpleCateBean 的名称
 */
public class MyArrayBlankAdapter extends MyArrayAdapter {

	public MyArrayBlankAdapter(Context context, List<SimpleCateBean> beans) {
		super(context, beans, R.layout.item_text_single_blank, R.id.tx_item_text_single_blank_name);
	}

}
