/*
 * Builds the home screen: an auto-scrolling banner pager with a dot indicator, a second banner
 * pager, two product grids (new and hot) and entry points to other screens. HomeAsynTask fetches
 * one JSON document and parses store ids and new and hot products into task-local lists;
 * categories go straight into the shared static BaseApplication.categorys. Its onPostExecute
 * copies the results into the fields the adapters wrap and builds the dots. The first load shows a
 * loading dialog. Pull-to-refresh first clears all lists and dots, then runs the same task.
 * bannerTotals, set after a successful load, drives dot highlighting in onPageSelected.
 */
package com.nornenor.toufangtong.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.CategoryActivity;
import com.nornenor.toufangtong.activity.DetailsProductActivity;
import com.nornenor.toufangtong.activity.NearbyHomeActivityOther;
import com.nornenor.toufangtong.activity.ProductListActivity;
import com.nornenor.toufangtong.activity.SearchActivity;
import com.nornenor.toufangtong.activity.StoreListActivity;
import com.nornenor.toufangtong.adapter.BannerLocalAdapter;
import com.nornenor.toufangtong.adapter.ProductListTwoAdapter;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.base.BaseFragment;
import com.nornenor.toufangtong.bean.BannerLocalBean;
import com.nornenor.toufangtong.bean.CategoryBean;
import com.nornenor.toufangtong.bean.ProductListBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsNetwork;
import com.nornenor.toufangtong.view.AutoScrollViewPager;
import com.nornenor.toufangtong.view.FixedSpeedScroller;
import com.nornenor.toufangtong.view.GridViewForScrollView;
import com.nornenor.toufangtong.view.HomeCommonHeader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 首页页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Sent with every home request; initParamsData adds no entries, so the request goes out with
	 * an empty map.
	 */
	private Map<String, String> paramDatas;
	private List<BannerLocalBean> banner1Urls;
	private List<BannerLocalBean> banner2Urls;
	/**
	 * Store ids from the last successful load; the banners take their ids from this list
	 * cyclically.
	 */
	private List<Integer> idStores;
	/**
	 * Number of first-banner pages and dots. It stays 0 until a load succeeds, which makes
	 * onPageSelected do nothing.
	 */
	private int bannerTotals = 0;
	private List<ProductListBean> prodsNew;
	private List<ProductListBean> prodsHot;
	private MyImageLoader loader;
	private int num = 600;
	
	private HomeCommonHeader commonHeader;
	private SwipeRefreshLayout srLayout;//下拉刷新
	private AutoScrollViewPager mViewPager;//banner
	private LinearLayout llDianDian;//点点
	private ViewPager mViewPagerT;//推荐
	private RelativeLayout rlCategory;//分类
	private RelativeLayout rlNearby;//附近
	private GridViewForScrollView lvNew;
	private GridViewForScrollView lvHot;
	private RelativeLayout rlNewMore;//new more
	private RelativeLayout rlHotMore;
	private TextView txNew;//商品标题
	private TextView txHot;
	private TextView txHotStore;//商户标题
	private TextView txNewStore;
	private BannerLocalAdapter banner1Adapter;
	private BannerLocalAdapter banner2Adapter;
	private ProductListTwoAdapter prodNewAdapter;//商品adapter
	private ProductListTwoAdapter prodHotAdapter;
	/**
	 * Set only by the first load's onPreExecute. It is dismissed in both onPostExecute overrides
	 * and in onCancelled, each guarded by a null check.
	 */
	private Dialog dialog;
	private String time;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is inflated and the
		// base class is not called.
		if (container == null) {  
			return null;  
		} 
		// mView is assigned before delegating, because the later setup looks up every child view
		// from it.
		mView = inflater.inflate(R.layout.fragment_homepage, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		commonHeader = (HomeCommonHeader) mView.findViewById(R.id.ch_fragment_homepage_header);
		srLayout = (SwipeRefreshLayout) mView.findViewById(R.id.pdsc_fragment_homepage);
		mViewPager = (AutoScrollViewPager) mView.findViewById(R.id.homepage_banner);
		mViewPagerT = ((ViewPager) mView.findViewById(R.id.vp_fragment_homepage_two));
		rlCategory = (RelativeLayout) mView.findViewById(R.id.rl_fragment_homepage_category);
		rlNewMore = (RelativeLayout) mView.findViewById(R.id.rl_fragment_homepage_new_more);
		rlHotMore = (RelativeLayout) mView.findViewById(R.id.rl_fragment_homepage_hot_more);
		mViewPager.setInterval(2500);
		llDianDian = (LinearLayout) mView.findViewById(R.id.ll_dian_dian);
		rlNearby = (RelativeLayout) mView.findViewById(R.id.rl_fragment_homepage_nearby);
		txNew = (TextView) mView.findViewById(R.id.tx_fragment_homepage_new);
		txHot = (TextView) mView.findViewById(R.id.tx_fragment_homepage_hot);
		txHotStore = (TextView) mView.findViewById(R.id.tx_fragment_homepage_hot_store);
		txNewStore = (TextView) mView.findViewById(R.id.tx_fragment_homepage_new_store);
		lvHot = (GridViewForScrollView) mView.findViewById(R.id.gv_homepage_hot);
		lvNew = (GridViewForScrollView) mView.findViewById(R.id.gv_homepage_new);
	}
	
	@Override
	protected void initData() {
		//banner
		banner1Urls = new ArrayList<BannerLocalBean>();
		banner2Urls = new ArrayList<BannerLocalBean>();
		idStores = new ArrayList<Integer>();
		loader = new MyImageLoader(getActivity());
		paramDatas = new HashMap<String, String>();
		initParamsData(paramDatas);
		//产品
		prodsNew = new ArrayList<ProductListBean>();
		prodsHot = new ArrayList<ProductListBean>();
		//adapter
		banner1Adapter = new BannerLocalAdapter(getActivity(), getActivity(), banner1Urls);
		banner2Adapter = new BannerLocalAdapter(getActivity(), getActivity(), banner2Urls);
		prodNewAdapter = new ProductListTwoAdapter(getActivity(), getActivity(), prodsNew);
		prodHotAdapter = new ProductListTwoAdapter(getActivity(), getActivity(), prodsHot);
		lvNew.setAdapter(prodNewAdapter);;
		lvHot.setAdapter(prodHotAdapter);
		mViewPager.setAdapter(banner1Adapter);
		mViewPagerT.setAdapter(banner2Adapter);
		//判断网络
		if(!UtilsNetwork.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}else{
			// This subclass adds the loading dialog around the first load only. A refresh shows
			// the SwipeRefreshLayout spinner instead.
			putAsyncTask(new HomeAsynTask(){
				
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = showLoadingDialog();
				};
				
				// The dialog is dismissed before super runs; super's own null-checked dismiss then
				// runs on an already dismissed dialog.
				protected void onPostExecute(Boolean result) {
					if(dialog!=null){
						dialog.dismiss();
					}
					super.onPostExecute(result);
				}
			});
		}
	}

	/**
	 * 加载网络数据的时候需要传的参数
	 */
	private void initParamsData(Map<String, String> paramDatas) {
	}

	@Override
	protected void initEvents() {
		mViewPager.setOnPageChangeListener(this);
		// Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller so that banner
		// page changes use an accelerating interpolator and a duration of 500. Any exception is
		// swallowed, and the pager keeps its default scroller.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
			field.set(mViewPager, scroller);
			// The duration is set on the same instance that was just installed in the pager, so it
			// takes effect after installation.
			scroller.setmDuration(500);
		} catch (Exception e) {
		}
		rlCategory.setOnClickListener(this);
		rlNearby.setOnClickListener(this);
		rlHotMore.setOnClickListener(this);
		rlNewMore.setOnClickListener(this);
		txNewStore.setOnClickListener(this);
		txHotStore.setOnClickListener(this);
		srLayout.setColorScheme(android.R.color.holo_blue_bright, 
	            android.R.color.holo_green_light, 
	            android.R.color.holo_orange_light, 
	            android.R.color.holo_red_light);
		// The search screen opens only while a network is available.
		commonHeader.setRightClickListener(new HomeCommonHeader.OnRightClickListener() {
			@Override
			public void onRightClick() {
				if(!UtilsNetwork.isNetworkAvailable(getActivity())){
					Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
					return;
				}else{
					startActivity(new Intent(getActivity(), SearchActivity.class));
				}
			}
		});
		srLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(!UtilsNetwork.isNetworkAvailable(getActivity())){
					Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
					srLayout.setRefreshing(false);
					return;
				}else{
					//每次下拉刷新前清空数组，重新加载
					banner1Urls.clear();
					banner2Urls.clear();
					// The dots are rebuilt on every successful load, so clearing them here, along
					// with the banner and product lists, keeps the next load from appending a
					// second set. If that load fails, the screen stays empty.
					llDianDian.removeAllViews();
					prodsNew.clear();
					prodsHot.clear();
					// The spinner is stopped after the task ends, whether or not the load
					// succeeded.
					putAsyncTask(new HomeAsynTask(){
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							srLayout.setRefreshing(false);
						}
					});
				}
			}
		});
	
		lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The grid's adapter wraps prodsHot, so the clicked position indexes that list
				// directly and its gId is passed to the detail screen.
				int pid = prodsHot.get(position).getgId();
				Intent intent1 = new Intent(getActivity(), DetailsProductActivity.class);
				intent1.putExtra("gId", pid);
				startActivity(intent1);
			}
		});
		
		lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				int pid = prodsNew.get(position).getgId();
				Intent intent1 = new Intent(getActivity(), DetailsProductActivity.class);
				intent1.putExtra("gId", pid);
				startActivity(intent1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click target is checked for a network first; without one, only a toast is shown.
		if(!UtilsNetwork.isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();;
			return;
		}else{
			switch (v.getId()) {
			case R.id.rl_fragment_homepage_category://分类
				Intent intent = new Intent(getActivity(), CategoryActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_fragment_homepage_nearby://附近
				startActivity(new Intent(getActivity(), NearbyHomeActivityOther.class));
				break;
			//4个跳转到列表页面的
			case R.id.rl_fragment_homepage_new_more://new more 的
				Intent intentProd1 = new Intent(getActivity(), ProductListActivity.class);
				// The "type" extra, "new" or "hot", tells the product list which set to show; the
				// store list below uses the "act" extra in the same way.
				intentProd1.putExtra("type", "new");
				startActivity(intentProd1);
				break;
			case R.id.rl_fragment_homepage_hot_more://hot
				Intent intentProd2 = new Intent(getActivity(), ProductListActivity.class);
				intentProd2.putExtra("type", "hot");
				startActivity(intentProd2);
				break;
			case R.id.tx_fragment_homepage_new_store://商户的两个
				Intent intentStore1 = new Intent(getActivity(), StoreListActivity.class);
				intentStore1.putExtra("act", "getNew");
				startActivity(intentStore1);
				break;
			case R.id.tx_fragment_homepage_hot_store:
				Intent intentStore2 = new Intent(getActivity(), StoreListActivity.class);
				intentStore2.putExtra("act", "getHot");
				startActivity(intentStore2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更改点点交互效果
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {
		// Before the first successful load there are no dots. This guard also avoids a modulo by
		// zero.
		if(bannerTotals!=0){
			// The position is reduced modulo the banner count. For example, position 7 with 3
			// banners gives 1, so the second dot is focused.
			int selected = position%bannerTotals;
			for(int i=0; i<bannerTotals; i++){
				ImageView imageView = (ImageView) llDianDian.getChildAt(i);
				if(i==selected){
					imageView.setImageResource(R.drawable.page_indicator_focused);
				}else{
					imageView.setImageResource(R.drawable.page_indicator_unfocused);
				}
			}
			// If the fragment is hidden, auto-scroll stops at the next page change.
			if(this.isHidden()){
				mViewPager.stopAutoScroll();
			}
		}
	}
	
	/**
	 * home请求数据的异步
	 * @Description 请求话首页的数据
	 */
	class HomeAsynTask extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Kept as a field so that onPostExecute can check for the "500" and "408" status strings
		 * after the worker thread returns.
		 */
		private String json;
		private String resultCode;
		private List<Integer> tempIdStores;
		private List<ProductListBean> tempsNewProd;
		private List<ProductListBean> tempHotProds;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// A GET with paramDatas in utf-8. A null response and the literal bodies "500" and
			// "408" all count as failure, and the latter two also trigger a toast.
			json = UtilsNetRequest.getDataUseConnection(getActivity(),"https://www.shop-data.example/android/getHomeData.php", paramDatas, "utf-8");
			if(json==null){
				return false;
			}else if(json.equals("500")){
				return false;
			}else if(json.equals("408")){
				return false;
			}else{
				try {
					JSONObject jsObj = new JSONObject(json);
					//商店
					String storeIds = jsObj.getString("storeIds");
					tempIdStores = new ArrayList<Integer>();
					// Store ids arrive as one '-'-separated string. Example: "4-9-12" gives [4, 9,
					// 12]; "4" gives [4]; an empty string adds nothing, so the banners fall back to -1 ids.
					if(storeIds.contains("-")){
						String[] ids = storeIds.split("-");
						for(int i=0; i<ids.length;i++){
							tempIdStores.add(Integer.parseInt(ids[i]));
						}
					}else if(!storeIds.isEmpty()){
						tempIdStores.add(Integer.parseInt(storeIds));
					}
					//new商品
					JSONArray jsonNews = jsObj.getJSONArray("newProducts");
					tempsNewProd = new ArrayList<ProductListBean>();
					for(int i=0; i<jsonNews.length(); i++){
						JSONObject jsProd = jsonNews.getJSONObject(i);
						int pid = jsProd.getInt("gId");
						String name = jsProd.getString("gName");
						// gImgs holds '-'-separated images and only the first is shown. For
						// example, "a.jpg-b.jpg" gives "a.jpg", and a value with no '-' is used
						// whole.
						String image = jsProd.getString("gImgs").split("-")[0];
						String productDesc = jsProd.getString("gBrief");
						String author = jsProd.getString("uName");
						String price = jsProd.getString("gPrice0");
						// Every home product gets false and "0" for the last two constructor
						// arguments.
						ProductListBean productListBean = new ProductListBean(pid, name, image, productDesc, author,  price, false, "0");
						tempsNewProd.add(productListBean);
					}
					//hot商品
					JSONArray jshotProds = jsObj.getJSONArray("hotProducts");
					tempHotProds = new ArrayList<ProductListBean>();
					for(int i=0; i<jshotProds.length(); i++){
						JSONObject jsProd = jshotProds.getJSONObject(i);
						int pid = jsProd.getInt("gId");
						String name = jsProd.getString("gName");
						String image = jsProd.getString("gImgs").split("-")[0];
						String productDesc = jsProd.getString("gBrief");
						String author = jsProd.getString("uName");
						String price = jsProd.getString("gPrice0");
						ProductListBean productListBean = new ProductListBean(pid, name, image, productDesc, author,  price, false, "0");
						tempHotProds.add(productListBean);
					}
					
					//分类
					BaseApplication.categorys = new ArrayList<CategoryBean>(); 
					JSONArray jsCates = jsObj.getJSONArray("category");
					for(int i=0; i<jsCates.length(); i++){
						JSONObject jsCate = jsCates.getJSONObject(i);
						int id = jsCate.getInt("cId");
						int pId = jsCate.getInt("cParentid");
						String name = jsCate.getString("cName");
						CategoryBean bean = new CategoryBean(pId, id, name, null, null);
						BaseApplication.categorys.add(bean);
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
			// This also dismisses a dialog left from the first load when a refresh finishes.
			if(dialog!=null){
				dialog.dismiss();
			}
			// These toasts depend only on the response text; in both cases result is false, so no
			// data is applied.
			if(json !=null && json.equals("500")){
				Toast.makeText(getActivity(), "服务器无响应，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			if(json !=null && json.equals("408")){
				Toast.makeText(getActivity(), "连接超时，请重试", Toast.LENGTH_SHORT).show();
			}
			if(result){
				// The store ids are replaced, not appended, so each load starts from the newest
				// set.
				idStores.clear();
				idStores.addAll(tempIdStores);
				if(idStores.size()>0){
					// The five banners take store ids by index modulo the id count. With ids [4,
					// 9] the banners get 4, 9, 4, 9, 4; with a single id, all five use it.
					banner1Urls.add(new BannerLocalBean(idStores.get(0%idStores.size()),R.drawable.banner1,null));
					banner1Urls.add(new BannerLocalBean(idStores.get(1%idStores.size()),R.drawable.banner2,null));
					banner1Urls.add(new BannerLocalBean((idStores.get(2%idStores.size())),R.drawable.banner3,null));
					banner2Urls.add(new BannerLocalBean((idStores.get(3%idStores.size())),R.drawable.banner2_1,null));
					banner2Urls.add(new BannerLocalBean((idStores.get(4%idStores.size())),R.drawable.banner2_2,null));
				}else{
					banner1Urls.add(new BannerLocalBean(-1,R.drawable.banner1,null));
					banner1Urls.add(new BannerLocalBean(-1,R.drawable.banner2,null));
					banner1Urls.add(new BannerLocalBean(-1,R.drawable.banner3,null));
					banner2Urls.add(new BannerLocalBean(-1,R.drawable.banner2_1,null));
					banner2Urls.add(new BannerLocalBean(-1,R.drawable.banner2_2,null));
				}
				// The first pager always has three pages here, so three dots are created.
				bannerTotals = banner1Urls.size();
				for(int i=0; i<banner1Urls.size(); i++){
					//设置点点
					ImageView imageView = new ImageView(getActivity());
					// The size and margin are raw pixels, because LayoutParams takes px values.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(15, 15);
					param.setMargins(12, 0, 0, 0);
					imageView.setLayoutParams(param);
					if(i==0){
						imageView.setImageResource(R.drawable.page_indicator_focused);
					}else{
						imageView.setImageResource(R.drawable.page_indicator_unfocused);
					}
					llDianDian.addView(imageView);
				}
				//放入数据
				banner1Adapter.notifyDataSetChanged();
				banner2Adapter.notifyDataSetChanged();
				prodsHot.addAll(tempHotProds);
				prodHotAdapter.notifyDataSetChanged();
				prodsNew.addAll(tempsNewProd);
				prodNewAdapter.notifyDataSetChanged();
				// Auto-scroll starts only after a successful load, once the banner pages exist.
				mViewPager.startAutoScroll();
			}
		}
		
		@Override
		protected void onCancelled() {
			// A cancelled task never reaches onPostExecute, so the loading dialog has to be closed
			// here as well.
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onPause() {
		// Auto-scroll is stopped when the fragment pauses; onResume restarts it.
		mViewPager.stopAutoScroll();
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Pending background tasks are cleared when the fragment stops, after the base class's own
		// onStop.
		clearAsyncTask();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll restarts on every resume, matching the stop in onPause.
		mViewPager.startAutoScroll();
	}
}
