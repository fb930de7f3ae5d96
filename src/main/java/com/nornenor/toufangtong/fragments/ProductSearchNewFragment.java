/*
 * Shows the newest products that match the keyword held in SearchActivity.keywords, in a grid that
 * loads further pages as the user scrolls. initData builds one shared parameter map and starts the
 * first ProductListTask. The task is handed the same products list and adapter the grid uses, so
 * loaded items appear in the grid through that shared list. onScrollStateChanged reuses the map to
 * ask for the next page, and onItemClick opens product details for the tapped cell.
 */
package com.nornenor.toufangtong.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.SearchActivity;
import com.nornenor.toufangtong.adapter.ProductListTwoAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.task.ProductListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索界面，显示新品
 */
public class ProductSearchNewFragment extends BaseFragment implements OnItemClickListener, OnScrollListener{
    private GridView mGridView;

    private ProductListTwoAdapter adapter;
    private List<ProductListBean> products;
    private String allAmount;
    /**
     * Page number sent as pageNum. It starts at 1 and only ever grows, one step for each further
     * page requested.
     */
    private int pageNum = 1;

    /**
     * One map serves the first load and every later page. Later requests overwrite only pageNum
     * and rowAmount, so type, act and gKeyword carry over unchanged.
     */
    private Map<String, String> paramDatas;

    /**
     * initParamsData replaces this value before any task starts, so every task in this class
     * receives the search endpoint.
     */
    private String url = "https://www.server.example/android/getProductList.php";

    private TextView txNone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is assigned before the base onCreateView runs, and the view that base call returns
        // is what the fragment shows.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mGridView = (GridView) mView.findViewById(R.id.gv_fragment_product_list);
        txNone = (TextView) mView.findViewById(R.id.tx_fragment_product_list_none);
    }

    @Override
    protected void initData() {
        // The map must exist before initParamsData runs, because that method writes into it.
        paramDatas = new HashMap<String, String>();

        initParamsData();

        products = new ArrayList<ProductListBean>();
        // The grid, the adapter and every task share this one list, so items a task adds show up
        // in the grid.
        adapter = new ProductListTwoAdapter(getActivity(), getActivity(), products);
        mGridView.setAdapter(adapter);

        // Starts the first page request. The override runs after the task's own post-execute step
        // and then picks which view to show.
        putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramDatas, url,allAmount) {

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Exactly one of the grid and the empty-state text is visible after each load.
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
        paramDatas.put("type", "prod");
        paramDatas.put("act", "new");
        paramDatas.put("pageNum", String.valueOf(pageNum));
        paramDatas.put("rowAmount", String.valueOf(10));

        url = "https://www.server.example/android/search.php";
        // The keyword is read once, here, so every later page keeps the first keyword even if
        // SearchActivity.keywords changes afterwards.
        paramDatas.put("gKeyword", SearchActivity.keywords);
    }

    @Override
    protected void initEvents() {
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity() , DetailsProductActivity.class);
        // The grid has no header row, so position is used directly as the index into products.
        int pid = products.get(position).getgId();
        intent.putExtra("gId", pid);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires only when scrolling has stopped and the last item is on screen, so each time
        // the list is flung to the end it asks for at most one page.
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // The first item's allAmount string holds the total count. With a total of "25" and 20
            // loaded, 25 > 20, so another page is requested; once 25 are loaded, the toast shows
            // instead.
            if(Integer.parseInt(products.get(0).getAllAmount()) > products.size()) {
                paramDatas.put("rowAmount", String.valueOf(10));
                // The pre-increment changes the field before the request is built, so page 2
                // follows page 1 and a later refresh would start from the raised value.
                paramDatas.put("pageNum", String.valueOf(++pageNum));
                putAsyncTask(new ProductListTask(getActivity(), this, adapter, products, paramDatas, url,allAmount));
            }else {
                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
