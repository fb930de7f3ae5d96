/*
 * Shows newly listed products (act=new) for the city in NearbyHomeActivityOther.allName, fetched
 * from the nearby endpoint in pages of 10. initData prepares one parameter map, products list and
 * adapter and passes them to a ProductListTask. Each later page reuses those three objects with
 * pageNum one higher, once scrolling stops on the last cell. The first load alone decides whether
 * the grid or the empty-state text is visible. A tap opens DetailsProductActivity for the tapped
 * item's gId.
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

public class ProductNearbyNewFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private GridView mGridView;
    private TextView txNone;
    private Map<String, String> paramDatas;
    private List<ProductListBean> products;
    /**
     * Page counter for requests; the first load uses 1 and each extra load raises it before
     * sending.
     */
    private int pageNum = 1;
    /**
     * Overwritten by initParamsData with the nearby endpoint before the first task reads it.
     */
    private String url = "https://www.shop.example/android/getProductList.php";
    private ProductListTwoAdapter adapter;
    private String allAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView has to be set before the superclass call is returned, because initViews looks its
        // views up there.
        mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_product_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) mView.findViewById(R.id.gv_fragment_product_list);
        txNone = (TextView) mView
                .findViewById(R.id.tx_fragment_product_list_none);
    }

    @Override
    protected void initData() {
        paramDatas = new HashMap<String, String>();
        // Runs before the task is built, since it sets both the map contents and url, which the
        // task receives at construction.
        initParamsData();
        products = new ArrayList<ProductListBean>();
        adapter = new ProductListTwoAdapter(getActivity(), getActivity(),
                products);
        mGridView.setAdapter(adapter);
        // The task receives the same list and adapter the grid displays; later page tasks get them
        // too.
        putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramDatas, url, allAmount) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // Only the first-page task decides visibility: no products hides the grid
                        // and shows txNone.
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
        // Same request shape as the nearby hot list, differing only in this act value.
        paramDatas.put("act", "new");
        paramDatas.put("pageNum", String.valueOf(pageNum));
        paramDatas.put("rowAmount", String.valueOf(10));
        // From here on, both the first and later pages use this address.
        url = "https://www.shop.example/android/nearby.php";
        // allName is stored once; later pages reuse the map, so a new city chosen afterwards is
        // not sent.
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
        // position is used as an index into products, matching the adapter's order.
        int pid = products.get(position).getgId();
        intent.putExtra("gId", pid);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The last visible position equals getCount() - 1 only when the final cell is on
            // screen.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // Depends on item 0 existing and its allAmount parsing as an int; otherwise this
                // throws. Example: total 30 with 20 loaded gives 30 > 20, so page 3 is requested;
                // 30 loaded of 30 shows the "no more" toast.
                if (Integer.parseInt(products.get(0).getAllAmount()) > products.size()) {
                    // Pages after the first ask for 10 rows, as the first does.
                    paramDatas.put("rowAmount", String.valueOf(10));
                    // The counter is raised first, and the new value goes into the map the task
                    // will read.
                    paramDatas.put("pageNum", String.valueOf(++pageNum));
                    putAsyncTask(new ProductListTask(getActivity(), this, adapter,
                             products, paramDatas, url, allAmount));
                } else {
                    Toast.makeText(getActivity(), "没有更多了",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Unused hook; more pages load only from onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
