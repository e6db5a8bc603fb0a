/*
 * Builds the whole dialog in the constructor. Both button clicks go through one onClick, which
 * forwards them to the registered ISmokeOnClickListener and passes the dialog itself along.
 */
package com.drasarel.hmy.smokefog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.hmy.R;

/**
 * 烟雾报警对话框: a title, a content line and confirm/cancel buttons reported to an
 * ISmokeOnClickListener.
 */
public class SmokeFogDialog extends Dialog implements View.OnClickListener {

	public interface ISmokeOnClickListener {
		public void onConfirmBtnClick(Dialog dialog);

		public void onCancelBtnClick(Dialog dialog);
	}

	private TextView title;
	private TextView content;
	private ISmokeOnClickListener listener;

	public SmokeFogDialog(Context context) {
		super(context);
		// This has to come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smoke_fog_dialog_layout);
		title = (TextView) findViewById(R.id.smoke_fog_title);
		content = (TextView) findViewById(R.id.smoke_fog_content);
		Button confirm = (Button) findViewById(R.id.btn_confirm);
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		confirm.setText(R.string.smoke_fog_dialog_btn_confirm);
		cancel.setText(R.string.smoke_fog_dialog_btn_cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Overloads Dialog.setTitle rather than overriding it. A String argument fills the layout's
	 * TextView, while a CharSequence or a resource id goes to the hidden window title.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setSmokeOnClickListener(ISmokeOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view counts as cancel. A listener must be set before the user can
		// press a button.
		if (v.getId() == R.id.btn_confirm) {
			listener.onConfirmBtnClick(this);
		} else {
			listener.onCancelBtnClick(this);
		}
	}
}
