/*
 * Base FragmentActivity: a subclass assigns mView, then super.onCreate shows it and runs
 * initViews, initData and initEvents in that order. Tasks started through putAsyncTask are kept in
 * mAsyncTasks and cancelled together by clearAsyncTask, which finish always calls.
 */
package com.nornenor.toufangtong.base;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nornenor.toufangtong.util.UtilsWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentActivity基类：子类在super.onCreate之前给mView赋值
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 界面的根View，由子类在调用super.onCreate之前创建 */
	protected View mView;

	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		//按顺序执行initViews()，initData()和initEvents()方法
		initViews();
		initData();
		initEvents();
	}

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化事件
	 */
	protected abstract void initEvents();

	/**
	 * 执行任务并保存，以便clearAsyncTask()时取消
	 */
	public void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		// execute() starts the task and returns the same instance, which is what gets stored. A
		// task that was already executed makes execute() throw.
		mAsyncTasks.add(asyncTask.execute());
	}

	/**
	 * 取消所有保存的任务
	 */
	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, Boolean> asyncTask : mAsyncTasks) {
			if (asyncTask != null && !asyncTask.isCancelled()) {
				// cancel(false) does not interrupt a running doInBackground. It only marks the
				// task, so onCancelled runs instead of onPostExecute.
				asyncTask.cancel(false);
			}
		}
		mAsyncTasks.clear();
	}

	/**
	 * 显示加载对话框并返回它，由调用者dismiss()
	 */
	public Dialog showLoadingDialog() {
		return UtilsWidget.showLoadingDialog(this);
	}

	/**
	 * 显示自定义Toast
	 */
	public void showCustomToast(String text) {
		UtilsWidget.showCustomToast(this, text);
	}

	/**
	 * 结束Activity时取消execute()的任务,防止结束Activity后依旧执行
	 */
	@Override
	public void finish() {
		super.finish();
		clearAsyncTask();
	}
}
