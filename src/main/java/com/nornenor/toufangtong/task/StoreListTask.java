/*
 * Loads one batch of stores from the server in the background and appends it to a list that an
 * adapter displays. A constructor shows a loading dialog through whichever host it is given.
 * onPreExecute prepares a scratch list, and doInBackground fetches the JSON and turns each store
 * entry into a StoreListBean. onPostExecute closes the dialog and, only on success, merges the
 * scratch list into the shared list before refreshing the adapter. Category names come from
 * BaseApplication.categorys, which must already be filled when the task runs.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.nornenor.toufangtong.adapter.StoreListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.base.BaseFragmentActivity;
import com.nornenor.toufangtong.bean.StoreListBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺列表后台任务类
 *
 */
public class StoreListTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private ListView mListView;
    private StoreListAdapter adapter;
    /**
     * The caller's list, held by reference; results are appended to it on the UI thread and never
     * cleared here, so each run adds to what is already there.
     */
    private List<StoreListBean> stores;
    /**
     * Filled on the background thread so the shared list stays untouched until the whole response
     * has parsed.
     */
    private List<StoreListBean> tempBeans;
    private Map<String, String> paramDatas;
    private String json;
    /**
     * Overwritten in doInBackground with the response's total row count; the caller's own variable
     * does not change, so the total reaches it only through the beans.
     */
    private String allAmount;
    private String url;
    private Dialog dialog;
    private BaseFragmentActivity mActivity;
    private BaseFragment mFragment;
    private BaseActivity activity;

    /**
     * The constructors differ only in which host supplies showLoadingDialog, and the other two
     * host fields stay null. The dialog appears as soon as the task is built, not when it is
     * executed.
     */
    public StoreListTask(Context context, BaseFragmentActivity mActivity, ListView mListView,
            StoreListAdapter adapter, List<StoreListBean> stores,
            Map<String, String> paramDatas, String allAmount, String url) {
        super();
        this.context = context;
        this.mListView = mListView;
        this.adapter = adapter;
        this.stores = stores;
        this.paramDatas = paramDatas;
        this.allAmount = allAmount;
        this.url = url;
        this.mActivity = mActivity;
        dialog = this.mActivity.showLoadingDialog();
    }

    public StoreListTask(Context context, BaseFragment mFragment, ListView mListView,
            StoreListAdapter adapter, List<StoreListBean> stores,
            Map<String, String> paramDatas, String allAmount, String url) {
        super();
        this.context = context;
        this.mListView = mListView;
        this.adapter = adapter;
        this.stores = stores;
        this.paramDatas = paramDatas;
        this.allAmount = allAmount;
        this.url = url;
        this.mFragment = mFragment;
        dialog = this.mFragment.showLoadingDialog();
    }

    public StoreListTask(Context context, BaseActivity activity, ListView mListView,
            StoreListAdapter adapter, List<StoreListBean> stores,
            Map<String, String> paramDatas, String allAmount, String url) {
        super();
        this.context = context;
        this.mListView = mListView;
        this.adapter = adapter;
        this.stores = stores;
        this.paramDatas = paramDatas;
        this.allAmount = allAmount;
        this.url = url;
        this.activity = activity;
        dialog = this.activity.showLoadingDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so every execution starts from an empty
        // scratch list.
        tempBeans = new ArrayList<StoreListBean>();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null response counts as failure; onPostExecute still closes the dialog.
        json = UtilsNetRequest.getDataUseConnection(context, url, paramDatas, "utf-8");
        if (json == null) {
            return false;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // The same total is passed into every bean built below.
                allAmount = UtilsOther.nullToZero(jsonObj.getString("allRowsNum"));
                JSONArray jsonArr = jsonObj.getJSONArray("stores");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsStore = jsonArr.getJSONObject(i);
                    int pid = jsStore.getInt("sId");
                    String name = jsStore.getString("sCompanyname");
                    String image = jsStore.getString("sDptx");
                    String business = "";
                    String cId = jsStore.getString("cId");
                    /* 如果是多个cId的话 ，分别取出对应的值即可*/
                    if (cId.contains(",")) {
                        // Example: with "3,5", where categories 3 and 5 are both known, business
                        // becomes their two names, each followed by a space; an id with no
                        // matching category adds nothing.
                        String[] cIds = cId.split(",");
                        StringBuffer strBuf = new StringBuffer();
                        for (int m = 0; m < cIds.length; m++) {
                            for (int n = 0; n < BaseApplication.categorys.size(); n++) {
                                if (cIds[m].equals(String.valueOf(BaseApplication.categorys.get(n)
                                        .getcId()))) {
                                    strBuf.append(BaseApplication.categorys.get(n).getcName() + " ");
                                }
                            }
                        }
                        business = new String(strBuf);
                    } else if (!cId.equals("0")) /* 不是 0 证明只有一个cId */{
                        // If several categories share the id, the last match wins; with no match,
                        // business stays empty.
                        for (int k = 0; k < BaseApplication.categorys.size(); k++) {
                            if (cId.equals(String.valueOf(BaseApplication.categorys.get(k).getcId()))) {
                                business = BaseApplication.categorys.get(k).getcName();
                            }
                        }
                    } else if (cId.equals("0")) /* 为 0 证明是所有的分类*/{
                        StringBuffer strBuf = new StringBuffer();
                        for (int n = 0; n < BaseApplication.categorys.size(); n++) {
                            strBuf.append(BaseApplication.categorys.get(n).getcName() + " ");
                        }
                        business = new String(strBuf);
                    }
                    String prodCount = jsStore.getString("prodAmount");
                    StoreListBean bean =
                            new StoreListBean(pid, name, image, business, null, prodCount, allAmount);
                    tempBeans.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Dismissed whether the load succeeded or failed.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (result) {
            // Appends rather than replaces; notifyDataSetChanged then makes the adapter redraw
            // from the updated list.
            stores.addAll(tempBeans);
            adapter.notifyDataSetChanged();
        }
    }

}
