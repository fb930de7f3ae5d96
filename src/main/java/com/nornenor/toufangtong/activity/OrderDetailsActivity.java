/*
 * Loads and shows one order, as a buyer or a seller sees it, from the order id passed in the
 * launching intent. initData picks the info label from the "type" extra, builds the request
 * parameters and posts them in an AsyncTask. The task parses the reply into orderDetails off the
 * UI thread and fills the views in onPostExecute. orderDetails is then shared by the row adapter,
 * its BuyerClickListener, the pay button and the row clicks. Paying hands a one-entry list of
 * order id and shown total to PayActivity and closes this screen.
 */
package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.OrderDetailsListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.OrderDetailsBean;
import com.nornenor.toufangtong.bean.OrderDetailsListBean;
import com.nornenor.toufangtong.bean.OrderSimpleBean;
import com.nornenor.toufangtong.listener.BuyerClickListener;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：订单详情页
 */
public class OrderDetailsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvProducts;
    private TextView txExecute;// 付款

    /**
     * Request parameters for the detail call; the same map is later handed to BuyerClickListener,
     * so the listener gets the act, id and fields from putIDNPwd that were set here.
     */
    private Map<String, String> paramDatas;
    private Dialog dialog;
    private OrderDetailsListAdapter adapter;

    /**
     * Set only when the background parse succeeds; onPostExecute, onClick and onItemClick all read
     * it and rely on that load having finished.
     */
    private OrderDetailsBean orderDetails;// 订单详情

    private TextView txSalerName;// 卖家昵称
    private TextView txSalerPhone;// 卖家手机号
    private TextView txOrderNum;// 订单编号
    private TextView txPayType;
    private TextView txAllMoney;// 总价
    private TextView txSubmitTime;
    private TextView txMsg;
    /**
     * Order id read from the intent extra "oId"; a null value stops initData from sending any
     * request.
     */
    private String oId;

    private RelativeLayout rlAct;
    private LinearLayout llSeller;//供应商信息
    private TextView txInfoKey;//供应商或采购商

    private String act = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into mView before super.onCreate runs, so it already exists when
        // the base class's own initialisation starts.
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_order_details, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        txSalerName = (TextView) this
                .findViewById(R.id.tx_activity_order_details_saler_name);
        txSalerPhone = (TextView) findViewById(R.id.tx_activity_order_details_saler_phone);
        txOrderNum = (TextView) findViewById(R.id.tx_activity_orderdetails_ordernum);
        txPayType = (TextView) findViewById(R.id.tx_activity_order_details_paytype);
        txAllMoney = (TextView) findViewById(R.id.tx_activity_order_details_sum_money);
        txSubmitTime = (TextView) findViewById(R.id.tx_activity_order_details_submittime);
        txMsg = (TextView) this
                .findViewById(R.id.tx_activity_order_details_tosaler_msg);

        lvProducts = (ListView) this
                .findViewById(R.id.lv_activity_order_details);
        txExecute = (TextView) this
                .findViewById(R.id.tx_activity_order_details_execute);
        rlAct = (RelativeLayout) findViewById(R.id.rl_activity_order_details_act);
        llSeller = (LinearLayout) findViewById(R.id.ll_activity_order_details_seller);
        txInfoKey = (TextView) findViewById(R.id.tx_activity_order_detail_info_key);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "type" extra picks the info label: "buyer" and "seller" each set their own text, and
        // any other value leaves the layout's default text.
        oId = intent.getStringExtra("oId");
        String type = intent.getStringExtra("type");
        if (type.equals("buyer")) {
            txInfoKey.setText("卖家信息");
        }
        if (type.equals("seller")) {
            txInfoKey.setText("买家信息");
        }
        // Without an order id only a toast is shown and no request starts, so the page keeps its
        // empty views.
        if (oId == null) {
            Toast.makeText(getApplicationContext(), "订单不存在", Toast.LENGTH_SHORT)
                    .show();
        } else {
            paramDatas = new HashMap<>();
            paramDatas.clear();
            paramDatas.put("act", "detail");
            UtilsOther.putIDNPwd(getApplicationContext(), paramDatas);
            // The id is put in after putIDNPwd has filled the shared fields, so the order id is
            // always present in the posted map.
            paramDatas.put("id", oId);

            putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = showLoadingDialog();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // A null reply is treated as failure, and onPostExecute then leaves every view
                    // untouched.
                    String json = UtilsNetRequest.postDataUseConnection(
                            OrderDetailsActivity.this, "https://shop.example/android/myOrder.php",
                            paramDatas, "utf-8");

                    if (json == null) {
                        return false;
                    } else {
                        try {
                            // The reply must be a JSON array, and only its first object is read;
                            // any missing key makes getString throw JSONException, which also ends
                            // in false.
                            JSONArray jsArray = new JSONArray(json);
                            JSONObject jsonObject = jsArray.getJSONObject(0);

                            String uId = jsonObject.getString("uId");
                            String uEmail = jsonObject.getString("uEmail");
                            String uNickname = jsonObject.getString("uNickname");
                            String uName = jsonObject.getString("uName");
                            String uAddress = jsonObject.getString("uAddress");
                            String uMobile = jsonObject.getString("uMobile");
                            // This local shadows the field, so the bean holds the order id the
                            // server returned and not the one from the intent.
                            String oId = jsonObject.getString("oId");
                            String sId = jsonObject.getString("sId");
                            String sName = jsonObject.getString("sName");
                            String oSum = jsonObject.getString("oSum");
                            String oTotal = jsonObject.getString("oTotal");
                            String oTime = jsonObject.getString("oTime");
                            String oSerial = jsonObject.getString("oSerial");
                            String oMessage = jsonObject.getString("oMessage");
                            JSONArray jsArr = jsonObject
                                    .getJSONArray("gContent");

                            List<OrderDetailsListBean> children = new ArrayList<>();
                            // Each entry of gContent becomes one list row. Its display text comes
                            // from UtilsOther.odStateToBuyerStr, which takes both the state and
                            // the refund value.
                            for (int i = 0; i < jsArr.length(); i++) {
                                JSONObject jsGood = jsArr.getJSONObject(i);
                                String odId = jsGood.getString("odId");
                                String gId = jsGood.getString("gId");
                                String gName = jsGood.getString("gName");
                                String gBrief = jsGood.getString("gBrief");
                                String gImgs = jsGood.getString("gImgs");
                                String gPrice0 = jsGood.getString("gPrice0");
                                String odNum = jsGood.getString("odNum");
                                String odSum = jsGood.getString("odSum");
                                String odTotal = jsGood.getString("odTotal");
                                String odState = jsGood.getString("odState");
                                String amsId = jsGood.getString("amsId");
                                String odRefund = jsGood.getString("odRefund");
                                String odStateStr = UtilsOther
                                        .odStateToBuyerStr(odState, odRefund);

                                OrderDetailsListBean bean = new OrderDetailsListBean(
                                        odId, gId, gName, gBrief, gImgs,
                                        gPrice0, odNum, odSum, odTotal,
                                        odState, odStateStr, amsId, odRefund);
                                children.add(bean);
                            }
                            orderDetails = new OrderDetailsBean(uId, uEmail,
                                    uNickname, uName, uAddress, uMobile, oId,
                                    sId, sName, oSum, oTotal, oTime, oSerial,
                                    oMessage, children);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // The loading dialog is dismissed whether the load succeeded or not.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (result) {
                        txOrderNum.setText(orderDetails.getoSerial());
                        txSalerName.setText(orderDetails.getsName());
                        txSalerPhone.setText(orderDetails.getuEmail());
                        txSubmitTime.setText(orderDetails.getoTime());
                        if (orderDetails.getoMessage() != null) {
                            txMsg.setText(orderDetails.getoMessage());
                        }

                        List<OrderDetailsListBean> children = orderDetails
                                .getChildren();
                        // The adapter and its click listener share the same children list and
                        // orderDetails object, so the rows and their buttons refer to the same
                        // parsed data.
                        adapter = new OrderDetailsListAdapter(
                                OrderDetailsActivity.this,
                                children,
                                new BuyerClickListener(
                                        OrderDetailsActivity.this, paramDatas,
                                        children, orderDetails));
                        // The ListView gets an adapter only when it reports at least one row;
                        // otherwise it keeps none.
                        if (adapter.getCount() > 0) {
                            lvProducts.setAdapter(adapter);
                        }

                        float allMoney = 0;
                        for (int i = 0; i < orderDetails.getChildren().size(); i++) {
                            float money = Float.parseFloat(orderDetails
                                    .getChildren().get(i).getOdSum());
                            allMoney += money;
                        }
                        // The shown total is the server's oTotal string as sent; onClick later
                        // passes this text on to PayActivity.
                        txAllMoney.setText(orderDetails.getoTotal());

                        // The pay bar is hidden first and shown again if any item has state "0".
                        // For example, item states "1","0" end visible, and "1","2" end hidden;
                        // several "0" items set the same text and visibility again.
                        rlAct.setVisibility(View.GONE);
                        for (int i = 0; i < orderDetails.getChildren().size(); i++) {
                            if (orderDetails.getChildren().get(i).getOdState()
                                    .equals("0")) {
                                txExecute.setText("去付款");
                                rlAct.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    protected void initEvents() {
        txExecute.setOnClickListener(this);
        lvProducts.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_order_details_execute:
                // Only one order id and amount are passed, but they are wrapped in a list under
                // "oId" because PayActivity takes a Serializable list of OrderSimpleBean.
                Intent intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
                OrderSimpleBean bean = new OrderSimpleBean(orderDetails.getoId(), txAllMoney.getText().toString());
                List<OrderSimpleBean> list = new ArrayList<>();
                list.add(bean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("oId", (Serializable) list);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish removes this page, so going back from payment does not return to it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, DetailsProductActivity.class);
        // The row position indexes children directly, which holds because the adapter was built
        // from that same list. gId must be numeric, or parseInt throws NumberFormatException.
        intent.putExtra("gId", Integer.parseInt(orderDetails.getChildren()
                .get(position).getgId()));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearAsyncTask runs after super.onDestroy and is given the task registered in initData
        // through putAsyncTask.
        clearAsyncTask();
    }
}
