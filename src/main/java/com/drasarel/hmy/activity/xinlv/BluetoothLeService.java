/*
 * Connects to one heart-rate device over BLE GATT and reports its state and readings as
 * broadcasts. A page binds, gets the instance through LocalBinder.getService, calls initialize and
 * then connect with a device address. The GATT callback broadcasts connection changes, starts
 * service discovery once connected and announces when discovery succeeds. The page then picks
 * characteristics from getSupportedGattServices and asks for reads or notifications. Every value
 * that arrives passes through broadcastUpdate, which forwards only heart-rate measurements as
 * ACTION_DATA_AVAILABLE, with the rate as a string in EXTRA_DATA, and the one shared
 * mBluetoothGatt is closed when the page unbinds.
 */
package com.drasarel.hmy.activity.xinlv;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 连接心率设备（BLE GATT），把心率测量值（次/分）以广播发给心率页面
 */
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/** 心率测量特征值 0x2A37 */
	public final static UUID HEART_RATE_MEASUREMENT = UUID
			.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	/** 通知开关描述符 0x2902 */
	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private final IBinder mBinder = new LocalBinder();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				// Discovery starts here so that the service list is filled by the time
				// ACTION_GATT_SERVICES_DISCOVERED is sent.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			} else {
				// On failure only a log line is written, so a listener waiting for the discovered
				// broadcast receives nothing.
				Log.w(TAG, "onServicesDiscovered: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(characteristic);
		}
	};

	/**
	 * 只转发心率测量值：第 0 字节是标志，第 0 位为 1 时心率是 UINT16，否则是 UINT8，都从第 1 字节起
	 */
	private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		// At least two bytes are needed: the flags byte and the first byte of the rate.
		if (!HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())
				|| value == null || value.length < 2) {
			return;
		}
		int format = (value[0] & 0x01) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16
				: BluetoothGattCharacteristic.FORMAT_UINT8;
		// getIntValue reads little-endian from offset 1 and returns null when the bytes run short.
		// Flags 0x00 with bytes 0x00 0x48 gives 72, and flags 0x01 with 0x01 0x2C 0x01 gives 300,
		// but flags 0x01 with only two bytes gives null and nothing is sent.
		Integer heartRate = characteristic.getIntValue(format, 1);
		if (heartRate == null) {
			return;
		}
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
		sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// 页面解绑后断开并释放连接
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * This must succeed before connect, which returns false while the adapter is null.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			return false;
		}
		mBluetoothAdapter = manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// 同一设备再次扫描到时不重复连接
		if (mBluetoothGatt != null
				&& address.equals(mBluetoothGatt.getDevice().getAddress())) {
			// The existing GATT object is reused and asked to reconnect.
			return mBluetoothGatt.connect();
		}
		if (mBluetoothGatt != null) {
			// A GATT object for another device is closed before it is replaced, so only one
			// connection is held at a time.
			mBluetoothGatt.close();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect is false, so this is a direct connection attempt. Returning true only means
		// the request was made, and the outcome arrives in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return true;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			// The value comes back later through onCharacteristicRead and, on success, through
			// broadcastUpdate.
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// 设备端的通知要写 0x2902 描述符才会打开
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// If the characteristic has no such descriptor, only the local notification setting
			// above changes.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
}
