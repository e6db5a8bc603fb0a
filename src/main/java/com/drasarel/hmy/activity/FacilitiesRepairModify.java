/*
 * Edits or deletes one repair record chosen by the id extra. onCreate wires the views and
 * listeners and reads the id, then InData prepares three image slots and getRepair fills the form
 * and image views from the server. Tapping an image picks its slot through the IMAGE_RESULT_*
 * flags, and both the camera and the album end in a 100x100 crop whose bitmap is shown and written
 * to that slot's file. On modify, check copies the form into the string fields. If a crop has
 * produced bmp, runnable uploads the slot files on a worker thread and handler then calls
 * UpdateRepair on the UI thread; otherwise UpdateRepair sends the image list loaded by getRepair.
 */
package com.drasarel.hmy.activity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Check;
import com.drasarel.hmy.tool.FileUtil;
import com.renteza.upload.FLupload;
import com.renteza.upload.UploadInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备设施报修修改
 */
public class FacilitiesRepairModify extends BaseActivity {

	private Button cancel, top_left, facilites_modify, facilites_delete,
			facilites_submit;
	private TextView top_title;
	private EditText facilites_person;
	private EditText facilites_phone;
	private EditText facilites_content;
	private LinearLayout main_layout, modifyfacilites_layout;
	private static final String PHOTO_TYPE = "image/*";// 照片的类型
	private View popupView;
	private ImageView facilites_image, facilites_image1, facilites_image2;
	private Button photoalbum, photograph;
	private PopupWindow popupWindow;
	private String user_id; // 用户ID
	/**
	 * Record id from the launching Intent; it keys the find_one, update and remove requests.
	 */
	private String id;
	/**
	 * check refreshes the three strings before any update. img_result first holds the server's
	 * image list from getRepair, and runnable rebuilds it when new images are uploaded.
	 */
	private String personString, phoneString, contentString, titleString,
			img_result = "";

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PHOTO_ZOOM = 1; // 相册
	private static final int IMAGE_RESULT = 2; // 裁剪
	private static final int PHOTO_GRAPH = 3; // 拍照
	/**
	 * Last cropped bitmap; once it is non-null, modify goes through the upload thread instead of
	 * calling UpdateRepair directly.
	 */
	private Bitmap bmp;// 图像
	private String[] oldImgUrls, imgPaths, imgFileNames; // 原图片地址、图片绝对路径、图片文件名
	/**
	 * The three image views in slot order, so getRepair can show old image i in slot i.
	 */
	private List<ImageView> imgViews;

	private Thread thread;
	/**
	 * An image tap sets exactly one of the three flags, which picks the slot that the next camera
	 * or crop result goes to; writeBmp clears all three.
	 */
	private boolean IMAGE_RESULT_ONE = false, IMAGE_RESULT_TWO = false,
			IMAGE_RESULT_THREE = false, isFrist = true;
	/**
	 * One target file per slot; runnable treats a file that exists as a new image to upload.
	 */
	private File[] imgFiles;
	private FLupload fLupload = new FLupload();
	/**
	 * Per-slot URLs that runnable fills with either the upload's download URL or the kept old URL.
	 */
	private String[] imgurl = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: InData needs the views found by findID and the id read by initIntent.
		super.onCreate(savedInstanceState);
		// 设置界面
		setContentView(R.layout.activity_facilities_repair_add);
		// 找控件
		findID();
		// 设置监听器
		Listener();
		// 接受Intent传值
		initIntent();
		// 数据初始化
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		facilites_submit = (Button) findViewById(R.id.facilites_submit);
		modifyfacilites_layout = (LinearLayout) findViewById(R.id.modifyfacilites_layout);
		facilites_modify = (Button) findViewById(R.id.facilites_modify);
		facilites_delete = (Button) findViewById(R.id.facilites_delete);
		facilites_person = (EditText) findViewById(R.id.facilites_person);
		facilites_phone = (EditText) findViewById(R.id.facilites_phone);
		facilites_content = (EditText) findViewById(R.id.facilites_content);
		facilites_submit = (Button) findViewById(R.id.facilites_submit);
		facilites_image = (ImageView) findViewById(R.id.facilites_image);
		facilites_image1 = (ImageView) findViewById(R.id.facilites_image1);
		facilites_image2 = (ImageView) findViewById(R.id.facilites_image2);
		main_layout = (LinearLayout) findViewById(R.id.main_layoutgf);

		// The popup content is inflated once and reused by every PopupWindow that showPopup
		// creates, so its buttons need listeners only once.
		popupView = View.inflate(FacilitiesRepairModify.this,
				R.layout.view_popup, null);
		photograph = (Button) popupView.findViewById(R.id.photograph);
		photoalbum = (Button) popupView.findViewById(R.id.photoalbum);
		cancel = (Button) popupView.findViewById(R.id.cancel);
	}

	@Override
	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		facilites_delete.setOnClickListener(this);
		facilites_modify.setOnClickListener(this);
		facilites_image.setOnClickListener(this);
		facilites_image1.setOnClickListener(this);
		facilites_image2.setOnClickListener(this);
		photograph.setOnClickListener(this);
		photoalbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("报修信息修改");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		user_id = getShareValue("user_id");
		// These arrays must exist before saveUrl fills them.
		imgPaths = new String[3];
		imgFileNames = new String[3];
		imgFiles = new File[3];
		// No old images until getRepair has loaded the record.
		oldImgUrls = new String[0];
		imgViews = new ArrayList<ImageView>();
		imgViews.add(facilites_image);
		imgViews.add(facilites_image1);
		imgViews.add(facilites_image2);

		// The add layout is reused: its submit button is hidden and the modify and delete row is
		// shown.
		facilites_submit.setVisibility(View.GONE);
		modifyfacilites_layout.setVisibility(View.VISIBLE);

        FileUtil.saveimgFile();
		saveUrl();

		// Asynchronous; the form and oldImgUrls are filled only when the response arrives.
		getRepair(id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.facilites_image:
			// Each image tap sets only its own slot flag before opening the popup; the camera and
			// crop results read the flags later.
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
		case R.id.photograph:// 照相的监听
			Intent iphoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 图片文件路径存到intent
			if (IMAGE_RESULT_ONE) {
				// The camera writes its output straight into the slot's file, and onActivityResult
				// then crops that same file. When neither of the first two flags is set, the else
				// branch uses slot 2.
				iphoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imgFiles[0]));
			} else if (IMAGE_RESULT_TWO) {
				iphoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imgFiles[1]));
			} else {
				iphoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imgFiles[2]));
			}
			this.startActivityForResult(iphoto, PHOTO_GRAPH);
			dismissPopup();
			break;
		case R.id.photoalbum: // 跳转相册
			// An album pick has no output file; the chosen image's URI comes back under PHOTO_ZOOM
			// and is cropped from there.
			Intent ialbum = new Intent(Intent.ACTION_PICK, null);
			ialbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					PHOTO_TYPE);
			startActivityForResult(ialbum, PHOTO_ZOOM);
			dismissPopup();
			break;
		case R.id.cancel: // 取消
			dismissPopup();
			break;
		case R.id.facilites_modify: // 确定按钮监听
			// isFrist is cleared only after check passes, so a failed validation can be retried.
			// Once a submit has started, further taps do nothing until its upload or update fails.
			if (isFrist) {
				if (check()) {
					isFrist = false;
					// A non-null bmp means at least one crop has happened, so images may need
					// uploading; otherwise the list loaded by getRepair is sent as it is.
					if (bmp != null) {
						thread = new Thread(runnable);
						thread.start();
					} else {
						UpdateRepair();
					}
				}
			}

			break;
		case R.id.facilites_delete:
			// Sends the delete request at once with the record id.
			RemoveRepair(id);
			break;
		default:
			break;
		}
	}

	// 上传新图片，并拼接出以逗号分隔的图片地址
	Runnable runnable = new Runnable() {
		// Runs off the UI thread because the uploads block. A slot below oldImgUrls.length keeps
		// its old URL unless a new crop file exists for it. A slot beyond the old list is included
		// only when a new file exists. j counts how many entries the result will hold. Until
		// getRepair has loaded the record, oldImgUrls is empty. A failed upload sends message 1.
		public void run() {
			int j = 0;
			for (int i = 0; i < 3; i++) {
				if (i < oldImgUrls.length) {
					// A new crop or camera shot for this slot has been written to its file.
					if (imgFiles[i].exists()) {
						UploadInfo info = fLupload.uploadFile(imgPaths[i],
								imgFileNames[i], user_id, Constants.UPLOAD_PORT);
						if (info == null) {
							handler.sendEmptyMessage(1);
							return;
						}
						imgurl[i] = info.getDownload_url();
					} else {
						imgurl[i] = oldImgUrls[i];
					}
					j++;
				} else {
					if (imgFiles[i].exists()) {
						UploadInfo info = fLupload.uploadFile(imgPaths[i],
								imgFileNames[i], user_id, Constants.UPLOAD_PORT);
						if (info == null) {
							handler.sendEmptyMessage(1);
							return;
						}
						imgurl[i] = info.getDownload_url();
						j++;
					}
				}
			}
			Log.i("xxxxxxxxxxxooooooooooooooo", "总数j：" + j);
			// The second pass joins the entries in slot order and uses k to leave the comma off
			// the j-th one. Example: oldImgUrls {a, b} with new files in slots 1 and 2 gives j = 3
			// and the result a,U1,U2, where U is an upload URL. With oldImgUrls {a} and a new file
			// only in slot 2, slot 1 is skipped, j = 2 and the result is a,U2, so the new image
			// ends up at position 1 of the stored list.
			int k = 0;
			img_result = "";
			for (int i = 0; i < 3; i++) {
				if (i < oldImgUrls.length) {
					k++;
					if (imgFiles[i].exists()) {
							if (k != j) {
								img_result += imgurl[i].toString() + ",";
								Log.i("xxxxxxxxxxxooooooooooooooo", i +"存在");
							}else{
								img_result += imgurl[i].toString();
								Log.i("xxxxxxxxxxxooooooooooooooo", i +"存在");
							}
						} else {
							if (k != j) {
								img_result += oldImgUrls[i] + ",";
								Log.i("xxxxxxxxxxxooooooooocoooooo", i +"不存在");
							}else{
								img_result += oldImgUrls[i];
								Log.i("xxxxxxxxxxxooooooooocoooooo", i +"不存在");
							}
						}
				} else {
					if (imgFiles[i].exists()) {
						k++;
						if (k!= j) {
							img_result += imgurl[i].toString() + ",";
							Log.i("xxxxxxxxxxxooooooooooooooo", i +"存在");
						}else{
							img_result += imgurl[i].toString();
							Log.i("xxxxxxxxxxxooooooooooooooo", i +"存在");
						}
					}
				}
			}
			Log.i("xxxxxxxxxxxooooooooooooooo", "结果" + img_result);
			// what 0 tells handler that img_result is complete.
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);

		}
	};
	/**
	 * The Handler is created as a field on the main thread, so handleMessage runs there and may
	 * touch views and start the update request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 0:
				showToast("图片上传完毕！开始上传信息");
				Log.i("xxxxxxxxxxxooooooooooooooo", img_result);
				UpdateRepair();
				break;
			case 1:
				showToast("图片上传失败");
				// Re-enables modify so the whole upload can be retried from slot 0.
				isFrist = true;
				break;
			}
		};
	};

	/**
	 * 获取报修信息
	 */
	private void getRepair(String id) {
		// 封装请求参数
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT
				+ "/find_one/repair", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToast("连接失败！" + arg1);
					}

					public void onSuccess(String responseBody) {
						super.onSuccess(responseBody);
						System.out.println(responseBody);
						try {
							JSONObject object = new JSONObject(responseBody);
							// A data object with person, phone, content, title and img is
							// expected. A missing key throws JSONException before any setText, and
							// the exception is only printed, so the form stays blank.
							int error = object.getInt("error");
							if (error == 0) {
								object = object.getJSONObject("data");
								personString = object.getString("person");
								phoneString = object.getString("phone");
								contentString = object.getString("content");
								titleString = object.getString("title");
								img_result = object.getString("img");

								facilites_person.setText(personString);
								facilites_phone.setText(phoneString);
								facilites_content.setText(contentString);
								// The server returns the images as one comma-separated string, or
								// an empty one or the text null when there are none. Index i maps
								// to imgViews slot i, so the list must hold at most three entries.
								oldImgUrls = "".equals(img_result) || "null".equals(img_result) ? new String[0] : img_result.split(",");
								for (int i = 0; i < oldImgUrls.length; i++) {
									// The stored values are relative to DOWNLOAD_PORT, which is
									// prefixed here for display only; runnable keeps and sends
									// back the bare values.
									ImageLoader.getInstance().displayImage(
											Constants.DOWNLOAD_PORT
													+ oldImgUrls[i],
											imgViews.get(i));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 修改报修信息
	 */
	private void UpdateRepair() {
		// An empty list is sent as the text null, the same marker that getRepair reads as no
		// images.
		if ("".equals(img_result)) {
			img_result = "null";
		}
		// 封装请求参数
		RequestParams params = new RequestParams();
		params.put("id", id);
		// check runs before every update, so these fields hold the trimmed form text and not the
		// values loaded from the server.
		params.put("person", personString);
		params.put("user_id", getShareValue("user_id"));
		params.put("img", img_result);
		// The title is sent as the text null rather than titleString.
		params.put("title", "null");
		params.put("phone", phoneString);
		params.put("content", contentString);
		Constants.httpClient.get(Constants.DATA_PORT
				+ "/update/repair", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// Re-enables modify after a network failure.
						isFrist = true;
						showToast("连接失败！" + arg1);
					}

					public void onSuccess(String responseBody) {
						super.onSuccess(responseBody);
						System.out.println(responseBody);
						try {
							JSONObject object = new JSONObject(responseBody);
							int error = object.getInt("error");
							if (error == 0) {
								showToast("修改成功");
								// Result code 22 is returned to the caller for a successful update
								// and for a successful delete. Any non-zero error leaves the
								// screen open with no message, and modify can be tapped again.
								setResult(22);
								finish();
							} else {
								isFrist = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 删除报修记录
	 */
	private void RemoveRepair(String id) {
		// 封装请求参数
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT
				+ "/remove/repair", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToast("连接失败！" + arg1);
					}

					public void onSuccess(String responseBody) {
						super.onSuccess(responseBody);
						System.out.println(responseBody);
						try {
							JSONObject object = new JSONObject(responseBody);
							int error = object.getInt("error");
							// A non-zero error leaves the screen open with no message.
							if (error == 0) {
								showToast("删除成功");
                                setResult(22);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 弹出popupWindow
	 */
	private void showPopup() {
		// 第一个参数popupView即为PopupWindow的容器，第二三个参数为所设置的 PopupWindow宽高
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.popupHeight));
		popupWindow.setAnimationStyle(R.style.AnimPop);// 设置动画
		popupWindow.setFocusable(true);// 设置可获取焦点
		// The background drawable together with setFocusable lets a touch outside the popup or the
		// back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup spans the full width and sits at the bottom of the main layout.
		popupWindow.showAtLocation(main_layout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 生成图片的本地存储路径
	 */
	private synchronized void saveUrl() {
		// Each file name joins the current time with the slot index, so the three names differ
		// even within the same second.
		for (int i = 0; i < 3; i++) {
			imgFileNames[i] = DateFormat.format("yyyyMMdd_hhhmmss",
					Calendar.getInstance(Locale.CHINA)) + "" + i + ".jpg";// 照片命名
			// 存放照片的文件夹
			imgPaths[i] = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "HMY/"
					+ imgFileNames[i];
			// The HMY folder on external storage is used when storage is mounted; otherwise the
			// app's private files directory is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				imgFiles[i] = new File(imgPaths[i]);
			} else {
				imgFiles[i] = new File(getFilesDir(), imgFileNames[i]);
			}
			// imgPaths is overwritten with the chosen file's path, so the upload reads the same
			// file whose existence runnable tests.
			imgPaths[i] = imgFiles[i].getAbsolutePath();
		}
	}

	/**
	 * 关闭PopupWindow
	 */
	private void dismissPopup() {
		// popupWindow is created only in showPopup. This method is called only from buttons inside
		// the popup, so the window exists by then.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PHOTO_ZOOM:// 相册
			if (data != null) {
				// 跳转裁剪
				startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
			}
			break;
		case PHOTO_GRAPH:// 拍照
			// 跳转裁剪
			if (resultCode == RESULT_CANCELED) {
				return;
			} else {
				// The camera has already written to the slot's file, so that file is the crop
				// input.
				if (IMAGE_RESULT_ONE) {
					startPhotoZoom(Uri.fromFile(imgFiles[0]));
				} else if (IMAGE_RESULT_TWO) {
					startPhotoZoom(Uri.fromFile(imgFiles[1]));
				} else {
					startPhotoZoom(Uri.fromFile(imgFiles[2]));
				}
			}
			break;
		case IMAGE_RESULT: // 回传显示图片
			if (data != null) {
				// The crop returns its bitmap in the data extra because startPhotoZoom asks for
				// return-data. A non-null bmp also sends the next modify through the upload path.
				bmp = data.getExtras().getParcelable("data");

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 50 is ignored.
				bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
				// The slot is chosen as for the camera: slot 2 when neither of the first two flags
				// is set.
				if (IMAGE_RESULT_ONE) {
					facilites_image.setImageBitmap(bmp);
					writeBmp(baos, imgFiles[0]);
				} else if (IMAGE_RESULT_TWO) {
					facilites_image1.setImageBitmap(bmp);
					writeBmp(baos, imgFiles[1]);
				} else {
					facilites_image2.setImageBitmap(bmp);
					writeBmp(baos, imgFiles[2]);
				}
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {

		// Uses the camera app's crop action. A 1:1 crop scaled to 100x100 pixels is returned
		// inline in the data extra instead of being saved to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT);
	}

	// 验证数据
	private boolean check() {
		// Fields are checked in order, and the first empty or invalid one stops the check with its
		// own toast. The trimmed values stay in the string fields for UpdateRepair.
		personString = facilites_person.getText().toString().trim();
		if ("".equals(personString)) {
			showToast("请输入报修人名字");
			return false;
		} else {
			phoneString = facilites_phone.getText().toString().trim();
			if ("".equals(phoneString)) {
				showToast("请输入手机号");
				return false;
			} else {
				if (!Check.isMobileNO(phoneString)) {
					showToast("请输入正确的手机号");
					return false;
				} else {
					contentString = facilites_content.getText().toString()
							.trim();
					if ("".equals(contentString)) {
						showToast("请输入报修内容");
						return false;
					}
				}
			}
		}
		return true;
	}

	/*
	 * 存储图片
	 */
	public void writeBmp(ByteArrayOutputStream baos, File imgFile) {
		// Write and close errors are printed and not rethrown, and the slot flags below are
		// cleared either way.
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(imgFile);
			outputStream.write(baos.toByteArray());
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing all flags ends the slot selection, so a later result with no new image tap
		// falls to the slot-2 branches.
		IMAGE_RESULT_ONE = false;
		IMAGE_RESULT_TWO = false;
		IMAGE_RESULT_THREE = false;
	}

	/**
	 * Returns true as soon as any of the three slot files exists.
	 */
	public boolean checkfile() {
		for (int i = 0; i < 3; i++) {
			if (imgFiles[i].exists()) {
				return true;
			}
		}
		return false;
	}

}
