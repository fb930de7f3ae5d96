/*
 * Shows products requested with act=hot as a grid, narrowed to the category in
 * ProductListActivity.cate, or cId 0 when none is set. initData builds one parameter map, one
 * products list and one adapter and gives all three to a ProductListTask. Later pages reuse that
 * same map, list and adapter with a higher pageNum, once scrolling stops on the last cell. Only
 * after the first load does the fragment choose between showing the grid and showing the
 * empty-state text. Tapping a cell opens DetailsProductActivity with that item's gId.
 */
package com.nornenor.toufangtong.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.ProductListActivity;
import com.nornenor.toufangtong.adapter.ProductListTwoAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductHotFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    private GridView mGridView;
    private TextView txNone;
    private Map<String, String> paramDatas;
    private List<ProductListBean> products;
    /**
     * Endpoint for every request from this fragment; initParamsData leaves it unchanged, so the
     * first and later pages go to the same address.
     */
    private String url = "https://www.shop.example/android/getProductList.php";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is set here, before the superclass call is returned, because initViews looks both
        // views up inside mView.
        mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_product_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private ProductListTwoAdapter adapter;
    private String allAmount;
    @Override
    protected void initViews() {
        mGridView = (GridView) mView.findViewById(R.id.gv_fragment_product_list);
        txNone = (TextView) mView.findViewById(R.id.tx_fragment_product_list_none);
    }
    /**
     * Page to fetch next: 1 for the first request, raised by one just before each further page is
     * asked for.
     */
    private int pageNum = 1;
    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
        // Parameters are filled before the task is built, since the task is handed this map when
        // it is constructed.
        initParamsData();
        products = new ArrayList<ProductListBean>();
        adapter = new ProductListTwoAdapter(getActivity(),getActivity(), products);
        mGridView.setAdapter(adapter);
        // The task gets the same products list and adapter that the grid shows, plus allAmount as
        // it stands at this point.
        putAsyncTask(new ProductListTask(getActivity(), this,adapter, products, paramDatas,
                        url, allAmount) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // This check runs only after the first page, because later pages use plain
                        // tasks. An empty list hides the grid and shows txNone instead.
                        if (products.size() == 0) {
                            mGridView.setVisibility(View.GONE);
                            txNone.setVisibility(View.VISIBLE);
                        } else {
                            mGridView.setVisibility(View.VISIBLE);
                            txNone.setVisibility(View.GONE);
                        }
                    }
                });

    }
    private void initParamsData() {
        paramDatas.put("act", "hot");
        paramDatas.put("pageNum", String.valueOf(pageNum));
        paramDatas.put("rowAmount", String.valueOf(10));
        // With a category chosen, its cId goes into the request; otherwise cId is 0. Both branches
        // clear BaseApplication.prodType.
        if (ProductListActivity.cate != null) {
            paramDatas.put("cId", String.valueOf(ProductListActivity.cate.getcId()));
            BaseApplication.prodType = null;
        } else {
            paramDatas.put("cId", String.valueOf(0));
            BaseApplication.prodType = null;
        }

    }
    @Override
    protected void initEvents() {
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(),
                DetailsProductActivity.class);
        // position indexes products directly, so the grid order must match the list the adapter
        // holds.
        int pid = products.get(position).getgId();
        intent.putExtra("gId", pid);
        startActivity(intent);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Fires only once scrolling has stopped with the last cell in view; getCount() - 1 is
            // that cell's index.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // The total is read from the first item's allAmount, so products must hold at
                // least one item whose total parses as an int, or this line throws. Example: total
                // 25 with 10 loaded gives 25 > 10, so page 2 is requested; with 25 of 25 loaded,
                // the toast ("no more") is shown.
                if (Integer.parseInt(products.get(0).getAllAmount()) > products.size()) {
                    // Pages after the first ask for 10 rows, as the first does.
                    paramDatas.put("rowAmount", String.valueOf(10));
                    // Pre-increment writes the new page number into the shared map before the task
                    // is built.
                    paramDatas.put("pageNum", String.valueOf(++pageNum));
                    putAsyncTask(new ProductListTask(getActivity(), this,adapter,
                             products, paramDatas, url,allAmount));
                } else {
                    Toast.makeText(getActivity(), "没有更多了",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    /**
     * Left empty; loading is driven only from onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
