/*
 * Shows one paged list of comments for the id given as the "sId" extra, loaded by CommentTask into
 * the beans list and adapter. initData starts page 1; each later page is requested from
 * onScrollStateChanged by raising pageNum in the same paramDatas map and starting a new
 * CommentTask with the same list, adapter and view. Whether more pages exist is read from the
 * first loaded comment's total, not from the allAmount field.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.CommentNormalAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CommentItemBean;
import com.nornenor.toufangtong.task.CommentTask;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentSingleActivity extends BaseActivity implements AbsListView.OnScrollListener {
	
	private MyRefreshListView mListView;
	private CommentNormalAdapter adapter;
	private List<CommentItemBean> beans;
	private Map<String, String> paramDatas;
	
	private int pageNum = 1;
	private String allAmount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_comment_single, null, false);
		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		// Looked up on mView, the layout inflated in onCreate, rather than through the activity.
		mListView = (MyRefreshListView) mView.findViewById(R.id.lv_activity_comment_single);
	}

	@Override
	protected void initData() {
		// A missing extra gives 0, sent as pid "0".
		int sId = getIntent().getIntExtra("sId", 0);
		beans = new ArrayList<CommentItemBean>();
		adapter = new CommentNormalAdapter(this, beans);
		mListView.setAdapter(adapter);
		
		paramDatas = new HashMap<String, String>();
		paramDatas.put("pid", String.valueOf(sId));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));
		
		putAsyncTask(new CommentTask(getApplicationContext(), this, mListView, adapter, beans, paramDatas, "https://www.shop.example/android/commentList.php", allAmount));
	}

	@Override
	protected void initEvents() {
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only once scrolling stops at the last row and the loaded count is below
		// the total the comments carry.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			// The size check keeps get(0) off an empty list, so with nothing loaded the toast
			// shows. Example: total "23" with 20 loaded and pageNum 2 raises pageNum to 3 and
			// starts another task.
			if (beans.size() > 0 && Integer.parseInt(beans.get(0).getAllAmount()) > beans.size()) {
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				// Every page asks for 10 rows, as the first does, while pageNum keeps counting by one.
				paramDatas.put("rowAmount", String.valueOf(10));
				putAsyncTask(new CommentTask(getApplicationContext(), this, mListView, adapter, beans, paramDatas, "https://www.shop.example/android/commentList.php", allAmount));
			} else {
				Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
