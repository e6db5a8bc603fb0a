/*
 * The profile screen shows the signed-in user's name, sex, birthday and community, and lets the
 * user edit them and replace the avatar. Text, sex and date edits update the views and then call
 * Constants.httpMain.setUserUpdate. The avatar path runs showPopup, then the camera (PHOTO_GRAPH)
 * or the album (PHOTO_ZOOM), then the crop (startPhotoZoom, IMAGE_RESULT), then a PNG write to
 * file, then uploadheader posting to user/update. The shared `file` is fixed once by saveUrl
 * during InData, so it must run before any popup button is used.
 */
package com.drasarel.hmy.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.MainFloorAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.UserFloorInfo;
import com.drasarel.hmy.info.UserInfo;
import com.drasarel.hmy.tool.FileUtil;
import com.renteza.upload.FLupload;
import com.renteza.upload.UploadInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseActivity {

	/* 头像名称 */
	private String FILE;
	/**
	 * Absolute path under external storage built by saveUrl; runnable uploads from this path
	 * together with FILE.
	 */
	private String PATH;

	public TextView person_name, person_birthday, person_name_modify,
			person_birthday_modify, person_sex_modify;
	private TextView person_sex;
	private LinearLayout person_Community_layout;
	public LinearLayout list_layout;
	public ListView listView;
	public ScrollView scrollView;
	public ImageView person_image;
	private TextView person_community_name;
	private Button photograph, photoalbum, cancel;
	private EditText editText;
	private RelativeLayout person_layout;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Used only by runnable to upload PATH.
	 */
	private FLupload fLupload = new FLupload();

	public MainFloorAdapter FloorAdapter;
	public List<UserFloorInfo> UserFloorData;
	/**
	 * onClick reads info.gender for the sex toggle, so info must be non-null before that row is
	 * tapped.
	 */
	public UserInfo info;

	private int index;
	private Intent intent;
	private Calendar calendar;

	/**
	 * Request codes that route results in onActivityResult; IMAGE_RESULT always comes from the
	 * crop started by startPhotoZoom.
	 */
	private static final int PHOTO_ZOOM = 1; // 相册缩放
	private static final int IMAGE_RESULT = 2; // 图片缩放
	private static final int PHOTO_GRAPH = 3; // 照相
	private static final String PHOTO_TYPE = "image/*";

	/**
	 * One file is shared by the camera output, the cropped PNG written in onActivityResult and the
	 * head_file upload.
	 */
	private File file;
	private Bitmap bmp;
	private Thread thread;
	public String imgurl;
	public String titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		findID();
		Listener();
		InData();

		// Read after InData, so the launching intent must carry extras with "index" or getExtras()
		// is null.
		index = getIntent().getExtras().getInt("index");
		button_bj(index);
	}

	protected void findID() {
		super.findID();
		top_title = (TextView) findViewById(R.id.top_title);
		person_birthday = (TextView) findViewById(R.id.person_birthday);
		person_image = (ImageView) findViewById(R.id.person_image);
		person_layout = (RelativeLayout) findViewById(R.id.person_layout);
		popupView = View.inflate(this, R.layout.view_popup, null);
		photograph = (Button) popupView.findViewById(R.id.photograph);
		photoalbum = (Button) popupView.findViewById(R.id.photoalbum);
		cancel = (Button) popupView.findViewById(R.id.cancel);
		person_name = (TextView) findViewById(R.id.person_name);
		person_name_modify = (TextView) findViewById(R.id.person_name_modify);
		person_birthday_modify = (TextView) findViewById(R.id.person_birthday_modify);
		person_sex_modify = (TextView) findViewById(R.id.person_sex_modify);
		person_sex = (TextView) findViewById(R.id.person_sex);
		person_Community_layout = (LinearLayout) findViewById(R.id.person_Community_layout);
		list_layout = (LinearLayout) findViewById(R.id.list_layout);
		listView = (ListView) findViewById(R.id.listview);
		person_community_name = (TextView) findViewById(R.id.person_community_name);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	protected void Listener() {
		super.Listener();
		person_image.setOnClickListener(this);
		person_birthday.setOnClickListener(this);
		person_name_modify.setOnClickListener(this);
		photograph.setOnClickListener(this);
		photoalbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
		person_sex_modify.setOnClickListener(this);
		person_birthday_modify.setOnClickListener(this);
		person_Community_layout.setOnClickListener(this);
	}

	public void InData() {
		super.InData();
		titleString = getShareValue("community_name");
		top_title.setText("个人信息");
		person_community_name.setText(titleString);
		FileUtil.saveimgFile();
		// Sets file, FILE and PATH before any camera or album action can use them.
		saveUrl();
		// Gives the birthday picker its starting date; dateListener never moves it, so the picker
		// always opens on this date.
		calendar = Calendar.getInstance();
		Constants.httpMain.getUserUserAccount(User.this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_image:
			showPopup();
			break;
		case R.id.person_name_modify:
			setAlert("修改昵称", person_name);
			break;
		case R.id.person_sex_modify:
			// Toggles between 1 and 2: gender 1 becomes 2, and any other value (for example 0)
			// becomes 1; true also sends the update.
			if (info.gender == 1)
				setSex(2, true);
			else
				setSex(1, true);
			break;
		case R.id.person_birthday_modify:
			new DatePickerDialog(this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.top_left:
			finish();
			break;
		case R.id.photograph:
			// 照相
			Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full photo into file, and the PHOTO_GRAPH result later reads
			// that same file back for cropping.
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent2, PHOTO_GRAPH);
			dismissPopup();
			// 弹框关闭
			break;
		case R.id.photoalbum:
			// 相册
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					PHOTO_TYPE);
			startActivityForResult(intent1, PHOTO_ZOOM);
			dismissPopup();

			// 弹框关闭
			break;
		case R.id.cancel:
			// 弹框关闭
			dismissPopup();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopup() {
		// A new window is built on each tap around the single popupView inflated in findID.
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.popupHeight));
		popupWindow.setAnimationStyle(R.style.AnimPop);
		popupWindow.setFocusable(true);
		// With a background drawable set, the focusable popup closes on outside touches and on
		// back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.showAtLocation(person_layout, Gravity.BOTTOM, 0, 0);
	}

	private void dismissPopup() {
		// The buttons that call this are shown only inside the popup, so popupWindow has already
		// been created.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_ZOOM:
			// data is null when the pick is cancelled, and then nothing happens.
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case IMAGE_RESULT:
			if (data != null) {
				// Because startPhotoZoom sets return-data, the cropped bitmap comes back in the
				// "data" extra.
				bmp = data.getExtras().getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The quality of 50 is ignored for PNG, which is lossless.
				bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
				person_image.setImageBitmap(bmp);
				FileOutputStream fos = null;
				try {
					// This overwrites file, so the upload sends the cropped 100×100 image and not
					// the raw camera photo.
					fos = new FileOutputStream(file);
					fos.write(baos.toByteArray());
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Closing sits in its own try so baos is still closed after a write failure.
				try {
					if (fos != null)
						fos.close();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				uploadheader();
			}
			break;
		case PHOTO_GRAPH:
			// A cancelled capture skips the crop.
			if (resultCode != RESULT_CANCELED)
				startPhotoZoom(Uri.fromFile(file));
			break;
		}
	}

	/**
	 * Builds params with user_id from the shared values, attaches file as head_file and POSTs them
	 * to user/update. A JSON reply with success true shows a confirmation; otherwise the server's
	 * message is shown.
	 */
	private void uploadheader() {
		String[] key = { "user_id" };
		String[] value = { getShareValue("user_id") };
		RequestParams params = HttpMain.MapValue(key, value);

		try {
			// If file is missing, the exception is swallowed and the request goes out without
			// head_file.
			params.put("head_file", file);
		} catch (FileNotFoundException e1) {
		}
		System.out.println("user/update");
		Constants.httpClient.post(Constants.DATA_URL + "user/update", params,
				new AsyncHttpResponseHandler() {
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToast("连接失败！" + arg1);
					};

					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						System.out.println(arg0);
						JSONObject json;
						try {
							json = new JSONObject(arg0);
							// If "success" is missing, getBoolean throws; the catch below then
							// only logs, and no toast appears.
							Boolean success = json.getBoolean("success");
							if (success)
								showToast("修改成功");
							else
								showToast(json.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks the system crop activity for a square (1:1) crop scaled to 100×100 and returned inline
	 * as a bitmap, with the result routed to IMAGE_RESULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, PHOTO_TYPE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT);
	}

	/**
	 * Names the file after the current time plus ".jpg". file goes under the HMY folder on
	 * external storage when it is mounted, and into the app's private files directory otherwise.
	 */
	private synchronized void saveUrl() {
		FILE = DateFormat.format("yyyyMMdd_hhhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "HMY/" + FILE;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			file = new File(PATH);
		} else {
			file = new File(getFilesDir(), FILE);
		}
	}

	/**
	 * type 1 shows "男" and any other value shows "女"; flag false only refreshes the display, while
	 * true also pushes the change to the server.
	 */
	public void setSex(int type, boolean flag) {
		info.gender = type;
		if (info.gender == 1)
			person_sex.setText("男");
		else
			person_sex.setText("女");

		// 更新数据
		if (flag) {
			Constants.httpMain.setUserUpdate(User.this);
		}
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so month 0 and day 5 become "01" and "05", giving
			// year-01-05.
			String month = String.format("%02d", monthOfYear + 1);
			String day = String.format("%02d", dayOfMonth);
			person_birthday.setText(year + "-" + month + "-" + day);
			// 更新数据
			Constants.httpMain.setUserUpdate(User.this);
		}
	};

	private void setAlert(String title, final TextView textView) {
		editText = new EditText(this);
		// Strips the " - 修改" suffix so the edit box holds only the bare name.
		editText.setText(textView.getText().toString().replace(" - 修改", ""));
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Blank or whitespace-only input leaves the name unchanged and sends
						// nothing.
						if (!"".equals(editText.getText().toString().trim())) {
							textView.setText(editText.getText().toString()
									.trim());
							// 更新数据
							Constants.httpMain.setUserUpdate(User.this);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Uploads PATH through fLupload, stores a non-empty download url as "imgurl" in the shared
	 * values, then posts message 0 so the toast and profile update run through handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			UploadInfo uploadInfo = fLupload.uploadFile(PATH, FILE,
					getShareValue("user_id"), Constants.UPLOAD_PORT);
			imgurl = uploadInfo.getDownload_url();
			// An empty url skips saving, but the message below is still sent.
			if (!"".equals(imgurl)) {
				setShareValue("imgurl", imgurl);
				setCommit();
			}

			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created with the activity, so handleMessage runs on the activity's thread and may touch
	 * views and show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast("设置完成");
				Constants.httpMain.setUserUpdate(User.this);
				break;
			}
		};
	};

}
