/*
 * Shows the logged-in user's shopping cart as a pull-to-refresh list, loaded ten rows per page
 * from a cart service. The user can select items, change quantities, delete, move items to
 * favourites, or pass the selected items on to checkout. The static products list is the single
 * data store: the adapter and every list task receive that same instance. Each local change is
 * followed by countAllMoney and notifyDataSetChanged, so the static total label and the rows stay
 * in step. The edit flag switches between the default bottom bar (select all, buy) and the edit
 * bar (select all, delete), while the static all flag drives both select-all icons. initData and
 * initEvents rely on the views found in initViews.
 */
package com.nornenor.toufangtong.fragment.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.OrderGenActivity;
import com.nornenor.toufangtong.adapter.ShoppingcartAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.task.ShoppingcartListTask;
import com.nornenor.toufangtong.task.SimpleOneTask;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsNetwork;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 * 
 */
public class CartListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemLongClickListener, MyRefreshListView.OnRefreshListener,
		MyRefreshListView.OnCancelListener {

	private TextView txLogin;
	private TextView txEdit; // 编辑
	private TextView txBuy; // 购买
	private TextView txBottomDelete; // 底部编辑模式下的删除
	private TextView txNone;
	/**
	 * Static, so it always points at the label of the most recently initialised instance.
	 */
	public static TextView txBottomAllMoney; // 购物车中的总金额

	private LinearLayout llBottomDefault; // 底部默认模式
	private LinearLayout llBottomEdit; // 底部编辑模式
	private LinearLayout llBottomEditAll; // 底部编辑模式下的全选,删除
	private LinearLayout llLogin;

	private ImageView ivDefaultAll; // 默认模式下的全选
	private ImageView ivBottomAll; // 编辑模式下的全选

	private RelativeLayout rlUnLogin;

	private ShoppingcartAdapter adapter;
	private List<ShoppingcartBean> selectedProds; // 已经选择的商品
	/**
	 * True while default mode shows, so the next edit click enters edit mode and the button reads
	 * 完成.
	 */
	private boolean edit = true;
	private MyRefreshListView mListView;

	/**
	 * Replaced by a new list in initData; the adapter is built over that instance, so clears and
	 * additions appear after notifyDataSetChanged.
	 */
	public static List<ShoppingcartBean> products; // 购物车中所有的商品

	private Map<String, String> paramDatas; // 请求数据的参数
	private Map<String, String> paramAmount; // 改变商品数量的参数
	private Map<String, String> paramDelete; // 删除商品参数
	private Dialog dialog;

	/**
	 * Page requested next: reset to 1 on every full reload and raised by one each time scrolling
	 * stops at the end.
	 */
	private int pageNum = 1; // 起始页
	/**
	 * Static select-all state shared by both icons; cleared whenever a single row is deselected.
	 */
	public static boolean all = false; // 全选标志

	private boolean login = false; // 登录标志
	/**
	 * Handed to every list task; being an immutable String, its value here never changes through
	 * those calls.
	 */
	private String allAmount = "0";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_shopingcart, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		txLogin = (TextView) mView
				.findViewById(R.id.tx_fragment_shoppingcart_unlogin_login);
		txBuy = (TextView) mView.findViewById(R.id.tx_fragment_shoppingcart_buy);
		mListView = (MyRefreshListView) mView
				.findViewById(R.id.lv_fragment_shoppingcart);
		txEdit = (TextView) mView.findViewById(R.id.tx_fragment_shoppingcart_edit);
		rlUnLogin = (RelativeLayout) mView
				.findViewById(R.id.rl_fragment_shoppingcart_unlogin);
		llLogin = (LinearLayout) mView.findViewById(R.id.ll_fragment_shoppingcart_login);
		// 底部
		llBottomDefault = (LinearLayout) mView.findViewById(R.id.ll_fragment_shoppingcart_bottom_default);
		llBottomEdit = (LinearLayout) mView.findViewById(R.id.ll_fragment_shoppingcart_bottom_edit);
		llBottomEditAll = (LinearLayout) mView.findViewById(R.id.ll_fragment_shoppingcart_bottom_edit_left);
		txBottomDelete = (TextView) mView.findViewById(R.id.tx_fragment_shoppingcart_bottom_edit_delete);
		ivBottomAll = (ImageView) mView.findViewById(R.id.iv_fragment_shoppingcart_bottom_edit_all);
		// 底部显示总金额
		txBottomAllMoney = (TextView) mView.findViewById(R.id.tx_fragment_shoppingcart_allMoney);

		ivDefaultAll = (ImageView) mView.findViewById(R.id.iv_fragment_shoppingcart_bottom_default_all);
		// 购物车中没有商品时显示
		txNone = (TextView) mView.findViewById(R.id.tx_fragment_shoppingcart_txnone);
	}

	@Override
	protected void initData() {
		// 数据请求参数
		paramAmount = new HashMap<String, String>();
		paramDelete = new HashMap<String, String>();
		paramDatas = new HashMap<String, String>();
		txEdit.setText("编辑");

		selectedProds = new ArrayList<ShoppingcartBean>();
		products = new ArrayList<ShoppingcartBean>();
		adapter = new ShoppingcartAdapter(getActivity(),mListView, products, mListener);
		
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnCancelListener(this);
		
		// The first load happens at setup; afterwards onResume reloads only when
		// BaseApplication.cartReload is set.
		initMyData();
	}

	/**
	 * Full reload: resets paging and fills request parameters from stored uId and uPwd. When
	 * logged in, it clears the list and fetches page 1 of 10 rows. When logged out, it only
	 * empties the list and shows the login prompt.
	 */
	public void initMyData() {
		pageNum = 1;
		paramDatas.put("uId", UtilsPreferences.getString(getActivity(), "uId"));
		paramDatas.put("uPwd",
				UtilsPreferences.getString(getActivity(), "uPwd"));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));

		if (UtilsOther.isLogin(getActivity())) {
			rlUnLogin.setVisibility(View.GONE);
			llLogin.setVisibility(View.VISIBLE);
			// Clearing before the task starts keeps page 1 from landing after stale rows.
			products.clear();
			adapter.notifyDataSetChanged();
			unselectAll();
			// When the task finishes, the spinner stops and the bottom bars follow the result. An
			// empty cart hides both bars and the edit button and shows the empty notice. Otherwise
			// the default bar returns and edit mode is reset.
			putAsyncTask(new ShoppingcartListTask(getActivity(),
					"https://www.cart-service.example/android/cartList.php", paramDatas,
					products, adapter, allAmount) {

				protected void onPreExecute() {
					super.onPreExecute();
				}

				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					mListView.onRefreshComplete();
					if (products.size() == 0) {
						llBottomDefault.setVisibility(View.GONE);
						llBottomEdit.setVisibility(View.GONE);
						txEdit.setVisibility(View.GONE);
						txNone.setVisibility(View.VISIBLE);
					} else {
						llBottomDefault.setVisibility(View.VISIBLE);
						llBottomEdit.setVisibility(View.GONE);
						txEdit.setVisibility(View.VISIBLE);
						txEdit.setText("编辑");
						edit = true;
						txNone.setVisibility(View.GONE);
					}
					
				};

			});
		} else {
			// llLogin stays as it is here; onResume hides it when logged out.
			rlUnLogin.setVisibility(View.VISIBLE);

			// 删除list中的所有数据
			if (products != null && products.size() > 0) {
				products.clear();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void initEvents() {
		txLogin.setOnClickListener(this);
		txEdit.setOnClickListener(this);
		txBuy.setOnClickListener(this); // 购买
		ivBottomAll.setOnClickListener(this); // 底部编辑模式下的全选
		ivDefaultAll.setOnClickListener(this); // 默认模式下的全选
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		txBottomDelete.setOnClickListener(this); // 底部编辑模式下删除按钮
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Every click, selection toggles included, is dropped with a toast while the network is
		// down.
		if (!UtilsNetwork.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
		} else {
			switch (v.getId()) {
			case R.id.tx_fragment_shoppingcart_unlogin_login: // 登录
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;

			case R.id.tx_fragment_shoppingcart_bottom_edit_delete: // 底部编辑模式下的删除
				// Cleared first because the long-press move also writes its own act and gIds into
				// this map.
				paramDelete.clear();
				paramDelete.put("act", "remove");
				paramDelete.put("uId", UtilsPreferences.getString(getActivity(), "uId"));
				paramDelete.put("uPwd", UtilsPreferences.getString(getActivity(), "uPwd"));
				StringBuffer buf = new StringBuffer();
				// Builds a comma list of selected gIds, e.g. 12 and 40 selected gives "12,40,",
				// and the trailing comma is cut below.
				for (int i = 0; i < products.size(); i++) {
					if (products.get(i).isSelected()) {
						buf.append(products.get(i).getgId() + ",");
					}
				}

				if(buf.length() > 0){
					String gIds = new String(buf);
					gIds = gIds.substring(0, gIds.length() - 1);
					paramDelete.put("gIds", gIds);

					// 异步网络获取数据
					putAsyncTask(new SimpleOneTask(getActivity(), (BaseFragmentActivity)getActivity(),
							"https://www.cart-service.example/android/cartMove.php",
							paramDelete) {

						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (result) {
								
								// On success the whole cart is reloaded from page 1 rather than
								// rows being removed locally.
								onRefresh();
							} else {
								Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
				}else {
					// Nothing selected: returns early, skipping the recount and adapter refresh at
					// the end of onClick.
					return;
				}
				
				
				break;

			case R.id.tx_fragment_shoppingcart_edit: // 编辑
				// 初始化所有商品的选择状态为false
				for (int i = 0; i < products.size(); i++) {
					products.get(i).setSelected(false);
				}
				unselectAll();
				if (edit) {
					txEdit.setText("完成");
					llBottomDefault.setVisibility(View.GONE);
					llBottomEdit.setVisibility(View.VISIBLE);
					edit = false;

					// Even in edit mode, an empty cart hides both bars and the edit button.
					if (products.size() == 0) {
						llBottomDefault.setVisibility(View.GONE);
						llBottomEdit.setVisibility(View.GONE);
						txEdit.setVisibility(View.GONE);
						txNone.setVisibility(View.VISIBLE);
					} else {
						llBottomDefault.setVisibility(View.GONE);
						txEdit.setVisibility(View.VISIBLE);
						txNone.setVisibility(View.GONE);
					}

				} else {

					if (products.size() == 0) {
						llBottomDefault.setVisibility(View.GONE);
						llBottomEdit.setVisibility(View.GONE);
						txEdit.setVisibility(View.GONE);
						txNone.setVisibility(View.VISIBLE);
					} else {
						llBottomEdit.setVisibility(View.GONE);
						llBottomDefault.setVisibility(View.VISIBLE);
					}

					txEdit.setText("编辑");
					edit = true;
				}
				// Selections were just cleared, so the label shows 0.0; the shared tail recounts
				// again after the switch.
				countAllMoney();	// 计算底部显示数值
				break;

			case R.id.tx_fragment_shoppingcart_buy: // 购买
					// A fresh snapshot of the selected rows on each buy click; onStop also clears
					// it.
					selectedProds.clear();
					if (products.size() !=0) { // 有商品时
						for (int i = 0; i < products.size(); i++) {
							if (products.get(i).isSelected()) {
								selectedProds.add(products.get(i));
							}
						}
						if (selectedProds.size() == 0) {
							Toast.makeText(getActivity(), "请选择广告位", Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							Intent intent = new Intent(getActivity(),
									OrderGenActivity.class);
							Bundle bundle = new Bundle();
							// The selected items reach OrderGenActivity under the key list.
							bundle.putSerializable("list", (Serializable) selectedProds);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						// Empty cart: returns without recounting or refreshing.
						return;
					}
				
				break;
			case R.id.iv_fragment_shoppingcart_bottom_edit_all: // 底部编辑模式下全选
				// Both select-all cases behave the same: they flip all, set both icons alike and
				// apply the new state to every product.
				if (all) {
					ivDefaultAll.setImageResource(R.drawable.open_rule_unselect);
					ivBottomAll.setImageResource(R.drawable.open_rule_unselect);
					for (int i = 0; i < products.size(); i++) {
						products.get(i).setSelected(false); // 将所有商品设置成没有选中
					}
					all = false;
				} else {
					ivDefaultAll.setImageResource(R.drawable.open_rule_select);
					ivBottomAll.setImageResource(R.drawable.open_rule_select);
					for (int i = 0; i < products.size(); i++) {
						products.get(i).setSelected(true);
					}
					all = true;
				}
				break;
			case R.id.iv_fragment_shoppingcart_bottom_default_all:
				if (all) {
					ivDefaultAll
							.setImageResource(R.drawable.open_rule_unselect);
					ivBottomAll.setImageResource(R.drawable.open_rule_unselect);
					for (int i = 0; i < products.size(); i++) {
						products.get(i).setSelected(false);
					}
					all = false;
				} else {
					ivDefaultAll.setImageResource(R.drawable.open_rule_select);
					ivBottomAll.setImageResource(R.drawable.open_rule_select);
					for (int i = 0; i < products.size(); i++) {
						products.get(i).setSelected(true);
					}
					all = true;
				}
				break;
			}
			// Shared tail for the cases that break: recompute the total and redraw the rows with
			// their new selection flags.
			countAllMoney();
			adapter.notifyDataSetChanged(); 
		}
	}

	
	// 详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions run one ahead of products indices, so position 3 opens
		// products.get(2).
		ShoppingcartBean product = products.get(position -1);
		int pid = product.getgId();
		Intent intent = new Intent(getActivity(), DetailsProductActivity.class);
		intent.putExtra("gId", pid);
		startActivity(intent);
	}

	// 数量编辑监听器中改变数量的方法
	private ShoppingcartAdapter.MyClickListener mListener = new ShoppingcartAdapter.MyClickListener() {
		// Handles the plus, minus and choose buttons inside a row; here position indexes products
		// directly, with no offset.
		public void myOnClick(int position, View v) {
			if (!UtilsNetwork.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG)
						.show();
			} else {
				// count holds the quantity before the change, so a rejected server update can
				// restore it.
				int count = products.get(position).getScNum();
				ShoppingcartBean bean = products.get(position);
				switch (v.getId()) {
				case R.id.iv_item_shoppingcart_ammount_inc:// 增加
					
					bean.setScNum(count + 1);
					countAllMoney();
					adapter.notifyDataSetChanged();
					break;
				case R.id.iv_item_shoppingcart_ammount_dec: // 减少
					// The minus button never takes the quantity below 1. At 1 nothing changes
					// locally, but the upload below still sends scNum 1.
					if (count > 1) {
						bean.setScNum(count - 1);
						countAllMoney();
						adapter.notifyDataSetChanged();
					}
					break;
				case R.id.iv_item_shoppingcart_choose:
					boolean selected = products.get(position).isSelected();
					if (selected) {
						bean.setSelected(false);
						// Deselecting clears the all flag; selecting never sets it, even when
						// every row ends up selected.
						all = false;
					} else {
						bean.setSelected(true);
					}
					countAllMoney();
					adapter.notifyDataSetChanged();
					break;
				}
				// Quantity changes are applied locally first and then posted. The line total
				// becomes unit price times quantity, e.g. 200 × 3 = 600. Selection toggles stay
				// local only.
				if (v.getId() != R.id.iv_item_shoppingcart_choose) {
					// 上传数据
					bean.setSumMoney(bean.getgPrice0() * bean.getScNum());
					paramAmount.put("act", "changeAmount");
					paramAmount.put("uId",
							UtilsPreferences.getString(getActivity(), "uId"));
					paramAmount.put("uPwd",
							UtilsPreferences.getString(getActivity(), "uPwd"));
					paramAmount.put("gId",
							String.valueOf(products.get(position).getgId()));
					paramAmount.put("scNum",
							String.valueOf(products.get(position).getScNum()));

					// 异步网络获取数据
					putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
						protected void onPreExecute() {
							dialog = showLoadingDialog();
						};

						// Success only when the server replies exactly "1"; null or any other body
						// counts as failure.
						protected Boolean doInBackground(Void... params) {
							String result = UtilsNetRequest.postDataUseConnection(
									getActivity().getApplicationContext(),
									"https://www.cart-service.example/android/cartAmount.php",
									paramAmount, "utf-8");

							if (result == null) {
								return false;
							} else if (result.equals("1")) {
								return true;
							} else {
								return false;
							}
						}

						protected void onPostExecute(Boolean result) {
							dialog.dismiss();
							if (!result) { // 服务器没有接受，恢复原数量
								bean.setScNum(count);
								bean.setSumMoney(bean.getgPrice0() * count);
								Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
							}
							countAllMoney();
							adapter.notifyDataSetChanged();

						};
					});
				}
			}
		}
	};

	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment. When logged in, it recounts the total, and a
		// pending cartReload flag triggers one initMyData call. When logged out, it empties the
		// cart and shows the login panel.
		if (getActivity()!=null) {
			if (getActivity() != null && UtilsOther.isLogin(getActivity())) {
				countAllMoney();
				if (BaseApplication.cartReload) {
					// The flag is reset before reloading, so the next resume does not fetch again.
					BaseApplication.cartReload = false;
					initMyData();
				}
				rlUnLogin.setVisibility(View.GONE);
				llLogin.setVisibility(View.VISIBLE);
			} else {
				rlUnLogin.setVisibility(View.VISIBLE);
				if (products != null && products.size() > 0) {
					products.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				llLogin.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page when scrolling stops with the last row visible and more than one
		// product held; the task gets the same products list.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE	//滚到底部时
				&& view.getLastVisiblePosition()==view.getCount()-1
				&& products.size() >1) {
			// The page number rises on each such stop, e.g. from 1 to 2 for the second batch of 10
			// rows.
			pageNum += 1;
			paramDatas.put("pageNum", String.valueOf(pageNum));
			paramDatas.put("rowAmount", String.valueOf(10));
			putAsyncTask(new ShoppingcartListTask(getActivity(),"https://www.cart-service.example/android/cartList.php",
					paramDatas, products, adapter,allAmount));
		}

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Feeds MyRefreshListView's pull state: first visible position 1 marks the top, and the
		// last row marks the bottom. Top is tested first, so when both hold only mIsTop is set.
		// Any other state clears both flags.
		mListView.mFirstVisibleItem = firstVisibleItem;
		if (view.getFirstVisiblePosition() == 1) {
			mListView.mIsTop = true;
		} else if (view.getLastVisiblePosition() == view.getCount() - 1) {
			mListView.mIsBottom = true;
		} else {
			mListView.mIsTop = false;
			mListView.mIsBottom = false;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// A long press offers to move the row to favourites. The positive action posts act toSave
		// for that one gId and, on a "1" reply, removes the row locally.
		showAlertDialog("提示", "是否移入收藏夹", "移入收藏夹",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						putAsyncTask(new AsyncTask<Void, Void, Boolean>(){

							@Override
							protected Boolean doInBackground(Void... params) {
								paramDelete.clear();
								paramDelete.put("act", "toSave");
								paramDelete.put("uId", UtilsPreferences.getString(getActivity(), "uId"));
								paramDelete.put("uPwd", UtilsPreferences.getString(getActivity(), "uPwd"));
								// position-1 turns the adapter position into a products index, as
								// in onItemClick.
								paramDelete.put("gIds", String.valueOf(products.get(position-1).getgId()));
								
								String result = UtilsNetRequest.postDataUseConnection(getActivity()
										.getApplicationContext(),
										"https://www.cart-service.example/android/cartMove.php",
										paramDelete, "utf-8");
								
								if(result == null){
									return false;
								}else {
									if(result.equals("1")){
										return true;
									}else{
										return false;
									}
								}
							}
							
							
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								if(result){
									showCustomToast("已移入收藏夹");
									// Removed with the same offset index; unlike delete, no full
									// reload follows.
									products.remove(position-1);
									countAllMoney();
									adapter.notifyDataSetChanged();
								}
							}
							
						});
					}
				},"取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	// 取消全选
	private void unselectAll() {
		// Resets only the flag and the icons; each product's selected flag is left unchanged.
		all = false;
		ivDefaultAll.setImageResource(R.drawable.open_rule_unselect);
		ivBottomAll.setImageResource(R.drawable.open_rule_unselect);
	}

	// 计算总金额
	private float allMoney = 0f;
	/**
	 * Sums getSumMoney of selected rows as a float, e.g. 600 and 150.5 selected display 750.5.
	 */
	private void countAllMoney() {
		allMoney = 0f;
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).isSelected()) {
				allMoney = allMoney + products.get(i).getSumMoney();
			}
		}
		txBottomAllMoney.setText(String.valueOf(allMoney));
	}

	// 清除list集合中的数据(避免集合中重复数据)
	@Override
	public void onStop() {
		super.onStop();
		// Clears only the checkout snapshot; products itself is kept.
		selectedProds.clear();
	}

	@Override
	public void onCancel() {
		// Cancelling a pull calls clearAsyncTask and then closes the refresh header.
		clearAsyncTask();
		mListView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh works like initMyData, except credentials go in through
		// UtilsOther.putIDNPwd and there is no login check first.
		pageNum=1;
		UtilsOther.putIDNPwd(getActivity(), paramDatas);
		paramDatas.put("pageNum", String.valueOf(1));
		paramDatas.put("rowAmount", String.valueOf(10));
		products.clear();
		adapter.notifyDataSetChanged();
		unselectAll();
		putAsyncTask(new ShoppingcartListTask(getActivity(),
				"https://www.cart-service.example/android/cartList.php", paramDatas,
				products, adapter, allAmount) {
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (products.size() == 0) {
					llBottomDefault.setVisibility(View.GONE);
					llBottomEdit.setVisibility(View.GONE);
					txEdit.setVisibility(View.GONE);
					txNone.setVisibility(View.VISIBLE);
				} else {
					llBottomDefault.setVisibility(View.VISIBLE);
					llBottomEdit.setVisibility(View.GONE);
					txEdit.setVisibility(View.VISIBLE);
					txEdit.setText("编辑");
					edit = true;
					txNone.setVisibility(View.GONE);
				}
				
				mListView.onRefreshComplete();
			};

		});
	};

}
