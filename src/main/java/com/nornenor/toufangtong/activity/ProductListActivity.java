/*
 * Hosts two product-list pages, new and hot, in a ViewPager, and keeps each tab's text colour and
 * underline in step with the current page. The starting page comes from the "type" extra and the
 * category from the "cate" extra, and both are stored in public static fields. Tapping a tab or
 * swiping changes the page and its highlight. The header's right button opens search. Pending
 * async tasks are cleared whenever the screen pauses or is destroyed.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.CommentFragmentAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.CategoryBean;
import com.nornenor.toufangtong.fragments.ProductHotFragment;
import com.nornenor.toufangtong.fragments.ProductNewFragment;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表页面
 */
public class ProductListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Null when the intent carries no "cate" extra; the header then gets the fixed left title set
     * in initData.
     */
    public static CategoryBean cate;
    private ViewPager mViewPager;
    private LinearLayout llNew;
    private LinearLayout llHot;
    private View vNew;
    private View vHot;
    private CommonHeader commonHeader;

    private CommentFragmentAdapter mPagerAdapter;
    private List<Fragment> fragments;
    // 第几页
    private int pageNum = 1;
    private TextView txNew;
    private TextView txHot;
    // 用于控制 分页显示新品还是热度
    public static String act = "new";
    public static int cId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_product_list, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        commonHeader = (CommonHeader) findViewById(R.id.ch_activity_product_list);
        mViewPager = (ViewPager) findViewById(R.id.vp_activity_product_list);
        llNew = (LinearLayout) findViewById(R.id.ll_activity_product_list_new);
        llHot = (LinearLayout) findViewById(R.id.ll_activity_product_list_hot);
        txNew = (TextView) findViewById(R.id.tx_activity_product_list_new);
        txHot = (TextView) findViewById(R.id.tx_activity_product_list_hot);
        vNew = findViewById(R.id.v_activity_product_list_new);
        vHot = findViewById(R.id.v_activity_product_list_hot);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        act = intent.getStringExtra("type");
        cate = (CategoryBean) intent.getSerializableExtra("cate");
        // 设置头部标题
        if (cate == null) {
            commonHeader.setLeft("广告位");
        }
        fragments = new ArrayList<Fragment>();
        ProductNewFragment newFragment = new ProductNewFragment();
        ProductHotFragment hotFragment = new ProductHotFragment();
        // The add order fixes the positions: 0 is the new list and 1 the hot list, matching the
        // indices used in onPageSelected and onClick.
        fragments.add(newFragment);
        fragments.add(hotFragment);
        mPagerAdapter = new CommentFragmentAdapter(getSupportFragmentManager(), this, fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // 根据 act 确定要切换到哪一页
        if (act == null || !act.equals("hot")) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
            // The highlight colour 0xFFF84E4E marks the active tab and 0xFF2B2B2B the inactive
            // one, along with the visible underline; here they are set directly for the hot page.
            txNew.setTextColor(0xFF2B2B2B);
            vNew.setVisibility(View.GONE);
            txHot.setTextColor(0xFFF84E4E);
            vHot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        // The right button of the header opens the search screen on top of this one.
        commonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {

            @Override
            public void onRightClick() {
                ProductListActivity.this.startActivity(new Intent(ProductListActivity.this, SearchActivity.class));
            }
        });

        mViewPager.setOnPageChangeListener(this);
        llNew.setOnClickListener(this);
        llHot.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // clearAsyncTask runs on pause as well as on destroy, so it can be called twice when the
        // screen closes.
        clearAsyncTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearAsyncTask();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager calls this when the page actually changes, whether by swipe or by
        // setCurrentItem, so the positions follow the fragment order built in initData.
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
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Restyles the tabs before switching pages, so the highlight is applied even when the
        // tapped tab's page is already showing and no page change fires.
        switch (v.getId()) {
            case R.id.ll_activity_product_list_new:
                txNew.setTextColor(0xFFF84E4E);
                vNew.setVisibility(View.VISIBLE);
                txHot.setTextColor(0xFF2B2B2B);
                vHot.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_activity_product_list_hot:
                txNew.setTextColor(0xFF2B2B2B);
                vNew.setVisibility(View.GONE);
                txHot.setTextColor(0xFFF84E4E);
                vHot.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

}
