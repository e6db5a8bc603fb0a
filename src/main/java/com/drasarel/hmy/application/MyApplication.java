/*
 * At process start, starts the smoke-fog service, sets up the shared image loader so images are
 * cached in memory and on disk by default, and opens an ACache named "hmy" in a static field. The
 * static helpers read and write strings through that cache, and before onCreate has set it they do
 * nothing or return null.
 */
package com.drasarel.hmy.application;

import android.app.Application;
import android.content.Intent;

import com.drasarel.hmy.tool.ACache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressWarnings("unused")
public class MyApplication extends Application {

	/* 服务 */
	public static final String SERVICE_SMOKE_FOG = "com.drasarel.hmy.smokefog.SmokeFogService";

	/**
	 * Set only in onCreate, so it stays null until the application is created, which is why every
	 * helper checks it.
	 */
	private static ACache mCache = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// setPackage limits the intent to this app's own package, so it resolves only to the
		// service declared here.
		this.getApplicationContext().startService(new Intent(SERVICE_SMOKE_FOG).setPackage(getPackageName()));

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();
		// ImageLoader is a process-wide singleton, so it must be initialised here before any
		// screen asks it to display an image.
		ImageLoader.getInstance().init(config);

		// 初始化缓存 ACache
		mCache = ACache.get(this, "hmy");
	}

	/**
	 * 获取ACache
	 * 
	 * @return ACache
	 */
	public static ACache getACache() {
		return mCache;
	}

	/**
	 * 保存String到缓存中
	 * 
	 * @param key
	 * @param value
	 */
	public static void putStringCache(String key, String value) {
		// Before the cache exists the write is silently dropped.
		if (null != mCache)
			mCache.put(key, value);
	}

	/**
	 * 从缓存中获取String，缓存未初始化时返回 null
	 * 
	 * @param key
	 * @return 缓存的值
	 */
	public static String getCacheAsString(String key) {
		String value = null;
		if (mCache != null)
			value = mCache.getAsString(key);
		return value;
	}

}
