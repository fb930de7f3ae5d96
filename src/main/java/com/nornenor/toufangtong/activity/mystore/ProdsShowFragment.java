/*
 * Lists the products returned for act "show" in a pull-to-refresh list, ten rows per page, and
 * lets the user view, take down or delete one. initData builds the shared paramDatas request (act,
 * credentials, sId, page, row count), and putTask starts a MyAdPostionTask that fills beans
 * through the adapter. Scrolling to the end raises pageNum in that same map and appends the next
 * page, while pull-to-refresh empties beans and reloads page 1. Tapping a row opens a dialog that
 * either opens DetailsProductActivity or posts a SimpleOneTask with paramHandle, and removes the
 * row locally when the server reports success.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.adapter.ProductListOwnAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.SimpleOneTask;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdsShowFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		MyRefreshListView.OnCancelListener,
		MyRefreshListView.OnRefreshListener {
	private static String TAG = "ProdsShowFragment";
	private List<ProductListBean> beans;
	private ProductListOwnAdapter adapter;
	/**
	 * paramDatas is the one list request reused for every page load, so its pageNum entry always
	 * holds the last page asked for; paramHandle carries the take-down and delete requests.
	 */
	private Map<String, String> paramDatas, paramHandle;
	private MyRefreshListView mListView;

	/**
	 * Page counter kept in step with paramDatas; starts at 1 and goes back to 1 on refresh.
	 */
	private int pageNum = 1;
	private String allAmount = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout goes into mView before super.onCreate, and initViews later finds the list
		// inside mView, so this inflation has to come first.
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_mystore_prods_list, null, false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		mListView = (MyRefreshListView) mView
				.findViewById(R.id.lv_fragment_mystore_prods_list);
	}

	@Override
	protected void initData() {
		beans = new ArrayList<ProductListBean>();
		paramHandle = new HashMap<String, String>();
		paramDatas = new HashMap<String, String>();

		paramDatas.put("act", "show");
		UtilsOther.putIDNPwd(getActivity(), paramDatas);
		paramDatas.put("sId",
				UtilsPreferences.getString(getActivity(), "sId"));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		paramDatas.put("rowAmount", String.valueOf(10));

		adapter = new ProductListOwnAdapter(getActivity(), beans);
		mListView.setAdapter(adapter);
		putTask();

	}

	protected void putTask() {
		// Queued tasks are dropped first so that only this first-page load writes into beans.
		clearAsyncTask();
		putAsyncTask(new MyAdPostionTask(getActivity(), this, paramDatas, beans,
				adapter) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The toast appears both when the request fails and when it succeeds with no rows.
				if (!result || beans.isEmpty())
				Toast.makeText(ProdsShowFragment.this.getActivity(), "没有广告位",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnCancelListener(this);
		mListView.setOnRefreshListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {
		// The order of these labels fixes the which index used by the switch below: 0 views, 1
		// takes down, 2 deletes.
		final String[] actions = { "查看", "下架", "删除" };

		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setItems(actions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// 查看
						case 0:
							Intent intent = new Intent(getActivity(),
									DetailsProductActivity.class);
							// Click positions run one ahead of the beans index, so tapping
							// position 1 opens beans[0]; every action in this dialog uses the same
							// offset.
							intent.putExtra("gId", beans.get(position - 1)
									.getgId());
							startActivity(intent);
							break;
						// 下架
						case 1:
							// The map is cleared first so that keys from an earlier action don't
							// travel with this request.
							paramHandle.clear();
							paramHandle.put("act", "down");
							UtilsOther.putIDNPwd(getActivity(), paramHandle);
							paramHandle.put("sId", UtilsPreferences.getString(
									getActivity(), "sId"));
							paramHandle.put("gId", String.valueOf(beans.get(
									position - 1).getgId()));
							putAsyncTask(new SimpleOneTask(getActivity(),
									(BaseFragmentActivity) getActivity(),
									"https://www.shop-host.example/android/adPostion.php",
									paramHandle) {
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);
									if (result) {
										Toast.makeText(
												ProdsShowFragment.this.getActivity(),
												"下架成功", Toast.LENGTH_SHORT)
												.show();
										// The row is dropped locally and the app-wide isChange
										// flag raised only after the server confirms; on failure
										// the list stays as it is and nothing is shown.
										ProdsShowFragment.this.beans
												.remove(position - 1);
										ProdsShowFragment.this.adapter
												.notifyDataSetChanged();
										BaseApplication.isChange = true;
									}
								}
							});
							break;
						// 删除
						case 2:
							paramHandle.clear();
							paramHandle.put("act", "delete");
							UtilsOther.putIDNPwd(getActivity(), paramHandle);
							paramHandle.put("sId", UtilsPreferences.getString(
									getActivity(), "sId"));
							paramHandle.put("gId", String.valueOf(beans.get(
									position - 1).getgId()));
							putAsyncTask(new SimpleOneTask(getActivity(),
									(BaseFragmentActivity) getActivity(),
									"https://www.shop-host.example/android/adPostion.php",
									paramHandle) {
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);
									if (result) {
										ProdsShowFragment.this
												.showCustomToast("删除成功");
										ProdsShowFragment.this.beans
												.remove(position - 1);
										ProdsShowFragment.this.adapter
												.notifyDataSetChanged();
									}
								}
							});
							break;
						default:
							break;
						}
						// The dialog closes as soon as the request is queued, not when it
						// finishes.
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is requested only when scrolling stops with the last row visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {

			// allAmount on the first bean is read as the total row count and must parse as an
			// integer. For example, a total of 25 with 20 loaded moves pageNum from 2 to 3 and
			// appends more rows, while 20 of 20, or an empty list, shows the no-more toast
			// instead.
			if (beans.size() > 0
					&& Integer.parseInt(beans.get(0).getAllAmount()) > beans
							.size()) {
				paramDatas.put("rowAmount", String.valueOf(10));
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				putAsyncTask(new MyAdPostionTask(getActivity(), this,
						paramDatas, beans, adapter));

			} else {
				Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll position is copied into public fields of mListView. Top is tested first, so
		// mIsBottom is not set while the first visible position is 1, and both flags are cleared
		// only when neither condition holds.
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
	public void onRefresh() {
		// beans is cleared before the reload so that page 1 replaces the list instead of being
		// appended to it.
		beans.clear();
		pageNum = 1;
		paramDatas.put("rowAmount", String.valueOf(10));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		putAsyncTask(new MyAdPostionTask(getActivity(), this, paramDatas,
				beans, adapter) {
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The refresh indicator closes whatever the result, so a failed reload still ends
				// the pull state.
				ProdsShowFragment.this.mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onCancel() {
		// Cancelling drops queued tasks and closes the refresh indicator without starting another
		// load.
		clearAsyncTask();
		mListView.onRefreshComplete();
	}

}
