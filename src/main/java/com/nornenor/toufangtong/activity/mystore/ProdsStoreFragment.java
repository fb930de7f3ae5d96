/*
 * Lists the products returned for act "storage" in a pull-to-refresh list, ten rows per page, and
 * lets the user put one back up or delete it. initData assembles paramDatas with credentials, sId
 * and paging, and putTask runs a MyAdPostionTask that fills beans through the shared adapter.
 * Scrolling to the end reuses paramDatas with the next pageNum, and pull-to-refresh empties beans
 * and reloads page 1. Each dialog action posts a SimpleOneTask and removes the row locally when
 * the server reports success.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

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

public class ProdsStoreFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		MyRefreshListView.OnRefreshListener,
		MyRefreshListView.OnCancelListener {
	private static String TAG = "ProdsStoreFragment";
	private String act, allAmount;
	private List<ProductListBean> beans;
	private ProductListOwnAdapter adapter;

	/**
	 * paramDatas drives every page load. paramHandle serves the up action and paramDelete the
	 * delete action; each tap writes act, credentials, sId and gId again, replacing the previous
	 * tap's values.
	 */
	private Map<String, String> paramDatas, paramHandle, paramDelete;
	private MyRefreshListView mListView;
	private int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mView must exist before super.onCreate, because initViews finds the list inside it.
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
		paramDatas = new HashMap<String, String>();
		paramHandle = new HashMap<String, String>();
		paramDelete = new HashMap<String, String>();
		paramDatas.put("act", "storage");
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
		// This first load is queued without clearing earlier tasks. The toast covers both a failed
		// request and an empty result.
		putAsyncTask(new MyAdPostionTask(getActivity(), this, paramDatas, beans,
				adapter) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result || beans.isEmpty())
				Toast.makeText(ProdsStoreFragment.this.getActivity(), "没有广告位",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnCancelListener(this);

	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {
		// Dialog index 0 puts the product back up and 1 deletes it, matching the switch cases
		// below.
		final String[] actions = { "上架", "删除" };

		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setItems(actions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							final int which) {
						switch (which) {
						case 0:
							paramHandle.put("act", "up");
							UtilsOther.putIDNPwd(getActivity(), paramHandle);
							paramHandle.put("sId", UtilsPreferences.getString(
									getActivity(), "sId"));
							// position - 1 maps the tapped row to its bean, so row 1 is beans[0];
							// the delete case uses the same offset.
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
												ProdsStoreFragment.this.getActivity(),
												"上架成功", Toast.LENGTH_SHORT)
												.show();
										// Only on success does the row leave this list and the
										// app-wide isChange flag go up; a failed up request
										// changes nothing and shows nothing.
										ProdsStoreFragment.this.beans
												.remove(position - 1);
										ProdsStoreFragment.this.adapter
												.notifyDataSetChanged();
										BaseApplication.isChange = true;
									}

								}

							});
							break;
						case 1:
							paramDelete.put("act", "delete");
							UtilsOther.putIDNPwd(getActivity(), paramDelete);
							paramDelete.put("sId", UtilsPreferences
									.getString(getActivity(), "sId"));
							paramDelete.put("gId", String.valueOf(beans.get(
									position - 1).getgId()));
							putAsyncTask(new SimpleOneTask(getActivity(),
									(BaseFragmentActivity) getActivity(),
									"https://www.shop-host.example/android/adPostion.php",
									paramDelete) {
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);
									if (result) {
										ProdsStoreFragment.this
												.showCustomToast("删除成功");
										ProdsStoreFragment.this.beans
												.remove(position - 1);
										ProdsStoreFragment.this.adapter
												.notifyDataSetChanged();
									} else {
										ProdsStoreFragment.this
												.showCustomToast("删除失败");
									}

								}

							});
							break;
						default:
							break;
						}
						// The dialog closes right after the request is queued, before any result
						// arrives.
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {

			// Paging continues only while the first bean's allAmount, parsed as an integer,
			// exceeds the rows already held. For example, a total of 14 with 10 loaded fetches
			// page 2, while 10 of 10 or an empty list shows the no-more toast.
			if (beans.size() > 0
					&& Integer.parseInt(
							beans.get(0).getAllAmount().toString()) > beans
							.size()) {
				paramDatas.put("rowAmount", String.valueOf(10));
				paramDatas.put("pageNum", String.valueOf(++pageNum));
				putAsyncTask(new MyAdPostionTask(getActivity(), this,
						paramDatas, beans, adapter));

			} else {
				Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first visible index and top/bottom flags are copied onto mListView. Top wins when
		// both hold, and both flags reset only in the final branch.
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
	public void onCancel() {
		// Cancelling a pull drops queued tasks and closes the indicator without reloading.
		clearAsyncTask();
		mListView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Emptying beans and resetting pageNum makes the reload replace the list, starting again
		// from page 1.
		beans.clear();
		pageNum = 1;
		paramDatas.put("rowAmount", String.valueOf(10));
		paramDatas.put("pageNum", String.valueOf(pageNum));
		putAsyncTask(new MyAdPostionTask(getActivity(), this, paramDatas,
				beans, adapter) {
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The refresh indicator is closed on success and failure alike.
				ProdsStoreFragment.this.mListView.onRefreshComplete();
			}
		});
	}
}
