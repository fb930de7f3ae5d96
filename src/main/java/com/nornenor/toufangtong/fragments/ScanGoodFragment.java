/*
 * Shows the user's saved goods as a paged list loaded from the server. Tapping a row opens its
 * product details, and a long press asks whether to delete it. initData builds the request map and
 * the adapter over the shared products list, then starts the first page load. onScrollStateChanged
 * reuses that map with the next page number once the list rests on its last row. The delete dialog
 * posts a separate request and removes the row from products only when the task reports success.
 * The listeners rely on initData having created the maps, list and adapter.
 */
package com.nornenor.toufangtong.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.adapter.MySaveAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;
import com.nornenor.toufangtong.task.SimpleOneTask;
import com.nornenor.toufangtong.util.UtilsPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe: 查看保存的商品
 */
public class ScanGoodFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{

	/**
	 * List request parameters, kept between loads so later pages only replace pageNum and
	 * rowAmount.
	 */
	private Map<String, String> paramList;
	/**
	 * The same list object is handed to the adapter and to every ProductListTask, and the delete
	 * handler removes rows from it directly.
	 */
	private List<ProductListBean> products;
	private MySaveAdapter adapter;
	private ListView mListView;
	/**
	 * Last page requested, starting at 1; it is only ever incremented, so each further load asks
	 * for the following page.
	 */
	private int pageNum=1;
	private String allAmount;
	/**
	 * A separate map for removal, so a delete never alters the paging parameters in paramList.
	 */
	private Map<String, String> paramDelete;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The layout goes into the inherited mView, which initViews then searches for the list
		 // view.
		 mView=inflater.inflate(R.layout.fragment_save_good, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		mListView=(ListView) mView.findViewById(R.id.lv_fragment_save_good);
	}
	@Override
	protected void initEvents() {
		 mListView.setOnItemClickListener(this);
		 mListView.setOnItemLongClickListener(this);
		 mListView.setOnScrollListener(this);
	}

	@Override
	protected void initData() {
		paramList=new HashMap<String, String>();
		paramDelete=new HashMap<String, String>();
		products=new ArrayList<ProductListBean>();
		// The adapter wraps products itself, so notifyDataSetChanged after products changes
		// redraws the list.
		adapter=new MySaveAdapter(getActivity(), products, 0);
		mListView.setAdapter(adapter);
		
		paramList.put("act", "good");
		paramList.put("uId",UtilsPreferences.getString(getActivity(), "uId"));
		paramList.put("uPwd",UtilsPreferences.getString(getActivity(), "uPwd"));
		paramList.put("pageNum", String.valueOf(pageNum));
		// Ten rows per page; the scroll handler compares the loaded count with the total to decide
		// whether another page exists.
		paramList.put("rowAmount", String.valueOf(10));
		putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramList, "https://www.shop.example/android/saveList.php",allAmount));
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is shifted down by one before indexing products, the same shift
		// onItemLongClick uses; tapping position 3 opens products.get(2).
		int gId=products.get(position-1).getgId();
		Intent intent = new Intent(getActivity(), DetailsProductActivity.class);
		intent.putExtra("gId", gId);
		startActivity(intent);
		
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More rows are fetched only once scrolling has stopped with the final row visible, e.g.
		// 10 rows loaded and getLastVisiblePosition() returning 9.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// The total carried in the first product's allAmount decides: a total of 25 with
				// 20 rows loaded fetches page 3, while 20 of 20 shows the no-more toast.
				if (Integer.parseInt(products.get(0).getAllAmount()) > products
						.size()) {
					// Pre-increment, so the map already carries the new page number when the task
					// is built.
					paramList.put("pageNum",String.valueOf(++pageNum));
					paramList.put("rowAmount", String.valueOf(10));
					putAsyncTask(new ProductListTask(
							getActivity(), this, adapter, products, paramList,
							"https://www.shop.example/android/saveList.php",allAmount));
				}else{
					Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Applies the same one-position shift as onItemClick, so dialog receives an index into
		// products.
		dialog(position-1);
		// Returning true consumes the long press, so the list does not also deliver an item click
		// for it.
		return true;
	}
	
	/**
	 * 删除当前位置
	 */
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		String positive = "删除";
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The delete map is refilled on each confirm with the gId of the row
						// chosen when the dialog opened.
						paramDelete.put("act","remove");
						paramDelete.put("uId", UtilsPreferences.getString(getActivity(), "uId"));
						paramDelete.put("uPwd", UtilsPreferences.getString(getActivity(), "uPwd"));
						paramDelete.put("gId", String.valueOf(products.get(position).getgId()));
						putAsyncTask(new SimpleOneTask(getActivity(),
								(BaseFragmentActivity) getActivity(), "https://www.shop.example/android/saveGoodMove.php",paramDelete){
						    @Override
						    protected void onPostExecute(Boolean result) {
						    	super.onPostExecute(result);
						    	if (result) {
						    		// The row is dropped locally only after the server reports
						    		// success, using the index captured when the dialog was
						    		// opened.
						    		products.remove(position);
						    		adapter.notifyDataSetChanged();
						    	}
						    }
						});
					}
				});
		// Cancelling only closes the dialog; no request is sent.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
}
