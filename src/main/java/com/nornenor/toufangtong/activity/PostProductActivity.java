/*
 * Form for publishing a product to the user's shop; it closes at once if the stored sId is missing
 * or "0". Four spinners feed it: platform categories copied from BaseApplication.categorys, shop
 * categories and ad categories each loaded by a background request, and provinces from a string
 * array. Every spinner's name list is kept index-aligned with a SimpleCateBean list, so the
 * selected position maps straight back to an id. Submit checks the required fields, uploads text
 * and image files as one form, and on a "1" reply sets BaseApplication.isPost and finishes.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.ImageAddAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsImage;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.GridViewForScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布产品
 */
public class PostProductActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private CommonHeader mCommonHeader;
	private EditText etName, etKeywords, etLocationDetail, etPrice, etStock,
			etDesc, etDetail;
	// 平台分类、店内分类、广告分类、所在省份
	private Spinner spCategory, spCategorySelf, spAdCategory, spProvince;
	private GridViewForScrollView gvImgs;
	private Button btSubmit;

	/**
	 * These are parallel lists: categorys[i] matches names[i], selfCategorys[i] matches
	 * selfNames[i], and adCategorys[i] matches adNames[i]. Always add to both lists of a pair
	 * together, or spinner positions will map to the wrong id.
	 */
	private List<SimpleCateBean> categorys, selfCategorys, adCategorys;
	private ArrayAdapter<String> selfAdapter, adAdapter;
	private List<String> selfNames, adNames;
	private List<String> imgPaths;
	private ImageAddAdapter imgAdapter;
	/**
	 * Built on the UI thread in initData and read later by the shop-category request on a
	 * background thread.
	 */
	private Map<String, String> paramDatas;
	private String sId;
	private Dialog submitDialog;

	private static final int CHOOSE_IMG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_postprod,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_postprod_header);
		gvImgs = (GridViewForScrollView) findViewById(R.id.gv_activity_postprod_imgs);
		etName = (EditText) findViewById(R.id.et_activity_postprod_name);
		etKeywords = (EditText) findViewById(R.id.et_activity_postprod_keywords);
		spCategory = (Spinner) findViewById(R.id.spinner_activity_postprod_category);
		spCategorySelf = (Spinner) findViewById(R.id.spinner_activity_postprod_category_self);
		spAdCategory = (Spinner) findViewById(R.id.spinner_activity_postprod_incate);
		spProvince = (Spinner) findViewById(R.id.spinner_activity_postprod_province);
		etLocationDetail = (EditText) findViewById(R.id.et_activity_postprod_location_detail);
		etPrice = (EditText) findViewById(R.id.et_activity_postprod_price);
		etStock = (EditText) findViewById(R.id.et_activity_postprod_stock);
		etDesc = (EditText) findViewById(R.id.et_activity_postprod_desc);
		etDetail = (EditText) findViewById(R.id.et_activity_postprod_detail);
		btSubmit = (Button) findViewById(R.id.bt_activity_postprod_submit);
	}

	@Override
	protected void initData() {
		sId = UtilsPreferences.getString(getApplicationContext(), "sId");
		// A null or "0" shop id means there is no shop to post to. The return skips everything
		// below, so the lists and adapters are never created on this path.
		if (sId == null || sId.equals("0")) {
			showCustomToast("请先开店");
			finish();
			return;
		}

		// 产品图片，最后一格为添加按钮
		imgPaths = new ArrayList<String>();
		imgAdapter = new ImageAddAdapter(this, imgPaths);
		gvImgs.setAdapter(imgAdapter);

		// 平台分类
		categorys = new ArrayList<SimpleCateBean>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < BaseApplication.categorys.size(); i++) {
			// The numeric cId is turned into a String, and every platform category gets parent 0.
			// names is filled in the same loop so the two lists line up.
			categorys.add(new SimpleCateBean(String.valueOf(BaseApplication.categorys.get(i).getcId()),
					0, BaseApplication.categorys.get(i).getcName(), null));
			names.add(BaseApplication.categorys.get(i).getcName());
		}
		spCategory.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_text_simple, names));

		// 店内分类，第一项为不选
		selfCategorys = new ArrayList<SimpleCateBean>();
		selfNames = new ArrayList<String>();
		// Index 0 is a "none" entry with id "0". The spinner's default selection therefore sends
		// gcId=0, and server categories are appended after it. For example, if the server returns
		// A and B, the list is [无, A, B] and position 2 sends B's id.
		selfCategorys.add(new SimpleCateBean("0", 0, "无", null));
		selfNames.add("无");
		selfAdapter = new ArrayAdapter<String>(this, R.layout.item_text_simple,
				selfNames);
		spCategorySelf.setAdapter(selfAdapter);

		// 广告分类
		adCategorys = new ArrayList<SimpleCateBean>();
		adNames = new ArrayList<String>();
		// This list starts empty, so the spinner has no items until the request succeeds.
		// submitDatas checks adCategorys.size before reading a selection.
		adAdapter = new ArrayAdapter<String>(this, R.layout.item_text_simple,
				adNames);
		spAdCategory.setAdapter(adAdapter);

		// 所在省份
		spProvince.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_text_simple, getResources().getStringArray(
						R.array.province)));

		paramDatas = new HashMap<String, String>();
		// Adds the stored account credentials, then the shop id, for the shop-category request.
		UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
		paramDatas.put("sId", sId);

		// 店铺自定义分类
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			private List<SimpleCateBean> temps;

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = UtilsNetRequest.postDataUseConnection(
						PostProductActivity.this, UtilsConfig.URL_POST_GCATE,
						paramDatas, "utf-8");
				// A null reply means the request failed. Returning false leaves the shop spinner
				// with just the "none" entry.
				if (json == null) {
					return false;
				}
				try {
					JSONObject jsObject = new JSONObject(json);
					JSONArray jsArr = jsObject.getJSONArray("gCategory");
					temps = new ArrayList<SimpleCateBean>();
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject jsCate = jsArr.getJSONObject(i);
						// The list is shown flat, in server order. gcParentid is stored in the
						// bean but does not change the order or indentation.
						temps.add(new SimpleCateBean(jsCate.getString("gcId"),
								jsCate.getInt("gcParentid"), jsCate
										.getString("gcName"), null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// Appending happens in onPostExecute on the UI thread, which is where the
					// ArrayAdapter's backing list may be changed before notifyDataSetChanged.
					for (int i = 0; i < temps.size(); i++) {
						selfCategorys.add(temps.get(i));
						selfNames.add(temps.get(i).getcName());
					}
					selfAdapter.notifyDataSetChanged();
				}
			}
		});

		// 广告分类
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			private Map<String, String> cateParams;
			private List<SimpleCateBean> temps;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// These params are built before the background work starts. Asking for page 1 with
				// 100 rows means at most the first 100 ad categories can be offered.
				cateParams = new HashMap<String, String>();
				UtilsOther.putIDNPwd(getApplicationContext(), cateParams);
				cateParams.put("act", "cate");
				cateParams.put("pageNum", String.valueOf(1));
				cateParams.put("rowAmount", String.valueOf(100));
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = UtilsNetRequest.postDataUseClient(
						getApplicationContext(),
						UtilsConfig.URL_POST_CONTENTORCATE_LIST, cateParams);
				if (json == null) {
					return false;
				}
				try {
					JSONObject jsObject = new JSONObject(json);
					JSONArray jsArr = jsObject.getJSONArray("cates");
					temps = new ArrayList<SimpleCateBean>();
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject jsCate = jsArr.getJSONObject(i);
						// Ad categories have no parent, so 0 is passed. The display name is read
						// from the "aName" key.
						temps.add(new SimpleCateBean(jsCate.getString("id"), 0,
								jsCate.getString("aName"), null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					for (int i = 0; i < temps.size(); i++) {
						adCategorys.add(temps.get(i));
						adNames.add(temps.get(i).getcName());
					}
					adAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void initEvents() {
		gvImgs.setOnItemClickListener(this);
		btSubmit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == imgPaths.size()) {
			// 添加图片
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, CHOOSE_IMG);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_activity_postprod_submit:
			submitDatas();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交产品
	 */
	private void submitDatas() {
		if (UtilsWidget.isNull(etName)) {
			showCustomToast("请填写产品名称");
			return;
		}
		// This is empty only when BaseApplication.categorys was empty. The check stops
		// categorys.get below from receiving an invalid spinner position.
		if (categorys.size() == 0) {
			showCustomToast("请选择分类");
			return;
		}
		if (UtilsWidget.isNull(etPrice)) {
			showCustomToast("请填写价格");
			return;
		}
		if (UtilsWidget.isNull(etStock)) {
			showCustomToast("请填写库存");
			return;
		}
		// Unlike the content form, a product needs at least one image.
		if (imgPaths.size() == 0) {
			showCustomToast("请添加产品图片");
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("uId",
				UtilsPreferences.getString(getApplicationContext(), "uId"));
		params.put("uPwd",
				UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		params.put("sId", sId);
		params.put("gName", etName.getText().toString());
		params.put("gKeywords", etKeywords.getText().toString());
		// The spinner position indexes the parallel bean list. Position 0 in the shop spinner
		// always exists because of the "none" entry.
		params.put("cId", categorys.get(spCategory.getSelectedItemPosition())
				.getcId());
		params.put("gcId", selfCategorys.get(
				spCategorySelf.getSelectedItemPosition()).getcId());
		// aId is left out entirely when ad categories did not load or the server returned none.
		if (adCategorys.size() > 0) {
			params.put("aId", adCategorys.get(
					spAdCategory.getSelectedItemPosition()).getcId());
		}
		// getSelectedItem returns null when the province array has no entries. In that case
		// gProvince is not sent.
		if (spProvince.getSelectedItem() != null) {
			params.put("gProvince", spProvince.getSelectedItem().toString());
		}
		params.put("gAddress", etLocationDetail.getText().toString());
		// Price and stock are required to be non-empty but are sent as typed, with no number check
		// here.
		params.put("gPrice0", etPrice.getText().toString());
		params.put("gStorage", etStock.getText().toString());
		params.put("gBrief", etDesc.getText().toString());
		params.put("gDetail", etDetail.getText().toString());
		try {
			for (int i = 0; i < imgPaths.size(); i++) {
				// Files are sent as gImgs0, gImgs1, ... in pick order. A missing file stops the
				// submit before any dialog or request.
				params.put("gImgs" + i, new File(imgPaths.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showCustomToast("图片没找到");
			return;
		}

		submitDialog = showLoadingDialog();
		submitDialog.setCanceledOnTouchOutside(false);
		UtilsFinalHttp.getInstance().post(
				UtilsConfig.URL_POST_MYSTORE_POST_PROD, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (submitDialog != null) {
							submitDialog.dismiss();
						}
						// Only the exact body "1" counts as success. On failure the form stays
						// filled so the user can resend.
						if (t != null && t.toString().equals("1")) {
							showCustomToast("发布成功");
							BaseApplication.isPost = true;
							finish();
						} else {
							showCustomToast("发布失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (submitDialog != null) {
							submitDialog.dismiss();
						}
						super.onFailure(t, errorNo, strMsg);
						showCustomToast("发布失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// As in the content form, a cancelled pick or an unresolved URI leaves imgPaths unchanged.
		if (requestCode == CHOOSE_IMG && resultCode == RESULT_OK && data != null) {
			String path = UtilsImage.pathOf(this, data.getData());
			if (path == null) {
				Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
				return;
			}
			imgPaths.add(path);
			imgAdapter.notifyDataSetChanged();
		}
	}
}
