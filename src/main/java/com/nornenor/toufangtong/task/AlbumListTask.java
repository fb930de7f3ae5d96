/*
 * Fetches an album list by POST, parses the top-level JSON array into AlbumListBean objects off
 * the main thread, and appends them to the caller's list. doInBackground fills a private batch in
 * tempBeans, and onPostExecute copies it into beans and refreshes the adapter on the UI thread, so
 * the shared list and adapter are only changed there.
 */
package com.nornenor.toufangtong.task;

import android.content.Context;
import android.os.AsyncTask;

import com.nornenor.toufangtong.adapter.AlbumListAdapter;
import com.nornenor.toufangtong.bean.AlbumListBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListTask extends AsyncTask<Void, Void, Boolean>{

	private static final String TAG = "AlbumListTask";
	private Context context;
	private Map<String, String> paramDatas;
	private String url;
	/**
	 * Caller-owned list that backs the adapter; it is appended to and never cleared here, so
	 * repeated runs accumulate pages.
	 */
	private List<AlbumListBean> beans;
	private List<AlbumListBean> tempBeans;
	private AlbumListAdapter adapter;
	
	public AlbumListTask(Context context, String url, Map<String, String> params,
			List<AlbumListBean> beans, AlbumListAdapter adapter) {
		this.context = context;
		this.paramDatas = params;
		this.beans = beans;
		this.adapter = adapter;
		this.url = url;
	}
	

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null response counts as failure. A missing key or a body that is not an array throws
		// JSONException and also gives false, which leaves beans unchanged even if some items were
		// already parsed.
		String json = UtilsNetRequest.postDataUseClient(context, url, paramDatas);
		if(json == null){
			return false;
		} else {
			try {
				JSONArray jsArr = new JSONArray(json);
				tempBeans = new ArrayList<AlbumListBean>();
				for(int i = 0; i < jsArr.length(); i++){
					JSONObject jsObj = jsArr.getJSONObject(i);
					int psId = jsObj.getInt("psId");
					String imgUrl = jsObj.getString("imgUrl");
					String psName = jsObj.getString("psName");
					int amount = jsObj.getInt("amount");
					AlbumListBean tempBean = new AlbumListBean(psId, imgUrl, psName, amount);
					tempBeans.add(tempBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result){
			beans.addAll(tempBeans);
			adapter.notifyDataSetChanged();
		}
	}

}
