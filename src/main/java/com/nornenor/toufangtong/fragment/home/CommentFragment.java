/*
 * Loads the comments for one product in the background and shows them in a refreshable list. The
 * product id comes from the hosting activity's "gId" intent extra (default 0) and the comment type
 * from the fragment's "type" argument (default 1). Both are posted as request parameters. On
 * success the parsed items are appended to the list the adapter wraps, and the adapter is
 * notified; a null response or any parse error leaves the list as it was.
 */
package com.nornenor.toufangtong.fragment.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.CommentNormalAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.CommentItemBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 评论页面
 */
public class CommentFragment extends BaseFragment {
	
	/**
	 * The same list instance is handed to the adapter, so rows are added by appending to it and
	 * notifying, never by reassigning it.
	 */
	private List<CommentItemBean> beans;
	private CommentNormalAdapter adapter;
	private Map<String, String> paramDatas;
	
	private MyRefreshListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comment, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void initViews() {
		mListView = (MyRefreshListView) mView.findViewById(R.id.lv_fragment_comment);
	}

	@Override
	protected void initData() {
		beans = new ArrayList<CommentItemBean>();
		paramDatas = new HashMap<String, String>();
		paramDatas.put("pid", String.valueOf(getActivity().getIntent().getIntExtra("gId", 0)));
		// Requires the fragment to have an arguments Bundle; getArguments() returns null
		// otherwise.
		paramDatas.put("type", String.valueOf(getArguments().getInt("type", 1)));
		adapter = new CommentNormalAdapter(getActivity(), beans);
		mListView.setAdapter(adapter);
		putAsyncTask(new AsyncTask<Void, Void, Boolean>(){
			
			// Filled on the worker thread and handed to beans only in onPostExecute, on the main
			// thread.
			private List<CommentItemBean> tempBeans;

			@Override
			protected Boolean doInBackground(Void... arg0) {
				String json = UtilsNetRequest.postDataUseClient(getActivity(),"https://www.shop-data.example/android/commentList.php", paramDatas);
				if(json==null){
					return false;
				}else{
					try {
						// The response must be a top-level JSON array. A missing key in any
						// element throws, so the whole batch is dropped, including the elements
						// already parsed.
						JSONArray jsArr = new JSONArray(json);
						tempBeans = new ArrayList<CommentItemBean>();
						for(int i=0; i<jsArr.length(); i++){
							JSONObject jsObj = jsArr.getJSONObject(i);
							String pid = jsObj.getString("pid");
							String name = jsObj.getString("name");
							String avatar = jsObj.getString("avatar");
							String date = jsObj.getString("date");
							String score = jsObj.getString("score");
							String content = jsObj.getString("content");
							String buyDate = jsObj.getString("buyDate");
							// The response carries only these seven fields, so the remaining
							// constructor arguments get null or zero.
							tempBeans.add(new CommentItemBean(pid, name, avatar, date, score, content, buyDate, null, 0, 0, 0, null));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				}
				return true;
			}
			
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result){
					beans.addAll(tempBeans);
					adapter.notifyDataSetChanged();
				}
				
				
			};
		});
	}

	@Override
	protected void initEvents() {
		
	}
}
