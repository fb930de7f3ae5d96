/*
 * Shows a store's name, avatar, rating and three service scores taken from the StoreDetailBean
 * passed in by StoreActivity. It also lets the user save or unsave the store through
 * saveStoreMove.php. initData fills the views and builds the request map once, and each click of
 * the save button sends one toggle request.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.StoreDetailBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺详情
 *
 */
public class StoreDetailBriefActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 头部控件
	 */
	private ImageView avatar;
	private TextView txName,txSave,txDesc,txAttitude,txSpeed;
	private RatingBar rbLevel;
	/**
	 * Null when the opener had no loaded bean. In that case every view keeps its layout default
	 * and clicks do nothing.
	 */
	private StoreDetailBean storeBean;
	private Map<String, String> paramDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_store_brief, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		avatar = (ImageView) findViewById(R.id.iv_activity_store_brief_avatar);
		txName = (TextView) findViewById(R.id.tx_activity_store_brief_name);
		rbLevel = (RatingBar) findViewById(R.id.rb_activity_store_brief);
		txSave = (TextView) findViewById(R.id.tx_activity_store_brief_save);
		txDesc = (TextView) findViewById(R.id.tx_activity_store_brief_desc);
		txAttitude = (TextView) findViewById(R.id.tx_activity_store_brief_attitude);
		txSpeed = (TextView) findViewById(R.id.tx_activity_store_brief_speed);
	}

	@Override
	protected void initData() {
		storeBean = (StoreDetailBean) getIntent().getSerializableExtra("storeBean");
		MyImageLoader loader = new MyImageLoader(getApplicationContext());
		if (storeBean != null) {
			loader.DisplayImage("http://www.shop-service.example/Tft/Uploads/upload/" + storeBean.getsDptx(), avatar, false);
			txName.setText(storeBean.getsCompanyname());
			rbLevel.setRating(storeBean.getLevel());
			txDesc.setText(String.valueOf(storeBean.getMsxf()));
			txAttitude.setText(String.valueOf(storeBean.getFwtd()));
			txSpeed.setText(String.valueOf(storeBean.getFhsd()));
			// The map is built only when a bean exists. The null check in onClick therefore also
			// keeps paramDatas from being used unset.
			paramDatas = new HashMap<String, String>();
			UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
			paramDatas.put("sId", String.valueOf(storeBean.getsId()));
			// The label is worked out from the bean's saved flag, in the same way as on the store
			// home page.
			txSave.setText(storeBean.isSave() ? "取消收藏" : "收藏");
		}
	}

	@Override
	protected void initEvents() {
		txSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_store_brief_save:
			// The same map is reused on every click. Only "act" is overwritten, toggling between
			// "remove" and "toSave", while the credentials and sId stay as set in initData.
			if (storeBean != null && storeBean.isSave()) {
				paramDatas.put("act", "remove");
				putAsyncTask(new SimpleOneTaskTwo(getApplicationContext(), this, 
						"https://www.shop-service.example/android/saveStoreMove.php", paramDatas) {
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							// The bean's flag is changed only on success, so the next click sends
							// the opposite action.
							storeBean.setSave(false);
							txSave.setText("收藏");
							showCustomToast("取消收藏成功");
						}
					}
				});
			} else if (storeBean != null) {
				paramDatas.put("act", "toSave");
				putAsyncTask(new SimpleOneTaskTwo(getApplicationContext(), this, 
						"https://www.shop-service.example/android/saveStoreMove.php", paramDatas) {
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							storeBean.setSave(true);
							txSave.setText("取消收藏");
							showCustomToast("收藏成功");
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}
	

}
