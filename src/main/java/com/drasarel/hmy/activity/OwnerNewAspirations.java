/*
 * Lets a resident either write a new feedback post of text plus up to three photos, or read an
 * existing post with its images and comments. In compose mode, tapping one of three image slots
 * raises a flag for that slot and opens a popup. The camera or gallery choice then leads to a
 * system crop screen, whose bitmap is shown in the slot and written to that slot's file.
 * AddContent uploads the text and any slot files that exist as one multipart POST. In view mode,
 * InData requests the post by issue_id, and RETURN_Data fills the view and then requests the
 * comments, which RETURN_Feedback renders. The slot flags and the parallel file/PATH/FILE arrays
 * are the state these steps share.
 */
package com.drasarel.hmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.OwnAspirationsFeedbackInfo;
import com.drasarel.hmy.tool.DateUtil;
import com.drasarel.hmy.tool.FileUtil;
import com.renteza.upload.FLupload;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerNewAspirations extends BaseActivity implements View.OnClickListener {

	private int index;// 判断是哪个页面进来的
	/**
	 * Read from the intent, default 0. onCreate picks the compose layout only for 0, while InData
	 * and RETURN_Data test for exactly 1.
	 */
	private int is_Show;// 判断是新建还是浏览 0 添加 1 查阅

	private Button top_left;
	private TextView top_title;
	private Button top_right;

	private LinearLayout yzxs_layout;
	private Button yzxs_submit;
	private TextView own_add_content;// 内容

	private ImageView facilites_image;
	private ImageView facilites_image1;
	private ImageView facilites_image2;
	private View popupView;// popup
	private Button photograph;// 拍照
	private Button photoalbum;// 照片
	private Button cancel;// 取消

	private PopupWindow popupWindow;

	private LinearLayout imagelayout;// imagelayout

	private TextView own_view_content;
	private LinearLayout vuv_add_lin;// 这个是评论布局
	private RelativeLayout nr_lin; // 为空时需要显示的布局

	private String[] img_item;// 图片名称数组
	/**
	 * Absolute path of each slot's file, filled by saveUrl; AddContent uploads from it.
	 */
	private String[] PATH;// 图片路径
	private String[] FILE;

	String community_id;// 小区id
	String user_id;// 用户ID
	String title;
	String desc;

	/**
	 * Sent as public_flag by AddContent; nothing in this class changes it from "0".
	 */
	private String status = "0";

	/**
	 * The gallery result (PHOTO_ZOOM) and the camera result (PHOTO_GRAPH) both lead into the crop
	 * screen, whose result comes back as IMAGE_RESULT.
	 */
	private static final int PHOTO_ZOOM = 1; // 相册
	private static final int IMAGE_RESULT = 2; // 裁剪好的填充ImageView
	private static final int PHOTO_GRAPH = 3;// 拍照;
	private Bitmap bmp;

	/**
	 * One target file per slot. The camera writes its full image here, and writeBmp later
	 * overwrites it with the cropped PNG bytes.
	 */
	private File[] file;
	private static final String PHOTO_TYPE = "image/*";

	private String[] imgurl = new String[3];
	private boolean isFrist = true;

	private String img_result = "";

	/**
	 * onClick sets exactly one of these before opening the popup, and writeBmp clears all three.
	 * Each later step reads them to pick slot 0, 1 or 2, and when all are false the else branches
	 * fall to the third slot.
	 */
	private boolean IMAGE_RESULT_ONE = false;
	private boolean IMAGE_RESULT_TWO = false;
	private boolean IMAGE_RESULT_THREE = false;

	String content;

	/**
	 * Key for both the detail request and the comment request in view mode.
	 */
	private String issue_id;
	
	private TextView label;// 标签

	private Thread thread;

	private FLupload fLupload = new FLupload();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", 0);
		is_Show = getIntent().getIntExtra("is_Show", 0);

		// 判断是浏览还是新建
		setContentView(is_Show == 0 ? R.layout.activity_owner_newaspirations : R.layout.activity_owner_newaspirations_view);

		issue_id = getIntent().getStringExtra("issue_id");

		// Views must be found before listeners are attached and before InData writes to them.
		findID();
		Listener();
		InData();

		button_bj(index);

		// Read mode makes the text field non-focusable so the post can't be edited.
		if (is_Show == 1) {// 查阅
			own_add_content.setFocusable(false);
		} else {// 新建
			own_add_content.setFocusable(true);
		}
	}

	@Override
	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);

		yzxs_layout = (LinearLayout) findViewById(R.id.yzxs_layout);
		yzxs_submit = (Button) findViewById(R.id.yzxs_submit);

		own_add_content = (TextView) findViewById(R.id.own_add_content);

		facilites_image = (ImageView) findViewById(R.id.facilites_image);
		facilites_image1 = (ImageView) findViewById(R.id.facilites_image1);
		facilites_image2 = (ImageView) findViewById(R.id.facilites_image2);

		popupView = View.inflate(this, R.layout.view_popup, null);
		photograph = (Button) popupView.findViewById(R.id.photograph);
		photoalbum = (Button) popupView.findViewById(R.id.photoalbum);
		cancel = (Button) popupView.findViewById(R.id.cancel);

		imagelayout = (LinearLayout) findViewById(R.id.imagelayout);
		own_view_content = (TextView) findViewById(R.id.own_view_content);
		vuv_add_lin = (LinearLayout) findViewById(R.id.vuv_add_lin);
		nr_lin = (RelativeLayout) findViewById(R.id.nr_lin);
		
		label = (TextView) findViewById(R.id.tv_label);
	}

	@Override
	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		yzxs_submit.setOnClickListener(this);
		facilites_image.setOnClickListener(this);
		facilites_image1.setOnClickListener(this);
		facilites_image2.setOnClickListener(this);
		photograph.setOnClickListener(this);
		photoalbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("业主心声");

		community_id = getShareValue("community_id"); // 获取小区ID
		user_id = getShareValue("user_id");
		// The arrays must exist before saveUrl fills them.
		PATH = new String[3];
		FILE = new String[3];
		file = new File[3];

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		FileUtil.saveimgFile();
		saveUrl();

		if (is_Show == 1) {// 查阅
			yzxs_submit.setVisibility(View.GONE);
			own_view_content.setVisibility(View.VISIBLE);
			// Requests the post detail; the post's fields are filled in only when its data reaches
			// RETURN_Data.
			Constants.httpMain.getThinks(this, issue_id);
		} else {// 新建
			yzxs_submit.setVisibility(View.VISIBLE);
			// Every compose slot starts with the same camera placeholder image.
			Drawable btnDrawable = getResources().getDrawable(R.drawable.yzxsphotograph);
			facilites_image.setImageResource(R.drawable.yzxsphotograph);
			facilites_image1.setImageDrawable(btnDrawable);
			facilites_image2.setImageDrawable(btnDrawable);
			own_add_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void RETURN_Data(String Data, int Flat, boolean isCache) {
		try {
			JSONObject response = new JSONObject(Data);
			JSONObject result = response.optJSONObject("result");
			JSONArray attachments = result.optJSONArray("attachments");
			JSONObject advise = result.optJSONObject("advise");
			if (advise != null) {
				if (is_Show == 1) {
					String userName = advise.getString("create_user");
					long time = advise.getLong("create_time");
					// The label shows the creator and the create_time formatted by DateUtil.
					label.setText(getString(R.string.heart_label, userName, DateUtil.getTimeByLongTime("yyyy年MM月dd日 HH:mm:ss", time)));
				}	
				own_view_content.setText(advise.getString("subject"));
				advise.getInt("public_flag");
			}
			// With no attachments, the whole image row is hidden.
			if (attachments == null || attachments.length() <= 0) {
				imagelayout.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < attachments.length(); i++) {
					JSONObject json = attachments.getJSONObject(i);
					System.out.println("url:" + json.getString("url"));
					// Only the first three attachments have a slot; any further entries are logged
					// but not shown.
					if (i == 0) {
						facilites_image.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(json.getString("url"), facilites_image);

					}
					if (i == 1) {
						facilites_image1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(json.getString("url"), facilites_image1);
					}
					if (i == 2) {
						facilites_image2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(json.getString("url"), facilites_image2);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Chains the comment request, so comments always load after the detail handling.
		Constants.httpMain.getThinkFeedback(this, issue_id);

	}

	public void RETURN_Feedback(String Data) {// 返回评论
		System.out.println("feedback=" + Data);
		String arrayString = null;
		try {
			JSONObject response = new JSONObject(Data);
			// "result" holds the comment array as a JSON string, which fastjson then maps to info
			// objects.
			arrayString = response.getString("result");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<OwnAspirationsFeedbackInfo> list = JSON.parseArray(arrayString, OwnAspirationsFeedbackInfo.class);
		// Clears earlier rows so a repeated response doesn't duplicate comments.
		vuv_add_lin.removeAllViews();
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				// 使用自定义布局资源需要调用inflate函数将其转换为View
				LayoutInflater mInflater = (LayoutInflater) getApplication().getSystemService(getApplication().LAYOUT_INFLATER_SERVICE);
				// Each comment gets its own inflated row holding the author and the text.
				View vu = mInflater.inflate(R.layout.view_vuv_add_lin, null);

				TextView pluser_name = (TextView) vu.findViewById(R.id.pluser_name);
				TextView pluser_content = (TextView) vu.findViewById(R.id.pluser_content);
				pluser_name.setText(list.get(i).create_user);
				pluser_content.setText(list.get(i).content);
				vuv_add_lin.addView(vu);

			}
			nr_lin.setVisibility(View.GONE);
		} else {
			// With no comments, the empty-state layout is shown instead.
			nr_lin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.facilites_image:
			IMAGE_RESULT_ONE = true;
			IMAGE_RESULT_TWO = false;
			IMAGE_RESULT_THREE = false;
			showPopup();
			break;
		case R.id.facilites_image1:
			IMAGE_RESULT_ONE = false;
			IMAGE_RESULT_TWO = true;
			IMAGE_RESULT_THREE = false;
			showPopup();
			break;
		case R.id.facilites_image2:
			IMAGE_RESULT_ONE = false;
			IMAGE_RESULT_TWO = false;
			IMAGE_RESULT_THREE = true;
			showPopup();
			break;
		case R.id.yzxs_submit:
			// check also stores the trimmed text in content, which AddContent sends.
			if (!check()) {
				return;
			}
			AddContent();
			break;
		case R.id.top_left:
			finish();
			break;
		case R.id.photograph:
			// EXTRA_OUTPUT makes the camera save the photo straight into the chosen slot's file,
			// so the result intent carries no image.
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (IMAGE_RESULT_ONE) {
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file[0]));
			} else if (IMAGE_RESULT_TWO) {
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file[1]));
			} else {
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file[2]));
			}
			startActivityForResult(intent2, PHOTO_GRAPH);
			dismissPopup();
			break;
		case R.id.photoalbum:
			// Gallery pick. The slot flag set earlier stays on until writeBmp, which routes the
			// crop to the right slot.
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE);
			startActivityForResult(intent1, PHOTO_ZOOM);
			dismissPopup();
			break;
		case R.id.cancel:
			dismissPopup();
			break;
		default:
			break;
		}
	}

	public void AddContent() {
		String[] key = { "user_id", "biotope_id", "subject", "public_flag" };
		String[] value = { getShareValue("user_id"), getShareValue("community_id"), content, status };
		RequestParams params = HttpMain.MapValue(key, value);
		// Each slot's photo that exists is sent as file_1 to file_3; a missing one is skipped.
		for (int i = 0; i < 3; i++) {
			try {
				params.put("file_" + (i + 1), new File(PATH[i]));
			} catch (FileNotFoundException e) {
			}
		}
		// On success the screen closes; on a server error the server's message is shown.
		Constants.httpClient.post(Constants.DATA_URL + "ownerAdvise/create", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！" + arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);

				System.out.println(arg0);

				try {
					JSONObject json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success) {
						showToast("添加成功");
						finish();
					} else {
						showToast(json.getString("message"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 判断输入内容是否合法
	 */
	private boolean check() {
		// Whitespace-only input trims to "" and is rejected, e.g. "   " shows the toast and
		// returns false.
		content = own_add_content.getText().toString().trim();
		if ("".equals(content)) {
			showToast("请输入内容");
			return false;
		}
		return true;
	}

	/***
	 * @Title: saveUrl
	 * @Description: 存储路径
	 */
	private synchronized void saveUrl() {
		for (int i = 0; i < 3; i++) {
			// All three names share the same timestamp, so the slot index appended before ".jpg"
			// keeps them distinct: stamp S gives S0.jpg, S1.jpg and S2.jpg.
			FILE[i] = DateFormat.format("yyyyMMdd_hhhmmss", Calendar.getInstance(Locale.CHINA)).toString() + i + ".jpg";
			// By default the file goes in an HMY folder under external storage.
			PATH[i] = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HMY/" + FILE[i];
			// Without mounted external storage, the slot file falls back to the app's files
			// directory; PATH[i] follows the file, and AddContent uploads from PATH.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				file[i] = new File(getFilesDir(), FILE[i]);
			} else {
				file[i] = new File(PATH[i]);
			}
			PATH[i] = file[i].getAbsolutePath();

		}
	}

	/***
	 * @Title: onActivityResult
	 * @Description: 活动的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// A cancelled pick returns no intent, so it is skipped; the picked image's URI goes to the
		// crop screen.
		case PHOTO_ZOOM:
			// 照片的原始资源地址
			if (intent != null) {
				// 开始对图片进行裁剪处理
				startPhotoZoom(intent.getData());
			}
			break;
		case PHOTO_GRAPH:
			// 拍照

			if (resultCode != Activity.RESULT_CANCELED) {
				if (IMAGE_RESULT_ONE) {
					// 我们可以通过下面这个方法来返回一个Uri对象，代表着文件地址！
					startPhotoZoom(Uri.fromFile(file[0]));
				} else if (IMAGE_RESULT_TWO) {
					startPhotoZoom(Uri.fromFile(file[1]));
				} else {
					startPhotoZoom(Uri.fromFile(file[2]));
				}
			}
			break;
		case IMAGE_RESULT:
			// 处理结果
			if (intent != null) {
				// The bitmap arrives in the "data" extra because startPhotoZoom sets return-data.
				bmp = intent.getExtras().getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 50 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
				// The chosen slot shows the bitmap and gets its bytes on disk for the upload.
				if (IMAGE_RESULT_ONE) {
					facilites_image.setImageBitmap(bmp);
					writeBmp(baos, file[0]);
				} else if (IMAGE_RESULT_TWO) {
					facilites_image1.setImageBitmap(bmp);
					writeBmp(baos, file[1]);
				} else {
					facilites_image2.setImageBitmap(bmp);
					writeBmp(baos, file[2]);
				}

			}
			break;
		}
	}

	/***
	 * @Title: startPhotoZoom
	 * @Description: 调用系统裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, PHOTO_TYPE);
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with a 100x100 pixel output.
		intent.putExtra("aspectX", 1);// outputX outputY 是裁剪图片宽高
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT);
	}

	/***
	 * @Title: writeBmp
	 * @Description: 写BMP
	 */
	public void writeBmp(ByteArrayOutputStream baos, File file) {
		// Overwriting the slot file makes the upload send the cropped image rather than the camera
		// original.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both streams are closed even when the write failed.
		try {
			if (fos != null) {
				fos.close();
			}
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clears the slot choice, so the next photo needs a new tap on a slot.
		IMAGE_RESULT_ONE = false;
		IMAGE_RESULT_TWO = false;
		IMAGE_RESULT_THREE = false;
	}

	private void showPopup() {
		// Photo slots open the popup only in compose mode.
		if (is_Show == 0) {
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.popupHeight));
			popupWindow.setAnimationStyle(R.style.AnimPop);
			popupWindow.setFocusable(true);
			// A background drawable lets a tap outside the popup or the back key dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(yzxs_layout, Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * Called only from the popup's own buttons, which exist on screen only after showPopup has
	 * created popupWindow.
	 */
	private void dismissPopup() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
