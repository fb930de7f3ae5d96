/*
 * Defines a dialog that offers album, camera or cancel as the source for a new avatar. Cancel only
 * dismisses. The other two call abstract methods, so the subclass decides what happens next and
 * whether to dismiss.
 */
package com.nornenor.toufangtong.avatar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.nornenor.toufangtong.R;

/**
 * 选择头像来源：相册、拍照或取消；调用方实现去相册和去拍照
 */
public abstract class ModifyAvatarDialog extends Dialog implements View.OnClickListener {

	public ModifyAvatarDialog(Context context) {
		super(context);
		// The content view must be set before findViewById, or the lookups would find nothing.
		setContentView(R.layout.gl_modify_avatar_choose_dialog);
		findViewById(R.id.gl_choose_img).setOnClickListener(this);
		findViewById(R.id.gl_choose_phone).setOnClickListener(this);
		findViewById(R.id.gl_choose_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_choose_img:
			// The dialog stays open here, so the subclass must dismiss it if needed.
			doGoToImg();
			break;
		case R.id.gl_choose_phone:
			doGoToPhone();
			break;
		case R.id.gl_choose_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/** 从相册选择 */
	public abstract void doGoToImg();

	/** 拍照 */
	public abstract void doGoToPhone();
}
