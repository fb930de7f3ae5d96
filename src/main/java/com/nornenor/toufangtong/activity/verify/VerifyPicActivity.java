/*
 * Collects front and back photos for seller verification and uploads them with the real-name and
 * ID fields. Tapping an image slot records the side in which and opens a popup offering camera or
 * gallery. Both results return through onActivityResult, which shows a scaled-down preview and
 * stores the upload file in fileFront or fileBack. Submitting posts the stored credentials, those
 * fields and files; a reply of "1" updates the stored verification state and moves on to
 * SetNameActivity. Another button fetches example image URLs in the background and opens them in
 * ImageBrowserActivity.
 */
package com.nornenor.toufangtong.activity.verify;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.imagebr.pv.ImageBrowserActivity;
import com.nornenor.toufangtong.activity.mystore.SetNameActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsImage;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

public class VerifyPicActivity extends VerifyBaseActivity implements
		View.OnClickListener {
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;
	private static final int TAKE_PIC_CODE = 4;
	/**
	 * Divisor applied to both sides of a picked or captured bitmap before preview; a 4000x3000
	 * photo becomes 800x600.
	 */
	private static final int SCALE = 5;

	private ImageView ivFront, ivBack;
	private TextView txSubmit,txShow;

	private PopupWindow mPopupWindow;
	/**
	 * Which slot the next picture goes to: 1 for front, 2 for back, 0 before any slot is tapped,
	 * in which case a returned picture is decoded but neither shown nor stored.
	 */
	private int which = 0;
	private List<String> imagePaths;
	private Map<String, String> paramDatas;// 提交时的参数
	/**
	 * Created just before the camera starts and read back when TAKE_PIC_CODE returns, because the
	 * camera writes its output to this path instead of returning the image.
	 */
	private File cameraFile;// 拍照输出文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inflated root is kept in mView before the base onCreate runs; showPopUpWindow later
		// anchors the popup to it.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_verify_pic,
				null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		ivFront = (ImageView) findViewById(R.id.iv_activity_verify_picfront);
		ivBack = (ImageView) findViewById(R.id.iv_activity_verify_picback);

		txSubmit = (TextView) findViewById(R.id.tx_activity_verify_pic_next);
		txShow = (TextView) findViewById(R.id.tx_activity_verify_pic_show);
	}


	@Override
	protected void initData() {
		imagePaths = new ArrayList<String>();
		paramDatas = new HashMap<String, String>();
	}

	@Override
	protected void initEvents() {
		ivFront.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		txShow.setOnClickListener(this);
		txSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_verify_picfront:
			which = 1;
			showPopUpWindow();
			break;
		case R.id.iv_activity_verify_picback:
			which = 2;
			showPopUpWindow();
			break;
		case R.id.tx_activity_verify_pic_show:
			showPicExample();
			break;
		case R.id.tx_activity_verify_pic_next:
			submitDatas();
			break;
		// Popup choices reach this listener because showPopUpWindow registers the activity on both
		// of its text views.
		case R.id.tx_popup_take_picture_take:
			/* 拍照代码 */
			String fileName = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is the current time in milliseconds plus .jpg, so each capture goes to a
			// new file in the external storage root.
			cameraFile = new File(Environment
					.getExternalStorageDirectory(), fileName);
			Uri imageUri = Uri.fromFile(cameraFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PIC_CODE);
			break;
		case R.id.tx_popup_take_picture_get:
			/* 从相册获取 */
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, CHOOSE_PICTURE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one multipart request from the stored credentials, the verification fields declared
	 * in VerifyBaseActivity and the chosen files, and posts it once.
	 */
	private void submitDatas() {
		AjaxParams params = new AjaxParams();
		params.put("uId",
				UtilsPreferences.getString(getApplicationContext(), "uId"));
		params.put("uPwd",
				UtilsPreferences.getString(getApplicationContext(), "uPwd"));
		params.put("uRealname", strName);
		params.put("uIDcode", strIdNum);
		params.put("uIDorgans", struIDorgans);
		params.put("uIDvalidity", struIDvalidity);

		try {
			// The back photo is attached only when a front photo exists. If adding a file throws
			// FileNotFoundException, the trace is printed and the request is still sent with what
			// was added before it.
			if (fileFront != null) {
				params.put("photo1", fileFront);
				if (fileBack != null) {
					params.put("photo2", fileBack);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		UtilsFinalHttp.getInstance().post("https://www.shop.example/android/sellerVerify.php", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The body is compared as text, and only exactly "1" counts as success,
						// which sets uIsIDcard to "2". Any other body is appended to the failure
						// toast, and the screen closes in both cases.
						if (t.toString().equals("1")) {
							showCustomToast("提交成功");
							UtilsPreferences.putString(
									getApplicationContext(), "uIsIDcard", "2");
							startActivity(new Intent(VerifyPicActivity.this,
									SetNameActivity.class));
							finish();

						} else {
							showCustomToast("提交失败" + t.toString());
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		/* 相册选择 */
		case CHOOSE_PICTURE:
			if (resultCode == RESULT_OK) {
				ContentResolver resolver = getContentResolver();
				// The content URI is queried for its DATA column to get a file path for the
				// upload; a null cursor, empty result or absent column ends here with a toast.
				Uri originalUri = data.getData();
				Cursor cursor = getApplicationContext().getContentResolver()
						.query(originalUri, null, null, null, null);
				if (cursor == null || !cursor.moveToFirst()
						|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
					if (cursor != null) {
						cursor.close();
					}
					showCustomToast("图片没找到");
					break;
				}
				String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// Only the preview is scaled; the file kept for upload is the original
						// picture at filePath, at full size.
						Bitmap smallBitmap = UtilsImage.zoomBitmap(photo,
								photo.getWidth() / SCALE, photo.getHeight()
										/ SCALE);
						// The full-size bitmap is recycled once the scaled copy exists, releasing
						// its pixel memory.
						photo.recycle();
						if (which == 1) {
							ivFront.setImageBitmap(smallBitmap);
							fileFront = new File(filePath);
						} else if (which == 2) {
							ivBack.setImageBitmap(smallBitmap);
							fileBack = new File(filePath);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closes the cursor on every path after the lookup, including when loading the
					// bitmap throws.
					cursor.close();
				}
			}

			break;
		case TAKE_PIC_CODE:
			if (resultCode == RESULT_OK) {
				 // Unlike a gallery pick, a camera photo is uploaded scaled: the 1/SCALE bitmap is
				 // saved to external storage under a timestamp name, and that file becomes
				 // fileFront or fileBack.
				 Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
				 Bitmap newBitmap =
				 UtilsImage.zoomBitmap(bitmap,bitmap.getWidth()/SCALE,bitmap.getHeight()/SCALE);
				 bitmap.recycle();
				 if(which ==1){
				 ivFront.setImageBitmap(newBitmap);
				
				 fileFront =
				 UtilsImage.savePhotoToSDCard(newBitmap,Environment.
				 getExternalStorageDirectory().getAbsolutePath(),String
				 .valueOf(System.currentTimeMillis()) );
				 }else if(which ==2){
				 ivBack.setImageBitmap(newBitmap);
				
				 fileBack =
				 UtilsImage.savePhotoToSDCard(newBitmap,Environment.
				 getExternalStorageDirectory().getAbsolutePath(),String
				 .valueOf(System.currentTimeMillis()) );
				 }

			}

			break;
		}
	}

	/**
	 * 拍照弹窗
	 */
	private void showPopUpWindow() {
		// The window is dimmed to half opacity while the popup is open; the dismiss listener below
		// restores full opacity.
		backgroundAlpha(0.5f);

		View popView = LayoutInflater.from(this).inflate(
				R.layout.popup_take_picture, null);
		TextView txTakePic = (TextView) popView
				.findViewById(R.id.tx_popup_take_picture_take);
		TextView txGetPic = (TextView) popView
				.findViewById(R.id.tx_popup_take_picture_get);

		txTakePic.setOnClickListener(this);
		txGetPic.setOnClickListener(this);

		mPopupWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 白色背景
		ColorDrawable cd = new ColorDrawable(Color.WHITE);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		// Set after showAtLocation, so the update() call at the end is what applies it to the
		// showing popup.
		mPopupWindow.setOutsideTouchable(true);// 设置其他地方可点出popupwindow

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		mPopupWindow.update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the popup shows, a touch reaching the activity only closes it and is consumed;
		// clearing the field makes later checks see no popup.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置窗口 透明度
	 * 
	 * @param bgAlpha
	 *            0.0-1.0 1为不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	

	private void showPicExample(){
		// doInBackground fetches and parses the list off the main thread; onPostExecute then opens
		// the browser or shows a toast.
		putAsyncTask(new AsyncTask<Void, Void, Boolean>() {

			List<String> pics;
			List<String> temps;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				String json = null;
				json = UtilsNetRequest.postDataUseClient(getApplicationContext(),"https://www.shop.example/android/sellerVerify.php", paramDatas);
				// A null reply or a body that is not a JSON array yields false, leading to the
				// no-example toast.
				if(json == null){
					return false;
				}else{
					try {
						JSONArray jsArr = new JSONArray(json);
						temps = new ArrayList<String>();
						for(int i=0;i<jsArr.length();i++){
							temps.add(jsArr.getString(i));
						}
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
				
				if(result){
					pics = new ArrayList<String>();
					// The parsed URLs are copied into an ArrayList so they can travel as a
					// Serializable under imgUrls.
					pics.addAll(temps);
			 
					Intent intent = new Intent(VerifyPicActivity.this,
							ImageBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("imgUrls", (Serializable) pics);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					showCustomToast("没有示例图片，抱歉");
				}
			}

		});
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// While the popup shows, any key, Back included, only closes it and is consumed.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Choosing camera or gallery does not dismiss the popup, so one still showing on return is
		// closed here.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		super.onResume();
	}
	

}
