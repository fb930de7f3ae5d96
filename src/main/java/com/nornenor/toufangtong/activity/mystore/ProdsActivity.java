/*
 * Shows the seller's products in two swipeable pages, the listed ones and the stored ones, with
 * tab labels and underline views that follow the current page. Two global flags in BaseApplication
 * drive reloading. isChange makes the page just selected refresh once, and isPost makes the listed
 * page refresh when this screen resumes. The header's right button and the add label both open
 * PostProductActivity.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.PostProductActivity;
import com.nornenor.toufangtong.adapter.CommentFragmentAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 产品信息展示
 */

public class ProdsActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private CommonHeader mCommonHeader;
    private ViewPager mViewPager;
    private CommentFragmentAdapter adapter;
    private List<Fragment> fragments;
    private ProdsShowFragment fragment1;
    private ProdsStoreFragment fragment2;
    private TextView txAdd, txOnShow, txOnStore;
    private View viewShow, viewStore;
    public static String own = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_mystore_prods, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mystore_prods);
        mViewPager = (ViewPager) findViewById(R.id.vp_activity_mystore_prods_vp);
        txAdd = (TextView) findViewById(R.id.tx_activity_mystore_prods_add);
        txOnShow = (TextView) findViewById(R.id.tx_activity_mystore_prods_onshow);
        txOnStore = (TextView) findViewById(R.id.tx_activity_mystore_prods_onstore);
        viewShow = findViewById(R.id.v_activity_mystore_prods_onshow);
        viewStore = findViewById(R.id.v_activity_mystore_prods_onstore);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<Fragment>();

        // fragment1 is page 0 and fragment2 is page 1. Both are kept in fields so the flag checks
        // can call onRefresh on them directly.
        fragment1 = new ProdsShowFragment();
        fragment2 = new ProdsStoreFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        adapter = new CommentFragmentAdapter(getSupportFragmentManager(), this,
                fragments);
        // Clears any earlier isPost value, so only posts made after this screen is set up trigger
        // the refresh in onResume.
        BaseApplication.isPost = false;
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initEvents() {
        mCommonHeader
                .setRightClickListener(new CommonHeader.OnRightClickListener() {

                    @Override
                    public void onRightClick() {
                        startActivity(new Intent(ProdsActivity.this,
                                PostProductActivity.class));
                    }
                });
        mViewPager.setOnPageChangeListener(this);
        txOnShow.setOnClickListener(this);
        txOnStore.setOnClickListener(this);
        txAdd.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets the highlight colour on its text and underline; the other tab gets
        // the dark text colour and a fully transparent underline.
        if (position == 0) {
            txOnShow.setTextColor(0xfff84e4e);
            viewShow.setBackgroundColor(0xfff84e4e);
            txOnStore.setTextColor(0xff2b2b2b);
            viewStore.setBackgroundColor(0x00000000);
            // isChange is cleared before refreshing, so one change reloads only the page selected
            // next. For example, after a change, swiping to page 1 reloads fragment2, but
            // returning to page 0 does not reload fragment1.
            if (BaseApplication.isChange) {
                BaseApplication.isChange = false;
                fragment1.onRefresh();
            }
        }

        if (position == 1) {
            txOnStore.setTextColor(0xfff84e4e);
            viewStore.setBackgroundColor(0xfff84e4e);
            txOnShow.setTextColor(0xff2b2b2b);
            viewShow.setBackgroundColor(0x00000000);
            if (BaseApplication.isChange) {
                BaseApplication.isChange = false;
                fragment2.onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the listed-products page reloads after a product post, and the flag is cleared
        // first so the reload happens once.
        if (BaseApplication.isPost) {
            BaseApplication.isPost = false;
            fragment1.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tx_activity_mystore_prods_onshow:
            // 展示已经上架
            mViewPager.setCurrentItem(0);
            break;
        case R.id.tx_activity_mystore_prods_onstore:
            // 展示已经下架
            mViewPager.setCurrentItem(1);
            break;
        case R.id.tx_activity_mystore_prods_add:
            // 添加新产品
            startActivity(new Intent(this, PostProductActivity.class));
            break;
        default:
            break;
        }

    }

    /**
     * Pager adapter that serves fragments from the given list by position, with the page count
     * equal to the list size.
     */
    class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyFragmentViewPagerAdapter(FragmentManager fm,
                List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
