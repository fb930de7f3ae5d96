/*
 * Lets the user crop a picture into a square avatar. It takes the source path from the "path"
 * extra, decodes it scaled down to at most 1024 pixels per side, and shows it in a square view.
 * The user can rotate it by quarter turns. On save it crops the centre square, scales it down to
 * 300 pixels if larger, writes a PNG under the screenshots folder, and returns that absolute path
 * as "path" with RESULT_OK. Cancel and a failed load finish with no result set.
 */
package com.nornenor.toufangtong.avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsOther;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像：显示图片中间的正方形区域，可左右旋转，保存后以"path"返回裁剪后的图片路径
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivImage;
	private View vRotateLeft, vRotateRight, vSave, vCancel;
	/**
	 * Current working bitmap, replaced on each rotation and read by save.
	 */
	private Bitmap bitmap;

	/** 头像边长上限 */
	private static final int AVATAR_SIZE = 300;
	/** 读入图片的边长上限 */
	private static final int MAX_SIDE = 1024;
	/**
	 * Folder for saved crops on external storage, created on first save.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(
			Environment.getExternalStorageDirectory(), "toufangtong/images/screenshots");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, because BaseActivity.onCreate calls
		// setContentView(mView) and then the init methods.
		mView = LayoutInflater.from(this).inflate(R.layout.gl_modify_avatar, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		ivImage = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		vRotateLeft = findViewById(R.id.gl_modify_avatar_rotate_left);
		vRotateRight = findViewById(R.id.gl_modify_avatar_rotate_right);
		vSave = findViewById(R.id.gl_modify_avatar_save);
		vCancel = findViewById(R.id.gl_modify_avatar_cancel);
	}

	@Override
	protected void initData() {
		// 显示区域为正方形，所见即裁剪结果
		ViewGroup.LayoutParams params = ivImage.getLayoutParams();
		// Height is set to the screen width, so the view is square only when its width also fills
		// the screen.
		params.height = UtilsOther.getScreenWidth(this);
		ivImage.setLayoutParams(params);

		String path = getIntent().getStringExtra("path");
		if (path != null) {
			bitmap = decode(path);
		}
		// Covers both a missing extra and a file that fails to decode.
		if (bitmap == null) {
			showCustomToast("图片没找到");
			finish();
			return;
		}
		ivImage.setImageBitmap(bitmap);
	}

	@Override
	protected void initEvents() {
		vRotateLeft.setOnClickListener(this);
		vRotateRight.setOnClickListener(this);
		vSave.setOnClickListener(this);
		vCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_save:
			save();
			break;
		case R.id.gl_modify_avatar_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void rotate(int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Rotating by 90 swaps width and height, and filter true smooths the resampled pixels.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		ivImage.setImageBitmap(bitmap);
	}

	/**
	 * 取中间的正方形，缩到头像大小，存为png后返回路径
	 */
	private void save() {
		// Example: an 800x600 bitmap gives side 600, x offset (800-600)/2 = 100, y offset 0; the
		// 600 square is then scaled to 300x300.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// Crops of 300 pixels or less keep their own size and are not scaled up.
		if (side > AVATAR_SIZE) {
			crop = Bitmap.createScaledBitmap(crop, AVATAR_SIZE, AVATAR_SIZE, true);
		}
		if (!FILE_PIC_SCREENSHOT.exists()) {
			FILE_PIC_SCREENSHOT.mkdirs();
		}
		// The timestamp in the name keeps each save from overwriting an earlier crop.
		File f = new File(FILE_PIC_SCREENSHOT, "crop_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// PNG is lossless, so the quality value has no effect here.
			crop.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// On a write failure the activity stays open, no result is set, and the user can try
			// again.
			e.printStackTrace();
			showCustomToast("保存失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("path", f.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 按比例缩小读入，避免大图占用过多内存
	 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the size into outWidth and outHeight, without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles until both sides fit: a 4000x3000 image tries 1 and 2, then stops at 4, giving
		// 1000x750.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// Returns null if the file cannot be decoded, and initData handles that case.
		return BitmapFactory.decodeFile(path, opts);
	}
}
