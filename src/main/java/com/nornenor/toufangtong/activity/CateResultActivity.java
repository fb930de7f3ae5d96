/*
 * Lists ad content entries fetched from a server a page at a time and returns the tapped entry to
 * the screen that started it. initData fills the shared paramDatas map and starts MyContentTask.
 * Reaching the last row raises pageNum in that same map and starts another task, and onResume
 * restarts from page 1 when BaseApplication.contentSReload is set. Each task parses one page in
 * the background and appends it to beans on the UI thread.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.MyArrayBlankAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
	
	private CommonHeader mCommonHeader;
	private ListView mListView;
	private MyArrayBlankAdapter adapter;
	private List<SimpleCateBean> beans;
	private TextView txAdd;
	
	private String position;
	
	/**
	 * Request parameters shared by every MyContentTask and changed in place between pages, so each
	 * task sends whatever pageNum is present when it runs.
	 */
	private Map<String, String> paramDatas;
	private int pageNum = 1;
	/**
	 * Total row count from the server's allRowsNum, kept as a string and parsed on scroll; the
	 * starting "0" means no further page is asked for before a response arrives.
	 */
	private String allAmount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_cate_result, null);
		super.onCreate(savedInstanceState);
		
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_cate_result);
		mListView = (ListView) findViewById(R.id.lv_activity_cate_result);
		txAdd = (TextView) findViewById(R.id.tx_activity_cate_result_add);
	}

	@Override
	protected void initData() {
		position = getIntent().getStringExtra("position");
		paramDatas = new HashMap<String, String>();
		mCommonHeader.setLeft("广告内容");
		beans = new ArrayList<SimpleCateBean>();
		adapter = new MyArrayBlankAdapter(this, beans);
		mListView.setAdapter(adapter);
		UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
		paramDatas.put("act", "content");
		paramDatas.put("pageNum", String.valueOf(pageNum));
		// Each page asks for 10 rows; pageNum picks the page.
		paramDatas.put("rowAmount", String.valueOf(10));
		
		putAsyncTask(new MyContentTask());
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		txAdd.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("position", this.position);
		// The listener's position indexes beans, while this.position is the value from the
		// starting intent, handed back unchanged with the tapped entry under result code 1.
		bundle.putSerializable("content", beans.get(position));
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: allAmount "25" with 20 rows loaded raises pageNum from 2 to 3 and starts a
		// task; with 25 loaded, a toast says there is no more instead.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			if (Integer.parseInt(allAmount) > beans.size()) {
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				putAsyncTask(new MyContentTask());
			} else {
				Toast.makeText(getApplicationContext(), "没有更多", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_cate_result_add:
			startActivity(new Intent(this, MyContentAddActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is cleared before reloading so that one setting causes one reload; the
		// list is then emptied and paging starts again from 1.
		if (BaseApplication.contentSReload) {
			BaseApplication.contentSReload = false;
			beans.clear();
			pageNum = 1;
			paramDatas.put("pageNum", String.valueOf(pageNum));
			paramDatas.put("rowAmount", String.valueOf(10));
			putAsyncTask(new MyContentTask());
		}
	}
	
	class MyContentTask extends AsyncTask<Void, Void, Boolean> {

		private Dialog dialog;
		private List<SimpleCateBean> contentsTemp;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = showLoadingDialog();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			String json = UtilsNetRequest.postDataUseClient(getApplicationContext(), "https://www.adsite.example/android/adList.php", paramDatas);
			Boolean result = false;
			if (json == null) {
				result = false;
			} else {
				try {
					JSONObject jsObj = new JSONObject(json);
					allAmount = UtilsOther.nullToZero(jsObj.getString("allRowsNum"));
					JSONArray jsArr = jsObj.getJSONArray("cates");
					contentsTemp = new ArrayList<SimpleCateBean>();
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject jsContent = jsArr.getJSONObject(i);
						String amId = jsContent.getString("amId");
						String aName = jsContent.getString("amTitle");
						SimpleCateBean bean = new SimpleCateBean(amId, 0, aName, allAmount);
						contentsTemp.add(bean);
					}
					result = true;
				} catch (JSONException e) {
					e.printStackTrace();
					result = false;
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null) dialog.dismiss();
			if (result) {
				beans.addAll(contentsTemp);
				adapter.notifyDataSetChanged();
			} else if (pageNum > 1) {
				// The failed page is asked for again on the next scroll to the end.
				pageNum--;
			}
		}
		
	}

}
