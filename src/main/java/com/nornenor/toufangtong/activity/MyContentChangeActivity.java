/*
 * Edits one content item named by the "pid" extra. It loads the item's title, text and existing
 * thumbnails, lets the user pick more images from the gallery, and posts the edit as a multipart
 * request. initData puts pid into the shared parameter map, binds one grid to imgUrls for existing
 * images and another to imgPaths for newly picked local files, and queues a fetch whose parsed
 * result goes into myContent before onPostExecute fills the fields. onActivityResult appends
 * picked files to imgPaths, and onClick sends the title, the text, pid from paramDatas and every
 * path in imgPaths. A reply of "1" sets two reload flags on BaseApplication and closes the screen.
 */
package com.nornenor.toufangtong.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.adapter.ImageBaseAdapter;
import com.nornenor.toufangtong.adapter.ImageListAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.ImageBean;
import com.nornenor.toufangtong.bean.MyContentBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsImage;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.util.UtilsWidget;
import com.nornenor.toufangtong.view.GridViewForScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改内容
 * 
 */
public class MyContentChangeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etTitle;
	private EditText etContent;

	private GridViewForScrollView gvImgsAdd;
	private GridViewForScrollView gvImgsHave;
	private ImageBaseAdapter addAdapter;
	private ImageListAdapter imgAdapter;

	private TextView txAddImg;
	private TextView txSubmit;

	/**
	 * Holds the fetch request and later supplies pid to the submit, so initData must have run
	 * before a submit.
	 */
	private Map<String, String> paramDatas;
	/**
	 * Local paths picked on this screen; each is uploaded as img0, img1, … in list order, e.g. two
	 * picks give img0 and img1.
	 */
	private List<String> imgPaths;
	/**
	 * Only the littleUrl of each existing image is shown; picId and bigUrl stay in myContent and
	 * are not displayed.
	 */
	private List<String> imgUrls;

	/**
	 * Stays null until the fetch parses fully; onPostExecute reads it only when the result is
	 * true.
	 */
	private MyContentBean myContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mView is assigned before super.onCreate, so it is already set while the base class's
		// onCreate runs.
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_mycontent_change, null,

				false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		etTitle = (EditText) findViewById(R.id.et_activity_mycontent_change_title);
		etContent = (EditText) findViewById(R.id.et_activity_mycontent_change_content);
		gvImgsHave = (GridViewForScrollView) findViewById(R.id.gv_activity_mycontent_have);
		gvImgsAdd = (GridViewForScrollView) findViewById(R.id.gv_activity_mycontent_change_add_pic);
		txAddImg = (TextView) findViewById(R.id.tx_activity_mycontent_change_addimg);
		txSubmit = (TextView) findViewById(R.id.tx_activity_mycontent_change_submit);

	}

	@Override
	protected void initData() {
		// If the extra is absent, pid is null and is put into the map as null.
		String pid = this.getIntent().getStringExtra("pid");
		paramDatas = new HashMap<String, String>();
		initParamDatas(paramDatas, pid);
		imgUrls = new ArrayList<String>();
		imgPaths = new ArrayList<String>();

		imgAdapter = new ImageListAdapter(this, imgUrls);
		addAdapter = new ImageBaseAdapter(this, imgPaths);
		gvImgsAdd.setAdapter(addAdapter);
		gvImgsHave.setAdapter(imgAdapter);

		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {
			private List<ImageBean> tempImgs;

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = UtilsNetRequest.postDataUseClient(
						MyContentChangeActivity.this.getApplicationContext(),
						"https://www.adserver.example/android/content.php", paramDatas);
				if (json == null) {
					return false;
				} else {
					try {
						JSONObject jsObject = new JSONObject(json);
						// The fields sit in the nested "content" object; a missing key anywhere,
						// including picId, littleUrl or bigUrl of any image, fails the whole load
						// and leaves the fields empty.
						JSONObject jsObj = jsObject.getJSONObject("content");
						String pid = jsObj.getString("pid");
						String category = jsObj.getString("category");
						String time = jsObj.getString("time");
						String title = jsObj.getString("title");
						String content = jsObj.getString("content");
						JSONArray jsImgs = jsObj.getJSONArray("imgs");
						tempImgs = new ArrayList<ImageBean>();
						for (int i = 0; i < jsImgs.length(); i++) {
							JSONObject jsImg = jsImgs.getJSONObject(i);
							String picId = jsImg.getString("picId");
							String littleUrl = jsImg.getString("littleUrl");
							String bigUrl = jsImg.getString("bigUrl");
							ImageBean img = new ImageBean(picId, littleUrl,
									bigUrl);
							tempImgs.add(img);
						}

						myContent = new MyContentBean(pid, category, time,
								title, content, tempImgs);

					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					etTitle.setText(myContent.getTitle());
					etContent.setText(myContent.getContent());
					// Example: an item with 3 images appends 3 thumbnail URLs to the list the
					// adapter already holds, so notifyDataSetChanged is needed to show them.
					for (int i = 0; i < myContent.getImages().size(); i++) {
						imgUrls.add(myContent.getImages().get(i).getLittleUrl());
					}
					imgAdapter.notifyDataSetChanged();
				}
			}

		});
	}

	private void initParamDatas(Map<String, String> paramDatas, String pid) {
		paramDatas.put("act", "list");
		paramDatas.put("uId",
				UtilsPreferences.getString(getApplicationContext(), "uId"));
		paramDatas.put("uPwd",
				UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		paramDatas.put("pid", pid);
	}

	@Override
	protected void initEvents() {
		txSubmit.setOnClickListener(this);
		txAddImg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_activity_mycontent_change_addimg:// 图片点击事件
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 is the code onActivityResult handles; a different code would be
			// ignored there.
			startActivityForResult(intent, 1);
			break;
		case R.id.tx_activity_mycontent_change_submit:// 提交事件
			// Both title and text must pass the UtilsWidget.isNull check; otherwise only a toast
			// is shown and nothing is sent.
			if (!UtilsWidget.isNull(etTitle) && !UtilsWidget.isNull(etContent)) {
				// The pictures picked on this screen go with the change, so it is a multipart post.
				AjaxParams params = new AjaxParams();
				params.put("act", "change");
				params.put("uId", UtilsPreferences
						.getString(getApplicationContext(), "uId"));
				params.put("uPwd", UtilsPreferences
						.getString(getApplicationContext(), "uPwd"));
				params.put("pid", paramDatas.get("pid"));
				params.put("title", etTitle.getText().toString());
				params.put("content", etContent.getText().toString());
				// If any picked file cannot be added, no request is sent: the toast is shown and
				// return leaves onClick before the post.
				try {
					for (int i = 0; i < imgPaths.size(); i++) {
						params.put("img" + i, new File(imgPaths.get(i)));
					}
				} catch (FileNotFoundException e) {
					Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only a reply equal to the string "1" counts as success; any other reply and a
				// transport failure show the same failure toast and keep the screen open.
				UtilsFinalHttp.getInstance().post("https://www.adserver.example/android/content.php", params,
						new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						if ("1".equals(t)) {
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							// The application-wide contentReload and contentSReload flags are both
							// set before finish().
							BaseApplication.contentReload = true;
							BaseApplication.contentSReload = true;
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				Toast.makeText(getApplicationContext(), "标题或者内容不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The picked content URI is turned into a file path by UtilsImage.pathOf; a null
				// path drops the pick, and a cancelled pick (result not OK) is ignored.
				String imgPath = UtilsImage.pathOf(this, data.getData());
				if (imgPath != null) {
					imgPaths.add(imgPath);
					addAdapter.notifyDataSetChanged();
				}

			}
			break;

		default:
			break;
		}

	}

}
