/*
 * Collects a feedback type, free text and a contact from the screen and posts them to the feedback
 * endpoint in the background. initViews, initData and initEvents bind the widgets, create the
 * shared parameter map and make this activity the click listener for the type row and the submit
 * button. onClick either opens a picker that rewrites the type, or checks the text and queues an
 * AsyncTask that posts the map. Only a reply body of exactly "1" counts as success, which shows a
 * toast and closes the screen.
 */
package com.nornenor.toufangtong.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的页面：意见反馈
 * 
 */
public class MyAdviceActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private CommonHeader mCommonHeader;
	private RelativeLayout rlType;
	private TextView txType;
	private EditText etContent;
	private EditText etContact;
	private TextView btSubmit;

	/**
	 * Default type, equal to the first picker entry, so a submit without opening the picker still
	 * sends a valid mTitle.
	 */
	private String type = "功能意见";
	/**
	 * One map is reused for every submit; its three keys are overwritten each time, so a repeated
	 * submit sends the latest values.
	 */
	private Map<String, String> paramDatas;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView is assigned before super.onCreate, so it is already set while the base class's
		// onCreate runs.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_advice,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_advice);
		rlType = (RelativeLayout) findViewById(R.id.rl_activity_advice_type);
		txType = (TextView) findViewById(R.id.tx_activity_advice_type);
		etContent = (EditText) findViewById(R.id.et_activity_advice_content);
		etContact = (EditText) findViewById(R.id.et_activity_advice_contacts);
		btSubmit = (TextView) findViewById(R.id.tx_activity_advice_submit);

	}

	@Override
	protected void initData() {
		paramDatas = new HashMap<String, String>();

	}

	@Override
	protected void initEvents() {
		btSubmit.setOnClickListener(this);
		rlType.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_advice_type:// 反馈类型
			// arr is final so the anonymous listener can index it; which is the tapped position,
			// e.g. 2 selects the third label and shows it in txType.
			final String[] arr = { "功能意见", "页面意见", "您的新需求", "操作意见", "其它" };
			new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setItems(arr, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							type = arr[which];
							txType.setText(type);
						}
					}).show();
			break;
		case R.id.tx_activity_advice_submit:// 提交
			// The text is trimmed, so input of only spaces counts as empty; the contact is sent
			// untrimmed and may be empty.
			final String content = etContent.getText().toString().trim();
			String contact = etContact.getText().toString();
			if (content == null || content.isEmpty()) {
				Toast.makeText(MyAdviceActivity.this, "请填写内容", Toast.LENGTH_SHORT)
						.show();
			} else {
				paramDatas.put("mTitle", type);
				paramDatas.put("mContent", content);
				paramDatas.put("mContact", contact);
				// The post runs in doInBackground, off the UI thread; onPostExecute then runs on
				// the UI thread, where finish() may be called.
				putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... params) {
						String json = UtilsNetRequest.postDataUseConnection(
								MyAdviceActivity.this,
								"https://www.adserver.example/android/advice.php", paramDatas,
								"utf-8");
						// A null reply and any body other than "1" both give false; onPostExecute
						// then does nothing, so the screen stays open with the input kept.
						if (json == null) {
							return false;
						} else {
							if (json.equals("1")) {
								return true;
							} else
								return false;
						}
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							showCustomToast("反馈成功，谢谢！");
							finish();
						}
					}

				});
			}
			break;
		default:
			break;
		}

	}

}
