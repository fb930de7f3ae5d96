/*
 * Shows and edits the signed-in user's profile: avatar, nickname, name, sex, birthday and address.
 * Starting values are read from UtilsPreferences. Each row click opens a dialog or a child
 * activity, and its result updates a TextView or the sex, imagePath, myCity and myProvince fields.
 * The header's right button sends everything in one request through UtilsFinalHttp. A new avatar
 * comes from the gallery or the camera and always passes through CropImageActivity before
 * imagePath is set. On a successful response the edited values are written back to preferences;
 * the activity finishes after any response, including a failed request.
 */
package com.nornenor.toufangtong.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.avatar.CropImageActivity;
import com.nornenor.toufangtong.avatar.ModifyAvatarDialog;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.view.CommonHeader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private CommonHeader mCommonHeader;
	private RelativeLayout rlAvatar, rlBirthday, rlName, rlSex, rlNickName;// 头像、昵称、真实姓名、生日、性别、所在城市
	private LinearLayout llNickName, llNickNameEt,llAddress;
	private TextView txSex, txName, txNickname, txBirthday, txAddress,
			txNickNameEnsure; // 性别、昵称、真实姓名、生日、所在城市的值
	private EditText etNickName;
	/**
	 * 1 shows 女 and 0 shows 男; the value is sent as uSex. initData leaves it at 1 only when the
	 * stored uSex is "1" and sets it to 0 otherwise.
	 */
	private int sex=1; // 性别标志位
	/**
	 * Id passed to showDialog; the framework calls onCreateDialog for it once and reuses that
	 * dialog on later calls.
	 */
	private static int DATE_PICKER = 0;// 自定义Dialog常量
	private ImageView ivAvatar;

	private MyImageLoader loader;

	/**
	 * 请求码
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	/**
	 * Request codes 5 to 7 must stay distinct from the literal 2 (nickname) and 3 (address),
	 * because onActivityResult checks both sets for every result.
	 */
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;

	public static final String IMAGE_PATH = "toufangtong";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Resolves to external storage/toufangtong/images/screenshots and is fixed when the class
	 * loads; the camera writes its photo here.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");

	/**
	 * 拍照临时文件名
	 */

	private static String localTempImageFileName = "";
	/**
	 * Set only by the address result; while myCity is null, submitData resends the stored uAddress
	 * unchanged.
	 */
	protected String myProvince;
	protected String myCity;
	/**
	 * Null until CropImageActivity returns; a non-null value makes submitData attach the file and
	 * parse the response as JSON.
	 */
	private String imagePath;
	private Map<String, String> paramDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图
		mView = LayoutInflater.from(this).inflate(R.layout.activity_userinfo,
				null);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);// 将当前Activity添加到管理中

	}

	@Override
	protected void initViews() {
		// 标题栏
		mCommonHeader = (CommonHeader) findViewById(R.id.ch_activity_userinfo);

		rlAvatar = (RelativeLayout) findViewById(R.id.rl_activity_userinfo_avatar);
		// The address row is held as a LinearLayout, but its id is the one that onClick's address
		// case matches.
		llAddress = (LinearLayout) findViewById(R.id.rl_activity_userinfo_address);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_activity_userinfo_birthday);
		rlName = (RelativeLayout) findViewById(R.id.rl_activity_userinfo_username);
		rlNickName = (RelativeLayout) findViewById(R.id.rl_activity_userinfo_nickname);
		rlSex = (RelativeLayout) findViewById(R.id.rl_activity_userinfo_sex);

		ivAvatar = (ImageView) findViewById(R.id.iv_activity_userinfo_avatar);
		txBirthday = (TextView) findViewById(R.id.tx_activity_userinfo_birthday);
		txName = (TextView) findViewById(R.id.tx_activity_userinfo_username);
		txNickname = (TextView) findViewById(R.id.tx_activity_userinfo_nickname);
		txSex = (TextView) findViewById(R.id.tx_activity_userinfo_sex);
		llNickName = (LinearLayout) findViewById(R.id.ll_activity_user_info_nickname_text);
		llNickNameEt = (LinearLayout) findViewById(R.id.ll_activity_user_info_nickname_et);
		txNickNameEnsure = (TextView) findViewById(R.id.tx_activity_userinfo_nickname_ensure);
		etNickName = (EditText) findViewById(R.id.et_activity_userinfo_nickname);
		txAddress = (TextView) findViewById(R.id.tx_activity_userinfo_address);

	}

	@Override
	protected void initData() {

		loader = new MyImageLoader(this);
		// The avatar is requested only when a uHeading URL is stored; otherwise the layout's
		// default image stays.
		if(UtilsPreferences.getString(getApplicationContext(), "uHeading")!=null){
			// The placeholder shows while loading and on failure; RGB_565 uses 2 bytes per pixel
			// instead of 4 for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.android_user_no_image)
			.showImageOnFail(R.drawable.android_user_no_image)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	
			ImageLoader.getInstance().displayImage(
					UtilsPreferences.getString(getApplicationContext(), "uHeading"),
					ivAvatar, options);
			
		}
		paramDatas = new HashMap<String, String>();

		txBirthday.setText(UtilsPreferences.getString(getApplicationContext(), "uBirthday"));
		txName.setText(UtilsPreferences.getString(getApplicationContext(), "uName"));
		txNickname.setText(UtilsPreferences.getString(getApplicationContext(), "uNickname"));
	
		// A null or any value other than "1" falls to 男, so a missing uSex sends "0" on submit.
		if(UtilsPreferences.getString(getApplicationContext(), "uSex")!=null&&UtilsPreferences.getString(getApplicationContext(), "uSex").equals("1")){
			txSex.setText("女");
		}else {
			txSex.setText("男");
			sex = 0;
		}
		
		String address = UtilsPreferences.getString(getApplicationContext(), "uAddress");
		txAddress.setText(address);
	}

	@Override
	protected void initEvents() {
		rlAvatar.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		rlBirthday.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlNickName.setOnClickListener(this);
		// The header's right button is the only path to submitData.
		mCommonHeader.setRightClickListener(new CommonHeader.OnRightClickListener() {

			@Override
			public void onRightClick() {
				submitData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any row click sets the header's right text to 确定 before the row is handled.
		mCommonHeader.setRightText(null, null, "确定");
		switch (v.getId()) {
		case R.id.rl_activity_userinfo_avatar: // 更改头像
			ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(
					UserInfoActivity.this) {
				@Override
				public void doGoToImg() {// 去相册
					// 跳转到调用系统图库
					dismiss();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, FLAG_CHOOSE_IMG);
				}

				@Override
				public void doGoToPhone() {// 去拍照
					dismiss();
					// 先验证手机是否有sdcard
					String status = Environment.getExternalStorageState();
					// Without mounted external storage, the camera is not started and nothing is
					// shown.
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						try {
							localTempImageFileName = "";
							// The name is the current time in milliseconds plus .png, e.g.
							// 1400000000000.png. It is kept in a static field so onActivityResult
							// can rebuild the same path, because the camera's result intent may
							// carry no data when EXTRA_OUTPUT is set.
							localTempImageFileName = String
									.valueOf((new Date()).getTime())
									+ ".png";
							File filePath = FILE_PIC_SCREENSHOT;
							if (!filePath.exists()) {
								filePath.mkdirs();
							}
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File f = new File(filePath, localTempImageFileName);
							Uri u = Uri.fromFile(f);
							intent.putExtra(MediaStore.Images.Media.ORIENTATION,
									0);
							// EXTRA_OUTPUT makes the camera write the full-size photo to this file
							// instead of returning a thumbnail.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent, FLAG_CHOOSE_PHONE);
						} catch (ActivityNotFoundException e) {
							// 没有可用的相机应用
						}
					}
				}
			};
			modifyAvatarDialog.show();
			break;
		case R.id.rl_activity_userinfo_sex:
			// The first button sets 男 and 0, the second sets 女 and 1. Only the field and text
			// change; nothing is stored until submit.
			showAlertDialog("", "选择性别", "男", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sex = 0;
					txSex.setText("男");
				}
			}, "女", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sex = 1;
					txSex.setText("女");
				}
			});

			break;
		case R.id.rl_activity_userinfo_birthday: // 显示日期选择对话框
			showDialog(DATE_PICKER);
			break;
		case R.id.rl_activity_userinfo_address:
			// The result arrives as request code 3 with myCity and myProvince extras.
			Intent intents = new Intent(this, LocationResultActivity.class);
			startActivityForResult(intents, 3);

			break;
		case R.id.rl_activity_userinfo_nickname: // 选择昵称
			// The result arrives as request code 2 with a name extra.
			Intent intent = new Intent(this, NameResultActivity.class);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义Dialog用来实现日期选择
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();
		// The id is ignored, and the picker opens on today's date. monthOfYear is 0-based, hence
		// +1, and no zero padding is added: 5 March 1990 gives "1990-3-5".
		return new DatePickerDialog(this,
				DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = String.valueOf(year) + "-"
								+ (monthOfYear + 1) + "-" + dayOfMonth;// 生日
						txBirthday.setText(date);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				// A Uri with an authority, such as a content Uri, is resolved through the
				// MediaStore DATA column; otherwise its path is used directly as a file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径，没有这一行或这一列时为null
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// The path is null when the cursor has no row or lacks the column. The cursor
					// is closed before either outcome.
					String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
					cursor.close();
					if (path == null) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}

					Intent intent = new Intent(this, CropImageActivity.class);

					intent.putExtra("path", path);

					this.startActivityForResult(intent, FLAG_MODIFY_FINISH);

				} else {
					Intent intent = new Intent(this, CropImageActivity.class);

					intent.putExtra("path", uri.getPath());
					this.startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}

			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// Rebuilt from the static name set in doGoToPhone, since the camera wrote to exactly
			// this file.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			String picturePath = f.getAbsolutePath();

			Intent intent = new Intent(this, CropImageActivity.class);

			intent.putExtra("path", picturePath);
			this.startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (null != data) {
				// The cropped file's path becomes imagePath, so the next submit uploads it.
				String path = data.getStringExtra("path");
				imagePath = path;
				File file = new File(path);

				// The bitmap is decoded at full size without sampling before it is displayed.
				Bitmap b = BitmapFactory.decodeFile(path);
				ivAvatar.setImageBitmap(b);// 把得到的图片绑定在控件上显示
			}
		}

		// This switch runs after the chain above for every result; codes 5, 6 and 7 reach default.
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("name");
				txNickname.setText(name);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {

				myCity = data.getStringExtra("myCity");
				myProvince = data.getStringExtra("myProvince");
				// Shown as "province city" with a space, while submitData sends "province/city".
				// For example, 广东 and 广州 display as "广东 广州" and are sent as "广东/广州".
				txAddress.setText(myProvince + " " + myCity);

			}
			break;
		default:
			break;
		}
	}

	/*
	 * [uId]=>用户ID [uHeading]=>头像 [uName]=>姓名 [uNickname]=>昵称 [uSex]=>性别
	 */
	private void submitData() {
		AjaxParams param = new AjaxParams();
		// Credentials are read from preferences and sent with every change request.
		param.put("uId",UtilsPreferences.getString(UserInfoActivity.this, "uId"));
		param.put("uPwd", UtilsPreferences.getString(UserInfoActivity.this, "uPwd"));
		// 向服务器传文件,给字符串为key,值是新的文件
		try {
			// put with a File throws FileNotFoundException; in that case the request is still sent
			// without the file.
			if (imagePath != null) {
				File file = new File(imagePath);
				param.put("uHeading", file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		param.put("uName",txName.getText().toString());
		if(txNickname.getText().toString()!=null){
			param.put("uNickname",txNickname.getText().toString());
		}else {
			Toast.makeText(getApplicationContext(), "请填写昵称", Toast.LENGTH_SHORT).show();
		}
		// Sends "0" or "1" from the field, not the displayed text.
		param.put("uSex", String.valueOf(sex));
		if(txBirthday.getText().toString().trim()!=null){
			param.put("uBirthday", txBirthday.getText().toString());
		}
		
		// With no new address chosen, the stored uAddress goes back unchanged; otherwise province
		// and city are joined with "/".
		param.put("uAddress", myCity == null ? UtilsPreferences.getString(UserInfoActivity.this, "uAddress") : new StringBuilder().append(myProvince).append("/")
				.append(myCity).toString());
		// Touching outside cannot close the loading dialog; both callbacks dismiss it.
		final Dialog dialog = showLoadingDialog();
		dialog.setCanceledOnTouchOutside(false);
		UtilsFinalHttp
				.getInstance()
				.post("https://www.app-server.example/android/changeInfo.php",param,new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								dialog.dismiss();
								// Without a new avatar, a response of "1" means saved. The
								// nickname, sex, birthday and displayed address are then stored,
								// and uName is not written back.
								if(imagePath==null&&t.toString().equals("1")){
									
									Toast.makeText(getApplicationContext(), "已修改", Toast.LENGTH_SHORT).show();
									   //存入SharedPreferences
										   UtilsPreferences.putString(getApplicationContext(),"uNickname", txNickname.getText().toString());
										   UtilsPreferences.putString(getApplicationContext(),"uSex",  String.valueOf(sex));
										   // The text stored is the one last shown, e.g.
										   // "1990-3-5" from the date picker.
										   UtilsPreferences.putString(getApplicationContext(),"uBirthday", txBirthday.getText().toString());
										   // Stores the displayed "province city" text, not the
										   // slash form that was sent.
										   UtilsPreferences.putString(getApplicationContext(),"uAddress", txAddress.getText().toString());
							
								}else if(imagePath==null&&t.toString().equals("-1")){
									Toast.makeText(getApplicationContext(), "-1", Toast.LENGTH_SHORT).show();
								}
								// With a new avatar, the response is read as JSON. Its img field
								// is appended to the upload base address to form the new uHeading,
								// and on JSONException nothing is stored.
								if(imagePath!=null){
									try {
										JSONObject jsonob=new JSONObject(t.toString());
										String img=jsonob.getString("img");
										UtilsPreferences.putString(getApplicationContext(),"uHeading", "http://www.app-server.example/Tft/Uploads/upload/"+img);
										UtilsPreferences.putString(getApplicationContext(),"uNickname", txNickname.getText().toString());
										UtilsPreferences.putString(getApplicationContext(),"uSex",  String.valueOf(sex));
										UtilsPreferences.putString(getApplicationContext(),"uBirthday", txBirthday.getText().toString());
										UtilsPreferences.putString(getApplicationContext(),"uAddress", txAddress.getText().toString());
										Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// The activity finishes after any successful response, whatever
								// the server returned.
								finish();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// On failure the edits are not stored, and the activity closes
								// after the toast.
								dialog.dismiss();
								super.onFailure(t, errorNo, strMsg);
								Toast.makeText(getApplicationContext(), "请求失败",Toast.LENGTH_SHORT).show();
								finish();
							}
						});

	}
}
