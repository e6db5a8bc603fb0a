/*
 * Search header for the PropertyBook activity. Each edit of the text box refilters the activity's
 * full contact list and hands the matches back through the activity's setData. The host activity
 * must be a PropertyBook, because setData casts to it.
 */
package com.drasarel.hmy.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.info.PropertyBookInfo;

import java.util.ArrayList;
import java.util.List;

public class PropertyBookHeadView extends BaseContent {
	public PropertyBookHeadView(Activity app, int Main_Layout) {
		super(app, Main_Layout);
		findID();
		Listener();
		InData();
	}

	@Override
	public void findID() {
		super.findID();
		eidtText = (EditText) findViewById(R.id.property_editText);

	}

	@Override
	public void Listener() {
		super.Listener();
		eidtText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so spaces around it are ignored. An empty box matches every
				// entry, because contains("") is always true.
				SearchString = eidtText.getText().toString().trim();
				setData(SearchString);
			}
		});
	}

	@Override
	public void InData() {
		super.InData();
		data = new ArrayList<PropertyBookInfo>();

	}

	private EditText eidtText;
	private String SearchString;
	private List<PropertyBookInfo> data;

	// 按姓名模糊、手机号精确筛选
	private void setData(String name) {
		// The same list object is cleared and refilled on every keystroke, so the activity always
		// receives this one instance.
		data.clear();
		for (PropertyBookInfo info : ((PropertyBook) activity).getData()) {
			// A partial name match is checked first. The continue prevents an entry that also
			// matches by exact mobile number from being added twice.
			if (info.contact_name.contains(name)) {
				data.add(info);
				continue;
			} else if (info.contact_mobile.equals(name)) {
				data.add(info);
				continue;
			}
		}
		((PropertyBook) activity).setData(data);
	}
}
