/*
 * Shows a store's home page. initData sends the store id, plus saved credentials when logged in,
 * to storeHome.php on a background task and parses the reply into storeBean and qq. onPostExecute
 * then fills the header and opens the home tab. The four tabs share one container, and each tab's
 * fragment is created the first time it is shown. onClick sends header taps to the brief and
 * category screens, contact to QQ, and the save button to saveStoreMove.php. storeBean stays null
 * until a load succeeds, so every handler that reads it checks for null first.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.CategorySelfBean;
import com.nornenor.toufangtong.bean.StoreDetailBean;
import com.nornenor.toufangtong.fragment.store.StoreHomeFragment;
import com.nornenor.toufangtong.fragment.store.StoreHotFragment;
import com.nornenor.toufangtong.fragment.store.StoreNewFragment;
import com.nornenor.toufangtong.fragment.store.StoreRecommendFragment;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.task.SimpleOneTask;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺主页
 *
 */
public class StoreActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	* 头部控件
	*/
	private CommonHeader mCommonHeader;
	private ImageView ivAvatar;
	private TextView txName, txCategory, txBrief, txContact, txSave;
	private RatingBar rbLevel;
	private LinearLayout llHome, llRecommend, llHot, llNew, llHead;
	private TextView txHome, txRecommend, txHot, txNew;
	private int lastIndex = 0;
	/**
	 * paramDatas first holds the store query. Each favourite request later clears it and refills
	 * it.
	 */
	private Map<String, String> paramDatas, paramHandle;
	private StoreDetailBean storeBean;
	/**
	 * Taken from the "sId" int extra and used for every request and for the own-store check.
	 */
	public int sId = 0;
	/**
	 * Static, so its value outlives this instance. initData resets it to "home" and each tab click
	 * overwrites it with that tab's name.
	 */
	public static String act = "home";
	private boolean isSave = false;
	private String qq;
	/**
	 * A null field means that tab has never been shown. Once added, a fragment is only hidden and
	 * shown, never recreated.
	 */
	private Fragment homeFragment, recommendFragment, hotFragment, newFragment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView is assigned before super.onCreate, so it is already set when the base onCreate
		// runs.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_store_detail, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_store_detail);
		ivAvatar = (ImageView) findViewById(R.id.iv_activity_store_detail_avatar);
		txName = (TextView) findViewById(R.id.tx_activity_store_detail_name);
		rbLevel = (RatingBar) findViewById(R.id.rb_activity_store_detail_rating);
		txCategory = (TextView) findViewById(R.id.tx_activity_store_detail_category);
		txBrief = (TextView) findViewById(R.id.tx_activity_store_detail_brief);
		txContact = (TextView) findViewById(R.id.tx_activity_store_detail_contact);
		txSave = (TextView) findViewById(R.id.tx_activity_store_detail_save);
		llHome = (LinearLayout) findViewById(R.id.ll_activity_store_details_home);
		llRecommend = (LinearLayout) findViewById(R.id.ll_activity_store_detail_recommend);
		llHot = (LinearLayout) findViewById(R.id.ll_activity_store_detail_hot);
		llNew = (LinearLayout) findViewById(R.id.ll_activity_store_detail_new);
		llHead = (LinearLayout) findViewById(R.id.ll_activity_store_detail_head);
		txHome = (TextView) findViewById(R.id.tx_activity_store_detail_home);
		txRecommend = (TextView) findViewById(R.id.tx_activity_store_detail_recommend);
		txHot = (TextView) findViewById(R.id.tx_activity_store_detail_hot);
		txNew = (TextView) findViewById(R.id.tx_activity_store_detail_new);
	}

	@Override
	protected void initData() {
		paramDatas = new HashMap<String, String>();
		paramHandle = new HashMap<String, String>();
		// With no extra, the screen falls back to store id 1.
		sId = getIntent().getIntExtra("sId", 1);
		act = "home";
		paramDatas.put("sId", String.valueOf(sId));
		// Credentials are sent only for a logged-in user. Otherwise the query carries just sId.
		if (UtilsOther.isLogin(getApplicationContext())) {
			paramDatas.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
			paramDatas.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		}
		
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = UtilsNetRequest.getDataUseConnection(StoreActivity.this, "https://www.shop-service.example/android/storeHome.php",
						paramDatas, "utf-8");
				// A null reply from the request makes the load fail, and storeBean is left unset.
				if (json == null) {
					return false;
				} else {
					Log.v("TAG+paramData", "https://www.shop-service.example/android/storeHome.php" + paramDatas.keySet().toString());
					Log.v("TAG+Store", json);
					try {
						JSONObject jsObject = new JSONObject(json);
						JSONArray jsonArr = jsObject.getJSONArray("store");
						// Only the first element of "store" is read. An empty array throws
						// JSONException, which makes the load fail.
						JSONObject jsStore = jsonArr.getJSONObject(0);
						String name = jsStore.getString("sCompanyname");
						String avatar = jsStore.getString("sDptx");
						// optString is used here, so a missing qq does not abort the parse, unlike
						// the getString calls around it.
						qq = jsStore.optString("qq");
						
						/**
						 * 商家分类
						 */
						String cateIds = jsStore.getString("cId");
						// cId is matched against BaseApplication.categorys by string. For "2,5",
						// every entry whose cId is 2 or 5 adds its name followed by a space.
						if (cateIds.contains(",")) {	//含有多个分类时
							String[] ids = cateIds.split(",");
							StringBuffer strBuf = new StringBuffer();
							for (int j = 0; j < ids.length; j++) {
								for (int k = 0; k < BaseApplication.categorys.size(); k++) {
									if (ids[j].equals(String.valueOf(BaseApplication.categorys.get(k).getcId()))) {
										strBuf.append(BaseApplication.categorys.get(k).getcName() + " ");
									}
								}
							}
							cateIds = new String(strBuf);
						} else if (!cateIds.equals("0")) {	//只有一个分类时
							for (int m = 0; m < BaseApplication.categorys.size(); m++) {
								if (cateIds.equals(String.valueOf(BaseApplication.categorys.get(m).getcId()))) {
									BaseApplication.categorys.get(m).getcName();
								}
							}
						} else if (cateIds.equals("0")) {	//都是自定义分类时
							StringBuffer strBuf = new StringBuffer();
							for (int n = 0; n < BaseApplication.categorys.size(); n++) {
								strBuf.append(BaseApplication.categorys.get(n).getcName() + " ");
							}
							cateIds = new String(strBuf);
						}
						
						/**
						 * 服务等级
						 */
						float msxf = jsStore.getInt("oMsxf");
						float fwtd = jsStore.getInt("oFwtd");
						float fhsd = jsStore.getInt("oFhsd");
						
						/**
						 * gCategory 自定义分类级别
						 */
						JSONArray jsArr = jsObject.getJSONArray("gCategory");
						// Each bean starts with an empty children list.
						// StoreDetailCategoryActivity later fills these lists by matching parent
						// ids.
						List<CategorySelfBean> cateBeans = new ArrayList<CategorySelfBean>();
						for (int i = 0; i < jsArr.length(); i++) {
							JSONObject jsCate = jsArr.getJSONObject(i);
							String gcName = jsCate.getString("gcName");
							int gcParentid = jsCate.getInt("gcParentid");
							int gcId = jsCate.getInt("gcId");
							CategorySelfBean bean = new CategorySelfBean(
									gcParentid, gcId, gcName, null, null, new ArrayList<CategorySelfBean>());
							cateBeans.add(bean);
						}
						
						/**
						 * 判断是否已经收藏
						 */
						int isSave = jsStore.getInt("isSave");
						// Only the value 1 counts as saved; any other number means not saved.
						boolean isSaveBoo = isSave == 1 ? true : false;
						
						// The level is the plain mean of the three scores. For example, 5, 4 and 3
						// give (5+4+3)/3 = 4.0.
						storeBean = new StoreDetailBean(sId, name, avatar, null, 
								cateBeans, null, null, String.valueOf(0), null, msxf, fwtd, fhsd, (msxf + fwtd + fhsd) / 3, isSaveBoo);
						
					} catch (JSONException e) {
						return false;
					}
					return true;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The header is filled only after a successful parse. On failure the views keep
				// their layout defaults.
				if (result) {
					MyImageLoader loader = new MyImageLoader(StoreActivity.this);
					loader.DisplayImage("http://www.shop-service.example/Tft/Uploads/upload/" + storeBean.getsDptx(), ivAvatar, false);
					txName.setText(storeBean.getsCompanyname());
					rbLevel.setRating(storeBean.getLevel());
					if (storeBean.isSave()) {
						txSave.setText("取消收藏");
					} else {
						txSave.setText("收藏");
					}
					// The save button is hidden when the stored preference "sId" matches this
					// store, that is, the user's own shop.
					if (UtilsPreferences.getString(getApplicationContext(), "sId") != null
								&& UtilsPreferences.getString(getApplicationContext(), "sId")
										.equals(String.valueOf(sId))) {
						txSave.setVisibility(View.GONE);
					} else {
						txSave.setVisibility(View.VISIBLE);
					}
				}
				
				// The home tab is opened whatever the result, so its fragment appears even when
				// loading the details failed.
				showDetails(1);
			}
		});
	}

	@Override
	protected void initEvents() {
		txCategory.setOnClickListener(this);
		txBrief.setOnClickListener(this);
		txContact.setOnClickListener(this);
		txSave.setOnClickListener(this);
		llHome.setOnClickListener(this);
		llRecommend.setOnClickListener(this);
		llHot.setOnClickListener(this);
		llNew.setOnClickListener(this);
		llHead.setOnClickListener(this);
		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {
			
			@Override
			public void onRightClick() {
				Intent intent = new Intent(StoreActivity.this, StoreDetailSearchActivity.class);
				// The search screen receives sId as a String extra, although this screen reads it
				// as an int.
				intent.putExtra("sId", String.valueOf(sId));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activity_store_detail_head:
			Intent intent1 = new Intent(this, StoreDetailBriefActivity.class);
			// storeBean is null until a load succeeds. In that case the brief screen opens without
			// the extra.
			if (storeBean != null) {
				intent1.putExtra("storeBean", storeBean);
			}
			startActivity(intent1);
			break;
		case R.id.tx_activity_store_detail_category:
			// The category screen opens only when the store has at least one self-defined
			// category; otherwise a toast is shown.
			if (storeBean != null && storeBean.getSelfCates().size() > 0) {
				Intent intent = new Intent(StoreActivity.this, StoreDetailCategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cate", (Serializable) storeBean.getSelfCates());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "没有店内分类", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tx_activity_store_detail_brief:
			Intent intent2 = new Intent(StoreActivity.this, StoreDetailBriefActivity.class);
			if (storeBean != null) {
				intent2.putExtra("storeBean", storeBean);
			}
			startActivity(intent2);
			break;
		case R.id.tx_activity_store_detail_contact:
			// qq stays null until a load has set it.
			UtilsOther.toQQ(StoreActivity.this, qq);
			break;
		case R.id.tx_activity_store_detail_save:
			// The own-store check runs before the login check, so the user's own shop never
			// reaches a request.
			if (UtilsPreferences.getString(getApplicationContext(), "sId") != null
					&& UtilsPreferences.getString(getApplicationContext(), "sId")
							.equals(String.valueOf(sId))) {
				Toast.makeText(getApplicationContext(), "不能收藏自己店铺", Toast.LENGTH_SHORT).show();
				break;
			}
			// A user who is not logged in is sent to LoginActivity, and this screen is finished.
			if (!UtilsOther.isLogin(getApplicationContext())) {
				startActivity(new Intent(StoreActivity.this, LoginActivity.class));
				finish();
			} else {
				if (storeBean != null && !storeBean.isSave()) {
					// The shared map is cleared so no store-query keys leak into the request. It
					// is then refilled with act, then the credentials through putIDNPwd, then sId.
					paramDatas.clear();
					paramDatas.put("act", "toSave");
					UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
					paramDatas.put("sId", String.valueOf(sId));
					putAsyncTask(new SimpleOneTask(getApplicationContext(), this, 
							"https://www.shop-service.example/android/saveStoreMove.php", paramDatas) {
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (result) {
								// The local flag and label change only after the task reports
								// success, so a failed request leaves the button as it was.
								storeBean.setSave(true);
								txSave.setText("取消收藏");
								showCustomToast("收藏成功");
							}
						}
					});
				} else if(storeBean != null && storeBean.isSave()) {
					paramDatas.clear();
					paramDatas.put("act", "remove");
					UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
					paramDatas.put("sId", String.valueOf(sId));
					putAsyncTask(new SimpleOneTask(getApplicationContext(), this, 
							"https://www.shop-service.example/android/saveStoreMove.php", paramDatas) {
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (result) {
								// Undo path: on success the flag is cleared and the label goes
								// back to the save text.
								storeBean.setSave(false);
								txSave.setText("收藏");
								showCustomToast("取消收藏成功");
							}
						}
					});
				}
			}
			break;
		// switchColor numbers the tabs 1 to 4, while showDetails uses 1, 2, 4 and 5. That is why
		// hot and new pass different numbers to each call.
		case R.id.ll_activity_store_details_home:
			act = "home";
			switchColor(1);
			showDetails(1);
			break;
		case R.id.ll_activity_store_detail_recommend:
			act = "recommend";
			switchColor(2);
			showDetails(2);
			break;
		case R.id.ll_activity_store_detail_hot:
			act = "hot";
			switchColor(3);
			showDetails(4);
			break;
		case R.id.ll_activity_store_detail_new:
			act = "new";
			switchColor(4);
			showDetails(5);
			break;
		}
	}
	
	/**
	 * The chosen tab's label gets the highlight colour and the other three get the plain colour.
	 * Any other index leaves all four unchanged.
	 */
	private void switchColor(int i) {
		switch (i) {
		case 1:	// home
			txHome.setTextColor((0xFFF84E4E));
			txRecommend.setTextColor((0xFF6B6B6B));
			txHot.setTextColor((0xFF6B6B6B));
			txNew.setTextColor((0xFF6B6B6B));
			break;
		case 2:	// recommend
			txHome.setTextColor((0xFF6B6B6B));
			txRecommend.setTextColor((0xFFF84E4E));
			txHot.setTextColor((0xFF6B6B6B));
			txNew.setTextColor((0xFF6B6B6B));
			break;
		case 3: // hot
			txHome.setTextColor((0xFF6B6B6B));
			txRecommend.setTextColor((0xFF6B6B6B));
			txHot.setTextColor((0xFFF84E4E));
			txNew.setTextColor((0xFF6B6B6B));
			break;
		case 4: // new
			txHome.setTextColor((0xFF6B6B6B));
			txRecommend.setTextColor((0xFF6B6B6B));
			txHot.setTextColor((0xFF6B6B6B));
			txNew.setTextColor((0xFFF84E4E));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Every existing fragment is hidden first, then the chosen one is shown, or added to
	 * R.id.store_details on its first use. An index with no case, such as 3, leaves all tabs
	 * hidden.
	 */
	private void showDetails(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		hideFragments(ft);
		switch (index) {
		case 1:
			if (homeFragment != null) {
				ft.show(homeFragment);
			} else {
				homeFragment = new StoreHomeFragment();
				ft.add(R.id.store_details, homeFragment);
			}
			break;
		case 2:
			if (recommendFragment != null) {
				ft.show(recommendFragment);
			} else {
				recommendFragment = new StoreRecommendFragment();
				ft.add(R.id.store_details, recommendFragment);
			}
			break;
		case 4:
			if (hotFragment != null) {
				ft.show(hotFragment);
			} else {
				hotFragment = new StoreHotFragment();
				ft.add(R.id.store_details, hotFragment);
			}
			break;
		case 5:
			if (newFragment != null) {
				ft.show(newFragment);
			} else {
				newFragment = new StoreNewFragment();
				ft.add(R.id.store_details, newFragment);
			}
			break;
		}
		
		// Hiding and showing happen in this one transaction with a fade.
		ft.commit();
	}

	/**
	 * 隐藏所有Fragment
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Only fragments that have already been created are hidden. Null fields are skipped
		// because the tab was never opened.
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		
		if (recommendFragment != null) {
			ft.hide(recommendFragment);
		}
		
		if (hotFragment != null) {
			ft.hide(hotFragment);
		}
		
		if (newFragment != null) {
			ft.hide(newFragment);
		}
	}
}
