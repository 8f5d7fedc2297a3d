/*
 * Runs a gamepad test screen. It lights on-screen buttons, D-pad keys, trigger bars and stick dots
 * as key and motion events arrive, and records each distinct input it sees in one of three lists:
 * normal scan codes, special scan codes, and D-pad or stick strings. The gamepad label comes from
 * the Bluetooth HID_HOST proxy and the USB device info, and USB attach and detach broadcasts
 * refresh it. Holding B for LongPressTime puts the three lists and the gamepad name into an Intent
 * for ResultActivity and finishes this screen. onCreate must call init before getGamepadInfo, and
 * onDestroy undoes the receiver and the proxy.
 */
package lanbevik.com.gamepadtest.normaltest;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanbevik.com.gamepadtest.BaseActivity;
import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.api.ApiService;
import lanbevik.com.gamepadtest.normalresult.ResultActivity;
import lanbevik.com.gamepadtest.normaltest.bean.DeviceInfo;
import lanbevik.com.gamepadtest.normaltest.bean.ScanCodeTable;
import lanbevik.com.gamepadtest.normaltest.keyevents.JoyStick;
import lanbevik.com.gamepadtest.utils.ACache;
import lanbevik.com.gamepadtest.utils.DrawCircle;
import lanbevik.com.gamepadtest.utils.TransXY;
import lanbevik.com.gamepadtest.utils.Utils;

public class GamepadTestActivity extends BaseActivity {

    /**
     * 长按3000ms时间后自动跳入下一页
     */
    private static final int LongPressTime = 3000;

    private CircleImageView mButtonA, mButtonB, mButtonX, mButtonY, mButtonHelp;
    private ImageView mButtonL1, mButtonR1, mButtonL2, mButtonR2;
    private ProgressBar mPbTriggerLeft, mPbTriggerRight;
    private TextView mTvTriggerLeft, mTvTriggerRight;
    private Button mButtonDpadUp, mButtonDpadDown, mButtonDpadLeft, mButtonDpadRight;
    private DeviceInfo mDeviceInfo;
    private TextView mTvDeviceName, mTvDeviceSDK, mTvGamepadInfo;
    private TextView mTvStickAxisLeft, mTvStickAxisRight;
    private CircleImageView mStickLeft, mStickRight, mButtonStart,
            mButtonSelect, mButtonMode, mButtonBack;
    /**
     * Last joystick state built in dispatchGenericMotionEvent; drawCircle and setPressure both
     * read it.
     */
    private JoyStick mJoyStick;
    /**
     * Time B has been held, as the gap between the first down and the current repeated down event;
     * the first down gives 0.
     */
    private long mKeyEventDownTime;
    /**
     * Built in the runnable that init posts, or built by drawCircle if a motion event arrives
     * before that runnable has run.
     */
    private DrawCircle mDrawCircle;
    /**
     * Bound to the same view ids as mStickLeft and mStickRight, so both pairs of fields point to
     * the same widgets.
     */
    CircleImageView mStickViewLeft;
    CircleImageView mStickViewRight;
    /**
     * Set to the left stick view's half width on every drawCircle call.
     */
    float startX = 0, startY = 0;

    /**
     * Trigger value times 255, truncated to an int; any value at or below 0 is shown as 0.
     */
    private int mTriggerPressLeft = 0;
    private int mTriggerPressRight = 0;

    /**
     * Distinct normal scan codes in the order first seen, plus 23 and 22 for the left and right
     * triggers; sent as TAG_RESULT.
     */
    private ArrayList<Integer> mButtonStatesNormal = new ArrayList<>();
    /**
     * Holds "UP", "DOWN", "LEFT", "RIGHT", "stick_left" and "stick_right", each at most once.
     */
    private ArrayList<String> mDpadStates = new ArrayList<>();
    /**
     * Scan codes that ScanCodeTable.isNormalButton rejects, each at most once.
     */
    private ArrayList<Integer> mButtonStatesSpecial = new ArrayList<>();

    /**
     * Starts as "" and later holds a Bluetooth device name, the USB device string or "UNKNOWN";
     * sent as TAG_GAMEPAD.
     */
    private String mGamepadName = "";
    /**
     * If a newer proxy arrives in onServiceConnected, the older one is closed first.
     */
    private BluetoothProfile mInputProxy; // closed at destroy

    /**
     * 跳转结果页时Intent中使用的键
     */
    public static final String TAG_GAMEPAD = "gamepad";
    public static final String TAG_RESULT = "result";
    public static final String TAG_DPAD = "dpad";
    /**
     * This list goes into the Intent through the Serializable putExtra overload, while the other
     * two lists use the typed ArrayList extras.
     */
    public static final String TAG_SPECIAL = "special";

    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_percent);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
        decorView.setSystemUiVisibility(uiOptions);

        // The order matters: init creates mDeviceInfo and mTvGamepadInfo, and getGamepadInfo reads
        // both. The labels below also depend on init.
        usbDeviceListener();
        init();
        getGamepadInfo();
        mTvDeviceName.setText(getResources().getString(R.string.device_name) + mDeviceInfo.getDeviceName());
        mTvDeviceSDK.setText(getResources().getString(R.string.device_os) + mDeviceInfo.getDeviceSDK());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //获取缓存noraml数据，提交到服务器上面
        if (ApiService.getCache().getAsString(ApiService.POST_STATUS_NORMAL) != null) {
            ApiService.postInfos(ApiService.getCache().getAsString(ApiService.POST_STATUS_NORMAL), true);
        } else {
            System.out.println("has no normal cache");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in usbDeviceListener, which onCreate makes.
        unregisterReceiver(mBroadcastReceiver);
        if (mInputProxy != null) {
            // Closes the HID_HOST proxy last stored by onServiceConnected.
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HID_HOST, mInputProxy);
        }
        mButtonStatesNormal.clear();
        mStickLeft.setImageDrawable(null);
        mStickRight.setImageDrawable(null);
        // Empties this context's ACache store when the screen goes away.
        ACache.get(this).clear();
    }

    /**
     * 监听USB设备的接入和断开
     */
    private void usbDeviceListener() {
        System.out.println("usbDeviceListener : " + Build.VERSION.SDK_INT);
        // Only the attach and detach actions reach mBroadcastReceiver.
        IntentFilter usbDeviceStateFilter = new IntentFilter();
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mBroadcastReceiver, usbDeviceStateFilter);
    }

    /**
     * USB设备接口广播
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On detach only the label changes to UNKNOWN; mGamepadName keeps its value.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                System.out.println("USB设备未连接");
                mTvGamepadInfo.setText(getResources().getString(R.string.gamepad_info) + "UNKNOWN");
            }
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                System.out.println("USB设备链接上");
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    // getProductName and getManufacturerName exist from API 21, which is why this
                    // check and the TargetApi annotation are here. Older devices instead run
                    // getGamepadInfo again, which requests a new Bluetooth proxy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        System.out.println("USB设备不为空" + device.getProductName() + device.getManufacturerName());
                        mTvGamepadInfo.setText(getResources().getString(R.string.gamepad_info)
                                + device.getManufacturerName() + " " + device.getProductName());
                    } else {
                        getGamepadInfo();
                    }
                }
            }
        }
    };

    /**
     * View与控件之间相互关联
     */
    private void init() {
        // Provides the device name, the SDK text and the USB device that getGamepadInfo reads.
        mDeviceInfo = new DeviceInfo(mContext);

        mButtonA = (CircleImageView) findViewById(R.id.a);
        mButtonB = (CircleImageView) findViewById(R.id.b);
        mButtonX = (CircleImageView) findViewById(R.id.x);
        mButtonY = (CircleImageView) findViewById(R.id.y);

        mButtonDpadUp = (Button) findViewById(R.id.up);
        mButtonDpadDown = (Button) findViewById(R.id.down);
        mButtonDpadLeft = (Button) findViewById(R.id.left);
        mButtonDpadRight = (Button) findViewById(R.id.right);
        mButtonL1 = (ImageView) findViewById(R.id.l1);
        mButtonR1 = (ImageView) findViewById(R.id.r1);
        mButtonL2 = (ImageView) findViewById(R.id.l2);
        mButtonR2 = (ImageView) findViewById(R.id.r2);

        mPbTriggerLeft = (ProgressBar) findViewById(R.id.id_pb_LT);
        mPbTriggerRight = (ProgressBar) findViewById(R.id.id_pb_RT);
        mTvTriggerLeft = (TextView) findViewById(R.id.id_tv_LT);
        mTvTriggerRight = (TextView) findViewById(R.id.id_tv_RT);

        mStickLeft = (CircleImageView) findViewById(R.id.left_stick);
        mStickRight = (CircleImageView) findViewById(R.id.right_stick);

        mButtonStart = (CircleImageView) findViewById(R.id.start);
        mButtonSelect = (CircleImageView) findViewById(R.id.select);

        mTvDeviceSDK = (TextView) findViewById(R.id.id_device_sdk);
        mTvDeviceName = (TextView) findViewById(R.id.id_device_name);
        mTvGamepadInfo = (TextView) findViewById(R.id.id_gamepad_info);

        // Despite its name, this field is bound to test_hint and shows the stick-testing
        // instructions, not axis values.
        mTvStickAxisLeft = (TextView) findViewById(R.id.test_hint);
        mStickViewLeft = (CircleImageView) findViewById(R.id.left_stick);
        mStickViewRight = (CircleImageView) findViewById(R.id.right_stick);

        mTvStickAxisLeft.setLineSpacing(0, 1.2f);

        // Only the language code "zh" gets the Chinese hint; every other language gets the English
        // one.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            mTvStickAxisLeft.setText("测试摇杆时请确保：\n1、垂直按下摇杆\n2、摇动摇杆");
        } else {
            mTvStickAxisLeft.setText("Please be assured to finish the following steps when testing the analogs: \n" +
                    "1. Press down the analogs vertically\n 2. Sway the analogs around");
        }

        System.out.println("Language : " + Locale.getDefault().getLanguage());
        mTvStickAxisLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvStickAxisLeft.setTextColor(getResources().getColor(R.color.color_null));

        // Posted so that DrawCircle is built on the UI thread after onCreate returns, not during
        // it.
        mStickViewLeft.post(new Runnable() {
            @Override
            public void run() {
                //实例化画布对象并绘制
                mDrawCircle = new DrawCircle(mContext, mStickViewLeft, mStickViewRight);
                mDrawCircle.onDrawCircle();
            }
        });
    }

    /**
     * 获取外接设备信息和蓝牙手柄信息
     */
    public void getGamepadInfo() {
        // Label prefix; every branch below appends a name or "UNKNOWN" to it.
        final String tag = getResources().getString(R.string.gamepad_info);

        //获取蓝牙适配器
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                System.out.println("onServiceConnected");
                // Closing the previous proxy before replacing it keeps at most one proxy open for
                // onDestroy to close.
                if (mInputProxy != null) { // a USB attach below API 21 asks again
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, mInputProxy);
                }
                mInputProxy = proxy;
                List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                if (mDevices != null && mDevices.size() > 0) {
                    // With several connected devices, each one overwrites the label and the name,
                    // so the last device listed wins.
                    for (BluetoothDevice device : mDevices) {
                        mTvGamepadInfo.setText(tag + device.getName());
                        mGamepadName = device.getName();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                System.out.println("onServiceDisconnected");
                // Only the name is reset; the label keeps whatever it last showed.
                mGamepadName = "UNKNOWN";
            }
        };
        if (mAdapter != null) {
            // getProfileProxy returns at once and the listener is called later, so the USB check
            // below runs first and sees mGamepadName from before this call ("" on the first call).
            // A connected Bluetooth device then overwrites the USB result.
            mAdapter.getProfileProxy(getApplicationContext(),
                    mProfileListener,
                    BluetoothProfile.HID_HOST);
        }

        //获取USB设备列表
        String deviceName = mDeviceInfo.getUSB_device().toString();
        // Example: on the first call with a non-empty USB string S, the name is "" and the label
        // becomes tag+S. With an empty USB string, or a name already holding a real value, the
        // else branch sets UNKNOWN.
        if (!deviceName.isEmpty() && (mGamepadName.isEmpty() || mGamepadName == null || mGamepadName.equals("UNKNOWN"))) {
            mTvGamepadInfo.setText(tag + deviceName);
            mGamepadName = deviceName;
        } else {
            mTvGamepadInfo.setText(tag + "UNKNOWN");
            mGamepadName = "UNKNOWN";
        }
        System.out.println("看看最后以获取的mGamepadName是什么：" + mGamepadName + "," + (mAdapter == null));
    }

    /**
     * 画摇杆
     *
     * @param mJoyStick
     * @param strLeft
     * @param strRight
     */
    private void drawCircle(JoyStick mJoyStick, String strLeft, String strRight) {

        // Covers motion events that arrive before the runnable posted by init has created the
        // drawer.
        if (mDrawCircle == null) {
            mDrawCircle = new DrawCircle(mContext, mStickViewLeft, mStickViewRight);
        }
        //获取中点坐标
        float parent_radius = mStickViewLeft.getWidth() / 2;
        int child_radius = (int) (parent_radius * Math.sqrt(2));
        startX = parent_radius;
        startY = parent_radius;
        JoyStick xyz = TransXY.transXYZ(mJoyStick, child_radius / 2);
        float stopX = xyz.getAxisX();
        float stopY = xyz.getAxisY();
        float stopZ = xyz.getAxisZ();
        float stopRZ = xyz.getAxisRZ();

        // Both strings null means a motion update that moves the dots; otherwise a thumb-button
        // press or release only recolours a stick.
        if (strLeft == null && strRight == null) {
            //画出摇杆
            mDrawCircle.onDrawCircle(stopX, stopY, stopZ, stopRZ);
            // A stick is recorded as moved only when its dot is away from the centre, where a stick at
            // rest maps to.
            if (stopX != child_radius / 2 || stopY != child_radius / 2) {
                addDpadCode("stick_left");
            }
            if (stopZ != child_radius / 2 || stopRZ != child_radius / 2) {
                addDpadCode("stick_right");
            }
        } else {
            mDrawCircle.setPaintColor(strLeft, strRight);
        }
    }

    /**
     * 手柄摇杆和平衡触发器触发事件处理
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // A fresh JoyStick is created for every motion event; only the result of
        // processJoystickInput is kept.
        JoyStick mStick = new JoyStick(mContext);
        //事实上摇杆和平衡触发器的motion事件区分方式有待考证
        if (JoyStick.isJoyStick(event)) {
            mJoyStick = mStick.processJoystickInput(event, -1);
            // A second reading of the same event, used only to decide the return value below.
            JoyStick raw = mStick.processJoystickInput(event, -1);
            drawCircle(mJoyStick, null, null);
            setPressure(mJoyStick);
            //注意如果是摇杆的情况，不需要再给与返回值返回到父类
            if (Math.abs(raw.getAxisX()) != 0 || Math.abs(raw.getAxisY()) != 0) {
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * 设置压力值LT, RT
     *
     * @param mJoyStick
     */
    private void setPressure(JoyStick mJoyStick) {
        // Example: a trigger value of 0.5 gives (int)127.5 = 127 on the bar and label.
        mTriggerPressLeft = (int) (mJoyStick.getTriggerLeft() * 255);
        mTriggerPressRight = (int) (mJoyStick.getTriggerRight() * 255);
        mPbTriggerLeft.setProgress(mTriggerPressLeft);
        mPbTriggerRight.setProgress(mTriggerPressRight);
        if (mTriggerPressLeft > 0) {
            mTvTriggerLeft.setVisibility(View.VISIBLE);
            // 23 and 22 mark left and right trigger use inside the normal list, next to real scan
            // codes.
            addKeyCode(23);
        } else {
            // Clamps negative products, e.g. -0.2 gives -51, which becomes 0.
            mTriggerPressLeft = 0;
            mTvTriggerLeft.setVisibility(View.INVISIBLE);
        }
        if (mTriggerPressRight > 0) {
            mTvTriggerRight.setVisibility(View.VISIBLE);
            addKeyCode(22);
        } else {
            mTriggerPressRight = 0;
            mTvTriggerRight.setVisibility(View.INVISIBLE);
        }
        mTvTriggerLeft.setText(mTriggerPressLeft + "");
        mTvTriggerRight.setText(mTriggerPressRight + "");
    }

    /**
     * 手柄按键事件处理
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN and ACTION_UP change anything; any other action falls through to return
        // true.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("event: " + event.getScanCode());
            // Both switches run for each event: this one matches by scan code for face, shoulder,
            // menu and thumb buttons, and the next one matches by key code for the D-pad.
            switch (event.getScanCode()) {
                case ScanCodeTable.BUTTON_A:
                    mButtonA.setImageResource(R.color.color_down);
                    break;
                case ScanCodeTable.BUTTON_B:
                    mButtonB.setImageResource(R.color.color_down);
                    break;
                case ScanCodeTable.BUTTON_X:
                    mButtonX.setImageResource(R.color.color_down);
                    break;
                case ScanCodeTable.BUTTON_Y:
                    mButtonY.setImageResource(R.color.color_down);
                    break;
                case ScanCodeTable.BUTTON_L1:
                    mButtonL1.setImageResource(R.drawable.l1_blue);
                    break;
                case ScanCodeTable.BUTTON_R1:
                    mButtonR1.setImageResource(R.drawable.r1_blue);
                    break;
                case ScanCodeTable.BUTTON_L2:
                    mButtonL2.setImageResource(R.drawable.l2_blue);
                    break;
                case ScanCodeTable.BUTTON_R2:
                    mButtonR2.setImageResource(R.drawable.r2_blue);
                    break;
                case ScanCodeTable.BUTTON_START:
                    mButtonStart.setImageResource(R.color.color_down);
                    break;
                case ScanCodeTable.BUTTON_SELECT:
                    mButtonSelect.setImageResource(R.color.color_down);
                    break;
                case ScanCodeTable.BUTTON_THUMBL:
                    // A blank JoyStick is passed together with a colour string, so drawCircle
                    // takes its recolour branch.
                    drawCircle(new JoyStick(this), "left_stick_down", null);
                    break;
                case ScanCodeTable.BUTTON_THUMBR:
                    drawCircle(new JoyStick(this), null, "right_stick_down");
                    break;
                default:
                    break;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: //上
                    mButtonDpadUp.setBackgroundColor(getResources().getColor(R.color.color_down));
                    addDpadCode("UP");
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mButtonDpadDown.setBackgroundColor(getResources().getColor(R.color.color_down));
                    addDpadCode("DOWN");
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mButtonDpadLeft.setBackgroundColor(getResources().getColor(R.color.color_down));
                    addDpadCode("LEFT");
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mButtonDpadRight.setBackgroundColor(getResources().getColor(R.color.color_down));
                    addDpadCode("RIGHT");
                    break;
                default:
                    break;
            }

            // Every down event is recorded, including auto-repeats, D-pad keys and unknown scan
            // codes; the add methods drop duplicates.
            if (ScanCodeTable.isNormalButton(event.getScanCode())) {//正常的按键
                addKeyCode(event.getScanCode());
            } else {//特殊按键
                addSpecialCode(event.getScanCode());
            }

            //长按B键达到指定时间后跳转到结果页
            mKeyEventDownTime = event.getEventTime() - event.getDownTime();
            // Only B counts, and only after it has been held for at least 1000 ms.
            if (mKeyEventDownTime >= 1000 && event.getScanCode() == ScanCodeTable.BUTTON_B) {
                // Once, while not already finishing: repeats that arrive meanwhile open nothing.
                if (mKeyEventDownTime >= LongPressTime && !isFinishing()) {
                    Utils.cancelToast();
                    Intent mIntent = new Intent(this, ResultActivity.class);
                    mIntent.putIntegerArrayListExtra(TAG_RESULT, mButtonStatesNormal);
                    mIntent.putExtra(TAG_GAMEPAD, mGamepadName);
                    mIntent.putExtra(TAG_SPECIAL, mButtonStatesSpecial);
                    mIntent.putStringArrayListExtra(TAG_DPAD, mDpadStates);
                    startActivity(mIntent);
                    finish();
                }
                // Whole-second countdown: a hold of 1200 ms shows 3-1 = 2, a hold of 2500 ms shows
                // 1, and from 3000 ms on nothing is shown.
                if (LongPressTime / 1000 - mKeyEventDownTime / 1000 > 0) {
                    String str = getResources().getString(R.string.skip_to_another);
                    str = String.format(str, (LongPressTime / 1000 - mKeyEventDownTime / 1000));
                    Utils.showToast(this, str);
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {

            switch (event.getScanCode()) {
                case ScanCodeTable.BUTTON_A:
                    mButtonA.setImageResource(R.color.color_up);
                    break;
                case ScanCodeTable.BUTTON_B:
                    mButtonB.setImageResource(R.color.color_up);
                    break;
                case ScanCodeTable.BUTTON_X:
                    mButtonX.setImageResource(R.color.color_up);
                    break;
                case ScanCodeTable.BUTTON_Y:
                    mButtonY.setImageResource(R.color.color_up);
                    break;
                case ScanCodeTable.BUTTON_L1:
                    mButtonL1.setImageResource(R.drawable.l1_green);
                    break;
                case ScanCodeTable.BUTTON_R1:
                    mButtonR1.setImageResource(R.drawable.r1_green);
                    break;
                case ScanCodeTable.BUTTON_L2:
                    mButtonL2.setImageResource(R.drawable.l2_green);
                    break;
                case ScanCodeTable.BUTTON_R2:
                    mButtonR2.setImageResource(R.drawable.r2_green);
                    break;
                case ScanCodeTable.BUTTON_START:
                    mButtonStart.setImageResource(R.color.color_up);
                    break;
                case ScanCodeTable.BUTTON_SELECT:
                    mButtonSelect.setImageResource(R.color.color_up);
                    break;
                case ScanCodeTable.BUTTON_THUMBL:
                    drawCircle(new JoyStick(this), "left_stick_up", null);
                    break;
                case ScanCodeTable.BUTTON_THUMBR:
                    drawCircle(new JoyStick(this), null, "right_stick_up");
                    break;
                default:
                    break;
            }
            // Key codes other than the four D-pad directions are ignored on release.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: //上
                    mButtonDpadUp.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mButtonDpadDown.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mButtonDpadLeft.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mButtonDpadRight.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
            }
        }
        // Every key event is consumed here, including Back and the volume keys, so none reach
        // super.
        return true;
    }

    /**
     * 添加按键记录到集合中
     *
     * @param keycode
     */
    public void addKeyCode(int keycode) {
        // The int is boxed, so contains compares by value; the search is linear and first-seen
        // order is kept.
        if (!mButtonStatesNormal.contains(keycode)) {
            mButtonStatesNormal.add(keycode);
        }
    }

    /**
     * 添加特殊按键记录到集合中
     *
     * @param scancode
     */
    public void addSpecialCode(int scancode) {
        // Same value check and ordering as addKeyCode, applied to the special list.
        if (!mButtonStatesSpecial.contains(scancode)) {
            mButtonStatesSpecial.add(scancode);
        }
    }

    /**
     * Strings are compared with equals, so each direction or stick name is stored once.
     */
    public void addDpadCode(String dpadcode) {
        if (!mDpadStates.contains(dpadcode)) {
            mDpadStates.add(dpadcode);
        }
    }
}
