/*
 * Shows comments for the id passed as the gId extra across four swipeable tabs (all, good, middle,
 * bad), each a CommentFragment, with a header showing the count for each kind. initViews creates
 * the fragments with their type argument, initData puts them in the pager adapter and starts one
 * request for the counts, and initEvents links tab clicks and page changes. Tapping a tab only
 * moves the pager; the page-change callback then calls switchComment, so swipes and taps update
 * the highlight the same way.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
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
import com.nornenor.toufangtong.bean.CommentBean;
import com.nornenor.toufangtong.fragment.home.CommentFragment;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private ViewPager mViewPager;
	/**
	 * Held in pager order: index 0 to 3 matches the tab ids handled in onClick and the cases in
	 * switchComment.
	 */
	private CommentFragment fragment1, fragment2, fragment3, fragment4;
	private List<Fragment> fragments;
	private CommentFragmentAdapter adapter;
	
	private TextView txAll, txGood, txMiddle, txBad;
	/**
	 * Extra text views for each tab that switchComment recolours together with that tab's title
	 * and count.
	 */
	private TextView txAllLeft, txAllRight, txGoodLeft, txGoodRight, txMiddleLeft, txMiddleRight, txBadLeft, txBadRight;
	private TextView txCountAll, txCountGood, txCountMiddle, txCountBad;
	/**
	 * Indicator views; switchComment makes only the selected tab's VISIBLE and the rest GONE.
	 */
	private View vAll, vGood, vMiddle, vBad;
	private LinearLayout llAll, llGood, llMiddle, llBad;
	
	/**
	 * Holds only "pid", taken from the int extra "gId"; a missing extra sends "0".
	 */
	private Map<String, String> paramDatas;
	/**
	 * Set in the background task and read in onPostExecute; stays null until a response parses.
	 */
	private CommentBean bean;
	
	/**
	 * InflateParams is suppressed because the layout is inflated with a null root.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_comment, null, false);
		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		llAll = (LinearLayout) findViewById(R.id.ll_activity_comment_tab_all);
		llGood = (LinearLayout) findViewById(R.id.ll_activity_comment_tab_good);
		llMiddle = (LinearLayout) findViewById(R.id.ll_activity_comment_tab_middle);
		llBad = (LinearLayout) findViewById(R.id.ll_activity_comment_tab_bad);
		txAll = (TextView) findViewById(R.id.tx_activity_comment_tab_all);
		txGood = (TextView) findViewById(R.id.tx_activity_comment_tab_good);
		txMiddle = (TextView) findViewById(R.id.tx_activity_comment_tab_middle);
		txBad = (TextView) findViewById(R.id.tx_activity_comment_tab_bad);
		txAllLeft = (TextView) findViewById(R.id.tx_activity_comment_tab_all_left);
		txAllRight = (TextView) findViewById(R.id.tx_activity_comment_tab_all_right);
		txGoodLeft = (TextView) findViewById(R.id.tx_activity_comment_tab_good_left);
		txGoodRight = (TextView) findViewById(R.id.tx_activity_comment_tab_good_right);
		txMiddleLeft = (TextView) findViewById(R.id.tx_activity_comment_tab_middle_left);
		txMiddleRight = (TextView) findViewById(R.id.tx_activity_comment_tab_middle_right);
		txBadLeft = (TextView) findViewById(R.id.tx_activity_comment_tab_bad_left);
		txBadRight = (TextView) findViewById(R.id.tx_activity_comment_tab_bad_right);
		txCountAll = (TextView) findViewById(R.id.tx_activity_comment_tab_all_count);
		txCountGood = (TextView) findViewById(R.id.tx_activity_comment_tab_good_count);
		txCountMiddle = (TextView) findViewById(R.id.tx_activity_comment_tab_middle_count);
		txCountBad = (TextView) findViewById(R.id.tx_activity_comment_tab_bad_count);
		vAll = findViewById(R.id.v_activity_comment_all);
		vGood = findViewById(R.id.v_activity_comment_good);
		vMiddle = findViewById(R.id.v_activity_comment_middle);
		vBad = findViewById(R.id.v_activity_comment_bad);
		mViewPager = (ViewPager) findViewById(R.id.vp_activity_comment_vp);
		
		// Each fragment gets its kind as "type": 1 all, 2 good, 3 middle, 4 bad.
		fragment1 = new CommentFragment();
		fragment2 = new CommentFragment();
		fragment3 = new CommentFragment();
		fragment4 = new CommentFragment();
		
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 1);
		fragment1.setArguments(bundle1);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		fragment2.setArguments(bundle2);
		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 3);
		fragment3.setArguments(bundle3);
		Bundle bundle4 = new Bundle();
		bundle4.putInt("type", 4);
		fragment4.setArguments(bundle4);
	}

	@Override
	protected void initData() {
		// Relies on initViews having created fragment1 to fragment4; run earlier, this list would
		// hold nulls.
		fragments = new ArrayList<Fragment>();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		
		paramDatas = new HashMap<String, String>();
		paramDatas.put("pid", String.valueOf(getIntent().getIntExtra("gId", 0)));
		
		// The order of the fragments list fixes each page index, so page n shows the fragment
		// whose "type" is n plus one.
		adapter = new CommentFragmentAdapter(getSupportFragmentManager(), this, fragments);
		mViewPager.setAdapter(adapter);
		
		// The count request runs once per initData; on failure the four count views are left
		// unchanged.
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result;
				// A null response or any of the four count keys missing gives false; on success
				// bean carries the four counts and null as its last argument.
				String json = UtilsNetRequest.getDataUseClient(CommentActivity.this, UtilsConfig.URL_GET_COMMENT_LIST, paramDatas);
				if (json == null) {
					result = false;
				} else {
					try {
						JSONObject jsObj = new JSONObject(json);
						String countAll = jsObj.getString("countAll");
						String countGood = jsObj.getString("countGood");
						String countMiddle = jsObj.getString("countMiddle");
						String countBad = jsObj.getString("countBad");
						bean = new CommentBean(countAll, countGood, countMiddle, countBad, null);
						result = true;
					} catch (JSONException e) {
						e.printStackTrace();
						result = false;
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Counts are shown exactly as the strings the server sent, without parsing.
				if (result) {
					txCountAll.setText(bean.getCountAll());
					txCountGood.setText(bean.getCountGood());
					txCountMiddle.setText(bean.getCountMiddle());
					txCountBad.setText(bean.getCountBad());
				}
				
			}
			
		});
	}

	@Override
	protected void initEvents() {
		mViewPager.setOnPageChangeListener(this);
		llAll.setOnClickListener(this);
		llGood.setOnClickListener(this);
		llMiddle.setOnClickListener(this);
		llBad.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// pos is the pager index 0 to 3; any other value reaches default in switchComment and
		// changes nothing.
		switchComment(pos);
	}
	
	/**
	 * Recolours all four tabs for selected index i: the chosen tab's title, count and side texts
	 * take 0xfff84e4e and its indicator becomes VISIBLE, while the other tabs get 0xff2b2b2b or
	 * 0xff5b5b5b with indicators GONE. Example: i = 2 highlights middle and hides the indicators
	 * of all, good and bad.
	 */
	private void switchComment(int i) {
		switch (i) {
		case 0:
			// The same three colours recur across every case, so change them together.
			txCountAll.setTextColor(0xfff84e4e);
			txAllLeft.setTextColor(0xfff84e4e);
			txAllRight.setTextColor(0xfff84e4e);
			txAll.setTextColor(0xfff84e4e);
			vAll.setVisibility(View.VISIBLE);
			txGood.setTextColor(0xff2b2b2b);
			txGoodLeft.setTextColor(0xff5b5b5b);
			txGoodRight.setTextColor(0xff5b5b5b);
			txCountGood.setTextColor(0xff5b5b5b);
			vGood.setVisibility(View.GONE);
			txMiddle.setTextColor(0xff2b2b2b);
			txMiddleLeft.setTextColor(0xff5b5b5b);
			txMiddleRight.setTextColor(0xff5b5b5b);
			txCountMiddle.setTextColor(0xff5b5b5b);
			vMiddle.setVisibility(View.GONE);
			txBad.setTextColor(0xff2b2b2b);
			txBadLeft.setTextColor(0xff5b5b5b);
			txBadRight.setTextColor(0xff5b5b5b);
			txCountBad.setTextColor(0xff5b5b5b);
			vBad.setVisibility(View.GONE);
			break;
		case 1:
			txCountAll.setTextColor(0xff2b2b2b);
			txAllLeft.setTextColor(0xff5b5b5b);
			txAllRight.setTextColor(0xff5b5b5b);
			txAll.setTextColor(0xff5b5b5b);
			vAll.setVisibility(View.GONE);
			txGood.setTextColor(0xfff84e4e);
			txGoodLeft.setTextColor(0xfff84e4e);
			txGoodRight.setTextColor(0xfff84e4e);
			txCountGood.setTextColor(0xfff84e4e);
			vGood.setVisibility(View.VISIBLE);
			txMiddle.setTextColor(0xff2b2b2b);
			txMiddleLeft.setTextColor(0xff5b5b5b);
			txMiddleRight.setTextColor(0xff5b5b5b);
			txCountMiddle.setTextColor(0xff5b5b5b);
			vMiddle.setVisibility(View.GONE);
			txBad.setTextColor(0xff2b2b2b);
			txBadLeft.setTextColor(0xff5b5b5b);
			txBadRight.setTextColor(0xff5b5b5b);
			txCountBad.setTextColor(0xff5b5b5b);
			vBad.setVisibility(View.GONE);
			break;
		case 2:
			txCountAll.setTextColor(0xff2b2b2b);
			txAllLeft.setTextColor(0xff5b5b5b);
			txAllRight.setTextColor(0xff5b5b5b);
			txAll.setTextColor(0xff5b5b5b);
			vAll.setVisibility(View.GONE);
			txGood.setTextColor(0xff2b2b2b);
			txGoodLeft.setTextColor(0xff5b5b5b);
			txGoodRight.setTextColor(0xff5b5b5b);
			txCountGood.setTextColor(0xff5b5b5b);
			vGood.setVisibility(View.GONE);
			txMiddle.setTextColor(0xfff84e4e);
			txMiddleLeft.setTextColor(0xfff84e4e);
			txMiddleRight.setTextColor(0xfff84e4e);
			txCountMiddle.setTextColor(0xfff84e4e);
			vMiddle.setVisibility(View.VISIBLE);
			txBad.setTextColor(0xff2b2b2b);
			txBadLeft.setTextColor(0xff5b5b5b);
			txBadRight.setTextColor(0xff5b5b5b);
			txCountBad.setTextColor(0xff5b5b5b);
			vBad.setVisibility(View.GONE);
			break;
		case 3:
			txCountAll.setTextColor(0xff2b2b2b);
			txAllLeft.setTextColor(0xff5b5b5b);
			txAllRight.setTextColor(0xff5b5b5b);
			txAll.setTextColor(0xff5b5b5b);
			vAll.setVisibility(View.GONE);
			txGood.setTextColor(0xff2b2b2b);
			txGoodLeft.setTextColor(0xff5b5b5b);
			txGoodRight.setTextColor(0xff5b5b5b);
			txCountGood.setTextColor(0xff5b5b5b);
			vGood.setVisibility(View.GONE);
			txMiddle.setTextColor(0xff2b2b2b);
			txMiddleLeft.setTextColor(0xff5b5b5b);
			txMiddleRight.setTextColor(0xff5b5b5b);
			txCountMiddle.setTextColor(0xff5b5b5b);
			vMiddle.setVisibility(View.GONE);
			txBad.setTextColor(0xfff84e4e);
			txBadLeft.setTextColor(0xfff84e4e);
			txBadRight.setTextColor(0xfff84e4e);
			txCountBad.setTextColor(0xfff84e4e);
			vBad.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab layout maps to a fixed page index; onPageSelected does the recolouring only
		// when the page actually changes, so tapping the tab already shown changes nothing.
		switch (v.getId()) {
		case R.id.ll_activity_comment_tab_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_activity_comment_tab_good:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ll_activity_comment_tab_middle:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.ll_activity_comment_tab_bad:
			mViewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

}
