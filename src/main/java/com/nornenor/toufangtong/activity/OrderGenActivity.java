package com.nornenor.toufangtong.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.alibaba.fastjson.JSON;
import com.nornenor.toufangtong.adapter.OrderGenListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.OrderGenParamBean;
import com.nornenor.toufangtong.bean.OrderParamBean;
import com.nornenor.toufangtong.bean.OrderSimpleBean;
import com.nornenor.toufangtong.bean.ShoppingcartBean;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.util.UtilsPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the cart items passed under the intent extra "list" into an order form and submits it.
 * initParamBody sums the items into allMoney and groups them into one ShoppingcartBean per
 * distinct supplier id in orderBeans; listIds gives each group its index. The adapter draws those
 * groups and records each group's row view in maps, and onActivityResult can attach a chosen
 * SimpleCateBean to one item. On submit, onClick reads each group's message EditText from maps and
 * each item's id, count and amId. It serializes them with fastjson and posts them in an AsyncTask;
 * a parsed reply becomes a list of order id and sum that is passed to PayActivity.
 */
public class OrderGenActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvProducts;
    private TextView txSubmit;
    private TextView txAllMoney;

    private OrderGenListAdapter adapter;
    private Dialog dialog;

    /**
     * Cart items as received from the intent, in their original order and not yet grouped.
     */
    private List<ShoppingcartBean> cartBeans;// 提交订单之前的购物车列表数据
    /**
     * One entry per supplier, in listIds order. Each entry's children are that supplier's cart
     * items and its money field is their sum.
     */
    private List<ShoppingcartBean> orderBeans;// 根据商家id分类，二层树状列表
    private List<OrderGenParamBean> body;// 提交订单的body

    private String strJson = "";// 提交的JSON
    /**
     * Float sum of every item's getSumMoney, accumulated from 0 by initParamBody.
     */
    private float allMoney = 0;// 应付总金额
    private PopupWindow mPopupWindow;// 关联商品content

    /**
     * Row views keyed by group index, handed to the adapter in its constructor; onClick looks up
     * the message box of group i here, so keys must match indexes in orderBeans and listIds.
     */
    private Map<Integer, View> maps = new HashMap<Integer, View>();
    /**
     * Order comes from HashSet iteration, so groups need not follow the cart order; index i is the
     * group index used by orderBeans, maps and the submitted body.
     */
    private List<Integer> listIds;// 数组元素为供应商ID
    /**
     * Static, so every instance shares it; initData replaces it with a new list and
     * onActivityResult appends each chosen content.
     */
    private static List<SimpleCateBean> contentBeans;

    private JSONArray jsArr = null;
    private List<OrderParamBean> gBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_order_generate, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        lvProducts = (ListView) findViewById(R.id.lv_activity_order_generate);
        txSubmit = (TextView) findViewById(R.id.tx_activity_order_generate_submit);
        txAllMoney = (TextView) findViewById(R.id.tx_activity_order_generate_payall);
    }

    @Override
    protected void initData() {
        // Uses txAllMoney, so initViews must have run before this method.
        contentBeans = new ArrayList<SimpleCateBean>();

        initParamBody();
        // String.valueOf on the float sum, e.g. items of 12.5 and 3.0 show "15.5".
        txAllMoney.setText(String.valueOf(allMoney));

        gBeans = new ArrayList<>();
        // The adapter is created only once, over orderBeans and maps as initParamBody left them.
        if (adapter == null) {
            adapter = new OrderGenListAdapter(this, this, orderBeans, maps);
            lvProducts.setAdapter(adapter);
        }

        Map<String, String> paramDatas = new HashMap<String, String>();
        UtilsOther.putIDNPwd(this, paramDatas);
    }

    /**
     * initParamBody(按供应商分组购物车数据)
     */
    private void initParamBody() {
        // Unchecked cast of the "list" extra. An empty list gives a total of 0 and no groups, and
        // a missing extra throws.
        cartBeans = (List<ShoppingcartBean>) getIntent().getExtras()
                .get("list");

        // 获取应付总金额
        for (int i = 0; i < cartBeans.size(); i++) {
            allMoney += cartBeans.get(i).getSumMoney();
        }

        // 获取供应商ID
        Set<Integer> sIds = new HashSet<Integer>();
        listIds = new ArrayList<Integer>();
        // The set drops repeated supplier ids, so each supplier gets exactly one group.
        for (int i = 0; i < cartBeans.size(); i++) {
            sIds.add(cartBeans.get(i).getsId());
        }
        for (Iterator<Integer> iterator = sIds.iterator(); iterator.hasNext(); ) {
            listIds.add(iterator.next());
        }

        orderBeans = new ArrayList<ShoppingcartBean>();
        for (int i = 0; i < listIds.size(); i++) {
            List<ShoppingcartBean> shoppingcartBeans = new ArrayList<ShoppingcartBean>();
            float sumMoney = 0;
            for (int j = 0; j < cartBeans.size(); j++) {
                // Collects every item of supplier listIds[i] and adds up its money. For example,
                // items (supplier 5, 10), (7, 4) and (5, 20) give group 5 with 30 and group 7 with
                // 4.
                if (cartBeans.get(j).getsId() == listIds.get(i)) {
                    shoppingcartBeans.add(cartBeans.get(j));
                    sumMoney += cartBeans.get(j).getSumMoney();
                }
            }

            // Each group is built only from ids found in cartBeans, so its list has at least one
            // item, and get(0) supplies the company name.
            ShoppingcartBean bean = new ShoppingcartBean(1, listIds.get(i),
                    shoppingcartBeans.get(0).getsCompanyname(), sumMoney,
                    shoppingcartBeans);
            orderBeans.add(bean);
        }
    }

    @Override
    protected void initEvents() {
        txSubmit.setOnClickListener(this);

        // When a row becomes selected, descendants may take focus and the keyboard opens on that
        // row's message box; with nothing selected, the list keeps focus before its children
        // again.
        lvProducts.requestFocus();
        lvProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                lvProducts.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // The row view must contain the message EditText, or etMsg is null on the calls
                // that follow.
                EditText etMsg = (EditText) view
                        .findViewById(R.id.et_item_order_products_list);
                InputMethodManager imm = (InputMethodManager) OrderGenActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etMsg, 0);
                etMsg.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                lvProducts.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_activity_order_generate_submit:

                // The adapter is refreshed before the row views in maps are read for their
                // messages.
                adapter.notifyDataSetChanged();

                // 封装提交的JSON（订单提交）
                body = new ArrayList<OrderGenParamBean>();
                for (int i = 0; i < listIds.size(); i++) {
                    List<OrderParamBean> gMsgs = new ArrayList<OrderParamBean>();

                    for (int j = 0; j < orderBeans.get(i).getChildren().size(); j++) {
                        ShoppingcartBean bean = orderBeans.get(i).getChildren()
                                .get(j);
                        OrderParamBean paramBean = new OrderParamBean(
                                bean.getgId(),
                                bean.getScNum(),
                                getAmId(orderBeans.get(i).getChildren().get(j)));
                        gMsgs.add(paramBean);
                    }

                    // a store row never drawn has no view, and so no message
                    EditText etMsg = maps.get(i) == null ? null : (EditText) maps.get(i).findViewById(
                            R.id.et_item_order_products_list);
                    String strMsg = etMsg == null ? "" : etMsg.getText().toString().trim();
                    if (strMsg == null) {
                        strMsg = "";
                    }

                    OrderGenParamBean orderBean = new OrderGenParamBean(strMsg,
                            gMsgs);
                    body.add(orderBean);
                }
                // fastjson serializes the whole list to a single string, which is posted as the
                // "body" field.
                strJson = JSON.toJSONString(body);

                //提交当前购物车中所有订单
                putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

                    // Order id and sum pairs parsed from the reply, one list per task; it is reset
                    // in onPreExecute.
                    private List<OrderSimpleBean> simpleBeans;
                    private StringBuffer oIds = new StringBuffer();
                    // Raw reply kept for onPostExecute, so a failure can be told apart by its
                    // exact text.
                    private String reply;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog = showLoadingDialog();
                        simpleBeans = new ArrayList<>();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        Map<String, String> paramDatas = new HashMap<String, String>();
                        // Credentials, body and act are put in only when UtilsOther.isLogin
                        // reports true; otherwise the post goes out with an empty map.
                        if (UtilsOther
                                .isLogin(OrderGenActivity.this.getApplicationContext())) {
                            paramDatas
                                    .put("uId", UtilsPreferences.getString(
                                            OrderGenActivity.this
                                                    .getApplicationContext(),
                                            "uId"));
                            paramDatas
                                    .put("uPwd", UtilsPreferences.getString(
                                            OrderGenActivity.this
                                                    .getApplicationContext(),
                                            "uPwd"));
                            paramDatas.put("body", strJson);
                            paramDatas.put("act", "isCart");
                        }

                        String json = UtilsNetRequest.postDataUseConnection(
                                OrderGenActivity.this,
                                "https://shop.example/android/submitOrder.php", paramDatas, "utf-8");
                        reply = json;
                        // A null reply means failure. A reply such as "-23" is not a JSON array,
                        // so the parse throws, the task returns false and the toast then checks
                        // reply.
                        if (json == null) {
                            return false;
                        } else {
                            try {
                                JSONArray jsArray = new JSONArray(json);
                                // Each array object gives one oId and oSum pair. The whole list
                                // goes to PayActivity under the key "oId", as OrderDetailsActivity
                                // does for a single order.
                                for (int i = 0; i < jsArray.length(); i++) {
                                    JSONObject jsBean = jsArray.getJSONObject(i);

                                    String oId = jsBean.getString("oId");
                                    String oSum = jsBean.getString("oSum");

                                    OrderSimpleBean bean = new OrderSimpleBean(
                                            oId, oSum);
                                    simpleBeans.add(bean);
                                }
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

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        if (result) {
                            Toast.makeText(OrderGenActivity.this.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(OrderGenActivity.this, PayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("oId", (Serializable) simpleBeans);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // finish removes the form, so going back from payment does not submit
                            // the orders again.
                            finish();
                        } else {
                            // A reply of exactly "-23" shows the stock-shortage message, and every
                            // other failure shows the generic submit-failed message.
                            Toast.makeText(getApplicationContext(), "-23".equals(reply) ? "库存不足" : "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only request 1 with result 1 is handled. The "position" extra is "group,child",
                // e.g. "1,2" sets the content of orderBeans[1].children[2], which getAmId reads at
                // submit.
                if (resultCode == 1) { // 产品选择二级分类
                    Bundle bundle = data.getExtras();
                    String position = bundle.getString("position");
                    SimpleCateBean content = (SimpleCateBean) bundle.getSerializable("content");
                    contentBeans.add(content);
                    String[] strs = position.split(",");

                    orderBeans.get(Integer.parseInt(strs[0])).getChildren().get(Integer.parseInt(strs[1])).setContentBean(content);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Sets the whole window's alpha; the popup dims it to 0.5 and its dismiss listener restores 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * showPopUpWindow(显示关联内容)
     */
    private void showPopUpWindow() {
        backgroundAlpha(0.5f);

        View popView = LayoutInflater.from(this).inflate(R.layout.popup_content_list, null);

        ListView view = (ListView) popView.findViewById(R.id.lv_popup_content_list);

        mPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a background drawable lets the popup take touches and close on an outside
        // tap; setOutsideTouchable is called after showing, and the final update() applies it to
        // the window already on screen.
        mPopupWindow.setFocusable(true);

        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mPopupWindow.update();
    }

    /**
     * Returns 0 unless the item, its content and the content's cId are all present; a non-numeric
     * cId makes parseInt throw NumberFormatException.
     */
    private int getAmId(ShoppingcartBean shoppingcartBean) {
        int amId = 0;
        if (shoppingcartBean != null
                && shoppingcartBean.getContentBean() != null
                && shoppingcartBean.getContentBean().getcId() != null) {
            amId = Integer.parseInt(shoppingcartBean.getContentBean().getcId());
        }
        return amId;
    }
}
