/*
 * Lets the seller edit store settings (avatar, business categories, keywords, brief and friend
 * count) and posts them to the server. initData fills the fields and the checked-state array from
 * the StoreDetailBean passed in the intent. The category dialog rewrites choosedIds, and the
 * avatar flow runs the gallery or camera, then CropImageActivity, whose result lands in fileIcon.
 * submitDatas reads fileIcon, choosedIds and categorParam together, so categories picked in the
 * dialog replace the prefilled ones only when at least one was confirmed. A successful save stores
 * the returned sId in preferences and closes the screen.
 */
package com.nornenor.toufangtong.activity.mystore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.avatar.CropImageActivity;
import com.nornenor.toufangtong.avatar.ModifyAvatarDialog;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.bean.StoreDetailBean;
import com.nornenor.toufangtong.imgloader.MyImageLoader;
import com.nornenor.toufangtong.util.UtilsFinalHttp;
import com.nornenor.toufangtong.util.UtilsPreferences;
import com.nornenor.toufangtong.util.UtilsWidget;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreSetActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Map<String, String> paramDatas;
    private EditText etName, etKeyWord, etDesc, etFriends;
    private TextView txUpdate, txSubmit, txCategory;
    private ImageView ivAvatar;

    /**
     * categorParam holds the comma-separated category ids sent as cId. It starts as the bean's cId
     * and is replaced in submitDatas when choosedIds is non-empty; while it is null, submitting is
     * refused.
     */
    private String avatarUrl, categorParam;
    /**
     * Cropped avatar file set by the crop result; while it is null, no avatar is uploaded.
     */
    private File fileIcon;
    private List<String> categoryList;
    /**
     * categorys holds the category names in BaseApplication.categorys order, and states holds the
     * matching checked flags at the same indexes; the multi-choice dialog uses states as its
     * initial checks.
     */
    private String[] categorys;
    private Dialog submitDialog, dialog;
    private MyImageLoader imgLoader;
    private StoreDetailBean bean;
    private RelativeLayout rlCate;

    private String strName, strKeywords, catesStr;
    private List<Integer> categoryIds;
    private boolean[] states;
    /**
     * Assigned each time the category dialog is built, and read later by its confirm button to
     * find the checked rows.
     */
    private ListView areaCheckListView;
    /**
     * Ids of the categories confirmed in the dialog, stored as strings and cleared on every
     * confirmation.
     */
    private List<String> choosedIds;
    /**
     * Request codes matched in onActivityResult: gallery pick, camera capture and crop finished.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    private static final int SCAN_PIC = 1;
    public static final String IMAGE_PATH = "toufangtong";
    public static final File FILE_SDCARD = Environment
            .getExternalStorageDirectory();
    // 本地文件
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    // 图片文件
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
            "images/screenshots");
    /**
     * Name of the last camera output file. It is static and set before the camera starts, so
     * onActivityResult can rebuild the path without reading the capture result.
     */
    private static String localTempImageFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_mystore_setting, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        etName = (EditText) findViewById(R.id.et_activity_mystore_setting_name);
        etName.clearFocus();
        etKeyWord = (EditText) findViewById(R.id.et_activity_mystore_setting_keywords);
        etDesc = (EditText) findViewById(R.id.et_activity_mystore_setting_brief);
        etFriends = (EditText) findViewById(R.id.et_activity_mystore_setting_friends);
        txUpdate = (TextView) findViewById(R.id.tx_activity_mystore_setting_update);
        txSubmit = (TextView) findViewById(R.id.tx_activity_mystore_setting_submit);
        ivAvatar = (ImageView) findViewById(R.id.iv_activity_mystore_setting_avatar);
        txCategory = (TextView) findViewById(R.id.tx_activity_mystore_setting_category);
        rlCate = (RelativeLayout) findViewById(R.id.rl_activity_mystore_setting_cate);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // bean may be absent; the form then starts empty and categorParam stays null until
        // categories are confirmed.
        bean = (StoreDetailBean) intent.getSerializableExtra("bean");
        strName = intent.getStringExtra("name");
        choosedIds = new ArrayList<String>();
        paramDatas = new HashMap<String, String>();
        // 填充店铺主营类别
        categorys = new String[BaseApplication.categorys.size()];
        // states is sized to match categorys, so index i in both arrays refers to entry i of
        // BaseApplication.categorys.
        states = new boolean[categorys.length];
        for (int i = 0; i < BaseApplication.categorys.size(); i++) {
            categorys[i] = BaseApplication.categorys.get(i).getcName();
        }
        imgLoader = new MyImageLoader(this);
        if (bean != null) {
            ivAvatar.setVisibility(View.VISIBLE);
            // The avatar address is the upload folder followed by the bean's sDptx file name.
            imgLoader.DisplayImage("http://store.example/Tft/Uploads/upload/"
                            + bean.getsDptx(), ivAvatar, false);
            etKeyWord.setText(bean.getsKeywords());
            etDesc.setText(bean.getsDpbrief());
            etFriends.setText(bean.getsFriendNum());
            // Keeping the bean's ids here lets a save without reopening the category dialog resend
            // the current categories.
            categorParam = bean.getcId();
            StringBuffer s = new StringBuffer();
            // cId is a comma list, the single value "0", or one id. A list such as "3,7" checks
            // every category whose id is 3 or 7 and shows their names separated by spaces. "0"
            // checks and lists all categories, and any other value checks only the matching one.
            if (bean.getcId().contains(",")) {
                String[] cCates = bean.getcId().split(",");
                for (int i = 0; i < cCates.length; i++) {
                    for (int j = 0; j < BaseApplication.categorys.size(); j++) {
                        if (cCates[i].equals("" + BaseApplication.categorys.get(j).getcId())) {
                            states[j] = true;
                            String name = BaseApplication.categorys.get(j)
                                    .getcName();
                            s.append(name + " ");
                        }
                    }
                }
            } else if (bean.getcId().equals("0")) {
                for (int i = 0; i < BaseApplication.categorys.size(); i++) {
                    states[i] = true;
                    s.append(BaseApplication.categorys.get(i).getcName() + " ");
                }

            } else {
                for (int i = 0; i < BaseApplication.categorys.size(); i++) {
                    if (bean.getcId().equals("" +BaseApplication.categorys.get(i).getcId())) {
                        states[i] = true;
                        s.append(BaseApplication.categorys.get(i).getcName());
                    }
                }
            }
            txCategory.setText(s.toString());
        }
    }

    @Override
    protected void initEvents() {
        // Only the update, avatar and submit views use this activity's onClick; the category row
        // gets its own dialog listener.
        txUpdate.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        txSubmit.setOnClickListener(this);
        rlCate.setOnClickListener(new CheckBoxClickListener());
    }

    /**
     * Shows a plain list of category names and toasts the chosen index and name; the choice is not
     * stored anywhere.
     */
    class AlertClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(MyStoreSetActivity.this).setItems(
                    categorys, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(
                                    MyStoreSetActivity.this,
                                    "您已经选择了: " + which + ":"
                                            + categorys[which],
                                    Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Opens the multi-choice category dialog seeded from states. The platform dialog writes each
     * toggle back into the states array, so the checks are kept the next time it opens.
     */
    class CheckBoxClickListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        public void onClick(View v) {
            AlertDialog ad = new AlertDialog.Builder(MyStoreSetActivity.this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMultiChoiceItems(
                    categorys, states,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        // Left empty because the checked rows are read from the list view when the
                        // user confirms.
                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton, boolean isChecked) {
                        }
                    }).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // Rebuilds both the label text and choosedIds from scratch on every
                            // confirmation.
                            String s = "";
                            choosedIds.clear();
                            for (int i = 0; i < categorys.length + 1; i++) {
                                if (areaCheckListView.getCheckedItemPositions()
                                        .get(i)) {
                                    // The row's adapter item is the category name, which is mapped
                                    // back to an id by matching names, so every category with that
                                    // name adds its id.
                                    String cateName = areaCheckListView
                                            .getAdapter().getItem(i) + "";
                                    s = s + cateName + " ";

                                    for (int j = 0; j < BaseApplication.categorys
                                            .size(); j++) {
                                        if(cateName.equals(BaseApplication.categorys.get(j).getcName())){
                                            choosedIds.add(BaseApplication.categorys.get(j).getcId() + "");
                                        }
                                    }
                                } else {
                                    areaCheckListView.getCheckedItemPositions()
                                            .get(i, false);
                                }
                            }
                            txCategory.setText(s);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", null).create();
            // Fetched after create() and before show() so the confirm handler, which runs later,
            // can read the checked positions.
            areaCheckListView = ad.getListView();
            ad.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_activity_mystore_setting_avatar:
            // ModifyAvatarDialog is subclassed inline so its two choices start the gallery or the
            // camera with this activity's request codes.
            ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(this) {

                @Override
                public void doGoToImg() {
                    dismiss();
                    Intent intent = new Intent();
                    // 调用图库
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // 启动图库
                    startActivityForResult(intent, FLAG_CHOOSE_IMG);

                }

                @Override
                public void doGoToPhone() {
                    // 跳转到拍照
                    dismiss();
                    // The camera starts only when external storage is mounted, because the photo
                    // is written there; otherwise the choice just closes the dialog.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // 用来存储图片的文件夹
                        try {
                            localTempImageFileName = "";
                            // 图片名称 时间命名
                            localTempImageFileName = String.valueOf(
                                    (new Date()).getTime())
                                    + ".png";
                            // Creates the screenshots folder if needed before its file URI is
                            // handed to the camera.
                            File filePath = FILE_PIC_SCREENSHOT;
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(filePath, localTempImageFileName);
                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera write the image to this file, which
                            // onActivityResult reopens by the stored name.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // If no app handles the capture intent, the ActivityNotFoundException
                            // is caught and nothing opens.
                            startActivityForResult(intent,
                                    FLAG_CHOOSE_PHONE);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            };
            // Centres the dialog title and sets it to 25 dip, since AbsoluteSizeSpan is built with
            // dip=true; both spans cover the whole title text.
            AlignmentSpan span = new AlignmentSpan.Standard(
                    Layout.Alignment.ALIGN_CENTER);
            AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            String dTitle = "标题";
            spannable.append(dTitle);
            spannable.setSpan(span, 0, dTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(span_size, 0, dTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            modifyAvatarDialog.setTitle(spannable);
            modifyAvatarDialog.show();
            break;
        case R.id.tx_activity_mystore_setting_submit:
            // 提交数据
            submitDatas();
            break;
        default:
            break;
        }

    }

    /**
     * 提交数据
     */
    private void submitDatas() {
        // Collects the form into AjaxParams, posts it and handles the reply; nothing is sent when
        // no category ids are known.
        AjaxParams params = new AjaxParams();
        // The user id and password saved in preferences are sent with every request.
        params.put("uId",
                UtilsPreferences.getString(getApplicationContext(), "uId"));
        params.put("uPwd",
                UtilsPreferences.getString(getApplicationContext(), "uPwd"));
        params.put("act", "all");
        params.put("sCompanyname", strName);
        // sDptx is added only after a crop has produced fileIcon. If the file cannot be opened,
        // the error is printed and the request goes on without it.
        if (fileIcon != null) {
            try {
                params.put("sDptx", fileIcon);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // 拼接主营类别
        if (choosedIds.size() > 0) {
            // Joins the ids with commas and no trailing comma, e.g. ["3","7"] gives "3,7".
            // categorParam is reassigned on every pass, so after the loop it holds the full list.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < choosedIds.size(); i++) {
                if (i == choosedIds.size() - 1) {
                    buffer.append(choosedIds.get(i));
                } else {
                    buffer.append(choosedIds.get(i) + ",");
                }
                categorParam = new String(buffer);
            }
        }

        // categorParam is null only when no bean was passed and no categories were confirmed; the
        // user is asked to pick a category and no request is made.
        if (categorParam == null) {
            Toast.makeText(getApplicationContext(), "请选择经营类别", Toast.LENGTH_SHORT)
                    .show();
        } else {
            params.put("cId", categorParam);
            // Optional fields are sent only when UtilsWidget.isNull returns false for them.
            if (!UtilsWidget.isNull(etKeyWord)) {
                params.put("sKeywords", etKeyWord.getText().toString());
            }
            if (!UtilsWidget.isNull(etDesc)) {
                params.put("sDpbrief", etDesc.getText().toString());
            }
            // sDplx is always sent as 0.
            params.put("sDplx", String.valueOf(0));
            if (!UtilsWidget.isNull(etFriends)) {
                params.put("sFriendNum", etFriends.getText().toString());
            }

            // The loading dialog cannot be dismissed by an outside tap, and both callbacks dismiss
            // it.
            submitDialog = showLoadingDialog();
            submitDialog.setCanceledOnTouchOutside(false);
            UtilsFinalHttp.getInstance().post("https://store.example/android/sellerSetting.php",
                    params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            if (submitDialog != null) {
                                submitDialog.dismiss();
                            }
                            // A reply of "-61" is reported as nothing modified. Any other reply is
                            // parsed as JSON, and its sId is stored before the screen closes; a
                            // parse failure shows the failure toast.
                            if (t.toString().equals("-61")) {
                                Toast.makeText(getApplicationContext(),
                                        "无信息修改", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(t
                                            .toString());
                                    String sId = jsonObject.getString("sId");
                                    UtilsPreferences.putString(
                                            getApplicationContext(), "sId", sId);
                                    showCustomToast("修改成功");
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showCustomToast("修改失败");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            if (submitDialog != null) {
                                submitDialog.dismiss();
                            }
                            super.onFailure(t, errorNo, strMsg);
                            showCustomToast("修改失败");
                        }
                    });
        }

    }

    /**
     * Chains the avatar flow: a gallery pick or a camera shot both lead to CropImageActivity, and
     * only the crop result changes fileIcon and the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) { // 如果是选取图片
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority is resolved to a file path through the DATA column; a
                // URI without one is treated as a plain file path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(uri,
                            new String[] { MediaStore.Images.Media.DATA },
                            null, null, null);
                    // 返回 没找到选择图片
                    if (null == cursor || !cursor.moveToFirst()
                            || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // 获取图片路径
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    // 跳转到裁剪
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_CHOOSE_PHONE
                && resultCode == RESULT_OK) { // 如果是拍照
            // 相机 结果 图片名、路径

            // 拿到临时路径
            File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);

            // The camera's returned intent is not used; the path is rebuilt from the static name
            // set in doGoToPhone.
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", f.getAbsolutePath());

            startActivityForResult(intent, FLAG_MODIFY_FINISH);

        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            // A crop result without data leaves the previous avatar and fileIcon in place.
            if (data != null) {
                // 剪裁返回 结果
                String path = data.getStringExtra("path");
                // Stores the cropped file for the next submit and shows it, decoded from the path,
                // in the avatar view.
                fileIcon = new File(path);
                Bitmap b = BitmapFactory.decodeFile(path);
                ivAvatar.setImageBitmap(b);
            }
        }
    }
}
