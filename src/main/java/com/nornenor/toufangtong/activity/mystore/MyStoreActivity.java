/*
 * Shows the user's store menu and gates each entry on two values read from UtilsPreferences: sId,
 * where null or "0" means no shop yet, and uIsIDcard, the identity-check state. When a shop
 * exists, the rows and the header's right button open the matching screen; otherwise they show
 * "请先开店". A grid of order categories opens SellerOrderActivity with the chosen category. onResume
 * re-reads both values each time the screen returns, so the grid visibility, the setting row's
 * label and the verify row follow the stored state.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.PostProductActivity;
import com.nornenor.toufangtong.activity.verify.VerifyNameActivity;
import com.nornenor.toufangtong.adapter.MyArrayAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.SimpleCateBean;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nornenor.toufangtong.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rlVerify, rlSetting,rlQQ,rlOrder,rlAddProd,rlComments,rlProducts,rlAlbum;
	private CommonHeader mCommonHeader;
	/**
	 * Cached in onResume and read by the setting row; the verify row reads the preference afresh
	 * instead.
	 */
	private String uIdCard;
	/**
	 * Refreshed in onResume; the click handlers ignore it and re-read the preference on every
	 * click.
	 */
	private String sId;
	private TextView txSetting;
	private GridViewForScrollView gvOrder;
	private List<SimpleCateBean> types;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the layout is already inflated when the base class's
		// onCreate runs.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mystore, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}
	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mystore);
		rlVerify = (RelativeLayout) findViewById(R.id.rl_activity_mystore_verify);
		rlSetting = (RelativeLayout) findViewById(R.id.rl_activity_mystore_setting);
		rlQQ = (RelativeLayout) findViewById(R.id.rl_activity_mystore_qq);
		rlOrder = (RelativeLayout) findViewById(R.id.rl_activity_mystore_order);
		rlAddProd = (RelativeLayout) findViewById(R.id.rl_activity_mystore_add_products);
		gvOrder = (GridViewForScrollView) findViewById(R.id.lv_activity_mystore_ordermenu);
		rlComments = (RelativeLayout) findViewById(R.id.rl_activity_mystore_comments);
		rlProducts = (RelativeLayout) findViewById(R.id.rl_activity_mystore_products);
		rlAlbum = (RelativeLayout) findViewById(R.id.rl_activity_mystore_album);
		txSetting = (TextView) findViewById(R.id.tx_activity_mystore_setting);
	}
	@Override
	protected void initData() {
	    // Grid order is list order: onItemClick uses the tapped position as an index into types,
	    // so reordering entries changes which category each cell sends. The first arguments run 0,
	    // 1, 2, 4, 5, -2, -3, -4, 6, 7 in list order, with no entry for 3.
	    types = new ArrayList<SimpleCateBean>();
        SimpleCateBean bean1 = new SimpleCateBean(String.valueOf(0), 0, "待付款", "0");
        SimpleCateBean bean2 = new SimpleCateBean(String.valueOf(1), 0, "待发布", "0");
        SimpleCateBean bean3 = new SimpleCateBean(String.valueOf(2), 0, "待确认", "0");
        SimpleCateBean bean4 = new SimpleCateBean(String.valueOf(4), 0, "待评价", "0");
        SimpleCateBean bean5 = new SimpleCateBean(String.valueOf(5), 0, "已评价", "0");
        SimpleCateBean bean6 = new SimpleCateBean(String.valueOf(-2), 0, "退款中", "0");
        SimpleCateBean bean7 = new SimpleCateBean(String.valueOf(-3), 0, "已退款", "0");
        SimpleCateBean bean8 = new SimpleCateBean(String.valueOf(-4), 0, "拒绝退款", "0");
        SimpleCateBean bean9 = new SimpleCateBean(String.valueOf(6), 0, "近三个月", "0");
        SimpleCateBean bean10 = new SimpleCateBean(String.valueOf(7), 0, "三个月前", "0");
        types.add(bean1);
        types.add(bean2);
        types.add(bean3);
        types.add(bean4);
        types.add(bean5);
        types.add(bean6);
        types.add(bean7);
        types.add(bean8);
        types.add(bean9);
        types.add(bean10);
        MyArrayAdapter nameAdapter = new MyArrayAdapter(MyStoreActivity.this, types);
        gvOrder.setAdapter(nameAdapter);
        // Hidden when no shop id is stored or it is "0"; onResume re-applies the same rule each
        // time the screen returns.
        if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
                || UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
            gvOrder.setVisibility(View.GONE);
        }else{
            gvOrder.setVisibility(View.VISIBLE);
        }
	}
	@Override
	protected void initEvents() {
		rlVerify.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlQQ.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlAlbum.setOnClickListener(this);
		rlComments.setOnClickListener(this);
		rlProducts.setOnClickListener(this);
		rlAddProd.setOnClickListener(this);
        gvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Checked again at tap time because the stored shop id can change after the grid
                // was shown.
                if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
                        || UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
                    showCustomToast("请先开店");
                }else{
                    Intent intent = new Intent(MyStoreActivity.this, SellerOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole SimpleCateBean goes into the extra "type"; the
                    // rl_activity_mystore_order row opens the same screen without it.
                    bundle.putSerializable("type", types.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// Same gate as the add-products row and leads to the same PostProductActivity, but
				// shows a plain Toast instead of showCustomToast.
				if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
						|| UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
					Toast.makeText(getApplicationContext(), "请先开店", Toast.LENGTH_SHORT).show();
				}else{
					startActivity(new Intent(MyStoreActivity.this,PostProductActivity.class));
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_mystore_verify:
			// Read at tap time: null, "0" and "-1" open VerifyNameActivity, "1" and "2" only show
			// a toast, and any other value does nothing.
			String state = UtilsPreferences.getString(getApplicationContext(), "uIsIDcard");
			if(state == null || state.equals("0") || state.equals("-1")){
				startActivity(new Intent(MyStoreActivity.this, VerifyNameActivity.class));
			}else if(state.equals("1")){
				showCustomToast("审核中");
			}else if(state.equals("2")){
				showCustomToast("已认证");
			}
			break;
		case R.id.rl_activity_mystore_setting:
			// Uses the value cached in onResume; only "2" opens SetNameActivity, the other known
			// states just show why not, and an unknown value does nothing.
			if(uIdCard!=null){
				if(uIdCard.equals("2")){
					startActivity(new Intent(MyStoreActivity.this, SetNameActivity.class));
				}else if(uIdCard.equals("1")){
					showCustomToast("认证审核中");
				}else if(uIdCard.equals("0")){
					showCustomToast("未认证");
				}else if(uIdCard.equals("-1")){
					showCustomToast("拒绝通过");
				}
			}else{
				showCustomToast("请先开店认证");
			}
			break;
		case R.id.rl_activity_mystore_qq:
			if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
					|| UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
				showCustomToast("请先开店");
			}else{
				startActivity(new Intent(MyStoreActivity.this, MyStoreQQSetActivity.class));
			}
			break;
		case R.id.rl_activity_mystore_add_products:
			if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
					|| UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
				showCustomToast("请先开店");
			}else{
				startActivity(new Intent(MyStoreActivity.this,PostProductActivity.class));
			}
			break;
		case R.id.rl_activity_mystore_products:
			if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
					|| UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
				showCustomToast("请先开店");
			}else{
				startActivity(new Intent(MyStoreActivity.this,ProdsActivity.class));
			}
			break;
		case R.id.rl_activity_mystore_album:
			if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
					|| UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
				showCustomToast("请先开店");
			}else{
				startActivity(new Intent(MyStoreActivity.this,MyStoreAlbumActivity.class));
			}
			break;
		case R.id.rl_activity_mystore_order:
			if(UtilsPreferences.getString(getApplicationContext(), "sId")==null
					|| UtilsPreferences.getString(getApplicationContext(), "sId").equals("0")){
				showCustomToast("请先开店");
			}else{
				startActivity(new Intent(MyStoreActivity.this, SellerOrderActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return so changes saved while another screen was on top show here
		// without recreating the activity.
		uIdCard = UtilsPreferences.getString(getApplicationContext(), "uIsIDcard");
		sId = UtilsPreferences.getString(getApplicationContext(), "sId");
		gvOrder.setVisibility(sId == null || sId.equals("0") ? View.GONE : View.VISIBLE);
		// Branches are checked in order, so the first needs both state "2" and a shop id other
		// than "0"; e.g. uIsIDcard "2" with sId "15" gives "店铺设置", while "2" with sId "0" falls to
		// the second branch and gives "免费开店".
		if(uIdCard != null && uIdCard.equals("2") && sId != null && !sId.equals("0")){
			txSetting.setText("店铺设置");
			rlVerify.setVisibility(View.GONE);
		}else if(uIdCard != null && uIdCard.equals("2")){
			txSetting.setText("免费开店");
			rlVerify.setVisibility(View.GONE);
		}else if(uIdCard == null || uIdCard.equals("0") || uIdCard.equals("-1")){
			txSetting.setText("免费开店");
			rlVerify.setVisibility(View.VISIBLE);
		}else if(uIdCard.equals("1")){
			txSetting.setText("开店审核中");
			rlVerify.setVisibility(View.GONE);
		}
	}
}
