/*
 * Lets the user pick or take a photo of a card, crop it to a small square, save it to a file, and
 * send it to the server. onCreate reads the type extra, binds views and listeners, then sets the
 * target file and asks the server for any existing card. Camera and gallery picks both go through
 * the crop activity, and their results come back in onActivityResult, which writes the cropped
 * bitmap into the shared file. Server replies come back through RETURN_Data, which routes each one
 * by its request code. The type field decides the button label, which load call is made and what a
 * submit does.
 */
package com.drasarel.hmy.trp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.FileUtil;
import com.drasarel.hmy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 房主证
 **/
public class LandlordAdd extends BaseActivity {

	private LinearLayout main_layout;
	private View popupView;
	private PopupWindow popupWindow;
	private Button photograph, photoalbum, cancel, top_sm;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult, so the three values
	 * must stay distinct.
	 */
	private static final int IMAGE_RESULT = 2;// 图片剪辑请求码
	private static final int PHOTO_GRAPH = 3;// 拍照
	/**
	 * The TYPE_ constants are the request codes RETURN_Data switches on to route each server
	 * reply.
	 */
	public static final int TYPE_SET_CARD = 1;//设置
	public static final int TYPE_LIST_CARD = 2;//查看
	public static final int TYPE_LIST_CARD2 = 3;//查看
	public static final int TYPE_DEL_CARD = 4;//删除
	public static final int TYPE_MODIFY_CARD = 5;//修改
	private int index;
	/**
	 * Read from the "type" intent extra, which defaults to 0 when it is absent.
	 */
	private int type;// 0:下一步、1:修改
	private static final String PHOTO_TYPE = "image/*";
	private static final int PHOTO_ZOOM = 1; // 相册选图
	public String PATH ;
	private String FILE;
	/**
	 * Target of both the camera output and the cropped image; saveUrl assigns it during InData,
	 * before any click can use it.
	 */
	private File file;
	private Bitmap bmp;
	private ImageView  la_img;
	private RelativeLayout la_re;
	
	private List<LandlordAdd_Info> data; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landlordadd);
		// initIntent must run before findID, because findID reads type to set the button label.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		la_re = (RelativeLayout) findViewById(R.id.la_re);
		la_img = (ImageView) findViewById(R.id.la_img);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		popupView = View.inflate(this, R.layout.view_popup, null);
		photograph = (Button) popupView.findViewById(R.id.photograph);
		photoalbum = (Button) popupView.findViewById(R.id.photoalbum);
		cancel = (Button) popupView.findViewById(R.id.cancel);
		top_sm= (Button) findViewById(R.id.top_sm);  
		top_sm.setVisibility(View.VISIBLE);
		top_title.setText("暂住证");  
		// Any type other than 0 or 1 leaves the button's layout text unchanged.
		if (type == 0) {
			   top_sm.setText("下一步");
		}else if (type == 1) {
			   top_sm.setText("修改");
		}
	}

	@Override
	protected void Listener() {
		super.Listener();
		la_img.setOnClickListener(this);
		la_re.setOnClickListener(this);
		photograph.setOnClickListener(this);
		photoalbum.setOnClickListener(this);
		cancel.setOnClickListener(this);
		top_sm.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getIntExtra("index", 0);
		type = getIntent().getIntExtra("type", 0);

	}

	@Override
	public void InData() {
		super.InData();
		// saveUrl runs here so that file is set before the user can open the camera or submit.
		FileUtil.saveimgFile() ;
		saveUrl();
		if (type == 1){
			 Constants.httpMain.getlandlordProxyCard(this);
		}else{
			Constants.httpMain.getlandlordProxyCardT(this);
		}		
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.top_sm: //提交
			// Type 1 sends a delete first. RETURN_Date3 then submits the card again, so a change
			// is a delete followed by a new submit; without a new photo nothing is sent.
			if (type == 0){
				   top_sm.setText("下一步");
				   Constants.httpMain.SetLandlordProxyCard(this);
			}else if (type == 1 && file.exists()){
				   top_sm.setText("修改");
				   Constants.httpMain.deleteLandlordProxyCard(this);
			}
			break;
		case R.id.la_re:  //选择图片
			 showPopup();
			 break;
		case  R.id.photograph:
	    	  // The camera writes the full photo straight into file; the PHOTO_GRAPH result then
	    	  // sends that same file to cropping.
	    	  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	  intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
	  	      startActivityForResult(intent,PHOTO_GRAPH);
	    	  break;
		case  R.id.photoalbum:
			  Intent intent1 = new Intent(Intent.ACTION_PICK,null);
			  intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			  startActivityForResult(intent1,PHOTO_ZOOM);
			  dismissPopup();
			  break;
		case  R.id.cancel:
			  dismissPopup();
			  break;
		default:
			break;
		}
	}

	
	private void showPopup() {
		// A new PopupWindow is built on every call, reusing the popupView inflated once in findID,
		// with its height taken from a dimension resource.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.popupHeight));
		// 设置动画
		popupWindow.setAnimationStyle(R.style.AnimPop);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it or by pressing back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(main_layout, Gravity.BOTTOM, 0, 0);
	}

// 	隐藏popupWindow
	private void dismissPopup() {
		// popupWindow exists only after showPopup has run; the buttons that call this method sit
		// inside that popup, so it is shown first.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PHOTO_ZOOM:
			// Data is null when the user leaves the gallery without picking an image.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case IMAGE_RESULT:
			if (data != null) {
				// Because the crop intent asked for "return-data", the cropped bitmap comes back
				// in the "data" extra. It is encoded as PNG and written over the camera photo in
				// file.
				bmp = data.getExtras().getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
				la_img.setImageBitmap(bmp);
				writeBmp(baos, file);
			}
			break;
		case PHOTO_GRAPH:
			// Any result other than RESULT_CANCELED goes on to cropping.
			if(resultCode!=RESULT_CANCELED){
				startPhotoZoom(Uri.fromFile(file));
			}
			break;
		default:
			break;
		}
	}
	
	public void startPhotoZoom(Uri uri) {
		// 裁剪照片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 在Intent中设置Extra
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 100×100 pixels, small enough to return inside the result
		// intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_RESULT);
	}

    private synchronized void saveUrl(){  		
  		// The file name is the current time in the given pattern plus ".jpg", placed in an "HMY"
  		// folder under external storage.
  		FILE = DateFormat.format("yyyyMMdd_hhhmmss", Calendar.getInstance(Locale.CHINA)).toString() + ".jpg";
  		PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"HMY/"+FILE;
  		// When external storage is not mounted, the same path string is placed under the app's
  		// private files directory instead.
  		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
  			file = new File(PATH); 
  		} else {
  			file = new File(getFilesDir(),PATH);
  		}
  	}
    
    
    //保存图片到本地
  	public void writeBmp(ByteArrayOutputStream baos, File file) {
  		// Errors are printed and swallowed, so callers get no signal that the write failed; both
  		// streams are closed afterwards whether or not it worked.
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
  		try {
  			if (fos != null)
  				fos.close();
  			baos.close();
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
  	}
    
    //检查图片文件是否存在
    public boolean checkfile(){
  		// Returns true as soon as file exists, after at most three checks with no wait between
  		// them.
  		boolean done = false;
  		for(int i = 0;i<3;i++){
  			if (file.exists()){
  				done = true;
  				break;
  			}
  		}
  		return done;
  	}

 //返回数据
	@Override
	public void RETURN_Data(String result, int requestCode, boolean isCache) {
	
		// Each server reply is routed by the request code it was sent with.
		switch (requestCode) {
		 case TYPE_SET_CARD:
			   RETURN_Data_SetLandlordProxyCard(result);
			  break;
		 case TYPE_LIST_CARD:
			 RETURN_Date1(result);
			 break;
		 case TYPE_LIST_CARD2:
				 RETURN_Date1t(result);
				 break;
			 case TYPE_DEL_CARD:
				 RETURN_Date3(result);
				 break;
		 // TYPE_MODIFY_CARD has no break and falls into default, which only breaks.
		 case TYPE_MODIFY_CARD:
			 RETURN_Date2(result);
		default:
			break;
		}
	}
	
	public void RETURN_Data_SetLandlordProxyCard(String result){  //提交成功
		 // After a first submit, this screen closes and the flow moves on to
		 // TemporaryresidencepermitAdd.
		 showToast("提交成功");
		 finish();
		 Intent intent = new Intent(this,TemporaryresidencepermitAdd.class);
		 startActivity(intent);
	 }
	
	  public void  RETURN_Date1(String result){    //列表查看
			// The reply's array is parsed into LandlordAdd_Info records, and the first record's
			// save_name is loaded into the image view, so this expects at least one record.
			data = JSON.parseArray(Tool.getJsonDataArray(result), LandlordAdd_Info.class);  
			ImageLoader.getInstance().displayImage(data.get(0).save_name, la_img);
					
	  }
	  
	  public void  RETURN_Date1t(String result){    //列表查看
			data = JSON.parseArray(Tool.getJsonDataArray(result), LandlordAdd_Info.class);  
			// A non-empty list means a card already exists, so the flow skips ahead to the next
			// step, once even when the cached and the network reply both come.
			if (data.size() != 0 && !isFinishing()){
				Intent intent = new Intent(this,TemporaryresidencepermitAdd.class);
				startActivity(intent);
				finish();
			}
					
	  }
	  
	  public void  RETURN_Date2(String result){    //修改
		   // Shows success and closes the screen without parsing the reply.
		   showToast("修改成功");
		   finish();
	  }
	  
	  public void  RETURN_Date3(String result){    // 删除   
		   // Once the old card is deleted, the card is submitted again with the newly chosen
		   // photo.
		   Constants.httpMain.setLandlordProxyCard(this);		  
 }

}
