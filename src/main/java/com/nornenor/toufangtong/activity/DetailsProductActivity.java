/*
 * Shows the detail page for one product and handles the user's actions on it. initData reads the
 * product id from the launching Intent and builds a request map, adding stored credentials when
 * the user is logged in. It then runs ProdDetailsTask, which posts that map, parses the JSON reply
 * into detailBean and fills the view holder, image pager, page dots and comment list. detailBean
 * is set only by that task, and every click handler reads it afterwards to change the quantity,
 * favourite the product, add it to the cart, buy it now, open the store, contact the seller, open
 * the comments or share. Favourite and cart requests are SimpleOneTaskTwo subclasses whose
 * onPostExecute updates the save button or the cart flag. All tasks are registered with
 * putAsyncTask and cleared in onDestroy.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;
import cn.nornenor.toufangtong.onekeyshare.OnekeyShare;
import cn.nornenor.toufangtong.onekeyshare.OnekeyShareTheme;
import cn.nornenor.toufangtong.onekeyshare.demo.CustomShareFieldsPage;
import cn.nornenor.toufangtong.onekeyshare.demo.DemoMainActivity;
import cn.sharesdk.framework.ShareSDK;

import com.nornenor.toufangtong.adapter.CommentNormalAdapter;
import com.nornenor.toufangtong.adapter.CommentsSimpleAdapter;
import com.nornenor.toufangtong.adapter.ImagePagerClickAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.CommentItemBean;
import com.nornenor.toufangtong.bean.ProductDetailsBean;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.DetailsViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsProductActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Bottom action bar, hidden when the product belongs to the logged-in user's own store or when
	 * loading fails.
	 */
	private LinearLayout llBottom;
	/**
	 * Reused on every add-to-cart click; each click overwrites the same keys instead of building a
	 * new map.
	 */
	private Map<String, String> paramToCart;
	/**
	 * Shared by the remove-favourite, add-favourite and after-login requests; act, credentials and
	 * gId are overwritten on each use.
	 */
	private Map<String, String> paramToSave;
	// 传入的商品Id
	private int gId = 0;
	private TextView txShare;
	private TextView txBuyNow;
	private TextView txSave;
	private ViewPager mViewPager;
	/**
	 * Created in initViews and handed to ProdDetailsTask, which writes the product text and
	 * adapters into it.
	 */
	private DetailsViewHolder viewHolder;
	/**
	 * Null until ProdDetailsTask.doInBackground parses a reply successfully; click handlers and
	 * onPageSelected read it afterwards.
	 */
	private ProductDetailsBean detailBean;
	/**
	 * Index of the pager page last reported by onPageSelected.
	 */
	private int vpCurrentPosition;
	private TextView txMoreComment;
	private List<CommentItemBean> comments;
	private CommentNormalAdapter adapter;
	private Map<String, String> paramLeftSave;
	private TextView txStore;
	private TextView txAmount;
	private TextView txContact;
	private LinearLayout llTip;
	private List<View> images;
	/**
	 * Chosen quantity: starts at 1, and the +/- handlers keep it between 1 and the product's
	 * storage.
	 */
	private int amount = 1;
	private ImageView ivDec;
	private ImageView ivInc;
	private ScrollView mScrollView;
	private TextView txToCart;
	/**
	 * Top icons for the save button: drawableNormal marks a saved product, drawableBg an unsaved
	 * one.
	 */
	private Drawable drawableNormal;
	private Drawable drawableBg;
	private CommonHeader commonHeader;
	private boolean isSave;
	/**
	 * Body of the details request: always pid, plus uId and uPwd only when logged in.
	 */
	private Map<String, String> paramDatas;
	private TextView txGoodCommentKey;

	/**
	 * mView is assigned before super.onCreate runs, so anything the base class does with it during
	 * creation sees the inflated detail layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_detail, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	/**
	 * Only looks up views here; listeners are attached later in initEvents.
	 */
	@Override
	protected void initViews() {
		viewHolder = new DetailsViewHolder(this);
		mScrollView = (ScrollView) findViewById(R.id.sv_activity_detail_all);
		llBottom = (LinearLayout) findViewById(R.id.ll_activity_detail_bottom);
		llTip = (LinearLayout) findViewById(R.id.ll_activity_detail_tip);
		mViewPager = (ViewPager) findViewById(R.id.vp_activity_detail_img);
		commonHeader = (CommonHeader) findViewById(R.id.ch_activity_detail_header);
		txShare = (TextView) findViewById(R.id.tx_activity_details_bottom_share);
		txBuyNow = (TextView) findViewById(R.id.tx_activity_details_bottom_buynow);
		txSave = (TextView) findViewById(R.id.tx_activity_details_bottom_save);
		txToCart = (TextView) findViewById(R.id.tx_activity_detail_add_tocart);
		txMoreComment = (TextView) findViewById(R.id.tx_activity_detail_morecomment);
		txGoodCommentKey = (TextView) findViewById(R.id.tx_detail_goodcommcount_key);
		txStore = (TextView) findViewById(R.id.tx_activity_detail_store);
		txAmount = (TextView) findViewById(R.id.tx_activity_detail_amount);
		txContact = (TextView) findViewById(R.id.tx_activity_detail_contact_saler);
		ivDec = (ImageView) findViewById(R.id.iv_activity_detail_dec_count);
		ivInc = (ImageView) findViewById(R.id.iv_activity_detail_inc_count);
	}

	/**
	 * Builds the request maps and drawables, then starts the details load; the page's content
	 * stays unfilled until that task finishes.
	 */
	@Override
	protected void initData() {
		gId = getIntent().getIntExtra("gId", 0);
		paramDatas = new HashMap<String, String>();
		paramToCart = new HashMap<String, String>();
		paramToSave = new HashMap<String, String>();
		paramLeftSave = new HashMap<String, String>();
		// When logged out the details request carries only the product id.
		if (UtilsOther.isLogin(getApplicationContext())) {
			paramDatas.put("uId",
					UtilsPreferences.getString(getApplicationContext(), "uId"));
			paramDatas.put("uPwd",
					UtilsPreferences
							.getString(getApplicationContext(), "uPwd"));
		}
		drawableNormal = getResources().getDrawable(R.drawable.save_top_n);
		// setCompoundDrawables draws nothing without bounds, so both icons are given a square box
		// sized by their minimum height.
		drawableNormal.setBounds(0, 0, drawableNormal.getMinimumHeight(),
				drawableNormal.getMinimumHeight());
		drawableBg = getResources().getDrawable(R.drawable.save_top_b);
		drawableBg.setBounds(0, 0, drawableBg.getMinimumHeight(),
				drawableBg.getMinimumHeight());
		paramDatas.put("pid", String.valueOf(gId));
		comments = new ArrayList<CommentItemBean>();
		// The anonymous subclass runs the base onPostExecute first, which fills the views, then
		// decides what to show.
		ProdDetailsTask productDetailsTask = new ProdDetailsTask(this,
				paramDatas, detailBean, viewHolder, this) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					mScrollView.setVisibility(View.VISIBLE);
					txMoreComment.setOnClickListener(DetailsProductActivity.this);
					// With no comments the good-comment label is hidden.
					if (detailBean.getComments().size() == 0) {
						txGoodCommentKey.setVisibility(View.GONE);
					} else {
						txGoodCommentKey.setVisibility(View.VISIBLE);
					}
					// 判断是否是自己
					// 可能为null
					if (UtilsPreferences.getString(getApplicationContext(),
							"sId") != null
							&& UtilsPreferences.getString(
									getApplicationContext(), "sId").equals(
									String.valueOf(detailBean.getStoreId()))) {
						llBottom.setVisibility(View.GONE);
					} else {
						llBottom.setVisibility(View.VISIBLE);
					}
				} else {
					// A failed load or parse hides both the content and the action bar.
					mScrollView.setVisibility(View.GONE);
					llBottom.setVisibility(View.GONE);
				}
			}
		};
		// Registered with the base class so clearAsyncTask in onDestroy can deal with it.
		this.putAsyncTask(productDetailsTask);
	}

	@Override
	protected void initEvents() {
		mViewPager.setOnPageChangeListener(this);

		mViewPager.setOnClickListener(this);
		ivDec.setOnClickListener(this);
		ivInc.setOnClickListener(this);

		txShare.setOnClickListener(this);
		txBuyNow.setOnClickListener(this);
		txSave.setOnClickListener(this);
		txToCart.setOnClickListener(this);
		txStore.setOnClickListener(this);
		txContact.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 让ViewPager获取焦点
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mViewPager.requestFocus();
	}

	/**
	 * Dispatches on the clicked view's id; most branches depend on detailBean having been loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_detail_dec_count:
			// Decrement stops at 1: with amount 1 a tap changes nothing.
			if (amount > 1) {
				--amount;
				txAmount.setText(amount + "");
			}
			break;
		case R.id.iv_activity_detail_inc_count:
			// Increment only while storage exceeds amount: with storage 3 and amount 3 a tap shows
			// the stock toast and amount stays 3.
			if (detailBean.getStorage() > amount) {
				++amount;
				txAmount.setText(amount + "");
			} else {
				Toast.makeText(getApplicationContext(), "库存不足",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tx_activity_detail_store:
			Intent intent1 = new Intent(DetailsProductActivity.this,
					StoreActivity.class);
			// A store id of 0 is treated as no store, so nothing opens.
			if (detailBean != null && detailBean.getStoreId() != 0) {
				intent1.putExtra("sId", detailBean.getStoreId());
				startActivity(intent1);
			}
			break;
		case R.id.tx_activity_detail_contact_saler:
			// A blank QQ value or the literal text "null" counts as no customer contact and shows
			// a toast instead.
			if (detailBean.getQq().trim() != null
					&& !detailBean.getQq().equals("")
					&& !detailBean.getQq().equals("null")) {
				UtilsOther.toQQ(DetailsProductActivity.this,
						detailBean.getQq());
			} else {
				Toast.makeText(getApplicationContext(), "卖家没有提供客服",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tx_activity_detail_morecomment:
			// Opens the comment list only when at least one comment exists, passing the product id
			// under the key "sId".
			if (detailBean.getComments().size() > 0) {
				Intent intent = new Intent(DetailsProductActivity.this,
						CommentSingleActivity.class);
				intent.putExtra("sId", detailBean.getPid());
				startActivity(intent);
			}
			break;
		case R.id.tx_activity_details_bottom_share:
			// Shows the share dialog with no preset platform and shares the product image rather
			// than a screenshot.
			showShare(false, null, false);
			break;
		case R.id.tx_activity_details_bottom_save:
			// Needs both a login and a loaded product; otherwise the login screen opens with
			// request code 1, which onActivityResult turns into a save.
			if (UtilsOther.isLogin(getApplicationContext()) && detailBean != null) {
				// 判断是否是自己
				if (UtilsPreferences.getString(getApplicationContext(), "sId") != null
						&& UtilsPreferences.getString(getApplicationContext(),
								"sId").equals(
								String.valueOf(detailBean.getStoreId()))) {
					Toast.makeText(getApplicationContext(), "不能收藏自己的商品",
							Toast.LENGTH_SHORT).show();
				} else {
					// The current saved flag decides the request: a saved product is removed, an
					// unsaved one is added.
					if (detailBean != null && detailBean.isSave()) {
						paramToSave.put("act", "remove");
						paramToSave.put("uId", UtilsPreferences
								.getString(getApplicationContext(), "uId"));
						paramToSave.put("uPwd", UtilsPreferences.getString(
								getApplicationContext(), "uPwd"));
						paramToSave.put("gId",
								String.valueOf(detailBean.getPid()));
						SimpleOneTaskTwo simpleNullTask = new SimpleOneTaskTwo(
								getApplicationContext(), this,
								"https://www.shop.example/android/saveGoodMove.php", paramToSave) {
							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								// The button and flag change only on success; a failed request
								// leaves the previous state.
								if (result) {
									detailBean.setSave(false);
									txSave.setText("收藏");
									txSave.setTextColor(0xff2b2b2b);
									txSave.setCompoundDrawables(null,
											drawableBg, null, null);
									showCustomToast("取消收藏成功");
								}
							}
						};
						this.putAsyncTask(simpleNullTask);
					} else if (detailBean != null && !detailBean.isSave()) {// 收藏
						// Same request as the removal branch but with act "toSave"; on success the
						// flag flips to saved and the highlighted icon and colour are shown.
						paramToSave.put("act", "toSave");
						paramToSave.put("uId", UtilsPreferences
								.getString(getApplicationContext(), "uId"));
						paramToSave.put("uPwd", UtilsPreferences.getString(
								getApplicationContext(), "uPwd"));
						paramToSave.put("gId",
								String.valueOf(detailBean.getPid()));
						SimpleOneTaskTwo simpleTask = new SimpleOneTaskTwo(
								getApplicationContext(), this,
								"https://www.shop.example/android/saveGoodMove.php", paramToSave) {
							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								if (result) {
									detailBean.setSave(true);
									txSave.setCompoundDrawables(null,
											drawableNormal, null, null);
									txSave.setText("取消收藏");
									txSave.setTextColor(0xfff84e4e);
									showCustomToast("收藏成功");
								}
							}
						};
						this.putAsyncTask(simpleTask);
					}
				}
			} else {
				showCustomToast("请先登录");
				Intent intent = new Intent(DetailsProductActivity.this,
						LoginActivity.class);
				// LOGIN_FINISH tells LoginActivity how to finish, and the result comes back to
				// onActivityResult.
				intent.putExtra(UtilsConfig.LOGIN, UtilsConfig.LOGIN_FINISH);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tx_activity_detail_add_tocart:
			if (UtilsOther.isLogin(getApplicationContext())) {
				// Owners cannot buy their own product; the same check guards buy-now below.
				if (UtilsPreferences.getString(getApplicationContext(), "sId") != null
						&& UtilsPreferences.getString(getApplicationContext(),
								"sId").equals(
								String.valueOf(detailBean.getStoreId()))) {
					Toast.makeText(getApplicationContext(), "不能购买自己的商品",
							Toast.LENGTH_SHORT).show();
				} else {
					// The quantity is read back from txAmount, whose text the +/- handlers keep
					// equal to amount.
					if (Integer.parseInt(txAmount.getText().toString()) > detailBean
							.getStorage()) {
						Toast.makeText(getApplicationContext(),
								"库存仅剩" + detailBean.getStorage() + "件",
								Toast.LENGTH_SHORT).show();
					} else {
						paramToCart.put("act", "toCart");
						paramToCart.put("uId", UtilsPreferences
								.getString(getApplicationContext(), "uId"));
						paramToCart.put("uPwd", UtilsPreferences.getString(
								getApplicationContext(), "uPwd"));
						paramToCart.put("gId",
								String.valueOf(detailBean.getPid()));
						// scNum carries the quantity as the displayed string.
						paramToCart.put("scNum", txAmount.getText().toString());
						SimpleOneTaskTwo simpleTask = new SimpleOneTaskTwo(
								getApplicationContext(), this,
								"https://www.shop.example/android/cartAmount.php", paramToCart) {
							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								if (result) {
									showCustomToast("加入购物车成功");
									// Static flag set on success so other screens can tell the
									// cart changed.
									BaseApplication.cartReload = true;
								}
							}
						};
						this.putAsyncTask(simpleTask);
					}
				}
			} else {
				showCustomToast("请先登录");
				Intent intent = new Intent(DetailsProductActivity.this,
						LoginActivity.class);
				intent.putExtra(UtilsConfig.LOGIN, UtilsConfig.LOGIN_FINISH);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.tx_activity_details_bottom_buynow:
			if (UtilsOther.isLogin(getApplicationContext())) {
				if (UtilsPreferences.getString(getApplicationContext(), "sId") != null
						&& UtilsPreferences.getString(getApplicationContext(),
								"sId").equals(
								String.valueOf(detailBean.getStoreId()))) {
					Toast.makeText(getApplicationContext(), "不能购买自己的商品",
							Toast.LENGTH_SHORT).show();
				} else {
					// Same stock check as the cart branch before moving to order creation.
					if (Integer.parseInt(txAmount.getText().toString()) > detailBean
							.getStorage()) {
						Toast.makeText(getApplicationContext(),
								"库存仅剩" + detailBean.getStorage() + "件",
								Toast.LENGTH_SHORT).show();
					} else {
						// Builds a single cart entry in memory: first image name or "", unit price
						// parsed from the price string, and total = price × amount, e.g. "12.5"
						// and 2 give 25.0; a non-numeric price makes parseFloat throw.
						ShoppingcartBean bean = new ShoppingcartBean(detailBean
								.getPid(), detailBean.getProdName(), detailBean
								.getImages().isEmpty() ? "" : detailBean.getImages().get(0), detailBean.getpBrief(),
								Float.parseFloat(detailBean.getPrice()),
								amount, detailBean.getStoreId(), detailBean
										.getStoreName(), Float
										.parseFloat(detailBean.getPrice())
										* amount, true,
								new ArrayList(), null);
						List<ShoppingcartBean> list = new ArrayList<ShoppingcartBean>();
						list.add(bean);
						Intent intent2 = new Intent(DetailsProductActivity.this,
								OrderGenActivity.class);
						Bundle bundle = new Bundle();
						// ArrayList is Serializable, so the one-item list can travel in the Bundle
						// to OrderGenActivity.
						bundle.putSerializable("list", (Serializable) list);
						intent2.putExtras(bundle);
						startActivity(intent2);
					}
				}
			} else {
				// Not logged in: opens login without a request code, so nothing continues here
				// after login.
				Intent intent = new Intent(DetailsProductActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only request code 1 with RESULT_OK is acted on: the favourite the user tried before logging
	 * in is sent again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				paramToSave.put("act", "toSave");
				// Credentials come from putIDNPwd, and the product id from the Intent's gId rather
				// than from detailBean.
				UtilsOther.putIDNPwd(getApplicationContext(), paramToSave);
				paramToSave.put("gId", String.valueOf(gId));
				SimpleOneTaskTwo simpleTask = new SimpleOneTaskTwo(
						getApplicationContext(), this,
						"https://www.shop.example/android/saveGoodMove.php", paramToSave) {
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							detailBean.setSave(true);
							txSave.setText("取消收藏");
							txSave.setTextColor(0xfff84e4e);
							txSave.setCompoundDrawables(null, drawableNormal,
									null, null);
							showCustomToast("收藏成功");
						} else {
							// Unlike the in-page toggle, this path reports a failure to the user.
							showCustomToast("收藏失败");
						}
					}
				};
				this.putAsyncTask(simpleTask);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享框
	 * 
	 * @param silent
	 *            是否直接分享消息,不带对话框
	 * @param platform
	 *@param captureView
	 *            是否分享截屏
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		// Each share field is read through CustomShareFieldsPage.getString(key, default), so the
		// product's own name, link and brief are used unless a custom value is stored.
		final Context context = getApplicationContext();
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(CustomShareFieldsPage.getString("title",
				detailBean.getProdName()));
		oks.setTitleUrl(CustomShareFieldsPage.getString("titleUrl",
				"http://www.shop.example/Seller/goods/id/" + detailBean.getPid()));
		// Text fallback order: custom text, then entry 0 of TEST_TEXT when present, then the
		// product brief.
		String text = CustomShareFieldsPage.getString("text", null);
		if (text != null)
			oks.setText(text);
		else if (DemoMainActivity.TEST_TEXT != null && DemoMainActivity.TEST_TEXT.containsKey(0))
			oks.setText(DemoMainActivity.TEST_TEXT.get(0));
		else
			oks.setText(detailBean.getpBrief());
		// An image URL is set only when not sharing a screenshot and the product has images; it is
		// written to the static TEST_IMAGE_URL field before use.
		if (!captureView && detailBean.getImages().size() > 0) {
			DemoMainActivity.TEST_IMAGE_URL = "http://www.shop.example/Tft/Uploads/upload/" + detailBean.getImages().get(0);
			oks.setImageUrl(CustomShareFieldsPage.getString("imageUrl",
					DemoMainActivity.TEST_IMAGE_URL));
		}
		oks.setUrl("http://www.shop.example/Seller/goods/id/" + detailBean.getPid());
		oks.setFilePath(CustomShareFieldsPage.getString("filePath", DemoMainActivity.TEST_IMAGE));
		oks.setComment(CustomShareFieldsPage.getString("comment",
				context.getString(R.string.share)));
		oks.setSite(CustomShareFieldsPage.getString("site",
				context.getString(R.string.app_name)));
		oks.setSiteUrl(CustomShareFieldsPage.getString("siteUrl",
				"http://www.shop.example"));
		oks.setVenueName(CustomShareFieldsPage.getString("venueName",
				"ShareSDK"));
		oks.setVenueDescription(CustomShareFieldsPage.getString(
				"venueDescription", "This is a beautiful place!"));
		float latitude = 23.056082f;
		oks.setLatitude(latitude);
		float longitude = 113.38571f;
		oks.setLongitude(longitude);
		oks.setSilent(silent);
		// The theme string is compared with SKYBLUE's lower-cased name; any other value, including
		// the default, gives CLASSIC.
		String theme = CustomShareFieldsPage.getString("theme", "classic");
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme))
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		else
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		// With a null platform the user chooses the target in the dialog.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.sharesdk_unchecked);
		String label = getResources().getString(R.string.app_name);
		// Tapping the custom logo only shows a toast with the ShareSDK version.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK "
						+ ShareSDK.getSDKVersionName();
				Toast.makeText(DetailsProductActivity.this.getApplicationContext(),
						text, Toast.LENGTH_SHORT).show();
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);
		oks.show(context);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Relights the page dots; it walks llTip's children by image index, relying on ProdDetailsTask
	 * having added one dot per image.
	 */
	@Override
	public void onPageSelected(int position) {
		vpCurrentPosition = position;
		for (int i = 0; i < detailBean.getImages().size(); i++) {
			ImageView imageView = (ImageView) llTip.getChildAt(i);
			if (i == position) {
				imageView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// clearAsyncTask handles the tasks registered with putAsyncTask during this screen's life.
		super.onDestroy();
		this.clearAsyncTask();
	}

	/**
	 * Inner, non-static class, so it reads and writes the activity's fields directly: it assigns
	 * detailBean and styles txSave, llTip and the drawables.
	 */
	class ProdDetailsTask extends AsyncTask<Void, Void, Boolean> {
		private static final String TAG = "ProdDetailsTask";
		private List<String> images;
		private Context context;
		private Dialog dialog;
		private Map<String, String> paramDatas;
		private MyImageLoader imageLoader;
		private DetailsViewHolder viewHolder;
		private Activity mActivity;
		private List<CommentItemBean> tempComments;

		public ProdDetailsTask(Context context,
				Map<String, String> paramDatas, ProductDetailsBean detailsBean,
				DetailsViewHolder viewHolder, Activity mActivity) {
			super();
			this.context = context;
			this.paramDatas = paramDatas;
			this.viewHolder = viewHolder;
			this.imageLoader = new MyImageLoader(context);
			this.mActivity = mActivity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog comes from the activity's showLoadingDialog and is dismissed at
			// the start of onPostExecute.
			dialog = showLoadingDialog();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// 只记录商品Id，不记录账号和密码
			Log.v("ProdDetailsTaskparamDatas", "pid=" + paramDatas.get("pid"));
			String json = UtilsNetRequest.postDataUseConnection(
					DetailsProductActivity.this,
					"https://www.shop.example/android/prodDetails.php", paramDatas, "utf-8");
			// A null reply ends the task with false, which makes the activity hide the page.
			if (json == null) {
				Log.v(TAG, "json == null");
				return false;
			}

			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsArr = jsonObj.getJSONArray("product");
				// Only the first element of the product array is read.
				JSONObject jsonProd = jsArr.getJSONObject(0);
				int prodId = jsonProd.getInt("gId");
				String productName = jsonProd.getString("gName");
				String productDesc = jsonProd.getString("gBrief");
				String author = jsonProd.getString("uName");
				String price = jsonProd.getString("gPrice0");
				int prodCount = jsonProd.getInt("gStorage");
				String jImages = jsonProd.getString("gImgs");

				images = new ArrayList<String>();
				// gImgs is a dash-separated list: "a.jpg-b.jpg" gives two names, "a.jpg" gives
				// one, and "" gives none.
				if (jImages.contains("-")) {
					String[] imgs = jImages.split("-");
					for (int i = 0; i < imgs.length; i++) {
						images.add(imgs[i]);
					}
				} else if (!jImages.isEmpty()) {
					images.add(jImages);
				}

				String qqNum = jsonProd.getString("qq");
				int storeId = jsonProd.getInt("sId");
				String sCompanyname = jsonProd.getString("sCompanyname");
				String commentsGood = jsonProd.getString("commentsGood");
				String commentsAccount = jsonProd.getString("commnetsAccount");
				int isSave = jsonProd.getInt("isSave");
				// The server value 1 means saved; any other number means not saved.
				boolean isSaveBoo = isSave == 1 ? true : false;
				// 评论
				JSONArray jsComments = jsonObj.getJSONArray("comments");
				tempComments = new ArrayList<CommentItemBean>();
				for (int i = 0; i < jsComments.length(); i++) {
					JSONObject jsComment = jsComments.getJSONObject(i);
					String commentPID = jsComment.getString("aId");
					String name = jsComment.getString("uName");
					String date = jsComment.getString("aTime");
					// The ratings are read as ints and widened to float so the average below keeps
					// fractions.
					float msxf = jsComment.getInt("oMsxf");
					float fwtd = jsComment.getInt("oFwtd");
					float fhsd = jsComment.getInt("oFhsd");
					String content = jsComment.getString("aContent");

					// 三项评分的平均分
					String score = String.valueOf((msxf + fwtd + fhsd) / 3f);
					CommentItemBean commentBean = new CommentItemBean(
							commentPID, name, null, date, score, content, null,
							null,msxf,fwtd,fhsd,"0");
					tempComments.add(commentBean);
				}
				// detailBean is assigned only after every field parsed, so a JSON error leaves it
				// unset rather than half-filled.
				detailBean = new ProductDetailsBean(prodId, productName,
						productDesc, author, price, prodCount, storeId,
						sCompanyname, images, qqNum, commentsGood,
						commentsAccount, isSaveBoo, tempComments);
			} catch (JSONException e) {
				// Any missing key or wrong type raises JSONException and ends the task with false.
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed whether or not loading succeeded.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result) {
				viewHolder.txName.setText(detailBean.getProdName());
				viewHolder.txBrief.setText(detailBean.getpBrief());
				viewHolder.txPrice.setText(detailBean.getPrice());
				viewHolder.txCommCount.setText(detailBean
						.getCommentsAccount());
				viewHolder.txCommGood.setText(detailBean.getCommentsGood());
				// Initial save-button state follows the isSave value from the server.
				if (detailBean.isSave()) {
					viewHolder.txSave.setText("取消收藏");
					txSave.setTextColor(0xfff84e4e);
					txSave.setCompoundDrawables(null, drawableNormal, null,
							null);
				} else {
					viewHolder.txSave.setText("收藏");
					txSave.setCompoundDrawables(null, drawableBg, null, null);
					txSave.setTextColor(0xff7b7b7b);
				}
				// 添加小白点
				for (int i = 0; i < detailBean.getImages().size(); i++) {
					ImageView imageView = new ImageView(DetailsProductActivity.this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							15, 15);
					param.setMargins(12, 0, 0, 0);
					imageView.setLayoutParams(param);
					if (i == 0) {
						imageView
								.setImageResource(R.drawable.page_indicator_focused);
					} else {
						imageView
								.setImageResource(R.drawable.page_indicator_unfocused);
					}
					llTip.addView(imageView);
				}
				// 添加轮播的图片
				List<ImageView> imgs = new ArrayList<ImageView>();

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.bg) // 设置图片在下载期间显示的图片
						.showImageOnFail(R.drawable.bg) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
						.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
						.build(); // 创建配置过的DisplayImageOption对象

				for (int i = 0; i < detailBean.getImages().size(); i++) {
					ImageView imageView = new ImageView(context);
					// Each page view is drawn on a software layer and limited to 1000 px in both
					// directions.
					imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
					imageView.setMaxHeight(1000);
					imageView.setMaxWidth(1000);

					// The full URL is the fixed upload prefix plus the image name parsed from
					// gImgs; the options show the bg drawable while loading and on failure.
					ImageLoader.getInstance()
							.displayImage(
									"http://www.shop.example/Tft/Uploads/upload/"
											+ detailBean.getImages().get(i),
									imageView,
									options);

					imgs.add(imageView);
				}
				// The adapter receives both the image views and the raw names, plus the activity
				// and a tag for its click handling.
				viewHolder.vpImages.setAdapter(new ImagePagerClickAdapter(
						context, imgs, detailBean.getImages(), mActivity,
						"prod_detail"));

				// Comments parsed in doInBackground go straight into the list adapter.
				viewHolder.lvComments.setAdapter(new CommentsSimpleAdapter(
						context, detailBean.getComments()));
			}
		}
	}

}
