/*
 * Takes the store's flat list of self-defined categories from the "cate" extra and links each one
 * to its children by parent id. It then shows the whole list through StoreDetailCategoryAdapter.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.StoreDetailCategoryAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CategorySelfBean;

import java.util.List;

/**
 * 店内分类
 *
 */
public class StoreDetailCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private StoreDetailCategoryAdapter adapter;
	private List<CategorySelfBean> beans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_store_detail_category, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.lv_activity_store_detail_category);
	}

	@Override
	protected void initData() {
		// The list is required: a missing "cate" extra makes beans.size() throw.
		beans = (List<CategorySelfBean>) getIntent().getExtras().get("cate");
		for (int i = 0; i < beans.size(); i++) {
			for (int j = 0; j < beans.size(); j++) {
				// Every pair is compared, so a bean whose pId is 3 goes into the children of the
				// bean whose cId is 3. Every bean also stays in the top-level list passed to the
				// adapter.
				if (beans.get(i).getcId() == beans.get(j).getpId()) {
					beans.get(i).getChildren().add(beans.get(j));
				}
			}
		}
		adapter = new StoreDetailCategoryAdapter(this, beans);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
