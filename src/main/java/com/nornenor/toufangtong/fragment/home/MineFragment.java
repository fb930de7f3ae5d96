/*
 * Shows the signed-in user's profile area and a grid of entry rows, and routes each tap to the
 * matching screen. The layout is inflated into the shared mView field, views are looked up in
 * initViews, the badge and order-status strip are built in initData, and click handling is
 * attached in initEvents. Almost every tap first checks the network and whether the user is logged
 * in, and falls back to LoginActivity when they are not. onResume refreshes the name, avatar and
 * store badge from stored preferences, and swaps the login and user blocks each time the fragment
 * returns to view.
 */
package com.nornenor.toufangtong.fragment.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.LoginActivity;
import com.nornenor.toufangtong.activity.MyAdviceActivity;
import com.nornenor.toufangtong.activity.MyContentCategoryActivity;
import com.nornenor.toufangtong.activity.MyContentListActivity;
import com.nornenor.toufangtong.activity.MyHelpActivity;
import com.nornenor.toufangtong.activity.MyMsgActivity;
import com.nornenor.toufangtong.activity.MyOrderListActivity;
import com.nornenor.toufangtong.activity.MySaveActivity;
import com.nornenor.toufangtong.activity.MyScanActivity;
import com.nornenor.toufangtong.activity.MySettingActivity;
import com.nornenor.toufangtong.activity.MyWalletActivity;
import com.nornenor.toufangtong.activity.PostProductActivity;
import com.nornenor.toufangtong.activity.UserInfoActivity;
import com.nornenor.toufangtong.activity.mystore.MyStoreActivity;
import com.nornenor.toufangtong.adapter.PicNameAdapter;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.MineFragmentBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsNetwork;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.HomeCommonHeader;
import com.nornenor.toufangtong.view.HorizontalListView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	private static String TAG = MineFragment.class.getSimpleName();
	private ImageView ivAvatar;
	private TextView txName;
	private HorizontalListView lvMyOrder;
	private LinearLayout llLogin, llUser;
	/**
	 * Tappable rows; all of them are routed through the single onClick below, which tells them
	 * apart by view id.
	 */
	private RelativeLayout rlOrder,rlAdvice,rlHelp, rlMsg,rlSave,rlScan, rlPostProd, rlWallet,
	rlTemplate,rlSetting,rlStore, rlTemplateCategory;
	private HomeCommonHeader mCommonHeader;
	private MineFragmentBean bean;
	private MyImageLoader loader;
	private Map<String, String> paramDatas;
	private List<SimpleCateBean> types;
	/**
	 * Badge drawn on the store row; onResume decides whether it carries a label.
	 */
	private BadgeView mBadgeView;
	private TextView txSaveAmount, txScanAmount;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is stored in mView before BaseFragment.onCreateView is called, and that call's
		// result is what this method returns.
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		// Every lookup goes through mView, so onCreateView must have run first; initData and
		// initEvents also depend on these fields already being set.
		mCommonHeader = (HomeCommonHeader) mView.findViewById(R.id.ch_fragment_mine);
		llLogin = (LinearLayout) mView.findViewById(R.id.ll_fragment_mine_login);
		llUser = (LinearLayout) mView.findViewById(R.id.ll_fragment_mine_user);
		ivAvatar = (ImageView) mView.findViewById(R.id.iv_fragment_mine_user);
		txName = (TextView) mView.findViewById(R.id.tx_fragment_mine_user);
		rlStore = (RelativeLayout) mView.findViewById(R.id.rl_mine_store);
		rlPostProd = (RelativeLayout) mView.findViewById(R.id.rl_mine_postprod);
		rlOrder = (RelativeLayout) mView.findViewById(R.id.rl_mine_order);
		rlWallet = (RelativeLayout) mView.findViewById(R.id.rl_mine_mywallet);
		rlMsg = (RelativeLayout) mView.findViewById(R.id.rl_mine_message);
		rlSetting = (RelativeLayout) mView.findViewById(R.id.rl_mine_setting);
		rlAdvice = (RelativeLayout) mView.findViewById(R.id.rl_mine_advice);
		rlSave = (RelativeLayout) mView.findViewById(R.id.rl_fragment_mine_save);
		rlScan = (RelativeLayout) mView.findViewById(R.id.rl_fragment_mine_scan);
		rlTemplate = (RelativeLayout) mView.findViewById(R.id.rl_mine_template);
		rlHelp = (RelativeLayout) mView.findViewById(R.id.rl_fragment_mine_help);
		rlTemplateCategory = (RelativeLayout) mView.findViewById(R.id.rl_mine_template_cate);
		lvMyOrder = (HorizontalListView) mView.findViewById(R.id.lv_fragment_mine_myorder);
		txSaveAmount = (TextView) mView.findViewById(R.id.tx_fragment_mine_save_amount);
		txScanAmount = (TextView) mView.findViewById(R.id.tx_fragment_mine_scan_amount);
	}
	@Override
	protected void initData() {
		// The badge is attached to rlStore, so initViews must already have found that row; it sits
		// at the row's right edge, vertically centred, with a right margin of 10.
		mBadgeView = new BadgeView(getActivity());
		mBadgeView.setTargetView(rlStore);
		mBadgeView.setBackgroundResource(R.drawable.red_tip);
		mBadgeView.setBadgeGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		mBadgeView.setBadgeMargin(0, 0, 10, 0);
		loader = new MyImageLoader(getActivity());
		paramDatas = new HashMap<String, String>();
		types = new ArrayList<SimpleCateBean>();
		// Order-status cells with ids "0", "1", "2" and "4"; there is no cell with id "3". The
		// list index and the id differ from the fourth cell onward.
		SimpleCateBean bean1 = new SimpleCateBean(String.valueOf(0), R.drawable.personal_icon_wait_for_payment, "待付款", "0");
		SimpleCateBean bean2 = new SimpleCateBean(String.valueOf(1), R.drawable.personal_icon_order_after_sale, "待发布", "0");
		SimpleCateBean bean3 = new SimpleCateBean(String.valueOf(2), R.drawable.personal_icon_wait_sign_in, "待确认", "0");
		SimpleCateBean bean5 = new SimpleCateBean(String.valueOf(4), R.drawable.personal_icon_waiting_comment, "待评价", "0");
		types.add(bean1);types.add(bean2);types.add(bean3);types.add(bean5);
		// The adapter gets the same types list that the item-click handler indexes, so changing
		// one list changes both.
		PicNameAdapter adapter = new PicNameAdapter(getActivity(), types);
		lvMyOrder.setAdapter(adapter);
	}
	private void initUserInfo() {
		// Reads the name and avatar URL cached in preferences. A null value leaves the view as it
		// was, so an earlier name or image stays on screen.
		String uName = UtilsPreferences.getString(getActivity(), "uName");
		String avatar = UtilsPreferences.getString(getActivity(), "uHeading");
		if (uName != null) {
			txName.setText(uName);
		}
		if (avatar != null) {
			// The placeholder shows both while loading and on failure. Memory and disk caching
			// avoid a fresh download on each resume, and RGB_565 uses 2 bytes per pixel instead of
			// 4 for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.android_user_no_image)
			.showImageOnFail(R.drawable.android_user_no_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(avatar, ivAvatar, options);
		}
	}
	@Override
	protected void initEvents() {
		// The header's right button opens messages like the message row does, but shows a long
		// toast when offline.
		mCommonHeader.setRightClickListener(new HomeCommonHeader.OnRightClickListener() {
			
			@Override
			public void onRightClick() {
				if (!UtilsNetwork.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
				}else {
					if (UtilsOther.isLogin(getActivity())) {
						startActivity(new Intent(getActivity(), MyMsgActivity.class));
					}else {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
			}
		});
		// All rows share this fragment as their listener. Rows with no case in onClick would fall
		// to the default branch and do nothing.
		rlSave.setOnClickListener(this);
		rlScan.setOnClickListener(this);
		rlStore.setOnClickListener(this);
		rlPostProd.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlWallet.setOnClickListener(this);
		rlMsg.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlAdvice.setOnClickListener(this);
		rlSave.setOnClickListener(this);
		rlTemplate.setOnClickListener(this);
		rlTemplateCategory.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
		llLogin.setOnClickListener(this);
		llUser.setOnClickListener(this);
		// Checks the network first, then login, and only then opens the order list filtered by the
		// tapped status.
		lvMyOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (UtilsNetwork.isNetworkAvailable(getActivity())) {
					if (UtilsOther.isLogin(getActivity())) {
						Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
						// The position indexes types directly. For example, tapping the fourth
						// cell (position 3) passes the bean whose id is "4", which is sent as the
						// serializable "type" extra.
						SimpleCateBean bean = types.get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("type", bean);
						intent.putExtras(bundle);
						startActivity(intent);
						
					}else {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The network check comes before the switch, so while offline even settings, advice and
		// help stay closed and only a toast appears.
		if (!UtilsNetwork.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.ll_fragment_mine_login:
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			case R.id.ll_fragment_mine_user:
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
				break;
			case R.id.rl_fragment_mine_save:
				// Every login-gated row has this shape: open the target when logged in, otherwise
				// open LoginActivity instead.
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MySaveActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rl_fragment_mine_scan:
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyScanActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rl_mine_order:
				if (UtilsOther.isLogin(getActivity())) {
					intent = new Intent(getActivity(), MyOrderListActivity.class);
					startActivity(intent);
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}	
				break;
			case R.id.rl_mine_template:
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyContentListActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rl_mine_store:
				if (UtilsOther.isLogin(getActivity())) {
					intent = new Intent(getActivity(), MyStoreActivity.class);
					startActivity(intent);
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rl_mine_message:
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyMsgActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rl_mine_mywallet:
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyWalletActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.rl_mine_template_cate:
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyContentCategoryActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			// Settings, advice and help open without checking login.
			case R.id.rl_mine_postprod:
				if (UtilsOther.isLogin(getActivity())) {
					startActivity(new Intent(getActivity(), PostProductActivity.class));
				}else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			// These last three cases open their screens with no login check, so they work for
			// signed-out users as long as the network is up.
			case R.id.rl_mine_setting:
				startActivity(new Intent(getActivity(), MySettingActivity.class));
				break;
			case R.id.rl_mine_advice:
				startActivity(new Intent(getActivity(), MyAdviceActivity.class));
				break;
			case R.id.rl_fragment_mine_help:
				startActivity(new Intent(getActivity(), MyHelpActivity.class));
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads cached user info on each resume, so changes made in other screens, such as
		// UserInfoActivity, appear when the user comes back.
		initUserInfo();
		String sId = UtilsPreferences.getString(getActivity(), "sId");
		// A missing, empty or "0" store id counts as having no store, and the badge then shows a
		// label. Any other id clears the badge text.
		if (sId == null || sId.equals("") || sId.equals("0")) {
			mBadgeView.setText("开店");
		}else{
			mBadgeView.setText(null);
		}
		// Only one of the login prompt and the user block is visible at a time, based on the
		// current login state.
		if (!UtilsOther.isLogin(getActivity())) {
			llUser.setVisibility(View.GONE);
			llLogin.setVisibility(View.VISIBLE);
		}else {
			llUser.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.GONE);
			initUserInfo();
		}
	}
	
}
