/*
 * Wraps the shared Universal Image Loader instance with one set of display options: cache in
 * memory and on disk, and decode as RGB_565, which uses half the memory per pixel of ARGB_8888.
 * DisplayImage either loads the image normally or only reuses a bitmap already in the memory
 * cache.
 */
package com.nornenor.toufangtong.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 图片加载：包装Universal Image Loader（在BaseApplication中初始化）
 */
public class MyImageLoader {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 显示网络图片
	 * 
	 * @param url 图片地址
	 * @param imageView 显示图片的控件
	 * @param isLoadOnlyFromCache true时只用内存缓存中已有的图片，不去下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (isLoadOnlyFromCache) {
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
					imageLoader.getMemoryCache());
			// Several sizes of the same URL can be cached, and the first one found is used. With
			// none, the view keeps whatever it already showed.
			if (!cached.isEmpty()) {
				imageView.setImageBitmap(cached.get(0));
			}
			return;
		}
		imageLoader.displayImage(url, imageView, options);
	}
}
