/*
 * Form for adding a QQ customer-service entry or, when started with a bean extra, editing that
 * entry. initData picks the mode: edit pre-fills the fields, sends act edit with the entry's qId
 * and changes the success message, while add sends act add. On submit the QQ number and nickname
 * are required, and the type code comes from which radio button is checked. Once the server
 * accepts the request, the list screen is flagged to reload and this screen closes.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.QQSetBean;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.CommonHeader;

import java.util.HashMap;
import java.util.Map;

public class MyStoreQQSetAddActivity extends BaseActivity implements View.OnClickListener,  RadioGroup.OnCheckedChangeListener{
	private CommonHeader mCommonHeader;
	private EditText etNum, etName;
	private RadioGroup rgType;
	private RadioButton rb1, rb2;
	private TextView txSubmit;
	private Map<String, String> paramDatas;
	/**
	 * Label for the checked radio button, kept in step by onCheckedChanged.
	 */
	private String type = "售前";
	/**
	 * Success toast text, switched to the edit message in initData.
	 */
	private String hint = "添加成功";
	private String strName, strNum;
	/**
	 * Null in add mode; a non-null value selects edit mode and supplies the qId.
	 */
	private QQSetBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mystore_setting_qq, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mystore_setting_qq);
		etNum = (EditText) findViewById(R.id.et_activity_mystore_setting_qq_mun);
		etName = (EditText) findViewById(R.id.et_activity_mystore_setting_qq_name);
		rgType = (RadioGroup) findViewById(R.id.rg_activity_mystore_setting_qq_group);
		rb1 = (RadioButton) findViewById(R.id.rb_activity_mystore_setting_qq_button1);
		rb2 = (RadioButton) findViewById(R.id.rb_activity_mystore_setting_qq_button2);
		txSubmit = (TextView) findViewById(R.id.tx_activity_mystore_setting_qq_submit);
	}

	@Override
	protected void initData() {
		//编辑还是新增？
		Intent intent = getIntent();
		if(intent.getSerializableExtra("bean") != null){
			//编辑，检查显示
			bean = (QQSetBean) intent.getSerializableExtra("bean");
			etName.setText(bean.getKfName());
			etNum.setText(bean.getQq());
			// Type 1 maps to rb2, matching the code that submit sends when rb1 is not checked.
			rb2.setChecked(bean.getType().equals("1"));
			hint = "修改成功";
		}
		
		
		paramDatas = new HashMap<String, String>();
		paramDatas.put("act", bean == null ? "add" : "edit");
		// An edit request needs qId to identify the entry; add requests never carry it.
		if(bean != null) paramDatas.put("qId", bean.getqId());
		UtilsOther.putIDNPwd(this, paramDatas);
		paramDatas.put("sId", UtilsPreferences.getString(getApplicationContext(), "sId"));
	}

	@Override
	protected void initEvents() {
		txSubmit.setOnClickListener(this);
		rgType.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_mystore_setting_qq_submit:
			// The QQ number is checked first, so when both fields are empty only the QQ prompt
			// appears.
			if(!UtilsWidget.isNull(etNum)){
				if(!UtilsWidget.isNull(etName)){
					paramDatas.put("kfName", etName.getText().toString());
					paramDatas.put("qq", etNum.getText().toString());
					// rb1 sends 0 and anything else sends 1, so with neither button checked the
					// entry is saved as type 1.
					if(rb1.isChecked())
						paramDatas.put("type", "0");
					else
						paramDatas.put("type", "1");
					putAsyncTask(new SimpleOneTaskTwo(this, this, "https://adservice.example/android/service.php", paramDatas){

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if(result){
								showCustomToast(hint);
								// Read by the list screen's onResume, which reloads from page 1
								// and then clears the flag.
								BaseApplication.qqSetReload = true;
								MyStoreQQSetAddActivity.this.finish();
							}
						}
						
					});
				} else
					showCustomToast("请填写客服昵称");
			} else
				showCustomToast("请填写QQ号");
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup g, int radioChild) {
		// Uses the group's current checked id, not the radioChild argument, to pick the label.
		int checkedChild = g.getCheckedRadioButtonId();
		if(checkedChild == rb1.getId())
			type = "售前";
		if(checkedChild == rb2.getId())
			type = "售后";
	}
}
