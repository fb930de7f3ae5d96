/*
 * Sends a POST request under a loading dialog and treats only the exact response "1" as success.
 * On failure it shows a short toast when the response is "-23" and does nothing visible otherwise.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.Map;

public class SimpleOneTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String url;
	private Map<String, String> paramDatas;
	/**
	 * Written on the background thread and read in onPostExecute to pick the failure message.
	 */
	private String json = null;
	private Dialog dialog;
	private BaseFragmentActivity mFragmentActivity;
	public SimpleOneTask(Context context, BaseFragmentActivity activity, String url, Map<String, String> paramDatas) {
		this.context = context;
		this.url = url;
		this.paramDatas = paramDatas;
		this.mFragmentActivity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		this.dialog = mFragmentActivity.showLoadingDialog();
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		json = UtilsNetRequest.postDataUseConnection(context, url, paramDatas, "utf-8");
		if(json == null) return false;
		else {
			// Exact string match: a body such as "1" followed by a newline counts as failure.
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
			// Dismissed before the result check, so the dialog closes on every outcome.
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
