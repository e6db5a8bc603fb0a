/*
 * Shows a product description, given as an HTML string, in a WebView on a BaseContent screen. The
 * constructor stores the HTML and creates the image cache folder, then calls findID. findID finds
 * the WebView and loads the string, so content must be assigned before it runs. An
 * Html.ImageGetter maps each image source to a cached file and either decodes that file or asks
 * DownLoadUtils to fetch it.
 */
package com.drasarel.hmy.orders.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.customers.DownLoadUtils;
import com.drasarel.hmy.view.BaseContent;

import java.io.File;

/**
 * 商品描述内容
 * */
public class ProductDescriptionView extends BaseContent {
	private WebView vpdv_content;
	private DownLoadUtils downLoadUtils;
	public String content;
	private final String path = "/mnt/sdcard/downimg/";

	public ProductDescriptionView(Activity activity, int resourceID,
			String content) {
		super(activity, resourceID);
		this.content = content;
		new File(path).mkdirs();
		findID();
	}

	@Override
	public void findID() {
		super.findID();
		vpdv_content = (WebView) findViewById(R.id.vpdv_content);

		vpdv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8",
				null);
	}

	

	@Override
	public void Listener() {
		super.Listener();
	}

	@Override
	public void InData() {
		super.InData();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			// The name is the hash code of the source string, so the same source always maps to
			// the same file.
			String filename = path+String.valueOf(source.hashCode());
			Log.i("DEBUG",filename+"");
			Log.i("DEBUG",source+"");
			// 读本地文件
			File file=new File(filename);
			// 是否已经下载
			if (file.exists()) {
				Log.i("DEBUG",filename+"  eixts");
				drawable = Drawable.createFromPath(filename);
				drawable.setBounds(0, 0, 550, 300);

			} else {
				Log.i("DEBUG",filename+" Do not eixts");
				// 下载文件
				downLoadUtils.download(source, path+String.valueOf(source.hashCode()));
			}
			// Stays null when the file is not cached yet; the download only fills the cache for a
			// later lookup.
			return drawable;
		}

	};
}
