/*
 * Starts the process-wide state when the app starts. It keeps a static instance and initialises
 * Universal Image Loader, which must happen before any adapter displays an image. It also creates
 * the Baidu location client with its listener. Static fields act as flags and values shared
 * between screens and live as long as the process. Activities registered with addActivity are all
 * finished by exit.
 */
package com.nornenor.toufangtong.base;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nornenor.toufangtong.bean.CategoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：保存全局状态，管理打开的Activity，初始化图片加载和百度定位
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static BaseApplication instance;

	/** 打开过的Activity，exit()时全部结束 */
	private List<Activity> activityList = new ArrayList<Activity>();

	/** 商品分类，首页加载成功后填充；加载之前是空的，店铺列表等处不显示经营范围 */
	public static List<CategoryBean> categorys = new ArrayList<CategoryBean>();
	/** 注册成功后置为true，MainActivity据此刷新"我的"页面 */
	public static boolean login;
	/** 购物车需要重新加载 */
	public static boolean cartReload;
	/** 订单列表需要重新加载 */
	public static boolean orderReload;
	/** 广告内容列表需要重新加载 */
	public static boolean contentReload;
	/** 选择广告内容的列表需要重新加载 */
	public static boolean contentSReload;
	/** 广告内容页显示分享 */
	public static boolean showShare;
	/** 是否已定位到城市 */
	public static boolean located;
	/** 附近页面左上角的城市文字，定位结果写到这里 */
	public static TextView txLeft;
	/** 注册/找回密码时验证的邮箱 */
	public static String EMAIL_VERIFY;
	/** 发到邮箱的验证码 */
	public static String EMAIL_VERIFYCODE;
	/** 商品列表的类型：search、nearby或null */
	public static String prodType;
	public static boolean isPost;
	/** 店铺商品上架/下架后置为true */
	public static boolean isChange;
	/** 客服QQ列表需要重新加载 */
	public static boolean qqSetReload;

	/** 百度定位客户端，NearbyHomeActivity设置参数后start() */
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs before any activity is created, so ImageLoader.getInstance() is ready when adapters
		// call displayImage.
		initImageLoader();
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// The listener must be registered before the client starts, or the first results are
		// missed.
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 初始化Universal Image Loader：默认配置，默认开启内存和磁盘缓存
	 */
	private void initImageLoader() {
		// These defaults apply only to calls that pass no options of their own.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 结束所有添加过的Activity
	 */
	public void exit() {
		// Finishing an activity leaves it in this list, so the isFinishing check skips those
		// already closing.
		for (Activity activity : activityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * 定位结果回调：定位成功时把城市写到附近页面的城市文字里，并置located为true
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			int type = location.getLocType();
			// Only GPS, network and offline fixes with a city count; any other result type is
			// ignored and located keeps its old value.
			if ((type == BDLocation.TypeGpsLocation
					|| type == BDLocation.TypeNetWorkLocation
					|| type == BDLocation.TypeOffLineLocation)
					&& location.getCity() != null) {
				if (txLeft != null) {
					txLeft.setText(location.getCity());
				}
				// Set even when txLeft is null, so the city can be missing from the screen while
				// located is true.
				located = true;
			}
		}
	}
}
