/*
 * Shows the user's message summary. initData posts the stored ID and password to the message
 * endpoint on a background task. The task turns the buyer and seller order-state counts in the
 * JSON reply into one line per state. onPostExecute then shows or hides each section depending on
 * whether its text is empty. Tapping a section opens the buyer order list or the seller order
 * screen.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.mystore.SellerOrderActivity;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息界面
 */
public class MyMsgActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llMyOrderMsg;
	private LinearLayout llSellerOrderMsg;
	private LinearLayout llSpecialMsg;
	private TextView txMyOrder;
	private TextView txSellerOrder;
	private View vMyOrder;
	private View vSellerOrder;
	private TextView txNone;

	/**
	 * Built off the UI thread in doInBackground and read in onPostExecute; an empty string means
	 * that side has nothing to show.
	 */
	private String buyMsg;
	private String sellerMsg;

	private ScrollView svAll;

	private Map<String, String> paramDatas;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is put into mView before super.onCreate, so it is already set when the base
		// class's creation step runs.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mymsg,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		llMyOrderMsg = (LinearLayout) findViewById(R.id.ll_activity_mymsg_order);
		llSellerOrderMsg = (LinearLayout) findViewById(R.id.ll_activity_mymsg_seller_order);
		llSpecialMsg = (LinearLayout) findViewById(R.id.ll_activity_mymsg_special);
		txMyOrder = (TextView) findViewById(R.id.tx_activity_mymsg_order_desc);
		txSellerOrder = (TextView) findViewById(R.id.tx_activity_mymsg_seller_order_desc);
		vMyOrder = findViewById(R.id.v_activity_mymsg_myorder);
		vSellerOrder = findViewById(R.id.v_activity_mymsg_sellerorder);
		txNone = (TextView) findViewById(R.id.tx_activity_mymsg_none);
		svAll = (ScrollView) findViewById(R.id.sv_activity_mymsg);
	}

	@Override
	protected void initData() {
		paramDatas = new HashMap<String, String>();
		// The request carries only the credentials that putIDNPwd adds, with no paging or act
		// entry.
		UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 显示加载动画
				dialog = showLoadingDialog();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				String jsonData = UtilsNetRequest.postDataUseConnection(
						MyMsgActivity.this, "https://www.shop-api.example/android/message.php", paramDatas, "utf-8");
				// A null body counts as a failed request, which makes onPostExecute hide the
				// scroll area and show only the "none" text.
				if (jsonData == null) {
					// 访问失败
					return false;
				} else {
					// 访问成功
					int i;
					try {
						JSONObject jsObject = new JSONObject(jsonData);
						StringBuffer buyBuf = new StringBuffer();

						// getJSONArray throws if the key is missing, so a reply without buy_states
						// or seller_states ends in the catch and is treated like a network
						// failure.
						JSONArray jsBuy = jsObject.getJSONArray("buy_states");
						for (i = 0; i < jsBuy.length(); i++) {
							JSONObject jsState = jsBuy.getJSONObject(i);
							String state = jsState.getString("odState");
							String stateStr = UtilsOther
									.odStateToBuyerStr(state);
							String amount = jsState.getString("amount");
							// States that map to either of the two labels compared here are left
							// out. An entry with amount "3" and state text S adds "有3笔S订单" plus a
							// newline only when S is neither label.
							if (!(stateStr.equals("已关闭") || stateStr
									.equals("已成交"))) {
								buyBuf.append("有" + amount + "笔" + stateStr
										+ "订单" + "\n");
							}
						}
						buyMsg = new String(buyBuf);

						// Built the same way as the buyer text, but states are turned into text
						// with the seller mapping.
						StringBuffer sellerBuf = new StringBuffer();
						JSONArray jsSeller = jsObject
								.getJSONArray("seller_states");
						for (i = 0; i < jsSeller.length(); i++) {
							JSONObject jsState = jsSeller.getJSONObject(i);
							String state = jsState.getString("odState");
							String stateStr = UtilsOther
									.odStateToSellerStr(state);
							String amount = jsState.getString("amount");
							if (!(stateStr.equals("已关闭") || stateStr
									.equals("已成交"))) {
								sellerBuf.append("有" + amount + "笔" + stateStr
										+ "订单" + "\n");
							}
						}
						sellerMsg = new String(sellerBuf);
						return true;
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The loading dialog is dismissed before any view change, on success and on
				// failure alike.
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result) {
					// The "none" text shows only when both sides produced nothing; each section
					// and its divider view are then shown or hidden on their own.
					if (!(buyMsg.length() == 0 && sellerMsg.length() == 0)) {
						txNone.setVisibility(View.GONE);
					} else {
						txNone.setVisibility(View.VISIBLE);
					}

					if (buyMsg.length() > 0) {
						vMyOrder.setVisibility(View.VISIBLE);
						llMyOrderMsg.setVisibility(View.VISIBLE);
						txMyOrder.setText(buyMsg);
					} else {
						vMyOrder.setVisibility(View.GONE);
						llMyOrderMsg.setVisibility(View.GONE);
					}
					if (sellerMsg.length() > 0) {
						vSellerOrder.setVisibility(View.VISIBLE);
						llSellerOrderMsg.setVisibility(View.VISIBLE);
						txSellerOrder.setText(sellerMsg);
					} else {
						vSellerOrder.setVisibility(View.GONE);
						llSellerOrderMsg.setVisibility(View.GONE);
					}
				} else {
					txNone.setVisibility(View.VISIBLE);
					// On failure the whole scroll area is hidden, leaving only the "none" text.
					svAll.setVisibility(View.GONE);
					txNone.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	@Override
	protected void initEvents() {
		llMyOrderMsg.setOnClickListener(this);
		llSellerOrderMsg.setOnClickListener(this);
		llSpecialMsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. The special-offers row opens nothing and only shows a toast.
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_activity_mymsg_order:
			intent = new Intent(this, MyOrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_activity_mymsg_seller_order:
			intent = new Intent(this, SellerOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_activity_mymsg_special:
			showCustomToast("没有优惠活动");
			break;

		default:
			break;
		}
	}
}
