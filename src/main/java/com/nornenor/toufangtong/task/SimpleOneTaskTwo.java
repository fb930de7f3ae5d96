/*
 * Posts a request while a BaseActivity's loading dialog is shown and counts only the exact body
 * "1" as success. It shows a toast when the body is "-23"; every other failure, including a null
 * response, just closes the dialog.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.Map;

public class SimpleOneTaskTwo extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String url;
	private Map<String, String> paramDatas;
	/**
	 * Kept as a field so onPostExecute can see the raw body after doInBackground returns.
	 */
	private String json = null;
	private Dialog dialog;
	private BaseActivity mActivity;
	public SimpleOneTaskTwo(Context context, BaseActivity activity, String url, Map<String, String> paramDatas) {
		this.context = context;
		this.url = url;
		this.paramDatas = paramDatas;
		this.mActivity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dialog = mActivity.showLoadingDialog();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		json = UtilsNetRequest.postDataUseConnection(context, url, paramDatas, "utf-8");
		if(json == null) return false;
		else {
			// Any other text, such as an error code, becomes false without further parsing.
			if(json.equals("1")) return true;
			else {
				return false;
			}
		}
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(dialog != null){
			dialog.dismiss();
		}
		if(!result){
			// "-23": not enough stock
			if(json != null && json.equals("-23")){
				Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
