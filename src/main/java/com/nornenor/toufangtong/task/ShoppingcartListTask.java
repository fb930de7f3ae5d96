/*
 * Loads the shopping cart with a GET request, builds a ShoppingcartBean with its line total for
 * each cart line, and appends them to the caller's list on the UI thread. After appending, it
 * calls HomeBottomBar.setBv() and recomputes the selected-items total shown in CartListFragment's
 * static bottom text view, then refreshes the adapter.
 */
package com.nornenor.toufangtong.task;

import android.content.Context;
import android.os.AsyncTask;

import com.nornenor.toufangtong.adapter.ShoppingcartAdapter;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.fragment.home.CartListFragment;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.view.HomeBottomBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车的异步任务，主要用于加载数据并显示
 */
public class ShoppingcartListTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	/**
	 * Total row count; the fresh value reaches the caller only through each bean.
	 */
	private String allAmount;
	private List<ShoppingcartBean> products;
	private List<ShoppingcartBean> tempBeans;
	private ShoppingcartAdapter adapter;
	private String path;
	private Map<String, String> paramData;
	
	/**
	 * @param context
	 * @param path 请求地址
	 * @param paramData 请求参数
	 * @param products ShoppingcartBean 的 list 使用的时候需要先实例化
	 * @param adapter 数据填充适配器
	 */
	public ShoppingcartListTask(Context context, String path, Map<String, String> paramData, List<ShoppingcartBean> products,
			ShoppingcartAdapter adapter, String allAmount){
		this.context = context;
		this.paramData = paramData;
		this.path = path;
		this.products = products;
		this.adapter = adapter;
		this.allAmount = allAmount;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		String jsonStr = UtilsNetRequest.getDataUseConnection(context, path, paramData, "utf-8");
		
		if(jsonStr == null) return false;
		else{
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonStr);
				// Unlike in other tasks, this is read as a raw string, and a missing key fails the
				// whole load.
				allAmount = jsonObj.getString("allRowsNum");
				tempBeans = new ArrayList<ShoppingcartBean>();
				JSONArray jsonCarts = jsonObj.getJSONArray("products");
				for(int i = 0; i < jsonCarts.length(); i++){
					JSONObject jsonCart = jsonCarts.getJSONObject(i);
					
					int gId = jsonCart.getInt("gId");
					String gImgs = jsonCart.getString("gImgs");
					String gName = jsonCart.getString("gName");
					String gBrief = jsonCart.getString("gBrief");
					// Read as a double and narrowed to float, which the line total below uses.
					float gPrice0 = (float) jsonCart.getDouble("gPrice0");
					
					int scNum = jsonCart.getInt("scNum");
					int sId = jsonCart.getInt("sId");
					String sCompanyname = jsonCart.getString("sCompanyname");
					// Example: 3 items at 12.5 give a line total of 37.5.
					float sum = scNum * gPrice0;
					
					// Each new line starts unselected with an empty list, so it adds nothing to
					// the selected total until it is marked selected.
					ShoppingcartBean bean = new ShoppingcartBean(gId, gName, gImgs, 
							gBrief, gPrice0, scNum, sId, sCompanyname, sum, 
							false, new ArrayList<>(), allAmount);
					tempBeans.add(bean);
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
			products.addAll(tempBeans);
			HomeBottomBar.setBv();
			// The static view field is null-checked, so the total is only written when that field
			// has been set.
			if(products != null && CartListFragment.txBottomAllMoney != null){
				float allMoney = 0;
				// Sums getSumMoney over selected items across the whole list, including items from
				// earlier loads.
				for(int i = 0; i < products.size(); i++){
					if(products.get(i).isSelected()){
						allMoney += products.get(i).getSumMoney();
					}
				}
				CartListFragment.txBottomAllMoney.setText(String.valueOf(allMoney));
			}
			adapter.notifyDataSetChanged();
		}
	}

}
