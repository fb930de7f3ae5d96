/*
 * Lets the user enter a shop name and passes it on to MyStoreSetActivity. initData checks the
 * stored sId; when a shop exists it loads the store record in the background, keeps it in bean and
 * fills in the current name. onClick requires a non-empty name and forwards the trimmed name, plus
 * bean when one was loaded. The next screen gets "bean" only in the edit case.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.StoreDetailBean;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺名称，下一步进入店铺设置
 */
public class SetNameActivity extends BaseActivity implements View.OnClickListener {
	private CommonHeader mCommonHeader;
	private EditText etName;
	private TextView txNext;
	private Map<String, String> paramDatas;
	private StoreDetailBean bean;
	private String sId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_set_name, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_set_name);
		etName = (EditText) findViewById(R.id.et_activity_set_name);
		txNext = (TextView) findViewById(R.id.tx_activity_set_name_next);
	}

	@Override
	protected void initData() {
		//已开店则读取店铺信息，修改店铺
		sId = UtilsPreferences.getString(getApplicationContext(), "sId");
		// A missing sId or "0" means no shop yet: no request is made, the field stays empty and
		// bean stays null.
		if (sId != null && !sId.equals("0")) {
			paramDatas = new HashMap<String, String>();
			paramDatas.put("sId", sId);
			UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
			putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
				private Dialog dialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = showLoadingDialog();
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					String json = UtilsNetRequest.getDataUseConnection(SetNameActivity.this,
							UtilsConfig.URL_GET_STORE_DATA, paramDatas, "utf-8");
					if (json == null) {
						return false;
					}
					try {
						JSONObject jsObject = new JSONObject(json);
						// Only the first entry of "store" is used; an empty array throws, the task
						// returns false and bean stays null.
						JSONObject jsStore = jsObject.getJSONArray("store").getJSONObject(0);
						// Optional fields fall back to defaults, such as "0" for sDplx; the
						// remaining arguments are fixed null, zeros and false.
						bean = new StoreDetailBean(Integer.parseInt(sId),
								jsStore.getString("sCompanyname"), jsStore.getString("sDptx"),
								jsStore.getString("cId"), null, jsStore.optString("sDpbrief", ""),
								jsStore.optString("sKeywords", ""), jsStore.optString("sDplx", "0"),
								jsStore.optString("sFriendNum", ""), 0, 0, 0, 0, false);
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (dialog != null) {
						dialog.dismiss();
					}
					if (result) {
						etName.setText(bean.getsCompanyname());
						// Moves the cursor to the end of the filled-in name.
						etName.setSelection(etName.getText().length());
					}
				}
			});
		}
	}

	@Override
	protected void initEvents() {
		txNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_set_name_next:
			if (UtilsWidget.isNull(etName)) {
				showCustomToast("请填写店铺名称");
			} else {
				Intent intent = new Intent(this, MyStoreSetActivity.class);
				intent.putExtra("name", etName.getText().toString().trim());
				// bean is null when there is no shop, when loading failed or when the user taps
				// before loading finishes; in each case only the name is sent.
				if (bean != null) {
					intent.putExtra("bean", bean);
				}
				startActivity(intent);
				// Closing this screen means going back from the settings screen does not return
				// here.
				finish();
			}
			break;
		default:
			break;
		}
	}
}
