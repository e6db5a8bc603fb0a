/*
 * Runs the first registration step. The verify button checks the phone format with
 * Check.isMobileNO and asks user/checkRegister whether the number is free. If it is, the button is
 * disabled, httpMain.checkPhone is called and a 60-second countdown runs on a Timer, which posts a
 * message to a Handler each second. The register button sends the phone and code to
 * user/checkValidCode, and on success opens Register2 with request code 3. When Register2 returns
 * result 2, this screen also returns 2 and finishes, passing completion back up the chain.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.tool.Check;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity {
	private Intent intent;// 意图
	private Button register, register_verify;// 请求
	private EditText register_verify_text, register_phone;
	private String phoneString, codeString;
	public String receiveString = "";
	/**
	 * Holds the running countdown task so the handler can cancel it when the count reaches zero.
	 */
	private TimerTask task;
	/**
	 * Seconds left on the countdown; it starts at 60 and is reset to 60 when a countdown ends.
	 */
	private int maxnum = 60;
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread and may change the button, which the Timer thread could not do.
	 */
	Handler handler = new Handler() {  
	    @Override
	    public void handleMessage(Message msg) {   
	        super.handleMessage(msg);     
	        // Each tick lowers the count first; for example the first tick shows "剩余时间59", and the
	        // sixtieth reaches 0, which stops the task and restores the button.
	        maxnum--;
	        if(maxnum==0){
	        	// Cancelling the task stops further ticks, so no more messages arrive until a new
	        	// countdown is started.
	        	task.cancel();
	        	maxnum = 60;
	        	register_verify.setText("获取验证码");
	        	register_verify.setEnabled(true);
			}else{
				register_verify.setText("剩余时间"+maxnum);
			}
	    }   
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		findID();
		Listener();
		InData();
	}

	@Override
    protected void findID() {
		register = (Button) findViewById(R.id.register);
		register_verify = (Button) findViewById(R.id.register_verify);
		register_verify_text = (EditText) findViewById(R.id.register_verify_text);
		register_phone = (EditText) findViewById(R.id.register_phone);
	}

	@Override
	protected void Listener() {
		register.setOnClickListener(this);
		register_verify.setOnClickListener(this);
	}

	@Override
	public void InData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 获取验证码 */
		case R.id.register_verify:
			// The number is trimmed before validation, so surrounding spaces do not cause a
			// rejection.
			phoneString = register_phone.getText().toString().trim();
			if (Check.isMobileNO(phoneString)){
				
				String[] key = {"mobile"};
				String[] value = {phoneString};
				RequestParams params = HttpMain.MapValue(key, value);
				Constants.httpClient.get(Constants.DATA_URL + "user/checkRegister",params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("连接失败！" + content);
					}
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println("验证码测试过程===="+content);
						try {
							JSONObject json_object = new JSONObject(content);
							// A reply without "success" throws JSONException, which is only
							// printed, so the user sees no message and the button stays enabled.
							Boolean flag = json_object.getBoolean("success");
							if (flag) {
								// The button is disabled before the countdown starts, so repeated
								// taps cannot start a second timer; only the handler enables it
								// again, at zero.
								register_verify.setEnabled(false);
								Constants.httpMain.checkPhone(phoneString, Register.this);
								task = new TimerTask() { 
					                @Override  
					                public void run() {  
					                    //需要做的事:发送消息  
					                    Message message = new Message();      
					                    message.what = 1;      
					                    handler.sendMessage(message);  
					                }
					            };
					            // A new daemon Timer is created for each successful check; its
					            // first tick comes after 1000 ms and then every 1000 ms.
					            Timer timer = new Timer(true);
					            timer.schedule(task,1000,1000);
							}else{
								showToast("该手机号已注册");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			} else {
				showToast("请输入一个正确的手机号");
			}
			break;

		case R.id.register:
				// Only an empty code is rejected here; the phone field is read again at tap time
				// and is not validated a second time.
				codeString = register_verify_text.getText().toString().trim();
				phoneString = register_phone.getText().toString().trim();
				if ("".equals(codeString)) {
					showToast("请输入验证码");
				} else {
					String[] key = {"mobile","code"};
					String[] value = {phoneString,codeString};
					RequestParams params = HttpMain.MapValue(key, value);
					System.out.println(params.toString());
					Constants.httpClient.get(Constants.DATA_URL + "user/checkValidCode",params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showToast("连接失败！" + content);
						}
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							System.out.println(content);
							try {
								JSONObject json_object = new JSONObject(content);
								Boolean flag = json_object.getBoolean("success");
								if (flag) {//注册
									Intent intent = new Intent(Register.this, Register2.class);
									intent.putExtra("phone",phoneString);
									// Request code 3 is matched in onActivityResult to pass the
									// final result upward.
									startActivityForResult(intent, 3);
								}else{
									// When the code is rejected, the server's own "message" text
									// is shown.
									showToast(json_object.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 2 from request 3 ends this screen; any other result, such as the back key,
		// leaves the user here to try again.
		switch (requestCode) {
		case 3:
			if (resultCode == 2) {
				setResult(2);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
