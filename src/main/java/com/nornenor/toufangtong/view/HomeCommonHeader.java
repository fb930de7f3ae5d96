/*
 * A title bar for the home screen that inflates its own layout and fills the left, centre and
 * right views from the same customView attributes. It offers the same right-button callback and
 * setRightText overloads. Here onClick handles only the right button, so the left button and the
 * title do nothing when tapped, though both are registered.
 */
package com.nornenor.toufangtong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

/**
 * 页面头部布局的封装，两边按钮中间文字，个性化部分设置左边text、中间text、右边text和右边背景图片
 */
public class HomeCommonHeader extends FrameLayout implements OnClickListener{

	private TextView txCenter;
	private Button btLeft;
	private Button btRight;

	/**
	 * Optional; while it is null, right-button taps are ignored.
	 */
	private OnRightClickListener rightClickListener;
	
	public interface OnRightClickListener {
		void onRightClick();
	}

	public HomeCommonHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_header_custom_home, this);
		
		// initUI must come first, since the next two steps use the views it looks up.
		initUI();
		initAttrs(attrs);
		initEvents();
	}
	
	private void initAttrs(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.customView);  
		String title = t.getString(R.styleable.customView_title);  
		String left = t.getString(R.styleable.customView_left);  
		String right = t.getString(R.styleable.customView_right);  
		// A missing rightimg yields 0, which clears the right button's background.
		int resId = t.getResourceId(R.styleable.customView_rightimg, 0);  
		
		btLeft.setText(left);
		txCenter.setText(title);
		btRight.setText(right);
		btRight.setBackgroundResource(resId);
		
	}
	
	private void initUI() {
		btLeft = (Button)this.findViewById(R.id.bt_left);
		// The left button is registered here, but onClick has no case for it.
		btLeft.setOnClickListener(this);
		btRight = (Button)this.findViewById(R.id.bt_right);
		txCenter = (TextView)this.findViewById(R.id.tx_center);
	}

	private void initEvents() {
		btRight.setOnClickListener(this);
		txCenter.setOnClickListener(this);
	}

	public void setRightClickListener(OnRightClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
	}

	public void setLeft(String text) {
		this.btLeft.setText(text);
	}
	
	public void setRightText(Integer color, Integer size, Integer resid) {
		if (color != null) {
			this.btRight.setTextColor(color);
		}
		
		if (size != null) {
			// The size is read as dip, so 14 gives 14 density-independent pixels.
			this.btRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
		if (resid != null) {
			this.btRight.setBackgroundResource(resid);
		}
	}
	
	/**
	 * Null arguments leave the matching property unchanged; for example, passing only a string
	 * changes just the text.
	 */
	public void setRightText(Integer color, Integer size, String str) {
		if (color != null) {
			this.btRight.setTextColor(color);
		}
		
		if (size != null) {
			this.btRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
		if (str != null) {
			this.btRight.setText(str);
		}
	}
	
	public void setRightText(String str) {
		if (str != null) {
			this.btRight.setText(str);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_right:
			if (rightClickListener != null) {
				rightClickListener.onRightClick();
			}
			break;
		}
	}
}
