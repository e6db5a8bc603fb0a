package com.drasarel.hmy.callhellp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.hmy.constans.Constants;

import java.util.Calendar;
import java.util.Locale;

/**
 * Scans BLE for the device saved under "help_mac". Each match sends one request, then scanning
 * pauses 5 seconds and restarts.
 */
public class CallHellpService extends Service {
	TextView tv_hello;
	private BluetoothAdapter mBluetoothAdapter;
	private volatile boolean mScanning = true;
	private Thread Delay_start;
	private String deviceAddress;
	private boolean readyToScan = true;// 扫描开关，开始扫描后为 false
	private volatile boolean runState = true;// 运行状态

	@Override
	public void onCreate() {
		// 获取蓝牙适配器
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "此手机不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
		} else {
			mBluetoothAdapter.enable();
			scanLeDevice(true);
			// 找到设备后暂停5秒再重新扫描
			Delay_start = new Thread() {
				@Override
				public void run() {
					try {
						// Polls mScanning, which the scan callback clears on a match, and then
						// runs one stop, wait and restart cycle. Until a scan has started it
						// starts one once Bluetooth is on.
						while (runState) {
							if (mScanning == false) {
								scanLeDevice(false);
								sleep(1000 * 5);
								Log.i("now", "发送一条求救信息 " + "暂停5秒");
								mScanning = true;
								// readyToScan must be true again first, or scanLeDevice(true) starts
								// no scan.
								readyToScan = true;
								scanLeDevice(true);
							} else if (readyToScan) {
								// 蓝牙尚未打开时扫描未开始，打开后在此开始
								scanLeDevice(true);
							}
						}
						Log.i("now", "线程停止");
						scanLeDevice(false);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			Delay_start.start();
			super.onCreate();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	// 扫描回调
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Compares the device address, not its name, with the MAC stored in the "fxhmy"
			// preferences.
			if (device.getAddress().equals(getSharedPreferences("fxhmy", MODE_PRIVATE).getString("help_mac", ""))) {
				deviceAddress = getSharedPreferences("fxhmy", MODE_PRIVATE).getString("help_mac", "");
				mScanning = false;
				// 找到设备后开始发送求救信息
				Log.i("now", "当前经度是" + Constants.jingdu + "SSSSSSSSSSSSSSSSSSSSSSSSSSSSS");
				Log.i("now", "当前纬度是" + Constants.weidu + "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS");
				Log.i("now", "当前地址是" + Constants.help_address + "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS");
				Log.i("now", "当前时间是" + DateFormat.format("yyyy-MM-dd_hh:mm:ss", Calendar.getInstance(Locale.CHINA)).toString());
				Log.i("now", "用户id" + getSharedPreferences("fxhmy", MODE_PRIVATE).getString("user_id", ""));
				Constants.httpMain.sendSos();
			}
		}
	};

	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// readyToScan blocks a second startLeScan with the same callback while a scan is running.
			// While Bluetooth is still turning on no scan starts and readyToScan stays true.
			if (readyToScan == true && mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
				readyToScan = false;
			}
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Delay_start != null) {
			// Ending the loop makes the thread stop the scan. The thread is not interrupted, so a
			// pending 5-second sleep finishes first.
			runState = false;
			Delay_start = null;
		}
	}

}
