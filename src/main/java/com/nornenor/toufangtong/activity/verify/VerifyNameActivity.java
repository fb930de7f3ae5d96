/*
 * First verification step: it collects the name, ID number, issuing authority and ID validity
 * date, checks them in that order, and shows a toast for the first problem found. When all checks
 * pass, the values go into the shared static fields of VerifyBaseActivity and the picture screen
 * is started. The validity date is picked through a date dialog rather than typed.
 */
package com.nornenor.toufangtong.activity.verify;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsCheckID;
import com.nornenor.toufangtong.util.UtilsWidget;

import java.text.ParseException;
import java.util.Calendar;

public class VerifyNameActivity extends VerifyBaseActivity implements View.OnClickListener {

	private EditText etName, etNumber,etIDorgans;
	private TextView txNext;
	private TextView txDate;
	/**
	 * Dialog id passed to showDialog and received again by onCreateDialog.
	 */
	private static int DATE_PICKER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_verify_name, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() 
	{
		etName = (EditText) findViewById(R.id.et_activity_verify_name_name);
		etNumber = (EditText) findViewById(R.id.et_activity_verify_name_num);
		etIDorgans = (EditText) findViewById(R.id.et_activity_verify_name_uid);
		txNext = (TextView) findViewById(R.id.tx_activity_verify_name_next);
		txDate = (TextView) findViewById(R.id.tx_activity_verify_name_time);
	}

	@Override
	protected void initData() 
	{
		
	}

	@Override
	protected void initEvents()
	{
		txNext.setOnClickListener(this);
		txDate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tx_activity_verify_name_time :
				showDialog(DATE_PICKER);
				break;
			case R.id.tx_activity_verify_name_next :
				if(!UtilsWidget.isNull(etName))
				{
					if(!UtilsWidget.isNull(etNumber))
					{
						String error = null;
						try {
							// The number is passed untrimmed; a ParseException from its date part
							// is turned into an error message so the same toast path handles it.
							error = UtilsCheckID.IDCardValidate(etNumber.getText().toString());
						} catch (ParseException e) {
							error = "身份证日期无效。";
							e.printStackTrace();
						}
						// an empty result means the ID number is valid, otherwise it holds the error text
						if(error.length() == 0)
						{
							if(!UtilsWidget.isNull(etIDorgans))
							{
								// Only a non-empty label passes; onDateSet is what fills it.
								if(txDate.getText().toString().length() > 0)
								{
									// Stored in the static fields so the following screens, which
									// display name and ID number, can read them after this screen
									// finishes.
									strName = etName.getText().toString();
									strIdNum =  etNumber.getText().toString();
									struIDorgans = etIDorgans.getText().toString();
									struIDvalidity = txDate.getText().toString();
									
									Intent intent = new Intent(this,VerifyPicActivity.class);
									startActivity(intent);
									finish();
								}
								else
								{
									showCustomToast("身份证有效期不能为空");
								}
							}
							else
							{
								showCustomToast("发证机关不能为空");
							}
						}
						else
						{
							showCustomToast(error);
						}
					}
					else
					{
						showCustomToast("身份证号不能为空");
					}
				}
				else
				{
					showCustomToast("姓名不能为空");
				}
				break;
		}
	}

	/**
	 * showDialog creates the dialog through this method once per id and then reuses it, so the
	 * picker starts at today's date on first opening and keeps the last picked date afterwards.
	 */
	@Deprecated
	protected Dialog onCreateDialog(int id)
	{
		Calendar calendar = Calendar.getInstance();
		Dialog dateDialog = new DatePickerDialog(
			this,
			AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
			new android.app.DatePickerDialog.OnDateSetListener()
			{
			
				@Override
				public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth)
				{
					// DatePicker months count from 0, hence the +1; parts are not zero-padded, so
					// the fifth of March is written as year-3-5.
					String date = new StringBuilder().append(year).append("-")
							.append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
					txDate.setText(date);
				}
			},
			calendar.get(Calendar.YEAR), 
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH));
		
		return dateDialog;
	}
}
