/*
 * Reads a heart rate from a Bluetooth Low Energy device and shows it as three separate digits.
 * onCreate closes the screen when BLE or an adapter is missing, and turns Bluetooth on if it is
 * off, remembering that it did so. The start button scans for up to 15 seconds; a device with the
 * wanted name gets its address stored, the BluetoothLeService bound and, once connected, the
 * service is asked to connect to that address. Broadcasts received while the screen is resumed
 * then drive service discovery, enabling a read and a notification on one characteristic, and
 * display of each value padded to three digits. onDestroy unbinds the service and switches
 * Bluetooth off only if this screen switched it on.
 */
package com.drasarel.hmy.activity.xinlv;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XinlvActivity extends BaseActivity {

    /**
     * Set once a reading with at least three characters has been shown and cleared on each start;
     * the scan timeout reads it to decide whether to report that no device was found.
     */
    private boolean isGetXinlv = false;
    /**
     * While true, incoming readings are ignored; the stop button sets it and the start button
     * clears it.
     */
    private boolean isStop = false;
    private boolean isOpenBluetooth = false;// 蓝牙由本页面打开
    private ProgressBar pro;
    private Button top_left, stopXinlv;
    protected TextView top_title;
    private Button btnxinlv;
    private TextView text1, text2, text3;
    private int index = 2;
    private ImageView xinLvXin, xinTiao;

    public final static String EXTRA_DATA = BluetoothLeService.EXTRA_DATA;
    /**
     * One inner list per discovered service, in the service list's order; rebuilt on every
     * discovery.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    /**
     * The characteristic whose notifications are currently on, kept so a later discovery can
     * switch them off before reading.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set in the scan callback just before bindService, so a non-null value tells onDestroy that a
     * bind was requested.
     */
    private String mDeviceAddress;
    private Handler mHandler;
    /**
     * True from the start of a scan until the timeout or the stop button; the start button refuses
     * to begin a second scan while it is set.
     */
    private boolean mScanning;
    private BluetoothLeService mBluetoothLeService;
    private static final long SCAN_PERIOD = 15000;// 15秒后停止查找搜索.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinlv);

        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.i("new",
                    "检查当前手机是否支持ble 蓝牙,如果不支持退出程序");
            finish();
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Log.i("new",
                    "检查设备上是否支持蓝牙");
            finish();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
                isOpenBluetooth = true;
            }
            // Setup runs only when an adapter exists: initIntent comes first so button_bj gets the
            // intent's index, and findID comes before Listener because the listeners attach to the
            // views it finds.
            initIntent();
            findID();
            Listener();
            InData();
            button_bj(index);
        }
    }

    @Override
    public void InData() {
        super.InData();
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent().getExtras() != null) {
            index = getIntent().getExtras().getInt("index", 0);
        }
    }

    @Override
    protected void findID() {
        super.findID();
        top_left = (Button) findViewById(R.id.top_left);
        text1 = (TextView) findViewById(R.id.textshuzi1);
        text2 = (TextView) findViewById(R.id.textshuzi2);
        text3 = (TextView) findViewById(R.id.textshuzi3);
        pro = (ProgressBar) findViewById(R.id.pro);
        xinLvXin = (ImageView) findViewById(R.id.xin_lv_xin);
        xinTiao = (ImageView) findViewById(R.id.xin_lv_xin_tiao);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("心率检测");
        btnxinlv = (Button) findViewById(R.id.btnxinlv);
        stopXinlv = (Button) findViewById(R.id.stopXinlv);
        // Created on the UI thread; it runs the scan timeout.
        mHandler = new Handler();
    }

    @Override
    protected void Listener() {
        super.Listener();
        btnxinlv.setOnClickListener(this);
        stopXinlv.setOnClickListener(this);
        top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnxinlv:
                // A new measurement resets the three digits to 0, shows the progress bar and the
                // static heart, and clears both flags so the next reading is accepted.
                if (!mScanning) {
                    scanLeDevice(true);
                    isGetXinlv = false;
                    isStop = false;
                    text1.setText("0");
                    text2.setText("0");
                    text3.setText("0");
                    pro.setVisibility(View.VISIBLE);
                    xinLvXin.setVisibility(View.VISIBLE);
                    xinTiao.setVisibility(View.GONE);
                } else {
                    Toast.makeText(XinlvActivity.this, "正在搜索,请稍等", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.stopXinlv:
                // Changes only the screen and flags: setting isStop makes the receiver drop later
                // readings, and the start button comes back.
                mScanning = false;
                pro.setVisibility(View.INVISIBLE);
                btnxinlv.setVisibility(View.VISIBLE);
                stopXinlv.setVisibility(View.GONE);
                isStop = true;
                xinLvXin.setVisibility(View.VISIBLE);
                xinTiao.setVisibility(View.GONE);
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // Runs after the bind from the scan callback; if initialize reports failure the screen
            // is finished.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e("now", "Unable to initialize Bluetooth");
                finish();
            }
            // Connect to the device found by the scan.
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the two calls stay paired and
        // updates that arrive while paused are not received.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // Called for each advertisement seen during the scan; a null name never matches the
            // constant, and every matching advertisement stores the address and calls bindService
            // again.
            Log.i("now", device.getName() + "________________");
            if ("MIO GLOBAL".equals(device.getName())) {
                final Intent gattServiceIntent = new Intent(XinlvActivity.this,
                        BluetoothLeService.class);
                mDeviceAddress = device.getAddress();
                bindService(gattServiceIntent, mServiceConnection,
                        Context.BIND_AUTO_CREATE);

            }
        }
    };


    /**
     * With true, the timeout is queued before the scan starts; after SCAN_PERIOD (15000 ms) it
     * clears mScanning, stops the scan and, if no reading arrived, hides the progress bar and
     * shows a toast. With false, the scan stops at once.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // 经过预定义的扫描周期后会停止.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                    if (!isGetXinlv) {
                        pro.setVisibility(View.INVISIBLE);
                        Toast.makeText(XinlvActivity.this, "没有扫描到蓝牙设备",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }


    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A connection only refreshes the options menu; a disconnect changes nothing on
            // screen.
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                invalidateOptionsMenu();
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
                    .equals(action)) {
                // nothing to do on disconnect
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) {
                // Show all the supported services and characteristics on
                // the user interface.
                if (mBluetoothLeService != null) {
                    // Skipped when the service has disconnected, which sets mBluetoothLeService to
                    // null.
                    displayGattServices(mBluetoothLeService
                            .getSupportedGattServices());
                }
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE
                    .equals(action)) {
                if (!isStop) {
                    // The reading is padded and split into characters, e.g. "72" becomes "072" and
                    // shows 0, 7, 2; a value that is still shorter than three characters after
                    // padding, such as null or empty, is dropped, and a longer one shows only its
                    // first three characters, e.g. "1234" shows 1, 2, 3.
                    String heartRate = intent.getStringExtra(EXTRA_DATA);
                    final String digits = addZeroForHeartRate(heartRate);
                    if (digits == null || digits.length() < 3) {
                        return;
                    }
                    isGetXinlv = true;
                    String[] str = {digits.substring(0, 1), digits.substring(1, 2),
                            digits.substring(2, 3)};
                    text1.setText(str[0]);
                    text2.setText(str[1]);
                    text3.setText(str[2]);
                    // The first accepted reading swaps the progress bar and start button for the
                    // stop button, and the static heart for the beating one.
                    pro.setVisibility(View.GONE);
                    btnxinlv.setVisibility(View.GONE);
                    stopXinlv.setVisibility(View.VISIBLE);
                    xinLvXin.setVisibility(View.GONE);
                    xinTiao.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Uses the first characteristic of the fifth discovered service (index 4). If it is readable,
     * any active notification is switched off and a read is requested; if it supports notify,
     * notifications are switched on and the characteristic is remembered for the next discovery.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        // Replaced rather than appended to, so lists from an earlier discovery are dropped.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        for (BluetoothGattService gattService : gattServices) {
            // 对每一个GattService对Characteristics进行遍历
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();

            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
            }
            mGattCharacteristics.add(charas);
        }
        if (mGattCharacteristics != null) {
            final BluetoothGattCharacteristic characteristic = mGattCharacteristics
                    .get(4).get(0);
            final int charaProp = characteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                // If there is an active notification on a characteristic,
                // clear
                // it first so it doesn't update the data field on the user
                // interface.
                if (mNotifyCharacteristic != null) {
                    mBluetoothLeService.setCharacteristicNotification(
                            mNotifyCharacteristic, false);
                    mNotifyCharacteristic = null;
                }
                mBluetoothLeService.readCharacteristic(characteristic);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                mNotifyCharacteristic = characteristic;
                mBluetoothLeService.setCharacteristicNotification(
                        characteristic, true);
            }
        }
    }


    private static IntentFilter makeGattUpdateIntentFilter() {
        // Lists the four actions the receiver checks; any other action is not delivered to it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter
                .addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * 不足三位数高位补零
     */
    public static String addZeroForHeartRate(String str) {
        // Null and empty strings come back unchanged, as do strings of three or more characters;
        // e.g. "5" becomes "005" and "72" becomes "072".
        try {
            if (str == null || "".equals(str)) {
            } else {
                int length = str.length();
                switch (length) {
                    case 1:
                        str = "00" + str;
                        break;
                    case 2:
                        str = "0" + str;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {

        }
        return str;
    }

    @Override
    public void finish() {
        // Broadcasts the "test" action on every finish, including the early exits in onCreate and
        // the top-left button.
        Intent intent = new Intent();
        intent.setAction("test");
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 找到设备时绑定的服务在此解绑
        if (mDeviceAddress != null) {
            unbindService(mServiceConnection);
        }
        // Bluetooth is disabled only when this screen turned it on; a user's own Bluetooth
        // stays on.
        if (isOpenBluetooth && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

}
