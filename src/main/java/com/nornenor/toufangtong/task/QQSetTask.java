/*
 * Posts a request for QQ contacts under a loading dialog and turns the returned JSON array into
 * QQSetBean items, each with a display label for its type. The items are appended to the caller's
 * list on the UI thread.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nornenor.toufangtong.adapter.MyQQAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.bean.QQSetBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQSetTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private Map<String, String> paramDatas;
	private String url;
	private List<QQSetBean> beans;
	private MyQQAdapter adapter;
	private List<QQSetBean> tempBeans;
	private Dialog dialog;
	private BaseActivity mActivity;
	
	public QQSetTask(Context context, BaseActivity activity, Map<String, String> params, MyQQAdapter adapter, List<QQSetBean> beans, String url) {
		this.context = context;
		paramDatas = params;
		this.adapter = adapter;
		this.beans = beans;
		this.url = url;
		this.mActivity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = mActivity.showLoadingDialog();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		String json = UtilsNetRequest.postDataUseConnection(context, url, paramDatas, "utf-8");
		if(json == null){
			return false;
		}else {
			try {
				// The response must be a bare JSON array; an object or malformed text ends as
				// failure, and nothing is added.
				JSONArray jsArr = new JSONArray(json);
				tempBeans = new ArrayList<QQSetBean>();
				for(int i = 0; i < jsArr.length(); i++){
					JSONObject jsObj = jsArr.getJSONObject(i);
					String qId = jsObj.getString("qId");
					String kfName = jsObj.getString("kfName");
					String qq = jsObj.getString("qq");
					String type = jsObj.getString("type");
					// Type "0" and any value other than "1" keep this first label; only "1"
					// switches to the second.
					String typeStr = "售前";
					if(type.equals("0")){
						typeStr = "售前";
					}
					if(type.equals("1")){
						typeStr = "售后";
					}
					// The raw type code and its label are both stored, next to the contact id,
					// name and number.
					QQSetBean bean = new QQSetBean(qId, kfName, type, typeStr, qq);
					tempBeans.add(bean);
				}
			}catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(dialog != null){
			dialog.dismiss();
		}
		if(result){
			// Appends to whatever beans already holds; running again without clearing it repeats
			// every contact.
			beans.addAll(tempBeans);
			adapter.notifyDataSetChanged();
		}
	}

}
