/*
 * Makes sure the HMY folder exists on external storage, creating any missing parents;
 * DownloadService calls it before saving a file there.
 */
package com.drasarel.hmy.tool;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 建立存放图片的目录 &lt;外部存储&gt;/HMY/
	 */
	public static void saveimgFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "HMY");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
