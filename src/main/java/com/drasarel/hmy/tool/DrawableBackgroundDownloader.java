/*
 * Sets downloaded images as View backgrounds through one process-wide instance, with a memory map
 * keyed by URL, a disk file per URL named by its SHA1, and a three-thread pool. Network and disk
 * work happen in the pool. The result is posted to the main thread and applied only if the view
 * still wants that URL, which keeps recycled list rows from showing a late image.
 */
package com.drasarel.hmy.tool;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台下载图片并设为 ImageView 的背景；图片按地址缓存在内存，并存入缓存目录下的 cacheDir 子目录
 */
public class DrawableBackgroundDownloader {

	private static DrawableBackgroundDownloader instance;

	private Map<String, Drawable> cache = Collections.synchronizedMap(new HashMap<String, Drawable>());
	/** 每个 ImageView 最后一次请求的地址，旧请求的结果不再设置 */
	private Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private DrawableBackgroundDownloader() {
	}

	public static synchronized DrawableBackgroundDownloader getInstance() {
		if (instance == null) {
			instance = new DrawableBackgroundDownloader();
		}
		return instance;
	}

	/**
	 * 先显示 placeholder，再在后台取 url 的图片设为 imageView 的背景
	 */
	@SuppressWarnings("deprecation")
	public void loadDrawable(final String url, final ImageView imageView, Drawable placeholder, final String cacheDir) {
		// Recorded first, so an earlier request for this view sees a different URL and drops its
		// result.
		views.put(imageView, url);
		Drawable drawable = cache.get(url);
		if (drawable != null) {
			// 同一张图可能用在多个 View 上，各用一份副本
			imageView.setBackgroundDrawable(drawable.getConstantState().newDrawable());
			return;
		}
		imageView.setBackgroundDrawable(placeholder);
		// The disk file lives in the cacheDir subdirectory of the app cache, and its name is the
		// URL's SHA1, so any URL becomes a valid file name.
		final File file = new File(new File(imageView.getContext().getCacheDir(), cacheDir), Tool.SHA1(url));
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = download(url, file);
				if (drawable == null) {
					return;
				}
				cache.put(url, drawable);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(views.get(imageView))) {
							imageView.setBackgroundDrawable(drawable);
						}
					}
				});
			}
		});
	}

	private Drawable download(String url, File file) {
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				// Writes to a .tmp name and renames it at the end, so an interrupted download
				// leaves no file under the final name for the exists check to find.
				File tmp = new File(file.getPath() + ".tmp");
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				tmp.renameTo(file);
			}
			// Returns null when the file cannot be decoded, and loadDrawable then leaves the
			// placeholder in place.
			return Drawable.createFromPath(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
