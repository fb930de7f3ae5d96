/*
 * Shows a list of image addresses as full-screen swipeable pages with a page counter, and saves
 * the bitmap of the page on screen as a JPEG on external storage. initData reads the list and the
 * start page from the intent, and BrowserAdapter builds one ZoomImageView per page, loads it
 * through ImageLoader and records it in pages under its index. savePicture uses position to fetch
 * the view on screen. Each ZoomImageView combines a fit-to-view matrix with a user zoom-and-pan
 * matrix and clamps the result after every change. It keeps the ViewPager from taking touches
 * until the image is back at fit size or dragged to a side edge.
 */
package com.nornenor.toufangtong.activity.imagebr.pv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.activity.imagebrowser.SDK16;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilsConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图浏览：全屏左右滑动查看图片，双击或双指缩放，可保存当前图片
 */
public class ImageBrowserActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager mPager;
	private TextView txPage;
	private ImageView ivDownload;

	private List<String> imgUrls;
	private int position;
	/**
	 * Views the adapter currently holds, keyed by page index; destroyItem removes them, so only
	 * pages the ViewPager still keeps can be saved.
	 */
	private Map<Integer, ImageView> pages = new HashMap<Integer, ImageView>();
	private DisplayImageOptions options;

	/**
	 * Folder under the external storage root that saved pictures go into; savePicture creates it
	 * on first use.
	 */
	public static final File FILE_IMAGES = new File(
			Environment.getExternalStorageDirectory(), "toufangtong/images");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag and mView are both set before super.onCreate, so they are in place when
		// the base class's onCreate runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_imagebrowser, null, false);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		txPage = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		ivDownload = (ImageView) findViewById(R.id.imagebrowser_iv_download);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// 商品详情传ArrayList（putStringArrayList），相册和认证示例传Serializable的List
		Bundle bundle = getIntent().getExtras();
		// Both extra forms are read as Serializable; with no extra the list is empty, getCount
		// returns 0 and the counter shows "0/0".
		if (bundle != null && bundle.getSerializable("imgUrls") != null) {
			imgUrls = (List<String>) bundle.getSerializable("imgUrls");
		} else {
			imgUrls = new ArrayList<String>();
		}
		position = getIntent().getIntExtra("position", 0);

		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory; images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mPager.setAdapter(new BrowserAdapter());
		mPager.setCurrentItem(position);
		// The counter for the start page is set here directly, because it does not wait for a
		// page-change callback.
		showPage(position);
	}

	@Override
	protected void initEvents() {
		mPager.setOnPageChangeListener(this);
		ivDownload.setOnClickListener(this);
	}

	/**
	 * p is zero-based: with 5 images, p = 2 shows "3/5".
	 */
	private void showPage(int p) {
		if (imgUrls.size() == 0) {
			txPage.setText("0/0");
		} else {
			txPage.setText((p + 1) + "/" + imgUrls.size());
		}
	}

	/**
	 * 商品图片只有文件名，补全图片根地址
	 */
	private String toUrl(String img) {
		// Full http or https addresses pass through unchanged; anything else, e.g. "a.jpg",
		// becomes URL_IMG_ROOT + "a.jpg".
		if (img.startsWith("http://") || img.startsWith("https://")) {
			return img;
		}
		return UtilsConfig.URL_IMG_ROOT + img;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int p) {
		// Kept so savePicture knows which entry of pages is on screen.
		position = p;
		showPage(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebrowser_iv_download:
			savePicture();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存当前图片到 SD卡 toufangtong/images
	 */
	private void savePicture() {
		// A missing view, a drawable that is not a BitmapDrawable (nothing loaded yet) or a null
		// bitmap all end in the "not loaded yet" toast, and nothing is written.
		ImageView iv = pages.get(position);
		Drawable d = iv == null ? null : iv.getDrawable();
		if (!(d instanceof BitmapDrawable)
				|| ((BitmapDrawable) d).getBitmap() == null) {
			showCustomToast("图片还没有加载完成");
			return;
		}
		if (!FILE_IMAGES.exists()) {
			FILE_IMAGES.mkdirs();
		}
		// The name is the current time in milliseconds, so saves made at different moments get
		// separate files.
		File f = new File(FILE_IMAGES, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.JPEG,
					100, out);
			out.flush();
			showCustomToast("图片已保存到" + f.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			showCustomToast("保存失败");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * One page per address; the page view itself is the key object, so isViewFromObject is an
	 * identity check.
	 */
	class BrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int p) {
			ZoomImageView iv = new ZoomImageView(ImageBrowserActivity.this);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(toUrl(imgUrls.get(p)), iv,
					options);
			// Replaces any earlier view stored for the same index.
			pages.put(p, iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int p, Object object) {
			container.removeView((View) object);
			// After this, savePicture finds no view for a page the pager has dropped and reports
			// it as not loaded.
			pages.remove(p);
		}
	}

	/**
	 * 可缩放的图片：适应屏幕显示，双击放大/还原，双指缩放，放大后可拖动；拖到边缘时交给ViewPager翻页
	 */
	static class ZoomImageView extends ImageView {
		/**
		 * Bounds for the user zoom in suppMatrix, relative to the fit-to-view size: onScale keeps
		 * it between 1 and MAX_SCALE, and a double tap zooms to DOUBLE_TAP_SCALE.
		 */
		private static final float MAX_SCALE = 3.0f;
		private static final float DOUBLE_TAP_SCALE = 2.0f;

		/**
		 * baseMatrix fits the image into the view, suppMatrix holds the user's zoom and pan, and
		 * drawMatrix is base followed by supp, which is what gets drawn; rect is reused by
		 * getDisplayRect on every call.
		 */
		private final Matrix baseMatrix = new Matrix();
		private final Matrix suppMatrix = new Matrix();
		private final Matrix drawMatrix = new Matrix();
		private final float[] values = new float[9];
		private final RectF rect = new RectF();
		private ScaleGestureDetector scaleDetector;
		private GestureDetector gestureDetector;

		public ZoomImageView(Context context) {
			super(context);
			// MATRIX scale type is required for setImageMatrix to take effect.
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float factor = detector.getScaleFactor();
							float scale = getScale();
							// The factor is trimmed so the result lands exactly on a bound: at
							// scale 2.5 a factor of 1.5 would give 3.75, so factor becomes 3 / 2.5
							// = 1.2.
							if (scale * factor > MAX_SCALE) {
								factor = MAX_SCALE / scale;
							} else if (scale * factor < 1.0f) {
								factor = 1.0f / scale;
							}
							suppMatrix.postScale(factor, factor,
									detector.getFocusX(), detector.getFocusY());
							applyMatrix();
							return true;
						}
					});
			gestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDoubleTap(MotionEvent e) {
							// The 1.01 margin absorbs float drift; a zoomed image animates back to
							// 1, otherwise it zooms to 2 around the tap point.
							float target = getScale() > 1.01f ? 1.0f
									: DOUBLE_TAP_SCALE;
							post(new AnimatedZoom(getScale(), target, e.getX(),
									e.getY()));
							return true;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float dx, float dy) {
							// While a pinch is running, finger movement is not also treated as a
							// pan.
							if (scaleDetector.isInProgress()) {
								return false;
							}
							// GestureDetector reports how far the view was scrolled, the opposite
							// of finger movement, so the values are negated; applyMatrix then
							// clamps the pan.
							suppMatrix.postTranslate(-dx, -dy);
							applyMatrix();
							// 未放大，或已拖到左右边缘，让ViewPager接管翻页
							RectF r = getDisplayRect();
							// After clamping, a left edge within 1 px of the view while the finger
							// moves right means that side has nothing left to show; the right side
							// is checked the same way.
							boolean atLeft = r.left >= -1 && dx < 0;
							boolean atRight = r.right <= getWidth() + 1 && dx > 0;
							if (getScale() <= 1.01f || atLeft || atRight) {
								// Lets the ViewPager intercept again so the same drag can turn the
								// page.
								getParent().requestDisallowInterceptTouchEvent(false);
							}
							return true;
						}
					});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			// ImageLoader sets the drawable after it loads, so the fit is recomputed then, and
			// again on size changes; both reset the user zoom.
			updateBaseMatrix();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			updateBaseMatrix();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Each new gesture starts by blocking parent interception, so the pager does not take
			// it; onScroll releases the block when paging should win.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					&& getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			// Always consumed, so the view keeps getting the rest of the gesture.
			return true;
		}

		/** 图片居中、完整地显示在视图内 */
		private void updateBaseMatrix() {
			Drawable d = getDrawable();
			// Before layout the size is 0, and some drawables report no intrinsic size; nothing is
			// done then, and a later size or drawable change calls this again.
			if (d == null || getWidth() == 0 || getHeight() == 0
					|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(),
					d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// CENTER scales uniformly to fit and centres: 2000x1000 in a 1080x1920 view scales by
			// 0.54 to 1080x540, placed 690 px from the top.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			suppMatrix.reset();
			applyMatrix();
		}

		/**
		 * Reads only the user zoom, so 1 always means fit-to-view; reading MSCALE_X as the scale
		 * holds because only scale and translate are applied.
		 */
		private float getScale() {
			suppMatrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		/**
		 * Maps the drawable bounds through base then supp and returns the shared rect, or an empty
		 * rect when there is no drawable.
		 */
		private RectF getDisplayRect() {
			Drawable d = getDrawable();
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			if (d == null) {
				rect.set(0, 0, 0, 0);
			} else {
				rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				drawMatrix.mapRect(rect);
			}
			return rect;
		}

		/** 限制拖动范围：比视图小时居中，比视图大时不露出空白 */
		private void applyMatrix() {
			// An image narrower than the view is centred: width 540 in 1080 with left at 100 gives
			// dx = (1080 - 540) / 2 - 100 = 170. A wider image is shifted only enough to close a
			// gap at an edge; the vertical axis works the same way.
			RectF r = getDisplayRect();
			float dx = 0, dy = 0;
			if (r.width() <= getWidth()) {
				dx = (getWidth() - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < getWidth()) {
				dx = getWidth() - r.right;
			}
			if (r.height() <= getHeight()) {
				dy = (getHeight() - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < getHeight()) {
				dy = getHeight() - r.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			setImageMatrix(drawMatrix);
		}

		private void postOnAnimationCompat(Runnable r) {
			// From API 16 the runnable goes to SDK16.postOnAnimation; older versions repost it
			// after 16 ms.
			if (Build.VERSION.SDK_INT >= 16) {
				SDK16.postOnAnimation(this, r);
			} else {
				postDelayed(r, 16);
			}
		}

		/** 双击缩放动画，约200毫秒 */
		private class AnimatedZoom implements Runnable {
			private final float from, to, focalX, focalY;
			private final long start;

			AnimatedZoom(float from, float to, float focalX, float focalY) {
				this.from = from;
				this.to = to;
				this.focalX = focalX;
				this.focalY = focalY;
				this.start = System.currentTimeMillis();
			}

			@Override
			public void run() {
				// t runs from 0 to 1 over 200 ms from construction and is capped at 1, so the last
				// frame lands exactly on to.
				float t = Math.min(1f, (System.currentTimeMillis() - start) / 200f);
				float scale = from + (to - from) * t;
				// postScale multiplies, so the factor is taken relative to the current scale:
				// halfway from 1 to 2 the goal is 1.5, and at a current 1.2 the factor is 1.25.
				float factor = scale / getScale();
				suppMatrix.postScale(factor, factor, focalX, focalY);
				applyMatrix();
				// Reschedules itself each frame until the end time is reached.
				if (t < 1f) {
					postOnAnimationCompat(this);
				}
			}
		}
	}
}
