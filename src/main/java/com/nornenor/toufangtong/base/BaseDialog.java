/*
 * A full-screen dialog that shows a generic two-button layout and handles both buttons' clicks
 * itself. The constructor's steps must keep their order: setContentView puts the layout in place
 * so that initViews can find the buttons with findViewById, and initViews must fill the fields
 * before initEvents registers listeners on them.
 */
package com.nornenor.toufangtong.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.nornenor.toufangtong.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    private Button btFirst, btSecond;

    public BaseDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_generic);
        initViews();
        initEvents();
    }

    private void initViews() {
        btFirst = (Button) findViewById(R.id.bt_dialog_generic_first);
        btSecond = (Button) findViewById(R.id.bt_dialog_generic_second);
    }

    /**
     * Sets this dialog as the click listener of both buttons, so any click behaviour belongs in
     * onClick.
     */
    private void initEvents() {
        btFirst.setOnClickListener(this);
        btSecond.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    interface FirstButtonListener {
        void onFirstButtonClick();
    }

    interface SecondButtonListener {
        void onSecondButtonClick();
    }
}
