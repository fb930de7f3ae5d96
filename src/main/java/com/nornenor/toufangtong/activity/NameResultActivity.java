/*
 * Collects a nickname and returns it to the activity that started this screen. When the header's
 * right action is tapped and UtilsWidget.isNull does not reject the field, the typed text goes
 * back as the "name" extra with RESULT_OK and the screen closes. Otherwise an alert is shown, and
 * dismissing it leaves the user on this screen to try again.
 */
package com.nornenor.toufangtong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.CommonHeader;

/***
 * 类描述：填写昵称
 */
public class NameResultActivity extends BaseActivity {
	private CommonHeader mCommonHeader;

	private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView is assigned before super.onCreate, so it is already set while the base onCreate
		// runs.
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_name_result, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(NameResultActivity.this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_name_result);
		etName = (EditText) findViewById(R.id.et_activity_name_result_name);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {

			@Override
			public void onRightClick() {
				if (!UtilsWidget.isNull(etName)) {
					Intent intent = new Intent();
					// The key "name" is the contract with the caller, which has to read the same
					// key from the result Intent.
					intent.putExtra("name", etName.getText().toString());
					// setResult has to come before finish so that the caller receives this Intent
					// and RESULT_OK.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showAlertDialog("提示", "昵称不能为空", "确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
		});
	}
}
