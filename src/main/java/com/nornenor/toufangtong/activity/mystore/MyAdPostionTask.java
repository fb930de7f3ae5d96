/*
 * Loads one batch of the user's products in the background and appends them to a list shown by an
 * adapter. onPreExecute shows the fragment's loading dialog. doInBackground posts paramDatas and
 * parses the JSON reply into tempBeans. onPostExecute dismisses the dialog and, only on success,
 * merges tempBeans into the shared list and refreshes the adapter, so the shared list is touched
 * only on the main thread.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nornenor.toufangtong.adapter.ProductListOwnAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdPostionTask extends AsyncTask<Void, Void, Boolean>
{
	private Context context;
	private Map<String, String> paramDatas;
	private List<ProductListBean> beans;
	private ProductListOwnAdapter adapter;
	private List<ProductListBean> tempBeans;
	private BaseFragment fragment;
	private Dialog dialog;

	public MyAdPostionTask(Context context, BaseFragment fragment, Map<String, String> paramDatas,
			List<ProductListBean> beans, ProductListOwnAdapter adapter) {
		super();
		this.context = context;
		this.paramDatas = paramDatas;
		this.beans = beans;
		this.adapter = adapter;
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = fragment.showLoadingDialog();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		String json = UtilsNetRequest.postDataUseConnection(context, "https://www.adserver.example/android/adPostion.php", paramDatas,"utf-8");
		// A null reply counts as failure, so onPostExecute leaves the shared list untouched.
		if(json == null)
		{
			return false;
		}
		try
		{
			JSONObject jsObj = new JSONObject(json);
			String allAmount = jsObj.getString("allRowsNum");
			JSONArray jsArr = jsObj.getJSONArray("products");
			// Built off the main thread and handed over only in onPostExecute; after a parse error
			// it is left partly filled and discarded.
			tempBeans = new ArrayList<ProductListBean>();
			for (int i = 0; i < jsArr.length(); i++) 
			{
				JSONObject jsProd = jsArr.getJSONObject(i);
				int gId = jsProd.getInt("gId");
				String gName = jsProd.getString("gName");
				String gImgs = jsProd.getString("gImgs");
				
				// 显示第一个产品图片
				if(gImgs.contains("-"))
				{
					// Keeps the text before the first '-', e.g. "a.jpg-b.jpg" becomes "a.jpg"; the
					// contains check guarantees the loop sets index.
					int index = 0;
					for (int j = 0; j < gImgs.length(); j++) {
						 char c = gImgs.charAt(j);
						 if(c == '-')
						 {
							 index = j;
							 break;
						 }
					}
					gImgs = (String) gImgs.subSequence(0, index);
				}
				String gBrief = jsProd.getString("gBrief");
				String uName = jsProd.getString("uName");
				String gPrice0 = jsProd.getString("gPrice0");
				jsProd.getString("gIssale");
				// Every bean carries the same allRowsNum value, read once from the top of the
				// reply.
				ProductListBean bean = new ProductListBean(gId, gName, gImgs, gBrief, uName, gPrice0, false, allAmount);
				tempBeans.add(bean);
			}
		}catch (JSONException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(dialog!=null){
			dialog.dismiss();
		}
		if(result)
		{
			// Appends rather than replaces, so each successful run adds to what is already shown.
			beans.addAll(tempBeans);
			adapter.notifyDataSetChanged();
		}
	}
	
}
