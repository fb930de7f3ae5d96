/*
 * Shows one order's details, filled from a server request and offering per-line-item actions for
 * that order. initData reads the order id and viewer type from the intent and posts a "detail"
 * request in an AsyncTask. The background step parses the reply into an OrderDetailsBean holding
 * one OrderDetailsListBean per line item; onPostExecute then fills the header views and builds a
 * SellerOrderDetailsAdapter. The adapter's click callback opens a content preview or the comment
 * screen, or posts ensure, cancel, refund or nofund through SimpleOneTaskTwo after a dialog. Every
 * action request reuses the shared paramHandle map, and the execute button and list-row clicks
 * read orderDetails, which is set only after a successful load.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.MyContentScanActivity;
import com.nornenor.toufangtong.activity.PayActivity;
import com.nornenor.toufangtong.activity.ToSellerCommentActivity;
import com.nornenor.toufangtong.adapter.SellerOrderDetailsAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.OrderDetailsBean;
import com.nornenor.toufangtong.bean.OrderDetailsListBean;
import com.nornenor.toufangtong.bean.OrderSimpleBean;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener: onClick serves the execute text view and onItemClick serves the
 * product list, both registered in initEvents.
 */
public class SellerOrderDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //view
    private TextView txSalerName, txSalerPhone, txOrderNum, txPayType, txSubmitTime, txAllMoney, txMsg;
    /**
     * The only view routed to onClick here; tapping it opens the payment screen.
     */
    private TextView txExecute;
    /**
     * Caption above the counterpart's info block, switched in initData according to the intent's
     * "type" extra.
     */
    private TextView txInfoKey;
    /**
     * Shows one row per line item; row positions match the indexes of orderDetails.getChildren().
     */
    private ListView lvProducts;
    private LinearLayout llSeller;
    /**
     * Hidden at the start of initData and not shown again anywhere in this class.
     */
    private RelativeLayout rlAct;
    //data
    private OrderDetailsBean orderDetails;
    /**
     * Built in onPostExecute after a successful load, with a click callback that handles the four
     * per-row buttons.
     */
    private SellerOrderDetailsAdapter adapter;
    /**
     * Taken from the intent extra "oId". It is sent as the detail request's id and passed on
     * unchanged to the comment screen.
     */
    private String oId;
    /**
     * Parameters for the single detail request; filled once in initData before the task starts.
     */
    private Map<String, String> paramDatas;
    /**
     * Holds the loading dialog so onPostExecute can dismiss it.
     */
    private Dialog dialog;
    /**
     * Shared by every row action. Each action clears it and refills act, credentials, id and,
     * where needed, content before submitting, so its contents always belong to the most recently
     * chosen action.
     */
    private Map<String, String> paramHandle;
    private String act = "";
    /**
     * Last cancel reason the user tapped in the single-choice list. It stays null until a tap and
     * keeps its value across later openings of the dialog.
     */
    String strReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mView is assigned before super.onCreate runs, so BaseActivity's onCreate can already see
        // the inflated layout.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_order_details, null, false);
        super.onCreate(savedInstanceState);
        // Registers this activity with the application-wide instance through addActivity.
        BaseApplication.getInstance().addActivity(this);
    }


    @Override
    protected void initViews() {

        txSalerName = (TextView) findViewById(R.id.tx_activity_order_details_saler_name);
        txSalerPhone = (TextView) findViewById(R.id.tx_activity_order_details_saler_phone);
        txOrderNum = (TextView) findViewById(R.id.tx_activity_orderdetails_ordernum);
        txPayType = (TextView) findViewById(R.id.tx_activity_order_details_paytype);
        txAllMoney = (TextView) findViewById(R.id.tx_activity_order_details_sum_money);
        txSubmitTime = (TextView) findViewById(R.id.tx_activity_order_details_submittime);
        txMsg = (TextView) findViewById(R.id.tx_activity_order_details_tosaler_msg);
        lvProducts = (ListView) findViewById(R.id.lv_activity_order_details);
        txExecute = (TextView) findViewById(R.id.tx_activity_order_details_execute);
        rlAct = (RelativeLayout) findViewById(R.id.rl_activity_order_details_act);
        llSeller = (LinearLayout) findViewById(R.id.ll_activity_order_details_seller);
        txInfoKey = (TextView) findViewById(R.id.tx_activity_order_detail_info_key);
    }

    @Override
    protected void initData() {

        //获得订单的详细信息
        rlAct.setVisibility(View.GONE);

        // Two extras drive the screen: "oId" selects the order and "type" selects the caption.
        Intent intent = getIntent();

        // May be null when the extra is absent; that case is handled below by a toast and no
        // request.
        oId = intent.getStringExtra("oId");
        // Expected to be "buyer" or "seller". Any other value leaves txInfoKey with the text the
        // layout gives it.
        String type = intent.getStringExtra("type");
        //type==buyer，显示卖家信息
        if (type.equals("buyer")) {
            // The viewer is the buyer, so the block is captioned as the seller's info.
            txInfoKey.setText("卖家信息");
        }
        //type==seller,显示买家信息
        if (type.equals("seller")) {
            // The viewer is the seller, so the block is captioned as the buyer's info.
            txInfoKey.setText("买家信息");
        }


        // Without an id the screen shows only a toast. No request is made and the views stay
        // empty.
        if (oId == null) {
            Toast.makeText(getApplicationContext(), "订单不存在", Toast.LENGTH_SHORT).show();
        } else {
            // Both maps are created only in this branch. The row actions that use paramHandle can
            // only appear after a successful load, which also needs this branch.
            paramDatas = new HashMap<>();
            paramHandle = new HashMap<>();
            paramDatas.clear();
            // The detail request sends act=detail, whatever UtilsOther.putIDNPwd adds for the
            // stored login, the order id, and the store id read from preferences under "sId".
            paramDatas.put("act", "detail");
            UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
            paramDatas.put("id", oId);
            paramDatas.put("sId", UtilsPreferences.getString(getApplicationContext(), "sId"));
            //获取订单的详细信息
            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shown before the network call and stored in the field so onPostExecute can
                    // close it whether the load succeeded or not.
                    dialog = showLoadingDialog();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Posts the form fields UTF-8 encoded. A null reply is treated as failure.
                    String json = UtilsNetRequest.postDataUseConnection(getApplicationContext(), "https://www.shop.example/android/sellerOrder.php", paramDatas, "utf-8");
                    // Returning false makes onPostExecute only dismiss the dialog and leave every
                    // view unfilled.
                    if (json == null) {
                        return false;
                    }

                    Log.v("TAG+SellerOrderDetail", json);
                    try {
                        // The reply must be a JSON array, and only its first object is read. An
                        // empty array makes getJSONObject(0) throw JSONException, so the method
                        // returns false.
                        JSONArray jsArray = new JSONArray(json);
                        JSONObject jsonObject = jsArray.getJSONObject(0);
                        //user
                        String uId = jsonObject.getString("uId");
                        String uEmail = jsonObject.getString("uEmail");
                        String uNickname = jsonObject.getString("uNickname");
                        String uName = jsonObject.getString("uName");
                        String uAddress = jsonObject.getString("uAddress");
                        String uMobile = jsonObject.getString("uMobile");
                        //saler info
                        String oId = jsonObject.getString("oId");
                        String sId = jsonObject.getString("sId");
                        String sName = jsonObject.getString("sName");
                        String oSum = jsonObject.getString("oSum");
                        String oTotal = jsonObject.getString("oTotal");
                        String oTime = jsonObject.getString("oTime");
                        String oSerial = jsonObject.getString("oSerial");
                        String oMessage = jsonObject.getString("oMessage");
                        //content array
                        JSONArray jsArr = jsonObject.getJSONArray("gContent");
                        List<OrderDetailsListBean> children = new ArrayList<>();
                        for (int i = 0; i < jsArr.length(); i++) {
                            JSONObject jsAd = jsArr.getJSONObject(i);
                            String odId = jsAd.getString("odId");
                            String gId = jsAd.getString("gId");
                            String gName = jsAd.getString("gName");
                            String gBrief = jsAd.getString("gBrief");
                            String gImgs = jsAd.getString("gImgs");
                            String gPrice0 = jsAd.getString("gPrice0");
                            String odNum = jsAd.getString("odNum");
                            String odSum = jsAd.getString("odSum");
                            String odTotal = jsAd.getString("odTotal");
                            String odState = jsAd.getString("odState");
                            String amsId = jsAd.getString("amsId");
                            String odRefund = jsAd.getString("odRefund");
                            // Display text for the row, derived from both the state code and the
                            // refund value by UtilsOther.odStateToSellerStr.
                            String odStateStr = UtilsOther.odStateToSellerStr(odState, odRefund);
                            //content object
                            OrderDetailsListBean bean = new OrderDetailsListBean(odId, gId, gName, gBrief, gImgs, gPrice0, odNum, odSum, odTotal, odState, odStateStr, amsId, odRefund);
                            children.add(bean);
                        }

                        // The field is assigned only after every line item parsed. A failure
                        // anywhere above leaves it at its previous value, which is null on first
                        // load.
                        orderDetails = new OrderDetailsBean(uId, uEmail, uNickname, uName, uAddress, uMobile, oId, sId, sName, oSum, oTotal, oTime, oSerial, oMessage, children);

                    } catch (JSONException e) {
                        // Any JSON error is printed and reported as false, which has the same
                        // effect as a null reply.
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);

                    // On failure no message is shown; the dialog closes and the screen stays
                    // blank.
                    if (dialog != null)
                        dialog.dismiss();
                    if (result) {
                        //订单详情根据结果来

                        txOrderNum.setText(orderDetails.getoSerial());
                        // txSalerName gets uName and txSalerPhone gets uEmail, both from the
                        // response's user fields.
                        txSalerName.setText(orderDetails.getuName());
                        txSalerPhone.setText(orderDetails.getuEmail());
                        txSubmitTime.setText(orderDetails.getoTime());// 提交订单的日期
                        txMsg.setText(orderDetails.getoMessage());
                        // Final so the anonymous callback can capture it. It is the same list
                        // handed to the adapter, so position maps straight to the clicked row's
                        // bean.
                        final List<OrderDetailsListBean> children = orderDetails.getChildren();

                        adapter = new SellerOrderDetailsAdapter(
                                SellerOrderDetailsActivity.this, children,
                                new SellerOrderDetailsAdapter.MyClickListener() {

                                    // @SuppressLint("NewApi") silences lint for the two-argument
                                    // AlertDialog.Builder constructor used below, which needs API
                                    // level 11.
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onMyClick(View view, final int position) {
                                        // State and refund values of the clicked row, read fresh
                                        // from orderDetails at each click.
                                        final String odState = orderDetails
                                                .getChildren().get(position)
                                                .getOdState();
                                        String odRefund = orderDetails
                                                .getChildren().get(position)
                                                .getOdRefund();

                                        // Four button ids are handled; clicks on any other view id
                                        // fall through and do nothing.
                                        switch (view.getId()) {
                                            // 点击某个内容
                                            case R.id.tx_item_order_details_content:

                                                Intent intent = new Intent(
                                                        SellerOrderDetailsActivity.this,
                                                        MyContentScanActivity.class);

                                                // Link built from the row's amsId; for example amsId
                                                // "12" gives "/Seller/neirongWinxin/id/12/num/0".
                                                intent.putExtra(
                                                        "amLink",
                                                        "/Seller/neirongWinxin/id/"
                                                                + children
                                                                .get(position)
                                                                .getAmsId()
                                                                + "/num/0");
                                                intent.putExtra(
                                                        "amId",
                                                        children.get(
                                                                position)
                                                                .getAmsId());
                                                // Sets the application-wide showShare flag before
                                                // the preview activity starts.
                                                BaseApplication.showShare = true;
                                                SellerOrderDetailsActivity.this.startActivity(intent);
                                                break;
                                            // 点击操作
                                            case R.id.tx_item_order_detail_act:
                                                // State "4" or "5" opens the comment screen, state
                                                // "1" asks to confirm the ad was published, and any
                                                // other state ignores the tap.
                                                if (odState.equals("4") || odState.equals("5")) {
                                                    //去评价
                                                    Intent i = new Intent(SellerOrderDetailsActivity.this, ToSellerCommentActivity.class);
                                                    // Passes the whole order's id from the intent, not
                                                    // the row's odId, and then finishes this screen.
                                                    i.putExtra("oId", oId);
                                                    SellerOrderDetailsActivity.this.startActivity(i);
                                                    finish();

                                                } else if (odState.equals("1")) {
                                                    //确定已投放广告
                                                    paramHandle.clear();
                                                    // Targets the single line item by odId. The map is
                                                    // filled before the dialog appears, so choosing
                                                    // cancel leaves it filled but sends nothing.
                                                    paramHandle.put("id", children.get(position).getOdId());
                                                    UtilsOther.putIDNPwd(SellerOrderDetailsActivity.this, paramHandle);
                                                    paramHandle.put("act", "ensure");
                                                    // Both handlers are given: confirm starts the ensure
                                                    // request, and the other one only closes the dialog.
                                                    showAlertDialog("提示", "确定已发布买家提供的广告了吗", "确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //确定
                                                            putAsyncTask(new SimpleOneTaskTwo(SellerOrderDetailsActivity.this, SellerOrderDetailsActivity.this, "https://www.shop.example/android/orderHandle.php", paramHandle) {
                                                                // This screen finishes whether or not the request
                                                                // succeeded. Only success raises
                                                                // BaseApplication.orderReload.
                                                                @Override
                                                                protected void onPostExecute(Boolean result) {
                                                                    super.onPostExecute(result);
                                                                    if (result) {
                                                                        //成功了
                                                                        BaseApplication.orderReload = true;
                                                                        showCustomToast("提交成功");

                                                                    } else {
                                                                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    // Reached on both branches, so a failed submit still
                                                                    // closes the screen after its toast.
                                                                    finish();
                                                                }
                                                            });
                                                        }
                                                    }, "取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //取消
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                }

                                                break;
                                            // 点击取消订单
                                            case R.id.tx_item_order_detail_cancel:
                                                // The list preselects index 0, but strReason changes
                                                // only on an explicit tap. If the user confirms
                                                // straight away, the fallback below sends the same
                                                // text without the leading space that entry 0 has.
                                                final String[] reasons = {
                                                        " 我不想卖了",
                                                        " 买家长时间未付款",
                                                        " 同城见面交易",
                                                        "买家有违法违规内容",
                                                        " 其他原因"};
                                                // No negative button is set; closing the dialog any
                                                // other way sends nothing.
                                                new AlertDialog.Builder(
                                                        SellerOrderDetailsActivity.this,
                                                        AlertDialog.THEME_HOLO_LIGHT)
                                                        .setTitle("取消订单原因")
                                                        .setSingleChoiceItems(
                                                                reasons,
                                                                0,
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Stores the tapped reason; a later tap overwrites
                                                                        // it before confirming.
                                                                        strReason = reasons[which];
                                                                    }
                                                                })
                                                        .setPositiveButton(
                                                                "确定",
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Fields are rebuilt from scratch because
                                                                        // paramHandle may still hold another action's id or
                                                                        // content.
                                                                        paramHandle.clear();
                                                                        paramHandle.put("act", "cancel");
                                                                        UtilsOther.putIDNPwd(getApplicationContext(), paramHandle);
                                                                        paramHandle.put("id", children.get(position).getOdId());
                                                                        // Null only when no reason was ever tapped on this
                                                                        // screen, for example when the user confirms
                                                                        // immediately.
                                                                        if (strReason == null) {
                                                                            paramHandle.put("content", "我不想卖了");
                                                                        } else {
                                                                            paramHandle.put("content", strReason);
                                                                        }

                                                                        // Unlike ensure, a failed cancel keeps the screen
                                                                        // open after its toast, so the user can try again.
                                                                        putAsyncTask(new SimpleOneTaskTwo(getApplicationContext(), SellerOrderDetailsActivity.this, "https://www.shop.example/android/orderHandle.php", paramHandle) {
                                                                            @Override
                                                                            protected void onPostExecute(Boolean result) {
                                                                                super.onPostExecute(result);
                                                                                if (result) {
                                                                                    showCustomToast("订单取消成功");

                                                                                    BaseApplication.orderReload = true;
                                                                                    finish();
                                                                                } else {
                                                                                    showCustomToast("订单取消失败");
                                                                                }
                                                                            }
                                                                        });


                                                                    }
                                                                }).show();
                                                break;
                                            // 点击同意/拒绝退款
                                            case R.id.tx_item_order_detail_refund:
                                                // Index 0 agrees to the refund and index 1 refuses
                                                // it, matching the which checks below.
                                                final String[] choices = {
                                                        "同意退款", "拒绝退款"};
                                                new AlertDialog.Builder(
                                                        SellerOrderDetailsActivity.this,
                                                        AlertDialog.THEME_HOLO_LIGHT).setItems(choices, new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // Agreeing sends act=refund with only credentials
                                                        // and the row's odId; no content field is added.
                                                        if (which == 0) {
                                                            //点击同意

                                                            paramHandle.clear();
                                                            paramHandle.put("act", "refund");
                                                            UtilsOther.putIDNPwd(getApplicationContext(), paramHandle);
                                                            paramHandle.put("id", children.get(position).getOdId());

                                                            putAsyncTask(new SimpleOneTaskTwo(getApplicationContext(), SellerOrderDetailsActivity.this, "https://www.shop.example/android/orderHandle.php", paramHandle) {
                                                                @Override
                                                                protected void onPostExecute(Boolean result) {
                                                                    super.onPostExecute(result);
                                                                    if (result) {
                                                                        showCustomToast("已同意");
                                                                        BaseApplication.orderReload = true;
                                                                        finish();
                                                                    } else {
                                                                        showCustomToast("操作失败");
                                                                    }
                                                                }
                                                            });

                                                        }
                                                        // Refusing sends act=nofund and a fixed content
                                                        // value, because no reason is asked for.
                                                        if (which == 1) {
                                                            //点击拒绝
                                                            paramHandle.clear();
                                                            // On success both branches raise orderReload and
                                                            // finish; on failure they stay on screen.
                                                            paramHandle.put("act", "nofund");
                                                            UtilsOther.putIDNPwd(getApplicationContext(), paramHandle);
                                                            paramHandle.put("id", children.get(position).getOdId());
                                                            paramHandle.put("content", "无");
                                                            putAsyncTask(new SimpleOneTaskTwo(getApplicationContext(), SellerOrderDetailsActivity.this, "https://www.shop.example/android/orderHandle.php", paramHandle) {
                                                                @Override
                                                                protected void onPostExecute(Boolean result) {
                                                                    super.onPostExecute(result);
                                                                    if (result) {
                                                                        showCustomToast("已拒绝");
                                                                        BaseApplication.orderReload = true;
                                                                        finish();
                                                                    } else {
                                                                        showCustomToast("操作失败");
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                }).show();
                                                break;
                                        }

                                    }
                                });

                        // The list shows the rows only after the adapter is attached here, on the
                        // UI thread after a successful parse.
                        lvProducts.setAdapter(adapter);
                        float allMoney = 0;
                        for (int i = 0; i < orderDetails
                                .getChildren().size(); i++) {
                            float money = Float.parseFloat(orderDetails
                                    .getChildren().get(i)
                                    .getOdTotal());
                            allMoney += money;
                        }

                        // 设置总金额
                        txAllMoney.setText(orderDetails.getoTotal());

                    }
                }
            });
        }

    }

    @Override
    protected void initEvents() {
        // Registered once. Both handlers read orderDetails, which stays null until the load
        // succeeds.
        txExecute.setOnClickListener(this);
        lvProducts.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the execute view is routed here; any other id is ignored.
        switch (v.getId()) {
            case R.id.tx_activity_order_details_execute:
                Intent intent = new Intent(this, PayActivity.class);
                // Sends a one-element ArrayList of OrderSimpleBean under the key "oId". The amount
                // is the text currently shown in txAllMoney, i.e. the server's oTotal, not a
                // recomputed sum.
                intent.putExtra("oId", new ArrayList<>(java.util.Arrays.asList(new OrderSimpleBean(orderDetails.getoId(), txAllMoney.getText().toString()))));
                this.startActivity(intent);
                // Finishes so that returning from payment does not land on this now-stale detail
                // screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SellerOrderDetailsActivity.this,
                DetailsProductActivity.class);
        // gId arrives as a string and is passed as an int. A non-numeric gId makes
        // Integer.parseInt throw NumberFormatException.
        intent.putExtra("gId", Integer.parseInt(orderDetails
                .getChildren().get(position).getgId()));
        startActivity(intent);

    }


}
