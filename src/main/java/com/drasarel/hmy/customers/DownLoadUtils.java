/*
 * Downloads a URL to a file path on a new thread. The bytes go to the path plus .tmp, and the file
 * is renamed to the path only after the whole body is written. On any error the temporary file is
 * deleted.
 */
package com.drasarel.hmy.customers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到本地（在后台线程中进行）
 */
public class DownLoadUtils {

	public void download(final String url, final String path) {
		// download returns at once and reports neither success nor failure.
		new Thread() {
			@Override
			public void run() {
				File file = new File(path);
				File temp = new File(path + ".tmp");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(temp);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
					// 下载完整后再改名，半截的文件不会被当成已下载
					temp.renameTo(file);
				} catch (Exception e) {
					e.printStackTrace();
					temp.delete();
				}
			}
		}.start();
	}
}
