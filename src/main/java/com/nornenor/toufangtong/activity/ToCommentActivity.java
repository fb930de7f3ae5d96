/*
 * Lets a buyer rate an ordered item on three star bars and submit written feedback. initData seeds
 * paramDatas with whatever UtilsOther.putIDNPwd adds, plus the gId and odId extras. The submit
 * handler validates the input, adds the ratings and text to that same map, and posts it with
 * SimpleOneTaskTwo. A successful post sets BaseApplication.orderReload and closes the screen.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户评价页面,进入该页面时传来了gId和odId
 */
public class ToCommentActivity extends BaseActivity implements View.OnClickListener {

	// 客户评价要传递的参数
	private Map<String, String> paramDatas;

	private RatingBar rbFbsd;
	private RatingBar rbFwtd;
	private RatingBar rbMsxf;
	private EditText etContent;
	private TextView txSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_tocomment, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		rbFbsd = (RatingBar) findViewById(R.id.rb_activity_tocomment_fbsd);
		rbFwtd = (RatingBar) findViewById(R.id.rb_activity_tocomment_fwtd);
		rbMsxf = (RatingBar) findViewById(R.id.rb_activity_tocomment_msxf);
		etContent = (EditText) findViewById(R.id.et_activity_tocomment);
		txSubmit = (TextView) findViewById(R.id.tx_activity_tocomment_submit);
	}

	@Override
	protected void initData() {
		String gId = getIntent().getStringExtra("gId");
		String odId = getIntent().getStringExtra("odId");

		paramDatas = new HashMap<String, String>();
		UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);

		paramDatas.put("gId", gId);
		paramDatas.put("odId", odId);
	}

	@Override
	protected void initEvents() {
		txSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_tocomment_submit:

			// 需要做非空判断
			if (rbFbsd.getRating() == 0) {
				showCustomToast("请评价发布速度");
				break;
			}
			if (rbFwtd.getRating() == 0) {
				showCustomToast("请评价服务态度");
				break;
			}
			if (rbMsxf.getRating() == 0) {
				showCustomToast("请评价描述相符");
				break;
			}
			if (UtilsWidget.isNull(etContent)) {
				showCustomToast("请填写评价内容");
				break;
			}

			// Ratings are sent as float text, so four stars becomes "4.0", and the fbsd bar is
			// sent under the key oFhsd. Repeated taps overwrite these keys in the reused map.
			paramDatas.put("oMsxf", String.valueOf(rbMsxf.getRating()));
			paramDatas.put("oFwtd", String.valueOf(rbFwtd.getRating()));
			paramDatas.put("oFhsd", String.valueOf(rbFbsd.getRating()));
			paramDatas.put("aContent", etContent.getText().toString());

			// 提交数据
			putAsyncTask(new SimpleOneTaskTwo(ToCommentActivity.this, this, "https://www.app-server.example/android/evaluate.php", paramDatas) {
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// On a false result nothing more happens here, so the screen stays open for
					// another try.
					if (result) {
						ToCommentActivity.this.showCustomToast("评价成功");
						BaseApplication.orderReload = true;
						finish();
					}
				}
			});

			break;

		default:
			break;
		}
	}

}
