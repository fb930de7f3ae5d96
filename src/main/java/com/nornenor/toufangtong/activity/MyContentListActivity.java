/*
 * Shows the signed-in user's content items in a paged list, requesting ten rows at a time and
 * fetching the next page when scrolling stops on the last row. MyContentTask posts paramDatas to
 * the list endpoint and parses the rows into its own temporary list on the background thread. It
 * touches contents and the adapter only in onPostExecute, on the UI thread. Row buttons reported
 * by MyContentAdapter go to mListener, which opens the view or edit screens, or confirms and then
 * posts paramHandle to toggle or delete an item, patching contents in place. onResume reloads from
 * page one when BaseApplication.contentReload is set.
 */
package com.nornenor.toufangtong.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.MyContentAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.MyContentListBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.MyRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的内容列表页面
 *
 * @ClassName: MyContentListActivity
 */
public class MyContentListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private CommonHeader mCommonHeader;
    private TextView txNone;
    private MyRefreshListView mListView;                        // 列表控件
    private MyContentAdapter adapter;                            // 列表的适配器
    private List<MyContentListBean> contents;                    // 数据集合
    /**
     * Total row count from the server, kept as a decimal string; it is compared with
     * contents.size() to decide whether another page exists, and "0" switches the screen to the
     * empty-state text.
     */
    private String allAmount = "0";                              // 一共有多少条内容
    /**
     * 1-based number of the last requested page; it is incremented before each next-page request
     * and reset to 1 on reload.
     */
    private int pageNum = 1;                                    // 页码
    /**
     * Built once in initData, after which only pageNum and rowAmount change; MyContentTask reads
     * it on a background thread.
     */
    private Map<String, String> paramDatas;                    // 存放请求服务器的参数
    /**
     * Shared by the toggle and delete actions: each confirm handler clears and refills it just
     * before starting its task, so a task reads the values from the latest confirm.
     */
    private Map<String, String> paramHandle;                    // 存放处理操作的参数，每次操作前清空
    AlertDialog forbidDialog = null;                           // 禁用/启用弹框
    AlertDialog deleteDialog = null;                           // 删除弹框
    public static String act = "";
    public static int myPosition = 0;                            // 传递位置
    public static boolean forbid = false;
    /**
     * Receives clicks on a row's buttons, with the row position, from MyContentAdapter and
     * dispatches on the clicked view's id.
     */
    private MyContentAdapter.MyContentItemClickListener mListener = new MyContentAdapter.MyContentItemClickListener() {
        @Override
        public void myOnClick(View v, final int position) {
            MyContentListActivity.myPosition = position;
            // 根据位置得到内容数据
            final MyContentListBean content = contents.get(position);
            switch (v.getId()) {
                case R.id.bt_item_mycontent_scan:// 查看
                    String amId = content.getAmId();
                    // The view screen gets a relative link built from amId, plus amId and the
                    // title; MyContentScanActivity prefixes the link with the site host and
                    // fetches a title itself when none is passed.
                    Intent intent = new Intent(MyContentListActivity.this, MyContentScanActivity.class);
                    intent.putExtra("amLink", "/Seller/neirong/id/" + amId);
                    intent.putExtra("amId", amId);
                    intent.putExtra("amTitle", content.getAmTitle());
                    startActivity(intent);
                    break;
                case R.id.bt_item_mycontent_change:// 修改
                    startActivity(new Intent(MyContentListActivity.this, MyContentChangeActivity.class).putExtra("pid", content.getAmId()));
                    break;
                case R.id.bt_item_mycontent_bidden:// 禁用/启用
                    // The prompt and the positive button both use the item's current strOn text.
                    forbidDialog = showMeAlertDialog("提示", "确定" + content.getStrOn() + "吗？", content.getStrOn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            paramHandle.clear();
                            paramHandle.put("type", "content");
                            paramHandle.put("act", "forbid");
                            paramHandle.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
                            paramHandle.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
                            // The id is looked up by position at confirm time, while the state
                            // update after success changes the content object captured when the
                            // button was clicked.
                            paramHandle.put("id", contents.get(position).getAmId());
                            forbidDialog.dismiss();
                            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
                                Dialog dialog = null;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    this.dialog = showLoadingDialog();
                                }

                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    String json = UtilsNetRequest.postDataUseConnection(MyContentListActivity.this,
                                            "https://www.ad-portal.example/android/contentEdit.php",
                                            paramHandle,
                                            "utf-8");
                                    // Only a response body of exactly "1" counts as success; null
                                    // or any other text gives false and leaves the row unchanged.
                                    return (json == null) ? false : json.equals("1") ? true : false;
                                }

                                @Override
                                protected void onPostExecute(Boolean result) {
                                    super.onPostExecute(result);
                                    this.dialog.dismiss();
                                    if (result) {
                                        // Flips amOn locally instead of reloading: amOn "0"
                                        // becomes "1" with strOn "启用", and any other value becomes
                                        // "0" with strOn "禁用".
                                        if (content.getAmOn().equals("0")) {
                                            content.setAmOn("1");
                                            content.setStrOn("启用");
                                        } else {
                                            content.setAmOn("0");
                                            content.setStrOn("禁用");
                                        }
                                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            forbidDialog.dismiss();
                        }
                    });
                    break;
                case R.id.bt_item_mycontent_delete:// 删除
                    deleteDialog = showMeAlertDialog("提示", "确定删除吗？", "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            paramHandle.clear();
                            paramHandle.put("type", "content");
                            paramHandle.put("act", "delete");
                            paramHandle.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
                            paramHandle.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
                            paramHandle.put("id", contents.get(position).getAmId());
                            deleteDialog.dismiss();
                            // Unlike the toggle task, this one shows no loading dialog while the
                            // delete request runs.
                            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    String json = UtilsNetRequest.postDataUseConnection(MyContentListActivity.this,
                                            "https://www.ad-portal.example/android/contentEdit.php",
                                            paramHandle,
                                            "utf-8");
                                    return (json == null) ? false : json.equals("1") ? true : false;
                                }

                                @Override
                                protected void onPostExecute(Boolean result) {
                                    super.onPostExecute(result);
                                    if (result) {
                                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                        // 更新UI
                                        contents.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mView is inflated before super.onCreate so that it is already set when the base class's
        // onCreate runs.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_mycontent, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mycontent);
        mListView = (MyRefreshListView) findViewById(R.id.lv_activity_mycontent);
        txNone = (TextView) findViewById(R.id.tx_activity_mycontent_list_none);
    }

    @Override
    protected void initData() {
        // 创建paramDatas，此处只用添加一次
        paramDatas = new HashMap<String, String>();
        paramHandle = new HashMap<String, String>();
        // pageNum is still 1 here, so the first request asks for page 1 with 10 rows.
        initParamDatas(paramDatas);
        // 创建列表集合
        contents = new ArrayList<MyContentListBean>();
        // 给ListView对象设置适配器
        adapter = new MyContentAdapter(getApplicationContext(), contents, mListener);
        mListView.setAdapter(adapter);

        // 后台开线程，开始从服务器获取数据
        putAsyncTask(new MyContentTask() {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // doInBackground has already updated allAmount by the time this runs; if the
                // request fails, allAmount keeps its old value, so a failed first load leaves "0"
                // and shows the empty text.
                if (allAmount.equals("0")) {
                    txNone.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    txNone.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills the list request: the action, the stored credentials from preferences, the current
     * page and a fixed page size of 10.
     */
    private void initParamDatas(Map<String, String> paramData) {
        paramData.put("act", "content");
        paramData.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
        paramData.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
        paramData.put("pageNum", String.valueOf(pageNum));
        paramData.put("rowAmount", String.valueOf(10));
    }

    @Override
    protected void initEvents() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {

            @Override
            public void onRightClick() {
                Intent intent = new Intent(MyContentListActivity.this, MyContentAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 说明滚动到底部，加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // More pages exist while the server total is larger than what is loaded: with
            // allAmount "25", 10 loaded requests page 2, 20 loaded requests page 3, and at 25 the
            // no-more toast appears.
            if (Integer.parseInt(allAmount) > contents.size()) {
                // pageNum is advanced before the request is made, so another idle-at-bottom event
                // before this page arrives asks for the page after it.
                paramDatas.put("pageNum", String.valueOf(++pageNum));
                paramDatas.put("rowAmount", String.valueOf(10));
                putAsyncTask(new MyContentTask());
            } else {
                Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the shared flag is set, and clears the flag first, so setting it once
        // causes one reload.
        if (BaseApplication.contentReload) {
            BaseApplication.contentReload = false;
            if (contents == null) {
                contents = new ArrayList<MyContentListBean>();
            }
            if (contents != null && contents.size() > 0) {
                // Emptying contents and resetting pageNum to 1 restarts paging, so the first
                // response fills an empty list instead of being appended to the old rows.
                contents.clear();
            }
            // 重新从第一页加载
            pageNum = 1;
            paramDatas.put("pageNum", String.valueOf(pageNum));
            paramDatas.put("rowAmount", String.valueOf(10));
            // Rebinds the adapter to the ListView now that its list is empty.
            mListView.setAdapter(adapter);
            putAsyncTask(new MyContentTask() {
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (allAmount.equals("0")) {
                        txNone.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        txNone.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Loads one page: it shows a loading dialog, posts paramDatas and parses the rows into
     * contentsTemp on the background thread, and appends them to contents only in onPostExecute.
     */
    class MyContentTask extends AsyncTask<Void, Void, Boolean> {
        private Dialog dialog;
        private List<MyContentListBean> contentsTemp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog = showLoadingDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String json = UtilsNetRequest.postDataUseClient(getApplicationContext(), "https://www.ad-portal.example/android/adList.php", paramDatas);
            if (json == null) {
                return false;
            } else {
                try {
                    JSONObject jsObj = new JSONObject(json);
                    // Rows come from the "cates" array; if that key or any field below is missing,
                    // a JSONException discards the whole page and the task returns false.
                    JSONArray jsArr = jsObj.getJSONArray("cates");
                    // contentsTemp belongs to this task instance, and each load creates a new
                    // task, so it is normally null here.
                    if (contentsTemp == null) {
                        contentsTemp = new ArrayList<MyContentListBean>();
                    } else if (contentsTemp.size() > 0) {
                        contentsTemp.clear();
                    }
                    for (int i = 0; i < jsArr.length(); i++) {
                        JSONObject jsContent = jsArr.getJSONObject(i);
                        String amId = jsContent.getString("amId");
                        String amTitle = jsContent.getString("amTitle");
                        String aId = jsContent.getString("aId");
                        String aName = jsContent.getString("aName");
                        String amTime = jsContent.getString("amTime");
                        String amOn = jsContent.getString("amOn");
                        // strOn is derived from amOn: "0" gives "禁用", "-1" gives "启用", and any
                        // other value gives an empty string.
                        String strOn = "";
                        if (amOn.equals("0")) {
                            strOn = "禁用";
                        } else if (amOn.equals("-1")) {
                            strOn = "启用";
                        }

                        // Each bean receives allAmount as it stood before this response's total is
                        // read below.
                        MyContentListBean bean = new MyContentListBean(amId, amTitle, aId, aName, amTime, amOn, strOn, allAmount);
                        contentsTemp.add(bean);
                    }
                    // The total is replaced only after every row has parsed, so a failure partway
                    // through keeps the old total.
                    allAmount = UtilsOther.nullToZero(jsObj.getString("allRowsNum"));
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
            // The dialog is dismissed on failure too, and a false result leaves contents
            // untouched.
            this.dialog.dismiss();
            if (result) {
                // 真正更新UI
                if (contentsTemp.size() > 0) {
                    contents.addAll(contentsTemp);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
