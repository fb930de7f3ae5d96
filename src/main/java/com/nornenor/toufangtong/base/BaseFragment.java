/*
 * Base for fragments. onCreateView runs initViews, initData and initEvents in that order and
 * returns mView as the fragment's root. Background tasks started through putAsyncTask are kept and
 * cancelled in onDestroy. The toast, loading and alert helpers use the host activity.
 */
package com.nornenor.toufangtong.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornenor.toufangtong.util.UtilsWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类：子类在onCreateView中（或在super.onCreate之前）给mView赋值，
 * 再由这里的onCreateView初始化并返回它
 */
public abstract class BaseFragment extends Fragment {

	/** Fragment的根View */
	protected View mView;

	/**
	 * Holds every task started by putAsyncTask until onDestroy cancels them.
	 */
	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//按顺序执行initViews()，initData()和initEvents()方法
		initViews();
		// The inflater and container are not used here, so mView must be assigned by the time
		// initViews returns.
		initData();
		initEvents();
		// Returning null here would give the fragment no view.
		return mView;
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
		// execute returns the same task, so this list keeps the running instance; each task can be
		// passed in only once.
		mAsyncTasks.add(asyncTask.execute());
	}

	/**
	 * 取消所有保存的任务
	 */
	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, Boolean> asyncTask : mAsyncTasks) {
			if (asyncTask != null && !asyncTask.isCancelled()) {
				// cancel(false) lets a running doInBackground finish, but its onPostExecute is
				// replaced by onCancelled.
				asyncTask.cancel(false);
			}
		}
		mAsyncTasks.clear();
	}

	/**
	 * 显示加载对话框并返回它，由调用者dismiss()
	 */
	public Dialog showLoadingDialog() {
		// getActivity() is null while the fragment is not attached, so these helpers work only
		// between attach and detach.
		return UtilsWidget.showLoadingDialog(getActivity());
	}

	/**
	 * 显示自定义Toast
	 */
	public void showCustomToast(String text) {
		UtilsWidget.showCustomToast(getActivity(), text);
	}

	/**
	 * 显示有两个按钮的提示框
	 */
	public AlertDialog showAlertDialog(String title, String message,
			String positiveText, DialogInterface.OnClickListener onPositiveClickListener,
			String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener).show();
	}

	/**
	 * Fragment销毁时取消execute()的任务,防止销毁后依旧执行
	 */
	@Override
	public void onDestroy() {
		// Cancels the tasks before the base class tears down the fragment, so late results skip
		// onPostExecute.
		clearAsyncTask();
		super.onDestroy();
	}
}
