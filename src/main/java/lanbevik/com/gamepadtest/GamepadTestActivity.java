/*
 * Runs a gamepad test screen: on-screen buttons light up as keys are pressed, both stick positions
 * and the trigger pressures are drawn from joystick motion events, and every control that has been
 * used is recorded. dispatchKeyEvent colours the view for a scan code and files the code in the
 * normal or the special list. dispatchGenericMotionEvent builds a JoyStick snapshot and passes it
 * to drawCircle, setPressure and setDirection, which add to the same lists and to the dpad list.
 * Those three lists and padName are shared state. Holding B for three seconds packs them into an
 * Intent for ResultActivity and closes this screen.
 */
package lanbevik.com.gamepadtest;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import lanbevik.com.gamepadtest.normaltest.bean.DeviceInfo;
import lanbevik.com.gamepadtest.normaltest.bean.ScanCodeTable;
import lanbevik.com.gamepadtest.normaltest.keyevents.JoyStick;
import lanbevik.com.gamepadtest.utils.Utils;

public class GamepadTestActivity extends AppCompatActivity {

    /**
     * Looked up in init. dispatchKeyEvent and setDirection switch these views between color_down
     * and color_up to show whether each control is pressed.
     */
    private Button mButton_A, mButton_B, mButton_X, mButton_Y,
            mButton_Up, mButton_Down, mButton_Left, mButton_Right,
            mButton_L1, mButton_R1, mButton_L2, mButton_R2,
            mButton_start, mButton_select, mButton_mode, mButton_help, mButton_back;

    private CircleImageView mStick_Left, mStick_Right;

    /**
     * Trigger gauges. setPressure sets their progress to trigger readings scaled to the range
     * 0–255.
     */
    private ProgressBar mPb_L2, mPb_R2;
    private TextView mTv_pb_L2, mTv_pb_R2;

    private TextView mTv_device_sdk, mTv_device_name, mTv_gamepad_info;

    private TextView mStick_left_axis, mstick_right_axis;
    private Context mContext = this;

    /**
     * Replaced on every generic motion event, so nothing carries over from one event to the next.
     */
    private Dpad mDpad;
    /**
     * Latest snapshot from processJoystickInput, which drawCircle and setPressure read.
     */
    private JoyStick mJoyStick;
    private DeviceInfo mDeviceInfo;

    /**
     * Found with the same ids as mStick_Left and mStick_Right, so these refer to the same two
     * views. drawCircle takes its radius from mViewL's width.
     */
    CircleImageView mViewL, mViewR;
    private DrawCircle mDrawCircle;
    /**
     * Set in drawCircle to half of mViewL's width, the centre of the stick view on both axes.
     */
    float startX = 0, startY = 0;

    /**
     * Latest trigger readings scaled to 0–255. setPressure sets them to 0 when they are not
     * positive.
     */
    private int Left_Press = 0, Right_Press = 0;
    /**
     * Codes of controls already tested, in the order first seen. addKeyCode adds each code only
     * once. The list is sent as the TAG_RESULT extra.
     */
    private ArrayList<Integer> mButton_State = new ArrayList<>();
    /**
     * Names of dpad directions and sticks that were used, each stored once and sent as TAG_DPAD.
     */
    private ArrayList<String> mDpad_State = new ArrayList<>();
    /**
     * Scan codes for which ScanCodeTable.isNormalButton returns false, each stored once and sent
     * as TAG_SPECIAL.
     */
    private ArrayList<Integer> mSpecial_Button = new ArrayList<>();

    /**
     * Keys for the extras put into the Intent that starts ResultActivity.
     */
    public static final String TAG_RESULT = "result";
    public static final String TAG_DPAD = "dpad";
    public static final String TAG_GAMEPAD = "gamepad";
    public static final String TAG_SPECIAL = "special";
    /**
     * Starts empty. getGamepadInfo and its Bluetooth callback set it to a device name or "UNKOWN",
     * and it is sent as TAG_GAMEPAD.
     */
    private String padName = "";
    /**
     * Assigned only inside the HID_HOST profile callback. It stays null if that callback never
     * fires.
     */
    private BluetoothProfile mInputProxy; // closed at destroy
    /**
     * Measured in milliseconds. LongPressTime / 1000 gives 3, the starting number of the countdown
     * toast.
     */
    private static final int LongPressTime = 3 * 1000;//长按B键生成结果所需的时间
    /**
     * Milliseconds the current key has been held, taken from the event time minus the down time.
     */
    private long DownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamepad_stick_up);

        // Full-screen mode hides the status bar while the test layout is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before getGamepadInfo and the two setText calls below, because those write into
        // TextViews that init looks up. Without it they would hit null fields.
        init();

        getGamepadInfo();

        mTv_device_name.setText(getResources().getString(R.string.device_name) + DeviceInfo.getDeviceName());
        mTv_device_sdk.setText(getResources().getString(R.string.device_os) + DeviceInfo.getDeviceSDK());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A proxy exists only if the HID_HOST callback has fired. Closing it hands the profile
        // connection opened in getGamepadInfo back to the adapter.
        if (mInputProxy != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HID_HOST, mInputProxy);
        }
        mButton_State.clear();
        // Clears the stick images as the screen is torn down.
        mStick_Left.setImageDrawable(null);
        mStick_Right.setImageDrawable(null);
    }

    private void init() {
        // Built here, before getGamepadInfo and onCreate call DeviceInfo's static getters.
        mDeviceInfo = new DeviceInfo(mContext);
        mButton_A = (Button) findViewById(R.id.id_bt_A);
        mButton_B = (Button) findViewById(R.id.id_bt_B);
        mButton_X = (Button) findViewById(R.id.id_bt_X);
        mButton_Y = (Button) findViewById(R.id.id_bt_Y);

        mButton_Up = (Button) findViewById(R.id.id_bt_up);
        mButton_Down = (Button) findViewById(R.id.id_bt_down);
        mButton_Left = (Button) findViewById(R.id.id_bt_left);
        mButton_Right = (Button) findViewById(R.id.id_bt_right);

        mButton_L1 = (Button) findViewById(R.id.id_bt_L1);
        mButton_R1 = (Button) findViewById(R.id.id_bt_R1);
        mButton_L2 = (Button) findViewById(R.id.id_bt_L2);
        mButton_R2 = (Button) findViewById(R.id.id_bt_R2);

        mPb_L2 = (ProgressBar) findViewById(R.id.id_pb_LT);
        mPb_R2 = (ProgressBar) findViewById(R.id.id_pb_RT);
        mTv_pb_L2 = (TextView) findViewById(R.id.id_tv_LT);
        mTv_pb_R2 = (TextView) findViewById(R.id.id_tv_RT);

        mStick_Left = (CircleImageView) findViewById(R.id.id_stick_left);
        mStick_Right = (CircleImageView) findViewById(R.id.id_stick_right);

        mButton_start = (Button) findViewById(R.id.id_bt_start);
        mButton_select = (Button) findViewById(R.id.id_bt_select);
        mButton_help = (Button) findViewById(R.id.id_bt_help);
        mButton_back = (Button) findViewById(R.id.id_bt_back);

        mButton_mode = (Button) findViewById(R.id.id_bt_mode);

        mTv_device_sdk = (TextView) findViewById(R.id.id_device_sdk);
        mTv_device_name = (TextView) findViewById(R.id.id_device_name);
        mTv_gamepad_info = (TextView) findViewById(R.id.id_gamepad_info);

        mStick_left_axis = (TextView) findViewById(R.id.id_stick_left_axis);
        mstick_right_axis = (TextView) findViewById(R.id.id_stick_right_axis);

        mViewL = (CircleImageView) findViewById(R.id.id_stick_left);
        mViewR = (CircleImageView) findViewById(R.id.id_stick_right);

        // The left-axis label starts as bold instruction text asking the user to press each stick
        // straight down and then move it.
        mStick_left_axis.setLineSpacing(0, 1.2f);
        mStick_left_axis.setText("测试摇杆时请确保：\n1、垂直按下摇杆\n2、摇动摇杆");
        mStick_left_axis.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mStick_left_axis.setTextColor(getResources().getColor(R.color.color_null));
        // Posted so that DrawCircle is built after layout. By then mViewL has a measured width,
        // which the drawing needs; before layout getWidth() returns 0.
        mViewL.post(new Runnable() {
            @Override
            public void run() {
                mDrawCircle = new DrawCircle(mContext, mViewL, mViewR);
                mDrawCircle.onDrawCircle();
            }
        });
    }

    /*
    * 获取手柄名称：先尝试蓝牙连接的设备，再尝试USB设备
    *
    * */
    public void getGamepadInfo() {
        final String tag = getResources().getString(R.string.gamepad_info);
        // getDefaultAdapter returns null on hardware without Bluetooth. In that case only the USB
        // check below runs.
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            // The proxy arrives asynchronously through this listener, so the USB/UNKNOW branch
            // below runs first. When onServiceConnected fires later, it overwrites the label and
            // padName.
            mAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    System.out.println("onServiceConnected");
                    mInputProxy = proxy;
                    List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                    // If several HID devices are connected, each one overwrites the previous name,
                    // so the last device in the list wins.
                    if (mDevices != null && mDevices.size() > 0) {
                        for (BluetoothDevice device : mDevices) {
                            mTv_gamepad_info.setText(tag + device.getName());
                            padName = device.getName();
                        }
                    }
                }

                public void onServiceDisconnected(int profile) {
                    System.out.println("onServiceDisconnected");
                    // Resets padName only. The label keeps whatever name it showed before.
                    padName = "UNKOWN";
                }

            }, BluetoothProfile.HID_HOST);
        }

        // The USB name is used only when one exists and padName is still empty at this point.
        // Every other case sets the label to UNKNOW and padName to "UNKOWN".
        if (!DeviceInfo.getUSB_device().isEmpty() && (padName.isEmpty() || padName == null)) {//未获取到蓝牙手柄名称时使用USB设备名称
            mTv_gamepad_info.setText(tag + DeviceInfo.getUSB_device());
            padName = DeviceInfo.getUSB_device();
        } else {
            mTv_gamepad_info.setText(tag + "UNKNOW");
            padName = "UNKOWN";
        }
        System.out.println("看看最后以获取的padname是什么：" + padName + "," + (mAdapter == null));
    }

    private void drawCircle(JoyStick mJoyStick, String left, String right) {
        // Creates the circle drawer here if a motion event arrives before the runnable posted in
        // init has run.
        if (mDrawCircle == null) {
            mDrawCircle = new DrawCircle(mContext, mViewL, mViewR);
        }
        // The half-width is computed with integer division and then widened. For example, a 200 px
        // view gives parent_radius 100, child_radius (int)(100 × 1.414) = 141, and 141 / 2 = 70 is
        // passed to TransXY.
        float parent_radius = mViewL.getWidth() / 2;
        int child_radius = (int) (parent_radius * Math.sqrt(2));
        startX = parent_radius;
        startY = parent_radius;
        JoyStick mXYZ = TransXY.transXYZ(mJoyStick, child_radius / 2);

        float X_left = mXYZ.getAxisX();
        float Y_left = mXYZ.getAxisY();
        float X_right = mXYZ.getAxisZ();
        float Y_right = mXYZ.getAxisRZ();

        // A non-null left or right marks a stick press or release. Only the paint colour changes,
        // and nothing is drawn or recorded. Both null means an ordinary motion update.
        if (left != null || right != null) {
            mDrawCircle.setPaintColor(left, right);
        } else {
            mDrawCircle.onDrawCircle(X_left, Y_left, X_right, Y_right);
            // A transformed coordinate equal to child_radius / 2 on both axes counts as a stick at
            // rest. Any other value records that stick once in mDpad_State.
            if (X_left != child_radius / 2 || Y_left != child_radius / 2) {
                addDpadCode(JoyStick.STICK_LEFT);
            }
            if (X_right != child_radius / 2 || Y_right != child_radius / 2) {
                addDpadCode(JoyStick.STICK_RIGHT);
            }
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Used only as a factory. processJoystickInput returns a new JoyStick and leaves this one
        // unchanged.
        JoyStick mStick = new JoyStick(mContext);
        mDpad = new Dpad(mContext);
        boolean handled = false;
        // Only events whose source has every SOURCE_JOYSTICK bit are consumed here. All other
        // events go to the default dispatch.
        if (JoyStick.isJoyStick(event)) {
            mJoyStick = mStick.processJoystickInput(event, -1);

            drawCircle(mJoyStick, null, null);

            setPressure(mJoyStick);
            // Dpad gives two results, one for left/right and one for up/down. Each is passed to
            // setDirection.
            setDirection(mDpad.getLeft_Right(event));
            setDirection(mDpad.getUp_Down(event));

            handled = true;
        } else {
            handled = super.dispatchGenericMotionEvent(event);
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getScanCode()) {//按扫描码区分按键
                case ScanCodeTable.DPAD_UP:
                    mButton_Up.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.DPAD_LEFT:
                    mButton_Left.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.DPAD_RIGHT:
                    mButton_Right.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.DPAD_DOWN:
                    mButton_Down.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.KEY_HELP:
                    mButton_help.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BACK:
                    mButton_back.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_A:
                    mButton_A.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_B:
                    mButton_B.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_X:
                    mButton_X.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_Y:
                    mButton_Y.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_L1:
                    mButton_L1.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_R1:
                    mButton_R1.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_L2:
                    mButton_L2.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_R2:
                    mButton_R2.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_SELECT:
                    mButton_select.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_START:
                    mButton_start.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_MODE:
                    mButton_mode.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case ScanCodeTable.BUTTON_THUMBL://左摇杆按下时会触发
                    JoyStick mjLeft = new JoyStick(this);
                    drawCircle(mjLeft, "left_stick_down", null);
                    break;
                case ScanCodeTable.BUTTON_THUMBR://右摇杆按下时会触发
                    JoyStick mjRight = new JoyStick(this);
                    drawCircle(mjRight, null, "right_stick_down");
                    break;
            }

            // Every ACTION_DOWN scan code goes into exactly one of the two lists, including codes
            // with no case above. Auto-repeat events add nothing new because the lists skip codes
            // they already hold.
            if (ScanCodeTable.isNormalButton(event.getScanCode())) {
                addKeyCode(event.getScanCode());
            } else {
                addSpecialCode(event.getScanCode());
            }

            DownTime = event.getEventTime() - event.getDownTime();//按键已按住的时间
            // Counting starts only once B has been held for 1000 ms. Auto-repeat down events keep
            // coming back here with a growing DownTime.
            if (DownTime >= 1000 && event.getScanCode() == ScanCodeTable.BUTTON_B) {
                // At 3000 ms or more the result screen opens once and this one finishes; repeats
                // that arrive while it is finishing open nothing. The countdown below is then
                // 3 - 3 = 0, so no toast is shown.
                if (DownTime >= LongPressTime && !isFinishing()) {
                    Intent mIntent = new Intent(this, ResultActivity.class);
                    mIntent.putIntegerArrayListExtra(TAG_RESULT, mButton_State);
                    mIntent.putExtra(TAG_GAMEPAD, padName);
                    mIntent.putExtra(TAG_SPECIAL, mSpecial_Button);
                    mIntent.putStringArrayListExtra(TAG_DPAD, mDpad_State);
                    startActivity(mIntent);
                    finish();
                }
                // Whole seconds come from integer division. For example, 1500 ms gives 3 − 1 = 2,
                // shown as a "2 seconds" toast, and 2400 ms gives 3 − 2 = 1.
                if (LongPressTime / 1000 - DownTime / 1000 > 0) {
                    Utils.showToast(this, LongPressTime / 1000 - DownTime / 1000 + "秒后生成");
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getScanCode()) {
                case ScanCodeTable.DPAD_UP:
                    mButton_Up.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.DPAD_LEFT:
                    mButton_Left.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.DPAD_RIGHT:
                    mButton_Right.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.DPAD_DOWN:
                    mButton_Down.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.KEY_HELP:
                    mButton_help.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BACK:
                    mButton_back.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_A:
                    mButton_A.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_B:
                    mButton_B.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_X:
                    mButton_X.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_Y:
                    mButton_Y.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_L1:
                    mButton_L1.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_R1:
                    mButton_R1.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_L2:
                    mButton_L2.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_R2:
                    mButton_R2.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_SELECT:
                    mButton_select.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_START:
                    mButton_start.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_MODE:
                    mButton_mode.setBackgroundColor(getResources().getColor(R.color.color_up));
                    break;
                case ScanCodeTable.BUTTON_THUMBL:
                    JoyStick mjLeft = new JoyStick(this);
                    drawCircle(mjLeft, "left_stick_up", null);
                    break;
                case ScanCodeTable.BUTTON_THUMBR:
                    JoyStick mjRight = new JoyStick(this);
                    drawCircle(mjRight, null, "right_stick_up");
                    break;
            }
        }
        // Every key event is consumed and super is never called, so the default key handling never
        // runs; for example, Back does not close the screen.
        return true;
    }

    private void setPressure(JoyStick mJoyStick) {

        // The cast truncates. A trigger reading of 0.5 becomes 127, and 1.0 becomes 255.
        Left_Press = (int) (mJoyStick.getTriggerLeft() * 255);
        Right_Press = (int) (mJoyStick.getTriggerRight() * 255);

        mPb_L2.setProgress(Left_Press);
        mPb_R2.setProgress(Right_Press);

        if (Left_Press > 0) {
            mTv_pb_L2.setVisibility(View.VISIBLE);
            // Any positive left reading records the fixed code 23 in mButton_State; the right
            // trigger records 22.
            addKeyCode(23);
        } else {
            // Readings at or below zero are set to 0, so the label below shows 0 rather than a
            // negative number. The progress bar was already set before this.
            Left_Press = 0;
            mTv_pb_L2.setVisibility(View.INVISIBLE);
        }

        if (Right_Press > 0) {
            mTv_pb_R2.setVisibility(View.VISIBLE);
            addKeyCode(22);
        } else {
            Right_Press = 0;
            mTv_pb_R2.setVisibility(View.INVISIBLE);
        }

        mTv_pb_L2.setText("" + Left_Press);
        mTv_pb_R2.setText("" + Right_Press);
    }

    private void setDirection(String direction) {

        // Null means Dpad reported no change on that axis, and nothing happens.
        if (direction != null) {
            switch (direction) {
                // A press only recolours the button. A direction is recorded only when its DE_
                // release value arrives, so a direction pressed but never released is not
                // recorded.
                case JoyStick.UP:
                    mButton_Up.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case JoyStick.LEFT:
                    mButton_Left.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case JoyStick.DOWN:
                    mButton_Down.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case JoyStick.RIGHT:
                    mButton_Right.setBackgroundColor(getResources().getColor(R.color.color_down));
                    break;
                case JoyStick.DE_UP:
                    mButton_Up.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.UP);
                    break;
                case JoyStick.DE_LEFT:
                    mButton_Left.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.LEFT);
                    break;
                case JoyStick.DE_DOWN:
                    mButton_Down.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.DOWN);
                    break;
                case JoyStick.DE_RIGHT:
                    mButton_Right.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.RIGHT);
                    break;
                // A combined release restores both buttons on that axis and records both of its
                // directions.
                case JoyStick.DE_UP_DOWN:
                    mButton_Up.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.UP);
                    mButton_Down.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.DOWN);
                    break;
                case JoyStick.DE_LEFT_RIGHT:
                    mButton_Left.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.LEFT);
                    mButton_Right.setBackgroundColor(getResources().getColor(R.color.color_up));
                    addDpadCode(JoyStick.RIGHT);
                    break;
            }
        }
    }

    /**
     * Adds each value only once, so the result screen lists each control a single time however
     * often it was used. addSpecialCode and addDpadCode below follow the same rule.
     */
    public void addKeyCode(int keycode) {
        if (!mButton_State.contains(keycode)) {
            mButton_State.add(keycode);
        }
    }

    public void addSpecialCode(int scancode) {
        if (!mSpecial_Button.contains(scancode)) {
            mSpecial_Button.add(scancode);
        }
    }

    public void addDpadCode(String dpadcode) {
        if (!mDpad_State.contains(dpadcode)) {
            mDpad_State.add(dpadcode);
        }
    }
}
