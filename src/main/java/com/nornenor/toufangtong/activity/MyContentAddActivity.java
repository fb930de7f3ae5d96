/*
 * Collects a title, body text and any number of gallery images, then uploads them as one form
 * together with the stored uId and uPwd. The grid's extra cell launches the system image picker.
 * onActivityResult turns the returned URI into a file path and appends it to imgPaths, which
 * ImageAddAdapter shares, so a notify is enough to redraw the grid. On a "1" reply the screen sets
 * the content reload flags and finishes. Any other reply leaves the form filled so the user can
 * resend.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.ImageAddAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsImage;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.GridViewForScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加广告内容
 */
public class MyContentAddActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private CommonHeader mCommonHeader;
	private GridViewForScrollView gvImgs;
	private EditText etTitle;
	private EditText etContent;
	private Button btSubmit;

	/**
	 * This same list instance is handed to ImageAddAdapter. Mutate it in place; assigning a new
	 * list would leave the grid showing the old one.
	 */
	private List<String> imgPaths;
	private ImageAddAdapter imgAdapter;
	private Dialog submitDialog;

	/**
	 * Request code for the picker, matched again in onActivityResult.
	 */
	private static final int CHOOSE_IMG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_mycontent_add, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mycontent_add);
		gvImgs = (GridViewForScrollView) findViewById(R.id.gv_activity_mycontent_add_img);
		etTitle = (EditText) findViewById(R.id.et_activity_mycontent_add_title);
		etContent = (EditText) findViewById(R.id.et_activity_mycontent_add_content);
		btSubmit = (Button) findViewById(R.id.bt_activity_mycontent_add_submit);
	}

	@Override
	protected void initData() {
		// 内容图片，最后一格为添加按钮
		imgPaths = new ArrayList<String>();
		imgAdapter = new ImageAddAdapter(this, imgPaths);
		gvImgs.setAdapter(imgAdapter);
	}

	@Override
	protected void initEvents() {
		gvImgs.setOnItemClickListener(this);
		btSubmit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0..size-1 are images and position size is the add cell. For example, with 2
		// images, tapping position 2 opens the picker, while tapping an existing image does
		// nothing.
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
		case R.id.bt_activity_mycontent_add_submit:// 提交事件
			// Only the two text fields are required; a post with no images is allowed.
			if (!UtilsWidget.isNull(etTitle) && !UtilsWidget.isNull(etContent)) {
				submitDatas();
			} else {
				Toast.makeText(getApplicationContext(), "标题或者内容不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交内容
	 */
	private void submitDatas() {
		AjaxParams params = new AjaxParams();
		// act=add selects the add operation on a URL shared by add and edit.
		params.put("act", "add");
		params.put("uId",
				UtilsPreferences.getString(getApplicationContext(), "uId"));
		params.put("uPwd",
				UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		params.put("title", etTitle.getText().toString());
		params.put("content", etContent.getText().toString());
		try {
			// Files are sent as img0, img1, ... in pick order. An empty list adds no image fields.
			for (int i = 0; i < imgPaths.size(); i++) {
				params.put("img" + i, new File(imgPaths.get(i)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showCustomToast("图片没找到");
			return;
		}

		submitDialog = showLoadingDialog();
		// The dialog cannot be dismissed by an outside tap while the upload runs. Only the two
		// callbacks close it.
		submitDialog.setCanceledOnTouchOutside(false);
		UtilsFinalHttp.getInstance().post(
				UtilsConfig.URL_POST_CONTENT_ADDOREDIT, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (submitDialog != null) {
							submitDialog.dismiss();
						}
						// Only the exact body "1" counts as success. A null or any other reply is
						// treated as failure and the activity stays open.
						if (t != null && t.toString().equals("1")) {
							showCustomToast("添加成功");
							// 内容列表和内容选择页面返回时重新加载
							BaseApplication.contentReload = true;
							BaseApplication.contentSReload = true;
							finish();
						} else {
							showCustomToast("添加失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The dialog is closed first, so the spinner never stays up after a
						// network error.
						if (submitDialog != null) {
							submitDialog.dismiss();
						}
						super.onFailure(t, errorNo, strMsg);
						showCustomToast("添加失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a non-OK result or null data, and nothing is added in that
		// case.
		if (requestCode == CHOOSE_IMG && resultCode == RESULT_OK && data != null) {
			String path = UtilsImage.pathOf(this, data.getData());
			// A null path means the URI could not be resolved to a file. Adding it would break the
			// later new File call, so the list is left unchanged.
			if (path == null) {
				Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
				return;
			}
			imgPaths.add(path);
			imgAdapter.notifyDataSetChanged();
		}
	}
}
