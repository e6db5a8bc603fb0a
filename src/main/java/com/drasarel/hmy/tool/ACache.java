/*
 * Gives each cache name one shared instance, found through a static map keyed by the directory's
 * absolute path, so every caller with the same name shares the same object and its lock. Keys are
 * hashed with Tool.SHA1 into 40-character file names; put overwrites that file and getAsString
 * reads it back whole.
 */
package com.drasarel.hmy.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个键一个文件，存放在应用缓存目录下的 cacheName 子目录
 */
public class ACache {

	private static Map<String, ACache> instances = new HashMap<String, ACache>();
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), cacheName);
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/**
	 * 保存字符串
	 */
	public synchronized void put(String key, String value) {
		FileOutputStream out = null;
		try {
			// Recreates the directory in case it was removed after construction, for example when
			// the system clears the app cache.
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, Tool.SHA1(key)));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取字符串，没有缓存时返回 null
	 */
	public synchronized String getAsString(String key) {
		File file = new File(dir, Tool.SHA1(key));
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			// read may return fewer bytes than asked, so the loop runs until the buffer is full or
			// the stream ends early, and only the n bytes actually read are decoded.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
