/*
 * Runs a keyword search in one of two modes, ad slots ("product") or stores, chosen from a popup
 * opened by txType and kept in the type field. A product search shows the included pager layout
 * with two fragments behind the new and hot tabs, and puts the trimmed keyword in the static
 * keywords field. A store search builds a parameter map and runs StoreListTask to fill a shared
 * stores list, then fetches later pages when the list is scrolled to its end. The popup dims the
 * window through backgroundAlpha while it is open. It is closed by choosing a type, by a touch
 * outside, by the back key or on resume, and its dismiss listener restores full brightness.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.CommentFragmentAdapter;
import com.nornenor.toufangtong.adapter.StoreListAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.StoreListBean;
import com.nornenor.toufangtong.fragments.ProductSearchHotFragment;
import com.nornenor.toufangtong.fragments.ProductSearchNewFragment;
import com.nornenor.toufangtong.task.StoreListTask;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页
 */
public class SearchActivity extends BaseFragmentActivity implements OnPageChangeListener, OnItemClickListener,
        OnClickListener, OnScrollListener {

    private EditText etKeys;
    private TextView txSearch;
    private TextView txType;
    private LinearLayout llHead;
    private PopupWindow mPopupWindow;
    private String type = "product"; // 搜索类型，默认为广告位
    private MyRefreshListView mListView;
    private TextView txNone;

    private View includeProds; // 广告位的搜索布局
    private TextView txNew;
    private TextView txHot;
    private View vNew;
    private View vHot;
    private ViewPager mViewPager;

    /**
     * Public and static, so it can be read without a reference to this activity; it is set before
     * the search fragments are created and keeps the last searched keyword until the next product
     * search.
     */
    public static String keywords;
    private List<Fragment> fragments;
    private CommentFragmentAdapter mPagerAdapter;

    private LinearLayout llNew;
    private LinearLayout llHot;

    private LinearLayout llStore;
    private List<StoreListBean> stores;
    private StoreListAdapter storeAdapter;
    /**
     * The page most recently requested for the store list; it is reset to 1 on each store search
     * and pre-incremented for each later page.
     */
    private int pageNum = 1;
    /**
     * Built once per store search and reused for paging, where only pageNum and rowAmount are
     * replaced, so later pages keep the gKeyword typed when the search was started even if the
     * text has changed since.
     */
    private Map<String, String> storeParams;
    private String allAmount; // 商铺列表总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mView is assigned before super.onCreate runs, so it is already set for any code the base
        // class runs during its own onCreate.
        mView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.activity_search, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        llHead = (LinearLayout) findViewById(R.id.ll_activity_search_head);
        etKeys = (EditText) findViewById(R.id.et_activity_search);
        txSearch = (TextView) findViewById(R.id.tx_activity_search_search);
        txType = (TextView) findViewById(R.id.tx_activity_search_type);
        mListView = (MyRefreshListView) findViewById(R.id.lv_activity_search);

        includeProds = findViewById(R.id.include_activity_search_pord);
        llStore = (LinearLayout) findViewById(R.id.ll_activity_search_store);
        llNew = (LinearLayout) includeProds.findViewById(R.id.ll_include_product_list_new);
        llHot = (LinearLayout) includeProds.findViewById(R.id.ll_include_product_list_hot);
        txNew = (TextView) includeProds.findViewById(R.id.tx_include_product_list_new);
        txHot = (TextView) includeProds.findViewById(R.id.tx_include_product_list_hot);
        vNew = includeProds.findViewById(R.id.v_include_product_list_new);
        vHot = includeProds.findViewById(R.id.v_include_product_list_hot);
        mViewPager = (ViewPager) includeProds.findViewById(R.id.vp_include_product_list);

        txNone = (TextView) findViewById(R.id.tx_activity_search_none);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        // prodType is a static field on the application class, so this value stays set after this
        // activity is closed until other code overwrites it.
        BaseApplication.prodType = "search";
    }

    /**
     * Reads the current edit text and pageNum when called, so it must run after pageNum is reset;
     * with pageNum 1 the map asks for page "1" with 10 rows per page.
     */
    private void initParamsData(Map<String, String> paramDatas) {
        paramDatas.put("type", "store");
        paramDatas.put("gKeyword", etKeys.getText().toString().trim());
        paramDatas.put("pageNum", String.valueOf(pageNum));
        paramDatas.put("rowAmount", String.valueOf(10)); // 设置每页显示的商铺个数
        paramDatas.put("act", "hot");
    }

    @Override
    protected void initEvents() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        txSearch.setOnClickListener(this);
        txType.setOnClickListener(this);
        llNew.setOnClickListener(this);
        llHot.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, StoreActivity.class);
        // List positions are one ahead of indices in stores, so a tap on position 1 opens the
        // store at stores.get(0).
        intent.putExtra("sId", stores.get(position - 1).getPid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_search_type:
                showPopUpWindow();
                break;
            case R.id.tx_activity_search_search: // 点击搜索
                // UtilsWidget.isNull is checked before either mode runs, so an empty keyword only
                // shows the prompt toast.
                if (UtilsWidget.isNull(etKeys)) {
                    Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    if ("product".equals(type)) {
                        includeProds.setVisibility(View.VISIBLE);
                        llStore.setVisibility(View.GONE);
                        // The keyword is trimmed, and it is stored before the fragments are built.
                        keywords = etKeys.getText().toString().trim();
                        fragments = new ArrayList<Fragment>();
                        fragments.add(new ProductSearchNewFragment());
                        fragments.add(new ProductSearchHotFragment());
                        // Each product search builds new fragments and a new adapter in place of
                        // the previous ones.
                        mPagerAdapter = new CommentFragmentAdapter(getSupportFragmentManager(), this, fragments);
                        mViewPager.setAdapter(mPagerAdapter);
                    }
                    if ("store".equals(type)) {
                        if (!UtilsWidget.isNull(etKeys)) {
                            llStore.setVisibility(View.VISIBLE);
                            includeProds.setVisibility(View.GONE);

                            // A fresh list, a fresh parameter map and a new adapter are made for
                            // each store search, so results of an earlier search are not mixed in.
                            stores = new ArrayList<StoreListBean>();
                            storeParams = new HashMap<String, String>();
                            pageNum = 1; // 新的搜索从第一页开始
                            initParamsData(storeParams);
                            storeAdapter = new StoreListAdapter(this, stores, 0);
                            mListView.setAdapter(storeAdapter);
                            // The same stores list is handed to both the adapter and the task, and
                            // storeParams carries the request fields built just above.
                            putAsyncTask(new StoreListTask(this, this, mListView, storeAdapter, stores, storeParams,
                                    allAmount, "https://www.shop.example/android/search.php") {
                                @Override
                                protected void onPostExecute(Boolean result) {
                                    super.onPostExecute(result);
                                    // Runs after the base onPostExecute, so the size checked is
                                    // the list as the task left it: zero shows txNone and hides
                                    // the list, and one or more does the opposite.
                                    if (stores.size() == 0) {
                                        txNone.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                    } else {
                                        txNone.setVisibility(View.GONE);
                                        mListView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.ll_include_product_list_new:
                // Tab clicks style the tabs the same way onPageSelected does, and setCurrentItem
                // then moves the pager to match; the new tab is page 0 and the hot tab is page 1.
                txNew.setTextColor(0xFFF84E4E);
                vNew.setVisibility(View.VISIBLE);
                txHot.setTextColor(0xFF2B2B2B);
                vHot.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0); // 点击切换
                break;
            case R.id.ll_include_product_list_hot:
                txNew.setTextColor(0xFF2B2B2B);
                vNew.setVisibility(View.GONE);
                txHot.setTextColor(0xFFF84E4E);
                vHot.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(1); // 点击切换
                break;
            case R.id.tx_popup_search_type_prods: // 选择产品搜索
                txType.setText("广告位");
                type = "product";
                // Choosing a type closes the popup and drops the reference; dismiss triggers the
                // listener set in showPopUpWindow, which restores window alpha to 1.
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                }
                break;
            case R.id.tx_popup_search_type_stores: // 选择店铺搜索
                txType.setText("店铺");
                type = "store";
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is only checked once scrolling stops and the last row shown is the last item the
        // list holds.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // The total comes from the first loaded bean. With a total of 25, page 2 is
                // fetched after 10 rows and page 3 after 20; at 25 rows no more are requested.
                // Integer.parseInt throws NumberFormatException if that total is not a decimal
                // integer.
                if (stores.size() > 0 && Integer.parseInt(stores.get(0).getAllAmount()) > stores.size()) {
                    // Later pages ask for 10 rows, as the first does, so page 2 holds rows 11 to 20.
                    storeParams.put("rowAmount", String.valueOf(10)); // 设置加载的每页显示的商铺个数
                    // The pre-increment stores the new page number in pageNum before it is written
                    // to the map, so the next scroll asks for the page after this one.
                    storeParams.put("pageNum", String.valueOf(++pageNum)); // 设置加载的下一页
                    putAsyncTask(new StoreListTask(this, this, mListView, storeAdapter, stores, storeParams, allAmount,
                            "https://www.shop.example/android/search.php"));
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 展示popupwindow
     */
    private void showPopUpWindow() {
        // The window is dimmed before the popup is built; it stays dimmed until the popup's
        // dismiss listener sets alpha back to 1.
        backgroundAlpha(0.5f);
        // 载入popupwindow的布局
        LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popup_search_type, null, false);
        TextView txProds = (TextView) popView.findViewById(R.id.tx_popup_search_type_prods);
        TextView txStores = (TextView) popView.findViewById(R.id.tx_popup_search_type_stores);
        txProds.setOnClickListener(this);
        txStores.setOnClickListener(this);
        mPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus while it is shown.
        mPopupWindow.setFocusable(true);
        // 绘制popupwindow的背景
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        // 设置popupwindow的背景
        mPopupWindow.setBackgroundDrawable(cd);
        // The popup's x is txType's x on screen; its y is txType's y on screen plus llHead's
        // height, less the value getHeight returns for the popup.
        int[] location = new int[2];
        txType.getLocationOnScreen(location);
        mPopupWindow.showAtLocation(txType, Gravity.NO_GRAVITY, location[0],
                location[1] - mPopupWindow.getHeight() + llHead.getHeight());
        // 设置外面可点击
        mPopupWindow.setOutsideTouchable(true);
        // Every dismiss path in this class, whether a type choice, a touch, the back key or
        // onResume, passes through this listener, so each of them restores the brightness.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // popWindow消失时屏幕恢复不透明
                backgroundAlpha(1f);
            }
        });
        // setOutsideTouchable is called after the popup is already shown, and update() applies
        // that change to the open window.
        mPopupWindow.update();
    }

    /**
     * 当popup展开时，点击外部区域，将popup消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed; while the popup is open such a
        // touch closes it and is reported as handled.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 这个方法是用来设置屏幕透明的效果 ,也可以理解为背景"变暗" 参数是float类型，表明屏幕的剔透程度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5f dims it to half, and 1f restores it
        // to fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 实现点击返回弹出层消失的效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is open, any key press closes it and is consumed, so it never reaches
        // the default handling; with no popup open, keys go to the superclass.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // A popup still showing on resume is dismissed before super.onResume runs, which also
        // restores the window alpha through the dismiss listener.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
        super.onResume();
        // Focus is moved to the search button on each resume.
        txSearch.requestFocus(); // 获取焦点
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab styling in step with swipes, using the same colors and underline
        // visibility as the tab clicks; any position other than 0 or 1 leaves the tabs unchanged.
        switch (position) {
            case 0:
                txNew.setTextColor(0xFFF84E4E);
                vNew.setVisibility(View.VISIBLE);
                txHot.setTextColor(0xFF2B2B2B);
                vHot.setVisibility(View.GONE);
                break;
            case 1:
                txNew.setTextColor(0xFF2B2B2B);
                vNew.setVisibility(View.GONE);
                txHot.setTextColor(0xFFF84E4E);
                vHot.setVisibility(View.VISIBLE);
                break;
        }
    }
}
