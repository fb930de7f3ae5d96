/*
 * Shows products near the city named in NearbyHomeActivityOther.allName, requested with act=hot
 * from the nearby endpoint, in a grid that loads pages of 10. initData fills one parameter map and
 * creates one products list and one adapter, all handed to a ProductListTask. Later pages reuse
 * that map, list and adapter with pageNum raised by one, once scrolling stops on the last cell.
 * After the first load, either the grid or the empty-state text is shown. Tapping a cell opens
 * DetailsProductActivity with the item's gId.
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
import com.nornenor.toufangtong.activity.NearbyHomeActivityOther;
import com.nornenor.toufangtong.adapter.ProductListTwoAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductNearbyHotFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
    private GridView mGridView;
    private TextView txNone;
    private Map<String, String> paramDatas;
    private List<ProductListBean> products;
    private ProductListTwoAdapter adapter;
    /**
     * Next page to request; starts at 1 and is incremented before each further page.
     */
    private int pageNum = 1;
    /**
     * Default address, replaced by the nearby endpoint in initParamsData before any task is
     * created.
     */
    private String url = "https://www.shop.example/android/getProductList.php";
    private String allAmount;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated into mView before the superclass call, since initViews reads its views from
        // mView.
        mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_product_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) mView.findViewById(R.id.gv_fragment_product_list);
        txNone = (TextView) mView.findViewById(R.id.tx_fragment_product_list_none);
    }

    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
        // Must run before the task is built: it fills paramDatas and also swaps url, and the task
        // takes url as a value at construction.
        initParamsData();
        products = new ArrayList<ProductListBean>();
        adapter = new ProductListTwoAdapter(getActivity(),getActivity(), products);
        mGridView.setAdapter(adapter);
        // List and adapter are shared with the task and with every later page task.
        putAsyncTask(new ProductListTask(getActivity(), this,adapter, products, paramDatas,
                        url, allAmount) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // Only the first-page task has this override; a zero-size list swaps the
                        // grid for txNone.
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
        // Every request from this fragment, first page and later, goes to this address from here
        // on.
        url = "https://www.shop.example/android/nearby.php";
        // The city name is copied into the map once here; later pages reuse this map, so a change
        // to allName afterwards is not sent.
        paramDatas.put("city", NearbyHomeActivityOther.allName);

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
        // position maps straight onto products, so the adapter must show that list in the same
        // order.
        int pid = products.get(position).getgId();
        intent.putExtra("gId", pid);
        startActivity(intent);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Needs an idle scroll with the last cell, index getCount() - 1, visible.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // Reads the total from item 0, which requires a non-empty list and an int-parsable
                // allAmount. Example: total 14 with 10 loaded gives 14 > 10, so page 2 is asked
                // for; 14 of 14 shows the "no more" toast instead.
                if (Integer.parseInt(products.get(0).getAllAmount()) > products.size()) {
                    // Pages after the first request 10 rows, as the first does.
                    paramDatas.put("rowAmount", String.valueOf(10));
                    // pageNum goes up first, then the new value is stored in the shared map.
                    paramDatas.put("pageNum", String.valueOf(++pageNum));
                    putAsyncTask(new ProductListTask(getActivity(), this,adapter,
                             products, paramDatas, url, allAmount));
                } else {
                    Toast.makeText(getActivity(), "没有更多了",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Empty; paging depends only on scroll-state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
