/*
 * Posts paramDatas to the seller-order endpoint off the UI thread and parses each order and its
 * goods into a MyOrderListBean holding OrderChildBean children. On success it appends them to the
 * caller's list and refreshes the adapter. Parsing fills tempBeans in the background, and only
 * onPostExecute touches beans and the adapter, so the shared list changes only on the UI thread. A
 * loading dialog covers the request from onPreExecute to onPostExecute.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.app.Dialog;
import android.os.AsyncTask;

import com.nornenor.toufangtong.adapter.SellerOrderListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.bean.MyOrderListBean;
import com.nornenor.toufangtong.bean.OrderChildBean;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家订单列表：加载一页订单（含订单中的商品），追加到调用者的列表中
 */
public class SellerOrderListTask extends AsyncTask<Void, Void, Boolean> {

	private BaseActivity mActivity;
	/**
	 * beans is the caller's list and is changed in place; tempBeans holds the parsed page until
	 * onPostExecute.
	 */
	private List<MyOrderListBean> beans;
	private List<MyOrderListBean> tempBeans;
	private Map<String, String> paramDatas;
	private SellerOrderListAdapter adapter;
	private Dialog dialog;

	public SellerOrderListTask(BaseActivity activity, List<MyOrderListBean> beans,
			Map<String, String> paramDatas, SellerOrderListAdapter adapter) {
		this.mActivity = activity;
		this.beans = beans;
		this.paramDatas = paramDatas;
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = mActivity.showLoadingDialog();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String json = UtilsNetRequest.postDataUseConnection(mActivity.getApplicationContext(),
				UtilsConfig.URL_POST_MYSTORE_SELLER_ORDER, paramDatas, "utf-8");
		// A null response fails the task and leaves the caller's list as it was.
		if (json == null) {
			return false;
		}
		try {
			JSONObject jsObj = new JSONObject(json);
			// getString and getJSONArray throw on a missing key, so one bad order fails the whole
			// page and nothing is appended.
			JSONArray jsArray = jsObj.getJSONArray("orders");
			// The total row count is copied into every order bean.
			String allAmount = UtilsOther.nullToZero(jsObj.getString("allRowsNum"));

			tempBeans = new ArrayList<MyOrderListBean>();
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsOrder = jsArray.getJSONObject(i);
				String oId = jsOrder.getString("oId");
				String sId = jsOrder.getString("sId");
				String sName = jsOrder.getString("sName");
				String oSum = jsOrder.getString("oSum");
				String oTotal = jsOrder.getString("oTotal");
				// 买家
				String uName = jsOrder.getString("uName");
				JSONArray jsArr = jsOrder.getJSONArray("gContent");
				List<OrderChildBean> children = new ArrayList<OrderChildBean>();
				for (int j = 0; j < jsArr.length(); j++) {
					JSONObject jsO = jsArr.getJSONObject(j);
					String gId = jsO.getString("gId");
					String gName = jsO.getString("gName");
					String gImgs = jsO.getString("gImgs");
					String gPrice0 = jsO.getString("gPrice0");
					String odNum = jsO.getString("odNum");
					String odState = jsO.getString("odState");
					String odRefund = jsO.getString("odRefund");
					String odId = jsO.getString("odId");
					// 卖家看到的状态文字
					String stateStr = UtilsOther.odStateToSellerStr(odState, odRefund);
					children.add(new OrderChildBean(gId, gName, "", gImgs, gPrice0, odNum, odState, odRefund,
							stateStr, odId));
				}
				// The buyer name is stored with the "买家：" label already in front of it.
				tempBeans.add(new MyOrderListBean(oId, sId, sName, oSum, oTotal, "买家：" + uName, children,
						allAmount));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (dialog != null) {
			dialog.dismiss();
		}
		// On failure only the dialog is closed; the list and adapter are untouched.
		if (result) {
			beans.addAll(tempBeans);
			adapter.notifyDataSetChanged();
		}
	}

}
