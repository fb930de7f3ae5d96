/*
 * Lists the store's QQ customer-service entries in pages of ten and lets the user delete one or
 * open it for editing. paramDatas carries the list query, and its pageNum entry is kept in step
 * with the pageNum field. Scrolling to the bottom asks for the next page, while pull-to-refresh
 * and a reload flagged by the add/edit screen reset to page 1 and clear beans first. Every load is
 * a QQSetTask handed the shared beans and adapter. The header's add action is wired only after the
 * first load finishes, and it refuses to open once 30 entries are listed.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.MyQQAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.QQSetBean;
import com.nornenor.toufangtong.task.QQSetTask;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStoreQQSetActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, MyRefreshListView.OnRefreshListener, MyRefreshListView.OnCancelListener{
	
	private CommonHeader mCommonHeader;
	private MyRefreshListView mListView;
	private List<QQSetBean> beans;
	private MyQQAdapter adapter;
	/**
	 * List query reused for every load; only its pageNum and rowAmount entries are rewritten
	 * between requests.
	 */
	private Map<String, String> paramDatas;
	/**
	 * Delete request built once from the stored credentials; each delete overwrites its qId entry
	 * before sending.
	 */
	private Map<String, String> paramDelete;
	/**
	 * One-based page number; every change to it is written into paramDatas in the same statement.
	 */
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_qqset_list, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_qqset_list);
		mListView = (MyRefreshListView) findViewById(R.id.lv_activity_qqset_list);
	}

	@Override
	protected void initData() {
		beans = new ArrayList<QQSetBean>();
		adapter = new MyQQAdapter(this, beans);
		paramDelete = new HashMap<String, String>();
		paramDelete.put("act", "delete");
		paramDelete.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
		paramDelete.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		paramDelete.put("sId", UtilsPreferences.getString(getApplicationContext(), "sId"));
		paramDatas = new HashMap<String, String>();
		paramDatas.put("act", "list");
		UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
		paramDatas.put("sId", UtilsPreferences.getString(getApplicationContext(), "sId"));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));
		mListView.setAdapter(adapter);
		beans.clear();
		// The add action is registered in onPostExecute, so it is not available until the first
		// page request completes, and it is set whether or not that request succeeded.
		putAsyncTask(new QQSetTask(this, this, paramDatas, adapter, beans, "https://adservice.example/android/service.php"){

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				//添加新qq设置
				mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {
					
					@Override
					public void onRightClick() {
						// The cap of 30 is checked against beans, which holds only the entries
						// loaded so far.
						if(beans.size() < 30)
							startActivity(new Intent(MyStoreQQSetActivity.this, MyStoreQQSetAddActivity.class));
						else
							Toast.makeText(getApplicationContext(), "客服最多30个", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		});
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnCancelListener(this);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		showMeAlertDialog(null, null, "删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Adapter positions are one ahead of beans indexes, so position 1 is beans index
				// 0. The index captured at the tap is used again when the delete finishes.
				paramDelete.put("qId", String.valueOf(beans.get(position-1).getqId()));
				putAsyncTask(new SimpleOneTaskTwo(MyStoreQQSetActivity.this, MyStoreQQSetActivity.this, "https://adservice.example/android/service.php", paramDelete){

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if(result){
							Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
							// The row is removed locally only after the server reports success,
							// without reloading the list.
							beans.remove(position-1);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}, "修改", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passing the bean switches the add screen into edit mode.
				startActivity(new Intent(MyStoreQQSetActivity.this, MyStoreQQSetAddActivity.class).putExtra("bean", beans.get(position-1)));
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops on the last row and the last page came
		// back full. With pageNum 1 and 10 entries, page 2 is requested; if it brings 7, beans
		// holds 17 rather than 20, so no further page is requested.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1 && beans.size() == pageNum * 10){
			// The pre-increment updates the field and the request in one step.
			paramDatas.put("pageNum", String.valueOf(++pageNum));
			putAsyncTask(new QQSetTask(this, this, paramDatas, adapter, beans, "https://adservice.example/android/service.php"));
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// qqSetReload is set by the add/edit screen after a successful save; clearing it here
		// limits each save to one reload.
		if(BaseApplication.qqSetReload){
			if(beans != null && beans.size() > 0){
				beans.clear();
			}
			BaseApplication.qqSetReload = false;
			// Restarting from page 1 keeps the full-page check in onScrollStateChanged consistent
			// with the reloaded list.
			paramDatas.put("pageNum", String.valueOf(pageNum = 1));
			putAsyncTask(new QQSetTask(this, this, paramDatas, adapter, beans, "https://adservice.example/android/service.php"){

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
				}
				
			});
		}
	}

	@Override
	public void onCancel() {
		// Drops pending tasks and stops the refresh indicator so the list doesn't stay in the
		// refreshing state.
		clearAsyncTask();
		mListView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		paramDatas.put("pageNum", String.valueOf(pageNum = 1));
		paramDatas.put("rowAmount", String.valueOf(10));
		// Cleared before the request so that page 1 replaces the list instead of being appended to
		// it.
		beans.clear();
		putAsyncTask(new QQSetTask(this, this, paramDatas, adapter, beans, "https://adservice.example/android/service.php"){

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				clearAsyncTask();
				mListView.onRefreshComplete();
			}
			
		});
	}
}
