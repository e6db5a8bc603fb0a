/*
 * Page that renders a course description string as HTML in a WebView. The content is loaded inside
 * findID, so the constructor assigns it before calling findID.
 */
package com.drasarel.hmy.educationalvideo;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.view.BaseContent;

public class IntroductionView extends BaseContent {
	private WebView iv_web;
	private String content;

	public IntroductionView(Activity activity, int resourceID, String content) {
		super(activity, resourceID);
		this.content=content;
		findID();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void findID() {
		super.findID();
		iv_web = (WebView) findViewById(R.id.iv_web);

		    // Concatenating with an empty string turns a null content into the text "null" instead
		    // of passing null.
		    iv_web.loadDataWithBaseURL(null,""+content,"text/html","utf-8",null); 

	}

	@Override
	public void Listener() {
		super.Listener();

	}

	@Override
	public void InData() {
		super.InData();

	}

}
