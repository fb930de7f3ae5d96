/*
 * Lets a seller rate a buyer for an order on two star bars with a text comment. initData keeps
 * only the oId extra and an empty paramDatas. The submit handler validates the input, then adds
 * putIDNPwd's entries, oId, both ratings and the text, and posts the map with SimpleOneTaskTwo.
 * The screen closes after the post whatever the result.
 */
package com.nornenor.toufangtong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家评价客户
 */
public class ToSellerCommentActivity extends BaseActivity implements View.OnClickListener {

	private RatingBar rbReputation;
	private RatingBar rbTalk;
	private EditText etContent;
	private TextView txSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_toseller_comment, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		rbReputation = (RatingBar) findViewById(R.id.rb_activity_toseller_comment_xy);
		rbTalk = (RatingBar) findViewById(R.id.rb_activity_toseller_comment_gt);
		etContent = (EditText) findViewById(R.id.et_activity_toseller_comment_content);
		txSubmit = (TextView) findViewById(R.id.tx_activity_toseller_comment_submit);
	}

	private Map<String, String> paramDatas;
	/**
	 * Replaced in initData by the oId extra, which is null when the intent carries none.
	 */
	private String oId = "";

	@Override
	protected void initData() {
		oId = getIntent().getStringExtra("oId");
		paramDatas = new HashMap<String, String>();
	}

	@Override
	protected void initEvents() {
		txSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_toseller_comment_submit:

			// 需要做非空判断
			float reputation = rbReputation.getRating();
			float talk = rbTalk.getRating();
			String content = etContent.getText().toString();

			if (reputation == 0) {
				Toast.makeText(getApplicationContext(), "请评价买家信誉", Toast.LENGTH_SHORT).show();
				break;
			}
			if (talk == 0) {
				Toast.makeText(getApplicationContext(), "请评价买家沟通态度", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only a fully empty string is rejected; text made only of spaces passes.
			if (content == null || content.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入评价内容", Toast.LENGTH_SHORT).show();
				break;
			}

			// Entries are added at submit time, so repeated taps overwrite the same keys in the
			// map.
			UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
			paramDatas.put("oId", oId);
			// The reputation rating is sent under pSpeed and the talk rating under communication,
			// as float text such as "3.0".
			paramDatas.put("pSpeed", String.valueOf(reputation));
			paramDatas.put("communication", String.valueOf(talk));
			paramDatas.put("aContent", content);

			// 提交评论
			putAsyncTask(new SimpleOneTaskTwo(ToSellerCommentActivity.this, this, "https://www.app-server.example/android/sellerComment.php", paramDatas) {
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// Success also sets BaseApplication.orderReload. A failure shows a toast and
					// still finishes the screen.
					if (result) {
						ToSellerCommentActivity.this.showCustomToast("评价成功");
						BaseApplication.orderReload = true;
						finish();
					} else {
						showCustomToast("评价失败");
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
