/*
 * Handles the buyer's taps on an order-detail row: viewing its ad content, a state-dependent order
 * action, cancelling, and requesting a refund. onMyClick switches on the tapped view's id and
 * reads the row at position from children. Each request branch clears the shared paramDatas map,
 * refills it, and posts it with SimpleOneTaskTwo. A successful confirm, cancel or refund sets
 * BaseApplication.orderReload and finishes the activity. strReason carries the reason picked in a
 * choice dialog over to that dialog's confirm button.
 */
package com.nornenor.toufangtong.listener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.MyContentScanActivity;
import com.nornenor.toufangtong.activity.ToCommentActivity;
import com.nornenor.toufangtong.adapter.OrderDetailsListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.OrderDetailsBean;
import com.nornenor.toufangtong.bean.OrderDetailsListBean;
import com.nornenor.toufangtong.task.SimpleOneTaskTwo;
import com.nornenor.toufangtong.util.UtilsOther;

import java.util.List;
import java.util.Map;

/**
 * 买家的item点击事件
 */
public class BuyerClickListener extends OrderDetailsListAdapter.MyClickListener {
	/**
	 * The caller's request map, shared by every branch; each branch clears it first so that keys
	 * from an earlier action do not carry over.
	 */
	private Map<String, String> paramDatas;
	/**
	 * Order item rows, indexed by the position passed to onMyClick.
	 */
	private List<OrderDetailsListBean> children;
	private BaseActivity mActivity;
	private OrderDetailsBean orderDetail;
	/**
	 * Reason picked in the open cancel or refund dialog; null means nothing was tapped, and the
	 * confirm handler then sends a default.
	 */
	String strReason;

	public BuyerClickListener(BaseActivity context,
			Map<String, String> paramDatas,
			List<OrderDetailsListBean> products, OrderDetailsBean orderDetail) {
		super();
		mActivity = context;
		this.paramDatas = paramDatas;
		children = products;
		this.orderDetail = orderDetail;
	}

	/**
	 * NewApi is suppressed for the AlertDialog.Builder constructor that takes a theme, which is
	 * used in the cancel and refund branches.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onMyClick(View v, final int position) {
		final String odStateStr = children.get(position).getOdState();
		switch (v.getId()) {
		/********************************* 订单详情条目点击 ***************************/
		case R.id.tx_item_order_details_content:
			
		    // An amsId of "0" shows a toast saying there is no ad content, instead of opening the
		    // viewer.
		    if (children.get(position).getAmsId().equals("0")) {
				Toast.makeText(mActivity, "没有广告内容", Toast.LENGTH_SHORT).show();
				return;
			}
		    
		    Intent intent=new Intent(mActivity, MyContentScanActivity.class);
			// The viewer gets a relative path built from amsId with num fixed at 0; an amsId of
			// "15" gives "/Seller/neirongAfter/id/15/num/0".
			intent.putExtra("amLink", "/Seller/neirongAfter/id/"+children.get(position).getAmsId()+"/num/0");
			intent.putExtra("amId", children.get(position).getAmsId());
			mActivity.startActivity(intent);
			break;
		/************************************ 订单的操作 ***********************************/
		case R.id.tx_item_order_detail_act:
			// The action button does nothing in state "0"; cancelling goes through its own button.
			if (odStateStr.equals("0")) {
				// 取消订单在取消时写（忽略）
			} else if (odStateStr.equals("4")) {
				// 去评论
				Intent toComment=new Intent(mActivity,ToCommentActivity.class);
				toComment.putExtra("gId", children.get(position).getgId());
				toComment.putExtra("odId", children.get(position).getOdId());
				mActivity.startActivity(toComment);
				mActivity.finish();
			} else if (odStateStr.equals("6")) {
				Intent toComment=new Intent(mActivity,ToCommentActivity.class);
				toComment.putExtra("gId", children.get(position).getgId());
				toComment.putExtra("odId", children.get(position).getOdId());
				mActivity.startActivity(toComment);
				mActivity.finish();
			} else if (odStateStr.equals("2")) {
				// 卖家已发布广告内容，买家确定
				paramDatas.clear();
				paramDatas.put("id", children.get(position).getOdId());
				UtilsOther.putIDNPwd(mActivity, paramDatas);
				paramDatas.put("act", "ensure");
				mActivity.showAlertDialog("提示", "确定卖家已发布广告吗", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mActivity
										.putAsyncTask(new SimpleOneTaskTwo(
												mActivity,
												mActivity,
												"https://www.shop.example/android/myOrder.php",
												paramDatas) {
											@Override
											protected void onPostExecute(
													Boolean result) {
												// Success and failure both close the dialog and
												// finish the activity; only success sets
												// orderReload.
												super.onPostExecute(result);
												if (result) {
													mActivity.showCustomToast("已确认");
													dialog.dismiss();
													BaseApplication.orderReload=true;
													mActivity.finish();
												} else {
													mActivity.showCustomToast("确认失败");
													dialog.dismiss();
													mActivity.finish();
												}
											}
										});
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else if (odStateStr.equals("3")) {
				paramDatas.clear();
				paramDatas.put("id", children.get(position).getOdId());
				UtilsOther.putIDNPwd(mActivity, paramDatas);
				paramDatas.put("act", "ensure");
				mActivity.showAlertDialog("提示", "确定卖家已发布广告吗", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mActivity
										.putAsyncTask(new SimpleOneTaskTwo(
												mActivity,
												mActivity,
												"https://www.shop.example/android/myOrder.php",
												paramDatas) {
											@Override
											protected void onPostExecute(
													Boolean result) {
												super.onPostExecute(result);
												if (result) {
													mActivity.showCustomToast("已确认");
													dialog.dismiss();
													BaseApplication.orderReload=true;
													mActivity.finish();
												} else {
													mActivity.showCustomToast("确认失败");
													dialog.dismiss();
													mActivity.finish();
												}
											}
										});
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			break;
		/************************************ 取消订单 ***********************************/
		case R.id.tx_item_order_detail_cancel:
			// The options keep their leading space, and strReason passes them on to the request
			// unchanged.
			final String[] reasons = { " 我不想买了", " 信息填写错误，重新拍",
					" 同城见面交易", " 付款遇到问题（如余额不足、不知道怎么付款等）", " 拍错了", " 其他原因" };
			// 不沿用上一次对话框里选的原因
			strReason = null;
			// Pre-checking item 0 does not call the choice listener, so strReason stays null until
			// the user taps an option.
			new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("取消订单原因")
					.setSingleChoiceItems(reasons, 0,
							new DialogInterface.OnClickListener() {
								int index = 0;

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									strReason = reasons[which];
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Cleared before filling, so keys from a different action do
									// not stay in the shared map.
									paramDatas.clear();
									paramDatas.put("act", "cancel");
									UtilsOther.putIDNPwd(mActivity, paramDatas);
									paramDatas.put("id", children.get(position)
											.getOdId());
									// If no option was tapped, the fixed text is sent; tapping the
									// fifth option sends " 拍错了" with its leading space.
									if (strReason == null) {
										paramDatas.put("reason", "我不想买了");
									} else {
										paramDatas.put("reason", strReason);
									}
									mActivity
											.putAsyncTask(new SimpleOneTaskTwo(
													mActivity,
													mActivity,
													"https://www.shop.example/android/myOrder.php",
													paramDatas) {
												@Override
												protected void onPostExecute(
														Boolean result) {
													super.onPostExecute(result);
													// On failure the activity stays open, so the user
													// can try again.
													if (result) {
														mActivity
																.showCustomToast("订单取消成功");
														BaseApplication.orderReload=true;
														mActivity.finish();
													} else {
														mActivity
																.showCustomToast("订单取消失败");
													}
												}
											});
								}
							}).show();
			break;
		/********************************* 申请退款 *************************************/
		case R.id.tx_item_order_detail_refund:
			final String[] reasonRefund = { "卖家未发布广告内容", " 卖家发布广告内容有误",
					" 卖家提前删除广告内容", " 其他原因" };
			// 不沿用上一次对话框里选的原因
			strReason = null;
			// Same pattern as the cancel dialog: no reason is recorded until an option is tapped.
			new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("申请退款原因")
					.setSingleChoiceItems(reasonRefund, 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									strReason = reasonRefund[which];
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									paramDatas.clear();
									paramDatas.put("act", "refund");
									UtilsOther.putIDNPwd(mActivity, paramDatas);
									paramDatas.put("id", children.get(position)
											.getOdId());

									// With no option tapped, the fixed default is sent instead of
									// the pre-checked first entry.
									if (strReason != null) {
										paramDatas.put("reason", strReason);
									} else {
										paramDatas.put("reason",
												"卖家未发布广告");
									}

									mActivity
											.putAsyncTask(new SimpleOneTaskTwo(
													mActivity,
													mActivity,
													"https://www.shop.example/android/myOrder.php",
													paramDatas) {
												@Override
												protected void onPostExecute(
														Boolean result) {
													super.onPostExecute(result);
													// Success flags orderReload and finishes the
													// activity, while failure only shows a toast and
													// leaves the screen open.
													if (result) {
														mActivity
																.showCustomToast("已提交申请");
														BaseApplication.orderReload=true;
														mActivity.finish();
													} else {
														mActivity
																.showCustomToast("申请失败");
													}
												}
											});
								}
							}).show();
			break;
		}
	}

}
