/*
 * Shared parent of the identity verification screens: the static fields carry what the user
 * entered from one screen to the next, since each screen finishes itself before starting the
 * following one. The back key is intercepted so that leaving the flow needs confirmation.
 */
package com.nornenor.toufangtong.activity.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nornenor.toufangtong.base.BaseActivity;

import java.io.File;

public class VerifyBaseActivity extends BaseActivity 
{
	AlertDialog dialog= null;
	protected static File fileFront;
	protected static File fileBack;
	protected static String strBackUrl;
	protected static String strFrontUrl;
	protected static String strPhone;
	protected static String strName;
	protected static String strIdNum;
	protected static String struIDorgans;
	protected static String struIDvalidity;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press; only the dialog's exit button finishes the
		// screen, while cancel just closes the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			dialog=showMeAlertDialog("提示","确定要退出认证吗？","退出",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					finish();	
				}
			},"取消",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
				
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
