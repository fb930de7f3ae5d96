/*
 * Loads the user's orders by POST under a loading dialog and builds a two-level model in which
 * each order holds a list of goods lines. The orders are appended to the caller's list on the UI
 * thread. Each goods line gets a buyer-facing status string from UtilsOther.odStateToBuyerStr, and
 * each order carries the total row count reported by the server.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nornenor.toufangtong.adapter.MyOrderListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.bean.MyOrderListBean;
import com.nornenor.toufangtong.bean.OrderChildBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListTask extends AsyncTask<Void, Void, Boolean> {

	private Map<String, String> paramDatas;
	private String url;
	private List<MyOrderListBean> orders;
	private List<MyOrderListBean> ordersTemp;
	private MyOrderListAdapter adapter;
	private Dialog dialog;
	private Context context;
	/**
	 * Total row count for paging; it reaches the caller only inside each MyOrderListBean, since
	 * this field is private to the task.
	 */
	private String allAmount;
	private BaseActivity mActivity;
	public MyOrderListTask(Context context, BaseActivity activity, Map<String, String> params,
			List<MyOrderListBean> orders, MyOrderListAdapter adapter, String url) {
		this.context = context;
		this.mActivity = activity;
		this.paramDatas = params;
		this.orders = orders;
		this.adapter = adapter;
		this.url = url;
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
				JSONObject jsObj = new JSONObject(json);
				JSONArray jsArray = jsObj.getJSONArray("orders");
				
				// allRowsNum is read before the orders loop so every order built below carries the
				// same count.
				allAmount = UtilsOther.nullToZero(jsObj.getString("allRowsNum"));

				ordersTemp = new ArrayList<MyOrderListBean>();
				for(int i = 0; i < jsArray.length(); i++) {
					
					JSONObject jsOrder = jsArray.getJSONObject(i);
					String oId = jsOrder.getString("oId");
					String sId = jsOrder.getString("sId");
					String sName = jsOrder.getString("sName");
					String oSum = jsOrder.getString("oSum");
					String oTotal = jsOrder.getString("oTotal");
					JSONArray jsArr = jsOrder.getJSONArray("gContent");
					// A fresh child list per order keeps goods from different orders apart.
					List<OrderChildBean> children = new ArrayList<OrderChildBean>();
					for(int j = 0; j < jsArr.length(); j++){
						JSONObject jsGood = jsArr.getJSONObject(j);
						
						String gId = jsGood.getString("gId");
						String gName = jsGood.getString("gName");
						String gImgs = jsGood.getString("gImgs");
						String gPrice0 = jsGood.getString("gPrice0");
						String odNum = jsGood.getString("odNum");
						String odState = jsGood.getString("odState");
						String odRefund = jsGood.getString("odRefund");
						String odId = jsGood.getString("odId");
						// The status string is derived from both the line state and its refund
						// field, and it is stored alongside both raw values.
						String refundTypeAndState = UtilsOther.odStateToBuyerStr(odState, odRefund);
						
						// The third argument is always an empty string here.
						OrderChildBean bean = new OrderChildBean(gId, gName, "", gImgs, gPrice0, odNum, odState, odRefund, refundTypeAndState, odId);
						children.add(bean);
					}
					// The shop name gets a fixed label as a prefix, and the sixth argument is left
					// null.
					MyOrderListBean order = new MyOrderListBean(oId, sId, "店铺：" + sName, oSum, oTotal, null, children, allAmount);
					ordersTemp.add(order);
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
			// Appends rather than replaces, so running this for the next page grows the list;
			// orders must be cleared first to show a fresh list.
			orders.addAll(ordersTemp);
			adapter.notifyDataSetChanged();
		}
	}

}
