/*
 * Phone registration wizard that runs three RegisterStep objects (phone, SMS code, password) over
 * the three children of one ViewFlipper. mCurrentStepIndex is the shared cursor and must always
 * match the child on screen. doNext checks the current step and tells it to act. For the first two
 * steps the page turns only when the SMSSDK callback, passed through handler to the main thread,
 * reports success for the matching event while that step is still current. doPrevious and the back
 * key step backwards, and on the first step they ask before leaving. Each step's initData runs
 * every time it is shown, and the button labels are refreshed.
 */
package com.nornenor.toufangtong.activity.register.phone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import cn.nornenor.toufangtong.R;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.view.CommonHeader;

/**
 * 手机注册：填写手机号 → 填写短信验证码 → 设置密码，三步在一个ViewFlipper中
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private CommonHeader mCommonHeader;
	private ViewFlipper mViewFlipper;
	private Button btPre;
	private Button btNext;

	/**
	 * Array order must match the order the views are added to the flipper, because one index
	 * drives both.
	 */
	private RegisterStep[] mSteps;
	private StepPhone mStepPhone;
	private StepVerify mStepVerify;
	private StepSetPwd mStepSetPwd;
	private int mCurrentStepIndex = 0;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_register,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_register);
		mViewFlipper = (ViewFlipper) findViewById(R.id.vf_activity_register);
		btPre = (Button) findViewById(R.id.bt_activity_register_pre);
		btNext = (Button) findViewById(R.id.bt_activity_register_next);

		LayoutInflater inflater = LayoutInflater.from(this);
		View vPhone = inflater.inflate(R.layout.register_step_phone, mViewFlipper, false);
		View vVerify = inflater.inflate(R.layout.register_step_verify, mViewFlipper, false);
		View vPwd = inflater.inflate(R.layout.register_step_pwd, mViewFlipper, false);
		mViewFlipper.addView(vPhone);
		mViewFlipper.addView(vVerify);
		mViewFlipper.addView(vPwd);

		// Each step gets the activity and its own page view; initViews runs for all steps now,
		// initData only when a step is shown.
		mStepPhone = new StepPhone(this, vPhone);
		mStepVerify = new StepVerify(this, vVerify);
		mStepSetPwd = new StepSetPwd(this, vPwd);
		mSteps = new RegisterStep[] { mStepPhone, mStepVerify, mStepSetPwd };
		for (RegisterStep step : mSteps) {
			step.initViews();
		}
	}

	@Override
	protected void initData() {
		initSMS();
		mCurrentStepIndex = 0;
		mViewFlipper.setDisplayedChild(0);
		mSteps[0].initData();
		updateButtons();
	}

	@Override
	protected void initEvents() {
		for (RegisterStep step : mSteps) {
			step.initEvents();
		}
		btPre.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}

	private void initSMS() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		// 结果在后台线程返回，交给handler在主线程处理
		SMSSDK.registerEventHandler(new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				// Event and result go in arg1 and arg2, and the SDK data in obj, so handleMessage
				// can read them on the main thread.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after the activity started finishing are ignored.
			if (isFinishing()) {
				return;
			}
			// Any reply closes the loading dialog opened in doNext; clearing the field keeps a
			// later reply from closing it twice.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			int event = msg.arg1;
			int result = msg.arg2;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					showCustomToast("验证码已发送至" + mStepPhone.getPhoneNumber());
					// Turns the page only if the phone step is still current, so a reply arriving
					// after the user moved elsewhere does not flip the wrong page.
					if (mSteps[mCurrentStepIndex] == mStepPhone) {
						showNextStep();
					}
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 验证码通过
					if (mSteps[mCurrentStepIndex] == mStepVerify) {
						showNextStep();
					}
				}
			} else {
				// On failure the message depends on the event: a failed submit means a wrong code,
				// anything else is treated as a failed send.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					showCustomToast("验证码错误");
				} else {
					showCustomToast("验证码发送失败，请重试");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_activity_register_pre:
			doPrevious();
			break;
		case R.id.bt_activity_register_next:
			doNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 当前步骤通过检查后提交；内容没有改过就直接翻到下一步。
	 * 前两步的结果由短信回调翻页，最后一步自己完成注册。
	 */
	private void doNext() {
		// A step that fails validate stops here. One whose isChange is false skips its request and
		// just moves on.
		RegisterStep step = mSteps[mCurrentStepIndex];
		if (!step.validate()) {
			return;
		}
		if (!step.isChange()) {
			showNextStep();
			return;
		}
		// The loading dialog is opened only for the two SMS steps, because only the handler's
		// reply closes it.
		if (step == mStepPhone || step == mStepVerify) {
			dialog = showLoadingDialog();
		}
		step.doNext();
	}

	private void doPrevious() {
		if (mCurrentStepIndex > 0) {
			// Right-to-left animations mirror the forward ones in showNextStep.
			mViewFlipper.setInAnimation(this, R.anim.push_right_in);
			mViewFlipper.setOutAnimation(this, R.anim.push_right_out);
			mViewFlipper.showPrevious();
			mCurrentStepIndex--;
			// The step returned to runs initData again and gets a fresh setup.
			mSteps[mCurrentStepIndex].initData();
			updateButtons();
		} else {
			// 退出当前注册页面
			showAlertDialog("提示", "确定退出注册吗", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	private void showNextStep() {
		// Does nothing on the last step, so a stray callback cannot move past the password page.
		if (mCurrentStepIndex >= mSteps.length - 1) {
			return;
		}
		mViewFlipper.setInAnimation(this, R.anim.push_left_in);
		mViewFlipper.setOutAnimation(this, R.anim.push_left_out);
		mViewFlipper.showNext();
		mCurrentStepIndex++;
		mSteps[mCurrentStepIndex].initData();
		updateButtons();
	}

	private void updateButtons() {
		// The last step's button reads "注册" and the first step's back button reads "取消"; the
		// others use the plain labels.
		if (mCurrentStepIndex == mSteps.length - 1) {
			btNext.setText("注册");
		} else {
			btNext.setText("下一步");
		}
		if (mCurrentStepIndex == 0) {
			btPre.setText("取消");
		} else {
			btPre.setText("上一步");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key walks backwards through the steps instead of closing the screen, and on
			// the first step it asks before leaving; returning true consumes the key.
			doPrevious();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
