/*
 * Loads a product list with a GET request and appends ProductListBean items to the caller's list,
 * showing a loading dialog from either an activity or a fragment. The dialog is created in the
 * constructor, so it appears as soon as the task is built rather than when it starts, and it is
 * dismissed in onPostExecute. The static flag MySaveActivity.isSave decides whether every product
 * in a run is marked saved, and it is reset to false after each run.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.nornenor.toufangtong.activity.MySaveActivity;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Raw response, kept as a field but only read inside doInBackground.
	 */
	private String json;
	private Context context;
	private BaseAdapter adapter;
	private List<ProductListBean> products;
	private List<ProductListBean> tempBeans;
	private Map<String, String> paramDatas;
	private String url;
	private String allAmount;
	private BaseFragment mFragment;
	private BaseActivity mActivity;
	private Dialog dialog;

	public ProductListTask(Context context, 
			BaseActivity mActivity, 
			BaseAdapter adapter,
			List<ProductListBean> products,
			Map<String, String> paramDatas,
			String url,
			String allAmount){
		this.context = context;
		this.adapter = adapter;
		this.products = products;
		this.paramDatas = paramDatas;
		this.url = url;
		this.allAmount = allAmount;
		this.mActivity = mActivity;
		this.dialog = mActivity.showLoadingDialog();
	}
	/**
	 * Same as the activity constructor except that the dialog comes from the fragment; only one of
	 * mActivity and mFragment is set per instance.
	 */
	public ProductListTask(Context context, 
			BaseFragment mFragment, 
			BaseAdapter adapter,
			List<ProductListBean> products,
			Map<String, String> paramDatas,
			String url,
			String allAmount){
		this.context = context;
		this.adapter = adapter;
		this.products = products;
		this.paramDatas = paramDatas;
		this.url = url;
		this.allAmount = allAmount;
		this.mFragment = mFragment;
		this.dialog = mFragment.showLoadingDialog();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Ensures doInBackground has an empty batch list to fill.
		if(tempBeans == null){
			tempBeans = new ArrayList<ProductListBean>();
		}else{
			tempBeans.clear();
		}
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		json = UtilsNetRequest.getDataUseConnection(context, url, paramDatas, "utf-8");
		if(json == null) return false;
		else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A missing allRowsNum gives "0" instead of a JSONException, unlike the other
				// fields.
				if(jsonObj.has("allRowsNum")){
					allAmount = UtilsOther.nullToZero(jsonObj.getString("allRowsNum"));
				}else{
					allAmount = "0";
				}
				JSONArray jsonArr = jsonObj.getJSONArray("products");
				List<ProductListBean> temps = new ArrayList<ProductListBean>();
				for(int i = 0; i < jsonArr.length(); i++){
					JSONObject jsProduct = jsonArr.getJSONObject(i);
					int pid = jsProduct.getInt("gId");
					String name = jsProduct.getString("gName");
					String image = jsProduct.getString("gImgs");
					// keep only the first image name of a "-" separated list
					if(image.contains("-")){
						// Example: "a.jpg-b.jpg" stops at index 5 and leaves "a.jpg"; a value that
						// starts with "-" leaves an empty string.
						int index = 0;
						for(int j = 0; j < image.length(); j++){
							char ch = image.charAt(j);
							if(ch == '-'){
								index = j;
								break;
							}
						}
						image = (String) image.subSequence(0, index);
					}
					String productDesc = jsProduct.getString("gBrief");
					String author = jsProduct.getString("uName");
					String price = jsProduct.getString("gPrice0");
					ProductListBean productListBean;
					// The flag is read on the background thread, so it must be set before execute,
					// and it applies to every product in this response.
					if(MySaveActivity.isSave){
						productListBean = new ProductListBean(pid, name, image, productDesc, author, price, true, allAmount);
					}else{
						productListBean = new ProductListBean(pid, name, image, productDesc, author, price, false, allAmount);
					}
					temps.add(productListBean);
				}
				// With type "2" the page is inserted at the front of tempBeans, otherwise at the
				// end; products itself is always appended to.
				if("2".equals(paramDatas.get("type"))){
					tempBeans.addAll(0, temps);
					temps.clear();
				}else{
					tempBeans.addAll(temps);
					temps.clear();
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
		if(dialog != null){
			dialog.dismiss();
		}
		// Cleared even when loading failed, so a saved listing needs the flag set again before
		// each run.
		MySaveActivity.isSave = false;
		if(result){
			products.addAll(tempBeans);
			adapter.notifyDataSetChanged();
		}
	}

}
