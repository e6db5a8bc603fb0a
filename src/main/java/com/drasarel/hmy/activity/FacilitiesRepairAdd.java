/*
 * Android screen for filing a facility repair request: the user enters a reporter name, phone and
 * repair text, and can attach up to three photos. At startup one target file is set aside for each
 * of three image slots. Tapping a slot sets one of three shared flags and opens a camera/gallery
 * popup. The chosen picture goes through a 1:1 crop, is shown in that slot and is written to the
 * slot's file; onActivityResult uses the flags to route each result to its slot, and writeBmp
 * clears them. Submitting validates the inputs and calls Constants.httpMain.AddRepair. The upload
 * runnable sends the existing slot files, joins their URLs into img_result, and then has the
 * handler call AddRepair.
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
import android.view.ViewGroup.LayoutParams;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 设施报修添加
 * 
 */
public class FacilitiesRepairAdd extends BaseActivity
{

	// 左上角返回按钮
	private Button top_left;
	// 标题
	private TextView top_title;
	// 设施报修人
	private EditText facilites_person;
	// 手机号码
	private EditText facilites_phone;
	// 报修内容
	private EditText facilites_content;
	// 确认提交
	private Button facilites_submit;
	// 小区ID
	public String community_id;
	// 用户ID
	public String user_id;
	/**
	 * Read from the launching intent's "index" extra (0 when absent) and passed to button_bj.
	 */
	private int index;
	
	/**
	 * These are filled by check() with trimmed input. A later field is only read once every
	 * earlier field has passed.
	 */
	public String personString;
	public String phoneString;
	public String contentString;

	// 主界面的布局
	private LinearLayout main_layout;
	// 图片选择框的布局
	private View popupView;

	// 三张图片
	private ImageView facilites_image;
	private ImageView facilites_image1;
	private ImageView facilites_image2;

	// 图片选择的pop
	private PopupWindow popupWindow;
	// 照相、相册、取消
	private Button photograph;
	private Button photoalbum;
	private Button cancel;

	public String[] img_item;
	/**
	 * These three parallel arrays are indexed by slot 0..2 and filled together by saveUrl: file
	 * name, absolute path and File object.
	 */
	private String[] FILE;
	public String[] PATH;
	private File[] file;

	private Bitmap bmp;

	/* 请求识别码 */
	private static final int PHOTO_ZOOM = 1; // 相册
	/**
	 * Request codes that tell onActivityResult which step finished: gallery pick, crop result, or
	 * camera capture.
	 */
	private static final int IMAGE_RESULT = 2; // 结果
	private static final int PHOTO_GRAPH = 3;// 照相
	/* 请求图片的类型 */
	private static final String PHOTO_TYPE = "image/*";
	// 判断选择的是第几张图片
	private boolean IMAGE_RESULT_ONE = false;
	/**
	 * At most one flag is set by a slot tap. The result branches test the first and second flags
	 * and treat every other case as the third slot.
	 */
	private boolean IMAGE_RESULT_TWO = false;
	private boolean IMAGE_RESULT_THREE = false;

	/**
	 * Upload client used by the runnable, one synchronous uploadFile call per existing slot file.
	 */
	private FLupload fLupload = new FLupload();
	private String titleString;
	private Thread thread;

	public boolean isFrist = true;
	/**
	 * Built by the runnable as the comma-joined download URLs of the slot files that exist; it
	 * starts empty.
	 */
	public String img_result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facilities_repair_add);
		// Views must be looked up before Listener and InData dereference them.
		findID();
		Listener();
		InData();
		
		// Read after InData, so the slot files already exist as File objects before button_bj
		// runs.
		index = this.getIntent().getIntExtra("index", 0);
		button_bj(index);

	}

	@Override
	protected void findID()
	{
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		facilites_person = (EditText) findViewById(R.id.facilites_person);
		facilites_phone = (EditText) findViewById(R.id.facilites_phone);
		facilites_content = (EditText) findViewById(R.id.facilites_content);
		facilites_submit = (Button) findViewById(R.id.facilites_submit);
		main_layout = (LinearLayout) findViewById(R.id.main_layoutgf);
		facilites_image = (ImageView) findViewById(R.id.facilites_image);
		facilites_image1 = (ImageView) findViewById(R.id.facilites_image1);
		facilites_image2 = (ImageView) findViewById(R.id.facilites_image2);

		popupView = View.inflate(this, R.layout.view_popup, null);
		photograph = (Button) popupView.findViewById(R.id.photograph);
		photoalbum = (Button) popupView.findViewById(R.id.photoalbum);
		cancel = (Button) popupView.findViewById(R.id.cancel);
	}

	@Override
	protected void Listener()
	{
		super.Listener();
		top_left.setOnClickListener(this);
		facilites_submit.setOnClickListener(this);
		facilites_image.setOnClickListener(this);
		facilites_image1.setOnClickListener(this);
		facilites_image2.setOnClickListener(this);
		photograph.setOnClickListener(this);
		photoalbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void InData()
	{
		super.InData();
		// The arrays have to exist before saveUrl fills them and before any camera click reads
		// file[i].
		PATH = new String[3];
		FILE = new String[3];
		file = new File[3];
		top_title.setText("报修添加");
		
		community_id = getShareValue("community_id");
		user_id = getShareValue("user_id");
		// The phone field is prefilled from the stored "mobile" value, so the user usually only
		// has to confirm it.
		facilites_phone.setText(getShareValue("mobile"));
		
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		FileUtil.saveimgFile();
		saveUrl();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			// 提交
			case R.id.facilites_submit:
				// check() shows a toast for the first invalid field and returns false, so nothing
				// is sent until all fields pass.
				if (check())
				{
					Constants.httpMain.AddRepair(FacilitiesRepairAdd.this);
				}

				break;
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
			case R.id.top_left:
				finish();
				break;
			case R.id.photograph:
				// The camera writes its full image straight into the current slot's file through
				// EXTRA_OUTPUT. The PHOTO_GRAPH result then crops that file.
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (IMAGE_RESULT_ONE)
				{
					intent1.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file[0]));
				}
				else if (IMAGE_RESULT_TWO)
				{
					intent1.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file[1]));
				}
				else
				{
					intent1.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file[2]));
				}

				startActivityForResult(intent1, PHOTO_GRAPH);
				dismissPopup();
				break;
			case R.id.photoalbum:
				// The gallery returns the picked image's content Uri in data.getData(); the slot
				// flags stay as set until the crop result is written.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						PHOTO_TYPE);
				startActivityForResult(intentFromGallery, PHOTO_ZOOM);
				dismissPopup();
				break;
			case R.id.cancel:
				dismissPopup();
				break;
			default:
				break;
		}
	}

	private void showPopup()
	{
		// A new window is built on each tap. The empty BitmapDrawable background lets a focusable
		// PopupWindow close on outside taps and the back key.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.popupHeight));
		popupWindow.setAnimationStyle(R.style.AnimPop);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(main_layout, Gravity.BOTTOM, 0, 0);
	}

	private void dismissPopup()
	{
		// popupWindow is non-null here because the popup buttons can only be pressed after
		// showPopup has run.
		if (popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}
	//检查输入信息是否正确
	private boolean check()
	{
		// For example, an empty name shows "请输入报修人名字" and returns false without reading the phone
		// or content fields.
		boolean flag=false;
		personString = facilites_person.getText().toString().trim();
		if("".equals(personString))
		{
			showToast("请输入报修人名字");
		}
		else
		{
			phoneString = facilites_phone.getText().toString().trim();
			if("".equals(phoneString))
				showToast("请输入手机号");
			else 
			{
				// The phone must be non-empty and also pass Check.isMobileNO before the content
				// field is read.
				if(!Check.isMobileNO(phoneString))
					showToast("请输入正确的手机号");
				else
				{
					contentString = facilites_content.getText().toString().trim();
					if("".equals(contentString))
						showToast("请输入报修内容");
					else
						flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片
		switch (requestCode)
		{
		// 相册
			case PHOTO_ZOOM:
				// data is null when the user backs out of the gallery, and then no crop is
				// started.
				if (data != null)
				{
					startPhotoZoom(data.getData());
				}
				break;
			// 处理结果
			case IMAGE_RESULT:
				if (data != null)
				{
					Bundle extras = data.getExtras();
					// The crop returns the bitmap inline under "data" because startPhotoZoom sets
					// return-data to true.
					bmp = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so Bitmap.compress ignores the quality value 50 for this
					// format.
					bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
					// 显示图片
					if (IMAGE_RESULT_ONE)
					{
						facilites_image.setImageBitmap(bmp);
						writeBmp(baos, file[0]);
					}
					else if (IMAGE_RESULT_TWO)
					{
						facilites_image1.setImageBitmap(bmp);
						writeBmp(baos, file[1]);
					}
					else
					{
						facilites_image2.setImageBitmap(bmp);
						writeBmp(baos, file[2]);
					}
				}
				break;
			// 拍照
			case PHOTO_GRAPH:
				// On success the camera has already written to the EXTRA_OUTPUT file, so cropping
				// starts from that file.
				if (resultCode != RESULT_CANCELED)
				{
					if (IMAGE_RESULT_ONE)
					{
						startPhotoZoom(Uri.fromFile(file[0]));
					}
					else if (IMAGE_RESULT_TWO)
					{
						startPhotoZoom(Uri.fromFile(file[1]));
					}
					else
					{
						startPhotoZoom(Uri.fromFile(file[2]));
					}
				}
				break;
			default:
				break;
		}
	}

	public void startPhotoZoom(Uri uri)
	{
		// Asks a crop activity for a square (aspect 1:1) 100x100 result. Its reply arrives as
		// IMAGE_RESULT.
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

	/**
	 * 生成文件路径
	 */
	private synchronized void saveUrl()
	{
		for (int i = 0; i < 3; i++)
		{
			// All three names share one timestamp and differ only in the trailing slot digit 0, 1
			// or 2 before ".jpg".
			FILE[i] = DateFormat.format("yyyyMMdd_hhhmmss",
					Calendar.getInstance(Locale.CHINA))
					+ String.valueOf(i) + ".jpg";
			// 路径文件
			PATH[i] = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "HMY/"
					+ FILE[i];
			// 判断是否有内存卡
			// With storage mounted the file goes under HMY/ on external storage; otherwise it goes
			// to the app's private files dir.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				file[i] = new File(PATH[i]);
			}
			else
			{
				file[i] = new File(this.getFilesDir(), FILE[i]);
			}
			// PATH is rewritten so it always matches the location actually chosen, including the
			// private files dir fallback.
			PATH[i] = file[i].getAbsolutePath();
		}
	}

	/**
	 * 将图片写入文件
	 * 
	 * @param baos
	 * @param file
	 */
	public void writeBmp(ByteArrayOutputStream baos, File file)
	{
		// Write errors are only printed; the streams are still closed afterward.
		FileOutputStream fos = null;

		try
		{
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (fos != null)
			{
				fos.close();
			}
			baos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Clearing the flags here ends the pick sequence that began with the slot tap.
		IMAGE_RESULT_ONE = false;
		IMAGE_RESULT_TWO = false;
		IMAGE_RESULT_THREE = false;
	}
	
	/**
	 * Returns true as soon as any slot file exists on disk, and false only when all three are
	 * missing.
	 */
	public boolean checkfile()
	{
		boolean flag = false;
		for (int i = 0; i < 3; i++)
		{
			if (file[i].exists())
			{
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	
	//文件上传
	public String[] imgurl = new String[3];
	/**
	 * 文件上传线程实现
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// j counts the existing slot files, each uploaded using its path, file name, user_id
			// and Constants.UPLOAD_PORT.
			int j = 0;
			for (int i = 0; i < 3; i++)
			{
				if (file[i].exists())
				{
					UploadInfo uploadInfo = fLupload.uploadFile(PATH[i], FILE[i], user_id, Constants.UPLOAD_PORT);
					imgurl[i] = uploadInfo.getDownload_url();
					j++;
				}
			}
			Log.i("xxxxxxxxxxxooooooooooooooo", "总数j："+j);
			// k counts existing files again so that a comma follows every URL except the j-th. For
			// example, with slots 0 and 2 present, j=2 and the result is "url0,url2"; a missing
			// slot adds nothing.
			int k = 0;
			for (int i = 0; i < 3; i++)
			{
				if (file[i].exists())
				{
					k++;
					if (k != j)
					{
						img_result += imgurl[i].toString() + ",";
						Log.i("xxxxxxxxxxxooooooooooooooo", i + "存在");
					}
					else
					{
						img_result += imgurl[i].toString();
						Log.i("xxxxxxxxxxxooooooooooooooo", i + "存在");
					}
				}
				else
				{
					img_result += "";
					Log.i("xxxxxxxxxxxooooooooooooooo", i + "不存在");
				}
			}
			// 使用消息机制通知更新信息
			Message m = new Message();
			m.what = 0;
			handler.sendMessage(m);
		}
	};
	/**
	 * 信息更新处理
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Code 0 means the images are done, so the repair request itself is submitted
				// through AddRepair with this activity.
				case 0:
					showToast(("图片上传完毕！开始上传信息"));
					System.out.println(img_result + "*************************************");
					Constants.httpMain.AddRepair(FacilitiesRepairAdd.this);
					break;
				default:
					break;
			}

		}
	};
}
