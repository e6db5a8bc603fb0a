/*
 * Runs a six-dice game that is started by shaking the phone. While the activity is resumed, the
 * accelerometer listener watches each axis against a threshold; on a shake it vibrates and posts
 * SENSOR_SHAKE to the handler. The handler plays one shared animation on the six die views, and
 * when that animation ends show() rolls the dice, sets each face image and writes the ranked
 * result to betResultTxt. show() reads imageView1 to imageView6, so onCreate must bind them before
 * the first shake.
 */
package com.drasarel.hmy.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;

/**
 * 骰子
 * 
 */

public class TouziActivity extends BaseActivity {

	private ImageView[] imageview = new ImageView[6];
	/**
	 * Face drawables for 1 to 6, indexed by face minus one.
	 */
	private int[] image = new int[] { R.drawable.d1, R.drawable.d2,
			R.drawable.d3, R.drawable.d4, R.drawable.d5, R.drawable.d6 };
	private Animation commonAnimation;
	ImageView imageView1 = null;
	ImageView imageView2 = null;
	ImageView imageView3 = null;
	ImageView imageView4 = null;
	ImageView imageView5 = null;
	ImageView imageView6 = null;
	TextView betResultTxt = null;
	private Vibrator vibrator;
	private SensorManager sensorManager;
	private static final int SENSOR_SHAKE = 10;
	private static final String TAG = "TouziActivity";
	ImageView[] imageview111 = new ImageView[] { imageView1, imageView2,
			imageView3, imageView4, imageView5, imageView6 };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touzi);

		// 获取SnsorManager负责管理传感器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 获取振动器
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		imageView1 = ((ImageView) findViewById(R.id.imageView111));
		imageView2 = ((ImageView) findViewById(R.id.imageView222));
		imageView3 = ((ImageView) findViewById(R.id.imageView333));
		imageView4 = ((ImageView) findViewById(R.id.imageView444));
		imageView5 = ((ImageView) findViewById(R.id.imageView555));
		imageView6 = ((ImageView) findViewById(R.id.imageView666));

		betResultTxt = ((TextView) findViewById(R.id.textView_touzi));
	}

	private void show() {

		// Built on each call, after onCreate has bound the six views, so it holds the live
		// ImageViews.
		ImageView[] imageview111 = new ImageView[] { imageView1, imageView2,
				imageView3, imageView4, imageView5, imageView6 };
		int[] a = new int[6];
		for (int i = 0; i < 6; i++) {
			// Math.random() is in [0,1), so the cast gives 0 to 5. The value serves both as the
			// drawable index and as face minus one.
			a[i] = (int) (Math.random() * 6);// 随机产生6个0到5之间的随机数
			imageview111[i].setImageResource(image[a[i]]);// 6个骰子随机产生1到6的随机值
		}

		int tempMax = 0;
		int max = 0;
		
		int num4 = 0;
		int num1 = 0;
		// For each die, counts fours and ones and how many dice share its face. max ends as the
		// largest such count; for example, faces 2,2,2,2,4,5 give max 4, num4 1 and num1 0.
		for (int i = 0; i < 6; i++) {

			int num = a[i] + 1;

			if (num == 4)
				num4++;
			else if (num == 1)
				num1++;

			System.out.print(num + "  ");

			// Starts at 1 to count die i itself, then adds every other die with the same face.
			tempMax = 1;
			for (int j = 0; j < 6; j++) {
				int tempNum = a[j] + 1;
				if ((i != j) && (num == tempNum))
					tempMax++;
			}
			
			if(max == 0)
				max = tempMax;
			else
			{
				if(tempMax > max)
					max = tempMax;
			}

		}

		// Branches are checked from top to bottom and the first match wins. Six fours give num4 6
		// and max 6 but read as 六杯红, and five fours are caught as 五王 before the max 5 checks.
		if (num4 == 6)
			betResultTxt.setText("结果为：六杯红");
		else if (max == 6) {
			betResultTxt.setText("结果为：六杯黑");
			System.out.println("结果为：六杯黑");
		} else if (num4 == 5) {
			betResultTxt.setText("结果为：五王");
			System.out.println("结果为：五王");
		} else if (max == 5 && num4 == 1) {
			betResultTxt.setText("结果为：五子登科和一秀");
			System.out.println("结果为：五子登科和一秀");
		} else if (max == 5) {
			betResultTxt.setText("结果为：五子登科");
			System.out.println("结果为：五子登科");
		} else if (num4 == 4 && num1 == 2) {
			betResultTxt.setText("结果为：状元插金花");
			System.out.println("结果为：状元插金花");
		} else if (num4 == 4) {
			betResultTxt.setText("结果为：状元");
			System.out.println("结果为：状元");
		} else if (max == 1) {
			betResultTxt.setText("结果为：对堂");
			System.out.println("结果为：对堂");
		} else if (num4 == 3) {
			betResultTxt.setText("结果为：三红");
			System.out.println("结果为：三红");
		} else if (max == 4 && num4 == 2) {
			betResultTxt.setText("结果为：四进和二举");
			System.out.println("结果为：四进和二举");
		} else if (max == 4 && num4 == 1) {
			betResultTxt.setText("结果为：四进和一秀");
			System.out.println("结果为：四进和一秀");
		}  else if (max == 4) {
			betResultTxt.setText("结果为：四进");
			System.out.println("结果为：四进");
		} else if (num4 == 2) {
			betResultTxt.setText("结果为：二举");
			System.out.println("结果为：二举");
		} else if (num4 == 1) {
			betResultTxt.setText("结果为：一秀");
			System.out.println("结果为：一秀");
		} else {
			betResultTxt.setText("结果为：没有奖励");
			System.out.println("结果为：没有奖励");
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can start
	 * view animations.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				// A fresh animation is loaded for each shake, and the same instance is started on
				// all six views. The listener attached right after still receives the end
				// callback, because that arrives on a later frame.
				commonAnimation = AnimationUtils.loadAnimation(	
						getApplicationContext(), R.anim.myown_design);
				imageView1.startAnimation(commonAnimation);
				imageView2.startAnimation(commonAnimation);
				imageView3.startAnimation(commonAnimation);
				imageView4.startAnimation(commonAnimation);
				imageView5.startAnimation(commonAnimation);
				imageView6.startAnimation(commonAnimation);
				commonAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Rolls only after the shake animation finishes, so the new faces appear
						// once the motion stops.
						show();
					}
				});
				break;
		
			}
		}
	};
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];

			Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度"
					+ z);
			// Compared with the absolute value of each axis in m/s². At rest, gravity gives about
			// 9.8 on one axis, so a reading above 19 needs a sharp shake.
			int medumValue = 19;// 摇一摇的加速度阈值
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				vibrator.vibrate(100L);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				// Posting to the handler moves the animation onto the main thread's message queue
				// instead of running it inside the sensor callback.
				handler.sendMessage(msg);
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		if (sensorManager != null) {
			// Registered here and removed in onPause, so shakes are detected only while the
			// activity is in the foreground.
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
