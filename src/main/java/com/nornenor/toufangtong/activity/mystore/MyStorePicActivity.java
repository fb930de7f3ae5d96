/*
 * Shows one album's pictures in a grid and lets the user pick local images and upload them into
 * that album. initData builds the shared request map from the album id and credentials, attaches
 * both grids' adapters and calls loadPics. loadPics fetches the album on a background task and
 * swaps the result into beans on the UI thread. Two panels share the screen: llPic shows the album
 * and llUpload shows the picked files. Picking a picture switches to the upload panel, and an
 * upload switches back whether it succeeds or fails, while imagePaths keeps collecting picks until
 * an upload succeeds.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.imagebr.pv.ImageBrowserActivity;
import com.nornenor.toufangtong.adapter.ImageAdapter;
import com.nornenor.toufangtong.adapter.ImageBaseAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.AlbumPicBean;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsOther;
import com.nornenor.toufangtong.view.CommonHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStorePicActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private CommonHeader mCommonHeader;
	private GridView gvPics;
	private ImageAdapter adapter;
	private List<AlbumPicBean> beans;
	/**
	 * Request fields shared by loadPics and the upload: psId from the intent plus whatever
	 * UtilsOther.putIDNPwd adds. The map is built once in initData, so both requests always target
	 * the same album.
	 */
	private Map<String, String> paramDatas;
	
	private GridView gvUpload;
	private ImageBaseAdapter localAdapter;
	/**
	 * Local file paths chosen from the gallery; each pick appends one, and only a successful
	 * upload clears them. It is also localAdapter's backing list, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<String> imagePaths;
	/**
	 * Request code that ties a gallery pick to onActivityResult; both picker buttons use it.
	 */
	private static final int SCAN_PIC = 1;
	
	private LinearLayout llPic;
	private LinearLayout llUpload;
	private TextView txToUpload;
	
	private TextView txUpload;
	private TextView txChoose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mView = LayoutInflater.from(this).inflate(R.layout.activity_mystore_pic, null, false);
		super.onCreate(savedInstanceState);
		
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_mystore_pic);
		llPic = (LinearLayout) findViewById(R.id.ll_activity_mystore_pic_real);
		llUpload = (LinearLayout) findViewById(R.id.ll_activity_mystore_pic_fade);
		txToUpload = (TextView) findViewById(R.id.tx_activity_mystore_pic_upload);
		gvPics = (GridView) findViewById(R.id.gv_activity_mystore_pic);
		txUpload = (TextView) findViewById(R.id.tx_activity_mystore_pic_upload_real);
		txChoose = (TextView) findViewById(R.id.tx_activity_mystore_pic_choose_real);
		gvUpload = (GridView) findViewById(R.id.gv_activity_mystore_pic_fade);
	}

	@Override
	protected void initData() {
		llPic.setVisibility(View.VISIBLE);
		llUpload.setVisibility(View.GONE);
		String name = getIntent().getStringExtra("name");
		imagePaths = new ArrayList<String>();
		mCommonHeader.setLeft(name);
		beans = new ArrayList<AlbumPicBean>();
		adapter = new ImageAdapter(this, this, beans);
		localAdapter = new ImageBaseAdapter(this, imagePaths);
		paramDatas = new HashMap<String, String>();
		// A missing psId extra falls back to 0, which is still sent as the string 0.
		paramDatas.put("psId", String.valueOf(getIntent().getIntExtra("psId", 0)));
		UtilsOther.putIDNPwd(this, paramDatas);
		gvUpload.setAdapter(localAdapter);
		gvPics.setAdapter(adapter);
		loadPics();
	}

	private void loadPics() {
		putAsyncTask(new AsyncTask<Void, Void, Boolean>(){

			// Filled off the UI thread and only copied into beans in onPostExecute, so the
			// adapter's list is never changed from the background thread.
			private List<AlbumPicBean> tempPics;

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = UtilsNetRequest.postDataUseClient(MyStorePicActivity.this, "https://www.shop.example/android/albumPic.php", paramDatas);
				// A null response counts as failure and leaves the grid as it was.
				if(json == null)
					return false;
				System.out.println(json);
				try {
					tempPics = new ArrayList<AlbumPicBean>();
					// The reply must be a JSON array of objects that each carry all five keys. A
					// single missing or mistyped key throws, the task returns false and nothing
					// already shown is replaced. An empty array succeeds and empties the grid.
					JSONArray jsArr = new JSONArray(json);
					for (int i = 0; i < jsArr.length(); i++) {
						JSONObject jsObj = jsArr.getJSONObject(i);
						int pId = jsObj.getInt("pId");
						String pSmallPath = jsObj.getString("pSmallPath");
						String pPath = jsObj.getString("pPath");
						String pName = jsObj.getString("pName");
						String pTime = jsObj.getString("pTime");
						AlbumPicBean bean = new AlbumPicBean(pId, pSmallPath, pPath, pName, pTime);
						tempPics.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result){
					// Clearing before adding makes a reload replace the album instead of appending
					// to it.
					beans.clear();
					beans.addAll(tempPics);
					adapter.notifyDataSetChanged();
				}
			}

			
		});
	}

	@Override
	protected void initEvents() {
		gvPics.setOnItemClickListener(this);
		txToUpload.setOnClickListener(this);
		txUpload.setOnClickListener(this);
		txChoose.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The browser gets every picture's full-size pPath, not the thumbnail, plus the tapped
		// position as its start index. With three pictures and the second one tapped, it receives
		// a three-entry list and position 1.
		List<String> urls = new ArrayList<String>();
		for(int i = 0;i < beans.size();i++){
			urls.add(beans.get(i).getpPath());
		}
		Intent intent = new Intent(this, ImageBrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgUrls", (Serializable) urls);
		intent.putExtras(bundle);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_mystore_pic_upload://转换到上传页面
		{
			// Both the upload entry button and the choose button open the same system gallery
			// picker, and onActivityResult handles the result.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SCAN_PIC);
		}
			break;
		case R.id.tx_activity_mystore_pic_choose_real:
		{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SCAN_PIC);
		}
			break;
		case R.id.tx_activity_mystore_pic_upload_real: //上传
			AjaxParams params = new AjaxParams();
			// Copies the shared fields, album id and credentials, into the multipart request.
			for (Map.Entry<String, String> e : paramDatas.entrySet())
				params.put(e.getKey(), e.getValue());
			try {
				// Files are attached as pic0, pic1 and so on in pick order, so two picks give pic0
				// and pic1. If a file can't be opened, the throw ends the loop and later paths are
				// not attached, but the request is still sent.
				for (int i = 0; i < imagePaths.size(); i++)
					params.put("pic" + i, new File(imagePaths.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The loading dialog is dismissed in both callbacks.
			final Dialog dialog = showLoadingDialog();
			UtilsFinalHttp.getInstance().post("https://www.shop.example/android/albumUpload.php", params, new AjaxCallBack<Object>(){

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dialog.dismiss();
					llPic.setVisibility(View.VISIBLE);
					llUpload.setVisibility(View.GONE);
					// Only a successful upload drops the selection and reloads the album so the
					// new pictures appear.
					imagePaths.clear();
					localAdapter.notifyDataSetChanged();
					loadPics();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
					// On failure imagePaths is kept, so the earlier picks show again with the
					// upload panel after the next pick.
					llPic.setVisibility(View.VISIBLE);
					llUpload.setVisibility(View.GONE);
				}
				
			});
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCAN_PIC:
			if(resultCode == RESULT_OK){
				// The upload panel is shown before the cursor is checked, so it stays visible even
				// when the picked image can't be resolved.
				llPic.setVisibility(View.GONE);
				llUpload.setVisibility(View.VISIBLE);
				Uri uri = data.getData();
				// A null projection returns every column; the path is looked up by the DATA column
				// name, while columns 0, 2 and 3 are read by position.
				Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
				// Without a row or a DATA column there is no file path to upload, so the pick is
				// dropped with a toast and the cursor is closed.
				if(cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0){
					if(cursor != null)
						cursor.close();
					showCustomToast("图片没找到");
					break;
				}
				String id = cursor.getString(0);
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// Picks are not checked for duplicates, so choosing the same image twice attaches
				// it twice.
				imagePaths.add(path);
				localAdapter.notifyDataSetChanged();
				String picName = cursor.getString(2);
				String picSize = cursor.getString(3);
				cursor.close();
			}
			break;
		}
	}
}
