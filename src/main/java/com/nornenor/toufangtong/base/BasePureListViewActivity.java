/*
 * An abstract activity base that fixes the setup order in onCreate: views first, then data, then
 * events. Subclasses start background work through putAsyncTask. finish() cancels every task that
 * was started that way and empties the list.
 */
package com.nornenor.toufangtong.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePureListViewActivity extends Activity {

    /**
     * Holds the tasks started through putAsyncTask, so that clearAsyncTask can reach them later.
     */
    protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    protected void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
        // AsyncTask.execute() returns the task it was called on, so the list stores the running
        // task itself.
        mAsyncTasks.add(asyncTask.execute());
    }

    protected void clearAsyncTask() {
        if (mAsyncTasks != null && mAsyncTasks.size() > 0) {
            for (AsyncTask<Void, Void, Boolean> asyncTask : mAsyncTasks) {
                if (asyncTask != null && !asyncTask.isCancelled()) {
                    // cancel(false) does not interrupt a doInBackground that is already running.
                    // It marks the task cancelled, so onCancelled runs in place of onPostExecute.
                    asyncTask.cancel(false);
                }
            }
            mAsyncTasks.clear();
        }
    }

    /**
     * 结束Activity时取消execute()的任务,防止结束Activity后依旧执行
     */
    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(), which only asks for the activity to close, so cancelled
        // tasks are stopped before their results reach a closing screen.
        clearAsyncTask();
    }
}
