/*
 * Lists the user's saved products in a pull-to-refresh list, with paged loading, opening details
 * on tap and removal on long press. The user's uId and uPwd from UtilsPreferences go with every
 * request. paramList drives ProductListTask for the first load, later pages and refreshes, and all
 * of these write into the products list the MySaveAdapter shows. Long press opens a confirm dialog
 * that sends paramDelete through SimpleOneTask. The item is dropped from the list only when that
 * task reports success. The onScroll handler feeds top and bottom flags back into
 * MyRefreshListView.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;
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
import com.nornenor.toufangtong.view.MyRefreshListView;
import com.nornenor.toufangtong.view.MyRefreshListView.OnCancelListener;
import com.nornenor.toufangtong.view.MyRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏商品
 *
 */
public class SaveGoodFragment extends BaseFragment implements OnItemLongClickListener,OnItemClickListener,
        OnScrollListener,OnRefreshListener, OnCancelListener{
    private static String TAG = "SaveGoodFragment";
    private MyRefreshListView mListView;
    private MySaveAdapter adapter;
    /**
     * This one list is shared by the adapter and every list task. Tasks append to it, while
     * refresh and delete change it in place.
     */
    private List<ProductListBean> products ;

    private String allAmount;
    /**
     * Page number sent as pageNum. Scrolling to the end increments it, and onRefresh sets it back
     * to 1.
     */
    private int pageNum = 1;

    /**
     * Listing parameters, kept across requests so that only the page fields change between loads.
     */
    private Map<String, String> paramList;
    /**
     * Removal parameters. They are overwritten on each confirmed delete, so only the last gId is
     * present.
     */
    private Map<String, String> paramDelete;

    private TextView txNone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is set before the base onCreateView call, whose return value becomes the
        // fragment's view.
        this.mView = inflater.inflate(R.layout.fragment_save_good, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mListView = (MyRefreshListView) mView.findViewById(R.id.lv_fragment_save_good);
        txNone = (TextView) mView.findViewById(R.id.tx_fragment_save_good_none);
    }

    @Override
    protected void initEvents() {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnCancelListener(this);
    }

    @Override
    protected void initData() {

        paramList = new HashMap<String, String>();
        paramDelete = new HashMap<String, String>();

        products = new ArrayList<ProductListBean>();
        adapter = new MySaveAdapter(getActivity(), products, 0);
        mListView.setAdapter(adapter);

        paramList.put("act", "good");
        // The credentials are read once, at init, and every later page and refresh in this
        // fragment reuses them.
        paramList.put("uId", UtilsPreferences.getString(getActivity(), "uId"));
        paramList.put("uPwd", UtilsPreferences.getString(getActivity(), "uPwd"));
        paramList.put("pageNum", String.valueOf(pageNum));
        paramList.put("rowAmount", String.valueOf(10));

        // First load of page 1. The override then shows the list or the empty-state text,
        // depending on whether anything was loaded.
        putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramList, "https://www.server.example/android/saveList.php", allAmount){
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(products.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    txNone.setVisibility(View.VISIBLE);
                }else {
                    mListView.setVisibility(View.VISIBLE);
                    txNone.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the list position to get the products index, so list position 1
        // opens products[0].
        int gId = products.get(position -1).getgId();
        Intent intent = new Intent(getActivity(), DetailsProductActivity.class);
        intent.putExtra("gId", gId);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires only when scrolling stops with the last row visible, so each time the list is
        // flung to the end it asks for at most one more page.
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // The total comes from the first item's allAmount. With "12" and 10 loaded, page 2 is
            // fetched; with an empty list, the check skips the parse and shows the toast.
            if(products.size() > 0 && Integer.parseInt(products.get(0).getAllAmount()) > products.size()) {
                paramList.put("pageNum", String.valueOf(++pageNum));
                paramList.put("rowAmount", String.valueOf(10));
                putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramList, "https://www.server.example/android/saveList.php", allAmount));
            }else {
                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // These fields of MyRefreshListView are written here on every scroll callback, so that
        // view's refresh handling can read the current position.
        mListView.mFirstVisibleItem = firstVisibleItem;
        // Setting one flag does not clear the other. Both are reset to false only when the list is
        // neither at position 1 nor at the end.
        if(view.getFirstVisiblePosition() == 1) {
            mListView.mIsTop = true;//在顶部
        }else if(view.getLastVisiblePosition() == view.getCount() - 1) {
            mListView.mIsBottom = true;//在底部
        }else {
            mListView.mIsTop = false;
            mListView.mIsBottom = false;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
        // Returning true marks the long press as consumed, so the ordinary item click does not
        // fire as well.
        dialog(position);
        return true;
    }

    protected void dialog(final int position) {
        // The light device-default theme is passed explicitly. The store fragment's dialog uses
        // the plain builder instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        CharSequence positive = "删除";
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each confirmed delete rewrites all four keys of the shared map before sending.
                paramDelete.put("act", "remove");
                paramDelete.put("uId", UtilsPreferences.getString(getActivity(), "uId"));
                paramDelete.put("uPwd", UtilsPreferences.getString(getActivity(), "uPwd"));
                // The same minus-one offset as onItemClick maps the long-pressed row to its
                // product.
                paramDelete.put("gId", String.valueOf(products.get(position-1).getgId()));
                // The host activity is cast to BaseFragmentActivity, so hosting this fragment
                // anywhere else throws ClassCastException when the user confirms.
                putAsyncTask(new SimpleOneTask(getActivity(), (BaseFragmentActivity) getActivity(), "https://www.server.example/android/saveGoodMove.php", paramDelete){
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // The row is removed only when the task reports true; on failure the list
                        // stays as it was. The position captured when the dialog opened picks the
                        // item to remove.
                        if(result == true) {
                            products.remove(position -1);
                            adapter.notifyDataSetChanged();
                        }
                    };
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, and no request is sent.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel() {
        // Drops pending tasks, then ends the refresh indicator, so a cancelled pull does not leave
        // the header spinning.
        clearAsyncTask();
        mListView.onRefreshComplete();
    }

    @Override
    public void onRefresh() {
        // Page and row count go back to their first-load values, so the refresh fetches page 1
        // again.
        pageNum = 1;
        paramList.put("pageNum", String.valueOf(1));
        paramList.put("rowAmount", String.valueOf(10));
        // The list is cleared before the task starts, so the new page replaces the old rows
        // instead of being appended to them.
        products.clear();
        putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramList, "https://www.server.example/android/saveList.php", allAmount){
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // After the fresh page arrives, pending tasks are cleared and the pull-to-refresh
                // header is closed.
                clearAsyncTask();
                mListView.onRefreshComplete();
            };
        });
    }
}
