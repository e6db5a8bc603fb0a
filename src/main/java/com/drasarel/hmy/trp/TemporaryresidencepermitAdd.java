/*
 * Runs a screen for filing or editing a temporary residence application: one applicant row with a
 * name, a reason and three photo slots (ID front, ID back, ID photo), an arrival date that starts
 * as today, and a room picked from a list. The top button submits the form, or updates it when
 * type is 1. The bottom button sends the current row only after checking that all three photo
 * files exist, and the reply adds a fresh row. Photos come from the camera or the gallery, pass
 * through the system crop screen, and are written to three files whose paths saveUrl fixes at
 * startup. Three shared slot flags say which slot the next result fills, and RETURN_Data routes
 * server replies by apiType code.
 */
package com.drasarel.hmy.trp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.adapter.Takeaway_view_adapter;
import com.drasarel.hmy.orders.info.Takeaway_view_info;
import com.drasarel.hmy.tool.FileUtil;
import com.drasarel.hmy.tool.Tool;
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

public class TemporaryresidencepermitAdd extends BaseActivity{

	private ListView trp_list;
	private ImageView trp_sfz_zm_img, trp_sfz_zj_img, trp_sfz_bm_img;
	private LinearLayout trp_add, main_layout;
	private Button trp_bottom_add, top_sm, photograph, photoalbum, cancel;
	private Bitmap bmp;
	/**
	 * Bare image file names built by saveUrl, one per photo slot, indexed 0 = ID front, 1 = ID
	 * back, 2 = ID photo.
	 */
	private String[] FILE;
	/**
	 * Absolute paths under the external storage HMY folder, one per slot. The bottom-add
	 * validation checks these paths even when file[] points at internal storage.
	 */
	public String[] PATH;
	/**
	 * Target file for each slot; the camera writes here and writeBmp overwrites it with the
	 * cropped bitmap.
	 */
	private File[] file;
	/**
	 * Request codes for onActivityResult: PHOTO_ZOOM is a gallery pick, IMAGE_RESULT is a crop
	 * result, PHOTO_GRAPH is a camera shot.
	 */
	private static final int PHOTO_ZOOM = 1, IMAGE_RESULT = 2, PHOTO_GRAPH = 3;
	/**
	 * Which slot the pending camera, gallery or crop result belongs to. A slot click sets exactly
	 * one flag, and writeBmp clears all three, so a result with no flag set lands in slot 2.
	 */
	private boolean IMAGE_RESULT_ONE = false, IMAGE_RESULT_TWO = false,
			IMAGE_RESULT_THREE = false;
	private static final String PHOTO_TYPE = "image/*";
	public String[] img_item, imgurl = new String[3];
	public boolean isFrist = true;
	public String img_result = "";

	/**
	 * Room sent with every submit; it stays null until the rooms reply or a list click sets it.
	 */
	private String room_id;
	private String recipient_address;
	private List<Takeaway_view_info> data;
	private Takeaway_view_adapter adapter;
	private View popupView;
	private PopupWindow popupWindow;
	private int type;
	private String apply_id;
	EditText trp_n, trp_y, trp_r, trp_sfz_yy, trp_addname;
	private ArrayList<NewAddInfo> adddata = new ArrayList<NewAddInfo>();
	/**
	 * Passed through from the launching intent and forwarded to LandlordAdd.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporaryresidencepermitadd); // 加载布局

		initIntent();

		findID();
		Listener();
		InData();
		button_bj(index);
	}

	// 获取IntentExtra数值
	protected void initIntent() {
		super.initIntent();
		// Missing extras fall back to 0, so apply_id becomes the string "0" and type 0 means a new
		// application.
		index = this.getIntent().getIntExtra("index", 0);
		type = this.getIntent().getIntExtra("type", 0);
		apply_id = this.getIntent().getIntExtra("apply_id", 0)+"";
	}

	// 设置为修改Add是 原数值
	@Override
	protected void findID() {
		super.findID();
		trp_add = (LinearLayout) findViewById(R.id.trp_add);
		trp_bottom_add = ((Button) findViewById(R.id.trp_bottom_add));
		// 得到ListView
		trp_list = (ListView) findViewById(R.id.trp_list);

		View v = ((LayoutInflater) getApplication().getSystemService(
				getApplication().LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_trpadd_view, null);
		trp_addname = (EditText) v.findViewById(R.id.trp_addname);
		RelativeLayout rel_zm = (RelativeLayout) v
				.findViewById(R.id.trp_sfz_zm);
		trp_sfz_zm_img = (ImageView) v.findViewById(R.id.trp_sfz_zm_img);
		rel_zm.setOnClickListener(this);
		RelativeLayout rel_bm = (RelativeLayout) v
				.findViewById(R.id.trp_sfz_bm);
		rel_bm.setOnClickListener(this);
		trp_sfz_bm_img = (ImageView) v.findViewById(R.id.trp_sfz_bm_img);
		RelativeLayout rel_zj = (RelativeLayout) v
				.findViewById(R.id.trp_sfz_zj);
		rel_zj.setOnClickListener(this);
		trp_sfz_yy = (EditText) v.findViewById(R.id.trp_sfz_yy);
		trp_sfz_zj_img = (ImageView) v.findViewById(R.id.trp_sfz_zj_img);
		((Button) v.findViewById(R.id.trp_del)).setVisibility(View.GONE);
		trp_add.addView(v); // 添加

		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		popupView = View.inflate(this, R.layout.view_popup, null);
		photograph = (Button) popupView.findViewById(R.id.photograph);
		photoalbum = (Button) popupView.findViewById(R.id.photoalbum);
		cancel = (Button) popupView.findViewById(R.id.cancel);

		top_sm = (Button) findViewById(R.id.top_sm);
		// Both texts are plain Chinese literals (temporary residence permit and settings) and are
		// not looked up from resources.
		top_title.setText("暂住证");
		top_type.setText("设置");
		top_type.setVisibility(View.VISIBLE);
		// Type 1 is edit mode: the top button reads as modify and later calls updateStopover
		// instead of AddApplyStopover.
		if (type == 1) {
			top_sm.setText("修改");
		} else {
			top_sm.setText("提交");
		}
		top_sm.setVisibility(View.VISIBLE);

		// Time.month is zero-based, so the month field adds 1; for example, 15 March gives month 2
		// and shows 3.
		Time t = new Time("GMT+8");
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;

		trp_n = (EditText) findViewById(R.id.trp_n);
		trp_n.setText(year + "");
		trp_y = (EditText) findViewById(R.id.trp_y);
		trp_y.setText((month + 1) + "");
		trp_r = (EditText) findViewById(R.id.trp_r);
		trp_r.setText(date + "");
		// Edit mode hides the bottom add button and prefills from Constants.info. If fewer than
		// three attachments exist, get(n) throws, the catch logs it, and the images already
		// requested stay shown.
		if (type == 1) {
			trp_bottom_add.setVisibility(View.GONE);
			trp_addname.setText(Constants.info.living_user);
			trp_sfz_yy.setText(Constants.info.coming_for);
			try {
				ImageLoader.getInstance().displayImage(
						Constants.DOWNLOAD_URL
								+ Constants.info.attachments.get(0).save_name,
						trp_sfz_zm_img);
				ImageLoader.getInstance().displayImage(
						Constants.DOWNLOAD_URL
								+ Constants.info.attachments.get(1).save_name,
						trp_sfz_bm_img);
				ImageLoader.getInstance().displayImage(
						Constants.DOWNLOAD_URL
								+ Constants.info.attachments.get(2).save_name,
						trp_sfz_zj_img);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 注册事件
	protected void Listener() {
		super.Listener();
		top_sm.setOnClickListener(this);
		trp_bottom_add.setOnClickListener(this);
		trp_list.setOnItemClickListener(this);
		photograph.setOnClickListener(this);
		photoalbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	// 数据
	@Override
	public void InData() {
		super.InData();
		// Fires the rooms request that fills the list; the photo arrays below must exist before
		// saveUrl writes into them.
		Constants.httpMain.getUserAddress1(this);

		PATH = new String[3];
		// 图像名称
		FILE = new String[3];
		// 封装图像文件名
		file = new File[3];

		FileUtil.saveimgFile();
		saveUrl();
		// 初始化并创建图片文件夹和文件
	}

	/**
	 * apiType codes that RETURN_Data switches on; any other code is ignored.
	 */
	public static final int TYPE_APPLY_STOPOVER = 2,TYPE_GET_MY_ROOMS = 1,TYPE_APPLY_STOPOVER_T = 3,TYPE_UPDATE_STOPOVER = 4;
	/**
	 * Cleared only by the delete button of a row added after an AddApplyStopoverT reply, which
	 * turns the top button into a plain close.
	 */
	private Boolean is_del = true;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_type:
			// The settings button opens LandlordAdd in its type 1 mode for the same index.
			Intent intent = new Intent(this,LandlordAdd.class);
			intent.putExtra("index", index);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.trp_bottom_add:
			
			String trp_addname_t = trp_addname.getText().toString();
			String trp_sfz_yy_t = trp_sfz_yy.getText().toString();
			String arrive_day_str_t = trp_n.getText().toString() + "-"
					+ trp_y.getText().toString() + "-"
					+ trp_r.getText().toString();
			// PATH is filled by saveUrl during InData, so the File objects can be built here
			// without a null path.
			File f1 = new File(PATH[0]);
			File f2 = new File(PATH[1]);
			File f3 = new File(PATH[2]);
			is_del = true;
				// Checks run in a fixed order and only the first failure is toasted: name, reason,
				// then the front, back and ID photo files.
				if (trp_addname_t.length() == 0) {
					showToast("姓名不能为空");
				} else if (trp_sfz_yy_t.length() == 0) {
					showToast("暂住原因不能为空");
				} else if (!f1.exists()) {
					showToast("身份证正面照不能为空");
				} else if (!f2.exists()) {
					showToast("身份证反面照不能为空");
				} else if (!f3.exists()) {
					showToast("证件照片");
				} else {
					Constants.httpMain.AddApplyStopoverT(this, trp_addname_t, trp_sfz_yy_t, arrive_day_str_t, room_id);
				}
			

			break;
		case R.id.top_sm:
			// The top button checks only name and reason, not the photos.
			if (is_del) {
				String trp_addname_tt = trp_addname.getText().toString();
				String trp_sfz_yy_t1 = trp_sfz_yy.getText().toString();
				String arrive_day_str_t1 = trp_n.getText().toString() + "-"
						+ trp_y.getText().toString() + "-"
						+ trp_r.getText().toString();
				if (trp_addname_tt.length() == 0 || trp_sfz_yy_t1.length() == 0) {
					showToast("内容没有填完");
				} else {
					if (type == 1) {
						Constants.httpMain.updateStopover(this,apply_id,trp_addname_tt,trp_sfz_yy_t1, arrive_day_str_t1, room_id);
					}else {
						Constants.httpMain.AddApplyStopover(this, trp_addname_tt, trp_sfz_yy_t1, arrive_day_str_t1, room_id);
					}
				}
			} else {
				finish();
			}
			break;
			
		case R.id.trp_sfz_zm:
			IMAGE_RESULT_ONE = true;
			IMAGE_RESULT_TWO = false;
			IMAGE_RESULT_THREE = false;
			showPopup();
			break;
		case R.id.trp_sfz_bm:
			IMAGE_RESULT_ONE = false;
			IMAGE_RESULT_TWO = true;
			IMAGE_RESULT_THREE = false;
			showPopup();
			break;
		case R.id.trp_sfz_zj:
			IMAGE_RESULT_ONE = false;
			IMAGE_RESULT_TWO = false;
			IMAGE_RESULT_THREE = true;
			showPopup();
			break;
		case R.id.photograph:
			// 拍照
			Intent intent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight into the slot's file; the else branch also covers the
			// case with no flag set.
			if (IMAGE_RESULT_ONE) {
				intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file[0]));
			} else if (IMAGE_RESULT_TWO) {
				intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file[1]));
			} else {
				intent4.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file[2]));
			}
			startActivityForResult(intent4, PHOTO_GRAPH);
			dismissPopup();
			break;
		case R.id.photoalbum:
			// 相册
			Intent intent3 = new Intent(Intent.ACTION_PICK, null);
			intent3.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_TYPE);
			// The gallery result comes back as PHOTO_ZOOM and goes through the crop screen before
			// anything is saved.
			startActivityForResult(intent3, PHOTO_ZOOM);
			dismissPopup();
			break;
		case R.id.cancel:
			dismissPopup();
			break;
		default:
			break;
		}
	}

	private void showPopup() {
		// A new window is built on every call around the shared popupView, so only the latest one
		// is tracked for dismissPopup.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.popupHeight));
		popupWindow.setAnimationStyle(R.style.AnimPop);
		popupWindow.setFocusable(true);
		// A background drawable lets a focusable PopupWindow close on outside touches and the back
		// key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(main_layout, Gravity.BOTTOM, 0, 0);
	}

	private void dismissPopup() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void RETURN_Data_GetMyRooms(String string) {
		// The selection starts on row 0, so room_id and the address default to the first room. An
		// empty list makes data.get(0) throw IndexOutOfBoundsException.
		data = JSON.parseArray(Tool.getJsonDataArray(string), Takeaway_view_info.class);
		adapter = new Takeaway_view_adapter(this,
				data, 0);
		adapter.selectedRow = 0;
		trp_list.setAdapter(adapter);
		recipient_address = data.get(0).biotope_address + data.get(0).biotope_name;
		room_id = data.get(0).room_id;
	}
	
	@Override
	public void RETURN_Data(String string, int apiType, boolean isCache) {
		switch (apiType) {
		case TYPE_GET_MY_ROOMS:
			RETURN_Data_GetMyRooms(string);
			break;
		case TYPE_APPLY_STOPOVER:
			RETURN_Data_ApplyStopOver(string);
			break;
		case TYPE_UPDATE_STOPOVER:
			RETURN_Data_UpdateStopOver(string);
			break;
		case TYPE_APPLY_STOPOVER_T:
			RETURN_Data_ApplyStopOver_T(string);
			break;
			
		}
	}

	// 列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		super.onItemClick(parent, v, position, id);
		// Moves the highlight to the tapped row and makes its room the one used by later submits.
		adapter.selectedRow = position;
		adapter.notifyDataSetChanged();
		recipient_address = data.get(position).biotope_address
				+ data.get(position).biotope_name;
		room_id = data.get(position).room_id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_ZOOM:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case IMAGE_RESULT:
			if (data != null) {
				// The crop returns the bitmap inline under "data" because startPhotoZoom sets
				// return-data to true. PNG output is lossless, so the quality value 50 has no
				// effect.
				bmp = data.getExtras().getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
				// The slot flags set before the camera or gallery step still select the slot here,
				// because only writeBmp clears them.
				if (IMAGE_RESULT_ONE) {
					trp_sfz_zm_img.setImageBitmap(bmp);
					writeBmp(baos, file[0]);
				} else if (IMAGE_RESULT_TWO) {
					trp_sfz_bm_img.setImageBitmap(bmp);
					writeBmp(baos, file[1]);
				} else {
					trp_sfz_zj_img.setImageBitmap(bmp);
					writeBmp(baos, file[2]);
				}
			}
			break;
		case PHOTO_GRAPH:
			// On success the camera has already written the slot's file, and the crop reads it
			// from there.
			if (resultCode != RESULT_CANCELED) {
				if (IMAGE_RESULT_ONE) {
					startPhotoZoom(Uri.fromFile(file[0]));
				} else if (IMAGE_RESULT_TWO) {
					startPhotoZoom(Uri.fromFile(file[1]));
				} else {
					startPhotoZoom(Uri.fromFile(file[2]));
				}
			}
			break;
		}
	}

	// 图片缩放
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, PHOTO_TYPE);
		// Asks for a 1:1 crop scaled to 100 by 100 pixels and returned inline, small enough to
		// pass back as an intent extra.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT);
	}

	@SuppressLint("SimpleDateFormat")
	private synchronized void saveUrl() {
		int i = 0;
		while (i < 3) {
			// Each name is a timestamp plus the slot index, so three names made in the same second
			// still differ; for example, i = 2 ends in "2.jpg".
			FILE[i] = DateFormat.format("yyyyMMdd_hhhmmss",
					Calendar.getInstance(Locale.CHINA)).toString()
					+ i
					+ ".jpg";
			PATH[i] = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "HMY/"
					+ FILE[i]; // 封装路径
			// PATH always holds the external path, but file[] uses the app's files directory with
			// the same name when external storage is not mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 存在
				file[i] = new File(PATH[i]); // 有SD卡就在SD卡保存
			} else {
				file[i] = new File(getFilesDir(), FILE[i]); // 没有SD卡就放在内部存储
			}
			i++;
		}
	}

	// 保存图片
	public void writeBmp(ByteArrayOutputStream baos, File file) {
		FileOutputStream fos = null;
		// try catch 写入
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Close runs in its own try, so a write failure that was caught above still leads to the
		// stream being closed.
		try {
			if (fos != null) {
				fos.close();
			}
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing the flags ends the slot choice, so the next result needs a new slot click.
		IMAGE_RESULT_ONE = false;
		IMAGE_RESULT_TWO = false;
		IMAGE_RESULT_THREE = false;
	}

	// 检测file中是否已有生成的文件
	public boolean checkfile() {
		// True if any one of the three slot files exists, not all of them.
		boolean result = false;
		for (int i = 0; i < 3; i++) {
			if (file[i].exists())
				result = true;
		}
		return result;
	}

	public void RETURN_Data_UpdateStopOver(String string) {
		// The reply body is ignored; any reply routed here counts as success and closes the
		// screen.
		showToast("修改成功");
		finish();
	}
	
	public void RETURN_Data_ApplyStopOver(String string) {
		showToast("提交成功");
		finish();
	}
	
	/**
	 * Appends another blank applicant row after an AddApplyStopoverT reply. The name, reason and
	 * image fields are repointed at this new row, and the sent photos are deleted, so later submits
	 * and photo picks act only on the newest row. Its delete button removes the row and clears
	 * is_del, after which the top button just closes the screen.
	 */
	public void RETURN_Data_ApplyStopOver_T(String string) {
		// Files are deleted but PATH and file[] keep the same names, so the next row's photos
		// reuse them, and the bottom-add checks fail until new photos are taken.
		for (File f : file) {
			f.delete();
		}
		final View v = ((LayoutInflater) getApplication().getSystemService(
				getApplication().LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_trpadd_view, null);
		trp_addname = (EditText) v.findViewById(R.id.trp_addname);
		trp_sfz_yy = (EditText) v.findViewById(R.id.trp_sfz_yy);
		RelativeLayout rel_zm = (RelativeLayout) v
				.findViewById(R.id.trp_sfz_zm);
		trp_sfz_zm_img = (ImageView) v.findViewById(R.id.trp_sfz_zm_img);
		rel_zm.setOnClickListener(this);
		RelativeLayout rel_bm = (RelativeLayout) v
				.findViewById(R.id.trp_sfz_bm);
		rel_bm.setOnClickListener(this);
		trp_sfz_bm_img = (ImageView) v.findViewById(R.id.trp_sfz_bm_img);
		RelativeLayout rel_zj = (RelativeLayout) v
				.findViewById(R.id.trp_sfz_zj);
		rel_zj.setOnClickListener(this);
		trp_sfz_yy = (EditText) v.findViewById(R.id.trp_sfz_yy);
		trp_sfz_zj_img = (ImageView) v.findViewById(R.id.trp_sfz_zj_img);
		// Unlike the first row built in findID, rows added here keep their delete button visible.
		Button del = (Button) v.findViewById(R.id.trp_del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				trp_add.removeView(v);
				is_del = false;
			}
		});
		trp_add.addView(v); // 添加
	}
	
}
