/*
 * Loads the signed-in user's content categories from the server and lists them. initData builds
 * the request map from stored credentials, attaches an adapter over an empty list and wires the
 * header's right button to the add-content screen. It then queues one background request. The
 * reply's "cates" array is parsed into a temporary list, which is appended to the adapter's list
 * on the UI thread only after the whole parse succeeds. Item clicks are registered but do nothing,
 * and the scroll callbacks are empty.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.MyContentCategoryAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ContentCateBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的广告内容分类
 * 
 */
public class MyContentCategoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private CommonHeader mCommonHeader;
	private MyRefreshListView mListView;

	private Map<String, String> paramDatas;
	/**
	 * The adapter holds this same list instance; it is filled in place and followed by
	 * notifyDataSetChanged, so replacing it would leave the adapter on the old list.
	 */
	private List<ContentCateBean> contents;
	private MyContentCategoryAdapter adapter;

	public static String act = "";
	/**
	 * Sent as pageNum together with rowAmount 10; the shown code never changes it, so only the
	 * first page of up to 10 rows is requested.
	 */
	private int pageNum = 1;
	public static int myPosition = 0;
	public static int i = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mycontent,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mycontent);
		mListView = (MyRefreshListView) findViewById(R.id.lv_activity_mycontent);

	}

	@Override
	protected void initData() {
		paramDatas = new HashMap<String, String>();
		initParamDatas(paramDatas);
		contents = new ArrayList<ContentCateBean>();
		adapter = new MyContentCategoryAdapter(this, contents, null);
		mListView.setAdapter(adapter);
		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {

			@Override
			public void onRightClick() {
				// 跳转到添加内容界面
				Intent intent = new Intent(MyContentCategoryActivity.this,
						MyContentAddActivity.class);
				startActivity(intent);
			}
		});

		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			// Filled only on the background thread and read in onPostExecute only after a true
			// result, so the visible list never receives a partly parsed page.
			private List<ContentCateBean> contentsTemp;

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = UtilsNetRequest.postDataUseClient(
						MyContentCategoryActivity.this.getApplicationContext(),
						"https://www.adserver.example/android/adList.php", paramDatas);

				if (json == null) {
					return false;
				} else {
					try {
						JSONObject jsObject = new JSONObject(json);
						// A non-JSON body, a missing "cates" key or any missing field in an
						// element throws JSONException and returns false. Example: if the third
						// element lacks aCen, the two beans already built are dropped as well.
						JSONArray jsArr = jsObject.getJSONArray("cates");
						contentsTemp = new ArrayList<ContentCateBean>();
						for (int i = 0; i < jsArr.length(); i++) {
							JSONObject jsCate = jsArr.getJSONObject(i);
							String aId = jsCate.getString("id");
							String paId = jsCate.getString("paId");
							String aName = jsCate.getString("aName");
							String aCen = jsCate.getString("aCen");
							// Each bean takes id, paId, aName and aCen in that order; the last
							// constructor argument is always null here.
							ContentCateBean bean = new ContentCateBean(aId,
									paId, aName, aCen, null);
							contentsTemp.add(bean);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// On false the list stays empty and no message is shown.
				if (result) {
					contents.addAll(contentsTemp);
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * Credentials are read from preferences each time the map is built; act "cate" selects the
	 * category listing on adList.php.
	 */
	private void initParamDatas(Map<String, String> paramData) {
		paramData.put("act", "cate");
		paramData.put("uId",
				UtilsPreferences.getString(getApplicationContext(), "uId"));
		paramData.put("uPwd",
				UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		paramData.put("pageNum", String.valueOf(pageNum));
		paramData.put("rowAmount", String.valueOf(10));

	}

	@Override
	protected void initEvents() {

		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
