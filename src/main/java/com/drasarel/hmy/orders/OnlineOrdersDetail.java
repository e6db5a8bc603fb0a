/*
 * Shows one cart order taken from the shared Constants.OnOr_data: whether it is takeaway or
 * in-store, the recipient, the shop, a row per product with count buttons, a struck-through total
 * and a discounted price, plus two ways to pay. onCreate must run initIntent before findID and
 * InData, because InData needs both info and the views. The count buttons change runningTotal on
 * screen first and then send the new quantity to the server. RETURN_Data routes that reply to
 * RETURN_MCPData, which overwrites the totals from the server's cart, and routes payment replies
 * to RETURN_Data_PaymentCompletion, which closes the screen. A promotion remark popup opens and
 * closes from two buttons and closes itself on a Handler timer.
 */
package com.drasarel.hmy.orders;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.info.OnlineOrders_Info;
import com.drasarel.hmy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OnlineOrdersDetail extends BaseActivity {
	private TextView ood_type;
	private TextView ood_nickname;
	private TextView ood_phone;
	private TextView ood_add;
	private LinearLayout ood_addviews;
	private TextView ood_name;
	private TextView ood_money;
	private int index;
	private RelativeLayout aodd_re;
	private Button zfb_pay;
	private Button dd_pay;
	private OnlineOrders_Info info;
	private String recipient_address;
	private String recipient_nickname;
	private String recipient_phone;
	private PopupWindow popupWindow;
	private View popupView;
	private TextView pay_money;
	private Button pay_button;
	private EditText pay_edit;
	
	/**
	 * Reply type codes that RETURN_Data switches on to pick a handler.
	 */
	public static final int TYPE_MODIFY_CART_PRODUCT = 1;
	public static final int TYPE_PAYMENT_COMPLETION = 2;
	private Button final_money;
	private float runningTotal;
	private Button promotion_remark;
	private PopupWindow promotionRemarkWindow;
	private TextView txtPromotionRemark;
	private View promotionRemarkView;
	/**
	 * Arming flag for dismissRunnable: it is set to false whenever the remark opens or closes, set
	 * true by the timer's first run, and the next run that finds it true closes the popup.
	 */
	private boolean dismissed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineordersdetail);
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		ood_addviews =  (LinearLayout) findViewById(R.id.ood_addviews);
		ood_type = (TextView) findViewById(R.id.ood_type);
		ood_nickname = (TextView) findViewById(R.id.ood_nickname);
		ood_phone = (TextView) findViewById(R.id.ood_phone);
		ood_add = (TextView) findViewById(R.id.ood_add);
		ood_name = (TextView) findViewById(R.id.ood_name);
		ood_money = (TextView) findViewById(R.id.ood_money);
		final_money = (Button) findViewById(R.id.final_money);
		promotion_remark = (Button) findViewById(R.id.promotion_remark);
		top_title.setText("我的订单");
		zfb_pay = (Button) findViewById(R.id.zfb_pay);
		dd_pay = (Button) findViewById(R.id.dd_pay);
		aodd_re = (RelativeLayout) findViewById(R.id.aodd_re);
		// The pay popup is inflated once here and reused by every showPopup call; a pay_button
		// click goes to this activity's onClick.
		popupView =  View.inflate(this, R.layout.view_pay, null);
		pay_money = (TextView) popupView.findViewById(R.id.pay_money);
		pay_edit = (EditText) popupView.findViewById(R.id.pay_edit);
		pay_button = (Button) popupView.findViewById(R.id.pay_button);
		pay_button.setOnClickListener(this);
		pay_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				System.out.println("arg0-"+arg0);
				// The button turns green once the input is longer than one character and grey when
				// it is emptied; a single character leaves whichever colour it already had.
				if(arg0.length()>1){
					pay_button.setBackgroundColor(0xff30a91e);
				}
				if(arg0.length()==0){
					pay_button.setBackgroundColor(0xffb6b6b6);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	protected void Listener() {
		super.Listener();
		zfb_pay.setOnClickListener(this);
		dd_pay.setOnClickListener(this);		
		final_money.setOnClickListener(this);
		promotion_remark.setOnClickListener(this);
	}
	@Override
	protected void initIntent() {
		super.initIntent();
		// index is only passed on to button_bj in onCreate.
		index = getIntent().getExtras().getInt("index");
		recipient_address = getIntent().getStringExtra("recipient_address");
		recipient_nickname = getIntent().getStringExtra("recipient_nickname");
		recipient_phone = getIntent().getStringExtra("recipient_phone");
		
		// Plain reference assignment, so the fields RETURN_MCPData writes into info land in the
		// shared Constants.OnOr_data object itself.
		info = Constants.OnOr_data;
	}
	@Override
	public void InData() {
		super.InData();
		//1 外卖，其他到店
		if(info.appointment_flag==1){
			ood_type.setText("外卖");
		}else{
			ood_type.setText("到店");
		}
		ood_add.setText(recipient_address);
		ood_nickname.setText(recipient_nickname);
		ood_phone.setText(recipient_phone);
		ood_name.setText(info.shop_name);
		String amount = "共计 ¥ " + info.total_money;
		//横线
		SpannableString sp = new SpannableString(amount);
		sp.setSpan(new StrikethroughSpan(), 0, amount.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ood_money.setText(sp);
		// The running total starts at the order total. The +/- buttons change it locally, and
		// RETURN_MCPData sets it from the server's cart.
		runningTotal = info.total_money;
		setFinalMoney();
		
		// Each product gets its own inflated row appended to ood_addviews; the quantity lives only
		// in jc_center's text, which both count buttons parse back on every tap.
		for(int i=0;i<info.products.size();i++){
			View v = ((LayoutInflater) getApplication().getSystemService(
					getApplication().LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.onlineorders, null);
			TextView o_name=(TextView) v.findViewById(R.id.o_name);
			TextView o_money=(TextView) v.findViewById(R.id.o_money);
			final Button jc_left=(Button) v.findViewById(R.id.jc_left);
			final Button jc_center=(Button) v.findViewById(R.id.jc_center);
			final Button jc_right=(Button) v.findViewById(R.id.jc_right);
			ImageView o_img=(ImageView) v.findViewById(R.id.o_img);
			ImageLoader.getInstance().displayImage(info.products.get(i).img2_save_name,o_img);
			o_name.setText(info.products.get(i).product_name);
			o_money.setText("¥ "+info.products.get(i).price);
			jc_center.setText(info.products.get(i).quantity+"");
			// position keeps this row's product index for the row's click listeners.
			final int position = i;
			jc_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(jc_center.getText().toString());
					// Example: price 12, count 3, total 36 becomes count 2 and total 24. At a
					// count of 1 nothing changes on screen, yet quantity 1 is still sent to the
					// server.
					if (num > 1) {
						num--;
						runningTotal = runningTotal - info.products.get(position).price;
					}
					jc_center.setText(num + "");
					String amount = "共计 ¥ " + runningTotal;
					//横线
					SpannableString sp = new SpannableString(amount);
					sp.setSpan(new StrikethroughSpan(), 0, amount.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ood_money.setText(sp);
					setFinalMoney();
					
					// The server update goes out after the screen has changed. RETURN_MCPData
					// then takes the cart's money from the reply.
					Constants.httpMain.getModifyCartproducts(OnlineOrdersDetail.this,info.cart_id,info.products.get(position).product_id,num+"");

				}
			});
			jc_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(jc_center.getText().toString());
					// No upper bound; each tap adds one unit price, so a total of 24 with price 12
					// becomes 36.
					num++;
					runningTotal = runningTotal + info.products.get(position).price;
					jc_center.setText(num + "");
					String amount = "共计 ¥ " + runningTotal;
					// 横线
					SpannableString sp = new SpannableString(amount);
					sp.setSpan(new StrikethroughSpan(), 0, amount.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ood_money.setText(sp);
					setFinalMoney();
					Constants.httpMain.getModifyCartproducts(OnlineOrdersDetail.this,info.cart_id,info.products.get(position).product_id,num+"");
				}
			});
		      ood_addviews.addView(v);
		      // initPopupWindow runs once per row and builds a fresh remark window each time, so
		      // the field keeps the window built for the last row.
		      initPopupWindow();

		}
		

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.final_money:
			showPromotionRemark(v);
			break;
		case R.id.promotion_remark:
			showPromotionRemark(v);
			break;
		case R.id.zfb_pay:
			// toString drops the strikethrough span, so the pay popup shows the plain "共计 ¥ ..."
			// text of the current on-screen total.
			pay_money.setText(ood_money.getText().toString());
			showPopup();
			break;
		case R.id.dd_pay:
			// dd_pay sends code "10" and finishes at once, without waiting for the reply;
			// pay_button sends "20" and leaves the screen open until RETURN_Data_PaymentCompletion
			// closes it.
			Constants.httpMain.getPaymentCompletion(this,info.cart_id,"10");
			finish();
			break;
		case R.id.pay_button:
			Constants.httpMain.getPaymentCompletion(this,info.cart_id,"20");
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancelled is handed to this screen's own caller and closes this
		// screen, so the result passes back through each screen opened for result.
		if(resultCode!=RESULT_CANCELED){
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The remark timer stops with the screen.
		dismissHandler.removeCallbacks(dismissRunnable);
	}
	@Override
	public void RETURN_Data(String data, int type,boolean isCache) {
		// isCache is never read, so cached and network replies are handled the same way.
		switch (type) {
		case TYPE_MODIFY_CART_PRODUCT:
			RETURN_MCPData(data);
			break;
		case TYPE_PAYMENT_COMPLETION:
			RETURN_Data_PaymentCompletion(data);
			break;
		default:
			break;
		}
	}
	 public void RETURN_Data_PaymentCompletion(String data){
		 showToast("支付成功");
		 // Closes the popup before finish so the window does not outlive the activity. After
		 // dd_pay no popup was ever opened.
		 if (popupWindow != null)
			 popupWindow.dismiss();
		 finish();
	 }
	 public void RETURN_MCPData(String data){
		 // Only the three money fields come from the reply; product rows and counts stay as shown.
		 // ood_money keeps its locally computed text, and only final_money is redrawn. If parsing
		 // gives null, the totals stay as the buttons set them.
		 OnlineOrders_Info cart = JSON.parseObject(Tool.getJsonDataObject(data), OnlineOrders_Info.class);
		 if (cart != null) {
			 info.total_money = cart.total_money;
			 info.cut_money = cart.cut_money;
			 info.final_money = cart.final_money;
			 runningTotal = cart.total_money;
			 setFinalMoney();
		 }
	 }

	private void showPopup() {
		// A new window is created on every call around the single popupView; the BitmapDrawable
		// background lets the focusable window close on a back press or a touch outside it.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(top_type, 1, -10);
	}
	
	private void setFinalMoney() {
		// Example: runningTotal 50 and cut_money 8 show "折扣只需 ¥ 42.0", because the float
		// subtraction is printed with its decimal.
		this.final_money.setText("折扣只需 ¥ " + (runningTotal - info.cut_money));
	}

	private void initPopupWindow() {

		promotionRemarkView = getLayoutInflater().inflate(R.layout.view_pop_up_arrow, null);

		promotionRemarkWindow = new PopupWindow(promotionRemarkView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The transparent background together with outside-touchable lets a tap outside close the
		// window.
		promotionRemarkWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promotionRemarkWindow.setOutsideTouchable(true);
		// However the window closes (a touch outside it included), the timer stops with it.
		promotionRemarkWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dismissHandler.removeCallbacks(dismissRunnable);
			}
		});
		txtPromotionRemark = (TextView) promotionRemarkView.findViewById(R.id.popText);
		txtPromotionRemark.setText(info.promotion_remark);

	}
	
	/**
	 * Created along with the activity, so its callbacks run on the thread that built it, where the
	 * views live.
	 */
	private Handler dismissHandler = new Handler();
	// 每 4 秒检查一次，第二次检查时关闭促销说明
	Runnable dismissRunnable = new Runnable() {  
        // The runnable reposts itself before it checks, so it repeats every 4000 ms until removed.
        // Trace: showPromotionRemark posts it with dismissed false; the immediate run sets
        // dismissed true, and the run 4 s later closes the window, so the remark stays up about 4
        // seconds.
        public void run() {  
        	dismissHandler.postDelayed(this, 4000);
            if(dismissed && promotionRemarkWindow.isShowing()) {  
            	promotionRemarkWindow.dismiss(); 
                // Removing the callback here cancels the repost made at the top of this same run.
                dismissHandler.removeCallbacks(dismissRunnable);
                dismissed = false;
            }else {  
                dismissed = true;
            }
        }  
    };  
	
	private void showPromotionRemark(View v) {
		// A null or empty remark makes both remark buttons do nothing.
		if(!TextUtils.isEmpty(info.promotion_remark)) {
			// A second tap closes the window and stops the timer; resetting dismissed means the
			// next opening starts a full count again.
			if(promotionRemarkWindow.isShowing()) {
				promotionRemarkWindow.dismiss();
				dismissed = false;
                dismissHandler.removeCallbacks(dismissRunnable);
			}else {
				promotionRemarkWindow.showAsDropDown(v, -15, 0);
				dismissed = false;
				dismissHandler.post(dismissRunnable);
			}
		}
	}
}
