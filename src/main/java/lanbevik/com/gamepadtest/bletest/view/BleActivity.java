/*
 * Runs a Bluetooth LE gamepad test screen. A dialog lets the user scan for and connect to a
 * device. Incoming button, stick and trigger state is then mirrored onto on-screen widgets.
 * EventBus delivers ConnectEvent, ButtonEvent, JoyStickAndButtonEvent, TriggerEvent and TimeEvent
 * on the main thread between onStart and onStop, and the input handlers record which buttons and
 * sticks were used in mButtonResult and mJoyStickResult. Scanning, connecting and motor writes go
 * through the BlePresenterImpl built in onCreate; the scan buttons are static so the nested
 * LocationReceiver can click them. A Handler loop driven by TimeEvent opens ResultForBleActivity
 * with the collected results once B has been held for three seconds.
 */
package lanbevik.com.gamepadtest.bletest.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanbevik.com.gamepadtest.BaseActivity;
import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.api.ApiService;
import lanbevik.com.gamepadtest.bleresult.ResultForBleActivity;
import lanbevik.com.gamepadtest.bletest.adapters.BleRecyclerViewAdapter;
import lanbevik.com.gamepadtest.bletest.bean.BleBean;
import lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.ButtonEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.ConnectEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.JoyStickAndButtonEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.JoyStickEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.TimeEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.TriggerEvent;
import lanbevik.com.gamepadtest.bletest.presenter.BlePresenterImpl;
import lanbevik.com.gamepadtest.normaltest.bean.DeviceInfo;
import lanbevik.com.gamepadtest.utils.BleTransXYZ;
import lanbevik.com.gamepadtest.utils.DrawCircle;
import lanbevik.com.gamepadtest.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙测试页面
 */

public class BleActivity extends BaseActivity implements IBleView, BleRecyclerViewAdapter
        .onItemClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, View
        .OnFocusChangeListener {

    /**
     * Each button view pairs with a flag in mButtonEvent, so a release repaints the view only when
     * it was last shown as pressed.
     */
    private CircleImageView mButtonA;
    private CircleImageView mButtonB;
    private CircleImageView mButtonX;
    private CircleImageView mButtonY;
    private ImageView mButtonL1;
    private ImageView mButtonL2;
    private ImageView mButtonR1;
    private ImageView mButtonR2;
    private ProgressBar mPbTriggerLeft;
    private ProgressBar mPbTriggerRight;
    private TextView mTvTriggerLeft;
    private TextView mTvTriggerRight;
    private Button mButtonDpadUp;
    private Button mButtonDpadDown;
    private Button mButtonDpadLeft;
    private Button mButtonDpadRight;
    private CircleImageView mButtonStart;
    private CircleImageView mButtonSelect;

    private Button mButtonListShow;
    private TextView mTvHint;
    private TextView mTvGamepadInfo;
    private TextView mTvDeviceName;
    private TextView mTvDeviceSDK;

    /**
     * Supplies the device name and SDK text written into the header each time a ConnectEvent is
     * handled.
     */
    private DeviceInfo mDeviceInfo;
    private CircleImageView mStickViewLeft;
    private CircleImageView mStickViewRight;
    private SeekBar mMotorLeft;
    private SeekBar mMotorRight;
    /**
     * Created in the post() callback in init, after the left stick view is laid out; drawCircle
     * also creates it if an axis event arrives first.
     */
    private DrawCircle mDrawCircle;
    private float startX;
    private float startY;
    /**
     * Holds the last pressed state shown for every button, including L3 and R3; incoming code
     * lists are compared against it to detect releases.
     */
    private ButtonEvent mButtonEvent;

    /**
     * Assigned only in timeCounter, so the Handler's jump to the result screen and the countdown
     * toast both depend on a TimeEvent having arrived first.
     */
    private Context mContext;
    private View mView;
    /**
     * Backs mAdapter; showDevices appends only beans not already present by equals, and
     * showConnectStates flips their connected flags in place.
     */
    private List<BleBean> mBleBeanList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private BleRecyclerViewAdapter mAdapter;
    /**
     * These are static so the static LocationReceiver can reach them; each onCreate and
     * devicesDialog call replaces them with the newest instance.
     */
    private static BlePresenterImpl mBlePresenter;
    private static Button mButtonStartScan;
    private static Button mButtonStopScan;
    private Button mButtonListHide;
    private ProgressBar mPbDeviceScan;
    private ProgressBar mPbDeviceConnect;
    private AlertDialog mAlertDialogDevice;
    /**
     * Sent to the result screen as the "gamepad" extra; it stays "UNKNOWN" until a connect
     * succeeds with a non-null device name.
     */
    private String mGamepadNameResult = "UNKNOWN"; // 最终检测到的手柄信息
    /**
     * Motor strengths are two hex digits and durations four hex digits; onStopTrackingTouch
     * concatenates them into the motor command.
     */
    private String mStrengthLeft = "00";
    private String mStrengthRight = "00";
    private String mDurationLeft = "0000";
    private String mDurationRight = "0000";

    /**
     * Distinct codes in first-seen order; both lists are created as ArrayList, which is what lets
     * the Handler cast them for putIntegerArrayListExtra.
     */
    private List<Integer> mButtonResult = new ArrayList<>(); // 存放按下过的按键
    private List<Integer> mJoyStickResult = new ArrayList<>(); // 存放使用的摇杆
    /**
     * Request codes that tie permission and activity results back to the request that produced
     * them.
     */
    public static final int BLUE_REQUEST_CODE = 0x1001;
    public static final int LOCATION_REQUEST_CODE = 0x1002;
    public static final int OPEN_GPS_CODE = 0x1003;
    /**
     * Static so LocationReceiver can update them without an activity reference; onActivityResult
     * also sets the Bluetooth flag.
     */
    private static boolean mStateGPS = false;
    private static boolean mStateBluetooth = false;
    /**
     * Written by timeCounter and read by mThread's run() to measure how long B has been held.
     */
    private boolean hasButton_B; // 最后按下的是否为B键
    private long downTime = 0;

    /**
     * init() must run before devicesDialog, and both before any event arrives, because the
     * handlers use the views and the dialog's list and buttons created here. The device dialog is
     * shown as soon as the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(init());
        mBlePresenter = new BlePresenterImpl(this, this);
        mButtonEvent = new ButtonEvent();
        devicesDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // All subscriptions are sticky, so registering here immediately redelivers the latest
        // event of each type posted while the activity was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-posts the cached BLE status through ApiService on every resume when a cache entry
        // exists; otherwise it only logs.
        if (ApiService.getCache().getAsString(ApiService.POST_STATUS_BLE) != null) {
            ApiService.postInfos(ApiService.getCache().getAsString(ApiService.POST_STATUS_BLE), false);
        } else {
            System.out.println("has no ble cache");
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onStop() {
        super.onStop();
        // Clicking the stop button runs the same path as a user tap, so the presenter stops
        // scanning and the scan progress bar is hidden before unregistering.
        mButtonStopScan.callOnClick();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the device dialog so its window does not outlive the activity.
        mAlertDialogDevice.dismiss();
    }

    @SuppressWarnings("all")
    private View init() {
        // Inflates the main layout, binds every widget and returns the root view for
        // setContentView.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_ble_new, null);
        mTvGamepadInfo = (TextView) mView.findViewById(R.id.id_gamepad_info);
        mTvDeviceName = (TextView) mView.findViewById(R.id.id_device_name);
        mTvDeviceSDK = (TextView) mView.findViewById(R.id.id_device_sdk);

        mDeviceInfo = new DeviceInfo(this);

        mButtonA = (CircleImageView) mView.findViewById(R.id.a);
        mButtonB = (CircleImageView) mView.findViewById(R.id.b);
        mButtonX = (CircleImageView) mView.findViewById(R.id.x);
        mButtonY = (CircleImageView) mView.findViewById(R.id.y);
        mButtonL1 = (ImageView) mView.findViewById(R.id.l1);
        mButtonR1 = (ImageView) mView.findViewById(R.id.r1);
        mButtonL2 = (ImageView) mView.findViewById(R.id.l2);
        mButtonR2 = (ImageView) mView.findViewById(R.id.r2);
        mPbTriggerLeft = (ProgressBar) mView.findViewById(R.id.id_pb_LT);
        mPbTriggerRight = (ProgressBar) mView.findViewById(R.id.id_pb_RT);
        mTvTriggerLeft = (TextView) mView.findViewById(R.id.id_tv_LT);
        mTvTriggerRight = (TextView) mView.findViewById(R.id.id_tv_RT);

        mButtonDpadUp = (Button) mView.findViewById(R.id.up);
        mButtonDpadDown = (Button) mView.findViewById(R.id.down);
        mButtonDpadLeft = (Button) mView.findViewById(R.id.left);
        mButtonDpadRight = (Button) mView.findViewById(R.id.right);

        mButtonStart = (CircleImageView) mView.findViewById(R.id.start);
        mButtonSelect = (CircleImageView) mView.findViewById(R.id.select);

        mButtonListShow = (Button) mView.findViewById(R.id.show_list);
        mTvHint = (TextView) mView.findViewById(R.id.test_hint);
        mButtonListShow.setOnClickListener(this);
        mButtonListShow.setOnFocusChangeListener(this);

        mStickViewLeft = (CircleImageView) mView.findViewById(R.id.left_stick);
        mStickViewRight = (CircleImageView) mView.findViewById(R.id.right_stick);
        mMotorLeft = (SeekBar) mView.findViewById(R.id.left_motor);
        mMotorRight = (SeekBar) mView.findViewById(R.id.right_motor);
        mMotorLeft.setOnSeekBarChangeListener(this);
        mMotorRight.setOnSeekBarChangeListener(this);
        // post() defers creation until the view has been measured, so DrawCircle sees real view
        // sizes.
        mStickViewLeft.post(new Runnable() {
            @Override
            public void run() {
                mDrawCircle = new DrawCircle(BleActivity.this, mStickViewLeft, mStickViewRight);
                mDrawCircle.onDrawCircle();
            }
        });
        // Only a language code of exactly "zh" gets the Chinese hint; every other locale gets the
        // English text.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            mTvHint.setText("测试摇杆时请确保：\n1、垂直按下摇杆\n2、摇动摇杆");
        } else {
            mTvHint.setText("Please be assured to finish the following steps when testing the " +
                    "analogs: \n1. Press down the analogs vertically\n 2. Sway the analogs around");

        }
        System.out.println("Language : " + Locale.getDefault().getLanguage());
        mTvHint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvHint.setTextColor(this.getResources().getColor(R.color.color_null));
        return mView;
    }



    /**
     * 请求定位权限
     */
    @TargetApi(23)
    private void requestPermission() {
        // GPS is checked before permissions: with GPS off only the settings prompt appears and no
        // scan starts. Permission is requested only when both fine and coarse location are denied;
        // if either one is granted, scanning starts directly.
        if (Utils.requestGPS(this)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_REQUEST_CODE);
            } else {
                // 已经拥有该权限的时候，直接操作即可
                mBlePresenter.startScan();
            }
        } else {
            openGPS();
        }
    }

    /**
     * 权限请求回调方法
     */
    @TargetApi(18)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled, and only the first grant result, which is coarse
        // location in the order requested, decides the outcome. A denial or an empty result closes
        // the activity.
        switch (requestCode) {
            case LOCATION_REQUEST_CODE: //请求定位
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    // 授权成功
                    mBlePresenter.startScan();
                } else {
                    // 授权失败
                    finish();
                }
                break;

        }
    }


    /**
     * 打开蓝牙
     */
    @Override
    public void openBluetooth() {
        // The system prompt's answer returns to onActivityResult under BLUE_REQUEST_CODE.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, BLUE_REQUEST_CODE);
    }

    /**
     * 打开GPS定位设置
     */
    @Override
    public void openGPS() {
        // The negative button only closes the dialog; the positive one opens the system location
        // settings with OPEN_GPS_CODE as the request code.
        final Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getResources()
                .getString(R.string.gps_not_open)).setNegativeButton(getResources().getString(R
                .string.back), null).setPositiveButton(getResources().getString(R.string.confirm)
                , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 打开gps设置界面
                startActivityForResult(intent, OPEN_GPS_CODE);
            }
        });
        builder.show();
    }

    /**
     * 反馈结果
     */
    @TargetApi(18)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth-enable result is acted on; any other request code leaves the state
        // flags untouched.
        if (requestCode == BLUE_REQUEST_CODE) { // 打开蓝牙回调
            if (resultCode == RESULT_OK) { // 打开蓝牙

                mStateBluetooth = true;
            } else {
                mStateBluetooth = false;
            }
        }
    }

    /**
     * 连接设备回调
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @TargetApi(18)
    public void showConnectStates(ConnectEvent connectEvent) {
        // The list and connect spinner are restored whatever the outcome, undoing the dimming
        // applied in onClickListener when the connect started.
        mRecyclerView.setAlpha(1f);
        mRecyclerView.setEnabled(true);
        mPbDeviceConnect.setVisibility(View.GONE);
        if (connectEvent.isConnect()) {
            mAlertDialogDevice.dismiss();
            // A successful connect also ends scanning through the stop button's click path.
            mButtonStopScan.callOnClick();
            String name = connectEvent.getBluetoothGatt().getDevice().getName();
            mGamepadNameResult = name == null ? "UNKNOWN" : name;
            Toast.makeText(this, getResources().getString(R.string.connect_success), Toast
                    .LENGTH_SHORT).show();
            // Only the matching entry is marked connected, every other one disconnected. If no
            // entry matches, the adapter is not refreshed.
            for (BleBean bean : mBleBeanList) {
                if (bean.getDeviceAddress().equals(connectEvent.getBluetoothGatt().getDevice()
                        .getAddress())) {
                    bean.setConnected(true);
                    System.out.println("setConnected: true");
                    mAdapter.notifyDataSetChanged();
                } else {
                    bean.setConnected(false);
                }
            }
        } else {
            // On failure or disconnect every entry is cleared and the list is always refreshed.
            for (BleBean bean : mBleBeanList) {
                bean.setConnected(false);
            }
            mAdapter.notifyDataSetChanged();
        }
        // Header texts are rewritten on every connect event, so after a failed connect they still
        // show the previous gamepad name.
        String settext = getResources().getString(R.string.gamepad_info) + mGamepadNameResult;
        mTvGamepadInfo.setText(settext);
        settext = getResources().getString(R.string.device_name) + mDeviceInfo.getDeviceName();
        mTvDeviceName.setText(settext);
        settext = getResources().getString(R.string.device_os) + mDeviceInfo.getDeviceSDK();
        mTvDeviceSDK.setText(settext);

    }

    /**
     * Recyclerview显示扫描到的设备,已存在的不再添加
     */
    @Override
    public void showDevices(BleBean bleBean) {
        // Skips beans already listed, as judged by BleBean.equals, so repeated scan results for
        // one device add a single row.
        for (BleBean bean : mBleBeanList) {
            if (bleBean.equals(bean)) {
                return;
            }
        }
        mBleBeanList.add(bleBean);
        mAdapter.notifyDataSetChanged();
        // Moves focus back to the list so D-pad navigation reaches the new row.
        mRecyclerView.requestFocus();
    }


    /**
     * 手柄连接设备
     */
    private void devicesDialog() {

        // Builds the non-cancelable device dialog: a vertical RecyclerView of scanned devices plus
        // start-scan, stop-scan and hide buttons, all routed to this activity's onClick and
        // onFocusChange. The dialog is shown at once.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        mAlertDialogDevice = new AlertDialog.Builder(this).create();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true); // 设置一致大小,提高性能

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BleRecyclerViewAdapter(mBleBeanList, this, this);
        mRecyclerView.setAdapter(mAdapter);
        // When the RecyclerView itself takes focus, it hands focus to its first row so the D-pad
        // lands on a selectable item; with no rows, focus stays on the list.
        mRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mRecyclerView.getChildCount() > 0) {
                    mRecyclerView.getChildAt(0).requestFocus();
                }
            }
        });
        mButtonStartScan = (Button) view.findViewById(R.id.start_scan);
        mButtonStopScan = (Button) view.findViewById(R.id.stop_scan);
        mButtonListHide = (Button) view.findViewById(R.id.hide_list);
        mPbDeviceScan = (ProgressBar) view.findViewById(R.id.progressbar);
        mPbDeviceConnect = (ProgressBar) view.findViewById(R.id.progressbar_connect);
        mButtonStopScan.setOnClickListener(this);
        mButtonStartScan.setOnClickListener(this);
        mButtonListHide.setOnClickListener(this);
        mButtonStopScan.setOnFocusChangeListener(this);
        mButtonStartScan.setOnFocusChangeListener(this);
        mButtonListHide.setOnFocusChangeListener(this);
        mRecyclerView.requestFocus();
        mAlertDialogDevice.setView(view);
        mAlertDialogDevice.setCancelable(false); // 按Back键不可取消
        mAlertDialogDevice.show();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        System.out.println("isInTouchMode: " + v.isInTouchMode());
        // Only in touch mode does gaining focus act as a click, so a tap that first moves focus to
        // one of these buttons still performs its action.
        if (hasFocus && v.isInTouchMode()) {
            switch (v.getId()) {
                case R.id.show_list:
                    mButtonListShow.callOnClick();
                    break;
                case R.id.start_scan:
                    mButtonStartScan.callOnClick();
                    break;
                case R.id.stop_scan:
                    mButtonStopScan.callOnClick();
                    break;
                case R.id.hide_list:
                    mButtonListHide.callOnClick();
                    break;
            }
        }
    }

    @TargetApi(18)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Replaces default key handling: D-pad keys move focus between the dialog buttons or the
        // motor bars and nudge motor values. Center, Enter and gamepad A click the focused button.
        // Because it always returns true, no key reaches the default dispatch or any view.
        int oldmotorleft = mMotorLeft.getProgress();
        int oldmotorright = mMotorRight.getProgress();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // While the dialog is up, Up returns focus to the device list; on the main
                    // screen it raises the focused motor bar.
                    if (mAlertDialogDevice.isShowing()) {
                        if (!mRecyclerView.isFocused()) {
                            mRecyclerView.requestFocus();
                        }
                    } else {
                        if (mMotorLeft.isFocused()) {
                            // The step is the event time modulo 10, so it is 0 to 9; for example,
                            // an event time of 12347 ms lifts progress 100 to 107. A result above
                            // 255 is dropped rather than applied.
                            int curmotorleft = (int) (oldmotorleft + event.getEventTime() % 10);
                            if (curmotorleft > 255 || curmotorleft < 0) {
                            } else {
                                mMotorLeft.setProgress(curmotorleft);
                            }
                        } else if (mMotorRight.isFocused()) {
                            int curmotorright = (int) (oldmotorright + event.getEventTime() % 10);
                            if (curmotorright > 255 || curmotorright < 0) {
                            } else {
                                mMotorRight.setProgress(curmotorright);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mAlertDialogDevice.isShowing()) {
                        if (mRecyclerView.isFocused()) {
                            mButtonStartScan.requestFocus();
                        }
                    } else {
                        if (mMotorLeft.isFocused()) {
                            // Down lowers progress by the same 0 to 9 step but clamps to 0..255
                            // instead of dropping, so 3 minus 7 becomes 0.
                            int curmotorleft = (int) (oldmotorleft - event.getEventTime() % 10);
                            if (curmotorleft > 255) {
                                curmotorleft = 255;
                            }
                            if (curmotorleft < 0) {
                                curmotorleft = 0;
                            }
                            mMotorLeft.setProgress(curmotorleft);
                        } else if (mMotorRight.isFocused()) {
                            int curmotorright = (int) (oldmotorright - event.getEventTime() % 10);
                            if (curmotorright > 255) {
                                curmotorright = 255;
                            }
                            if (curmotorright < 0) {
                                curmotorright = 0;
                            }
                            mMotorRight.setProgress(curmotorright);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // In the dialog, Left moves focus from start to stop to hide and Right moves
                    // it back; other focus positions ignore these keys.
                    if (mAlertDialogDevice.isShowing()) {
                        if (mButtonStartScan.isFocused()) {
                            mButtonStopScan.requestFocus();
                        } else if (mButtonStopScan.isFocused()) {
                            mButtonListHide.requestFocus();
                        }
                    } else {
                        // On the main screen, Left goes from the right motor bar to the show-list
                        // button and otherwise to the left motor bar; Right mirrors this.
                        if (mMotorRight.isFocused()) {
                            mButtonListShow.requestFocus();
                        } else {
                            mMotorLeft.requestFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mAlertDialogDevice.isShowing()) {
                        if (mButtonListHide.isFocused()) {
                            mButtonStopScan.requestFocus();
                        } else if (mButtonStopScan.isFocused()) {
                            mButtonStartScan.requestFocus();
                        }
                    } else {
                        if (mMotorLeft.isFocused()) {
                            mButtonListShow.requestFocus();
                        } else {
                            mMotorRight.requestFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                    // Confirm keys act only on the focused button of the visible screen; a focused
                    // device row is not clicked from here.
                    if (mAlertDialogDevice.isShowing()) {
                        if (mButtonStartScan.isFocused()) {
                            mButtonStartScan.callOnClick();
                        } else if (mButtonStopScan.isFocused()) {
                            mButtonStopScan.callOnClick();
                        } else if (mButtonListHide.isFocused()) {
                            mButtonListHide.callOnClick();
                        }
                    } else {
                        if (mButtonListShow.isFocused()) {
                            mButtonListShow.callOnClick();
                        }
                    }
                    break;
            }
        }
        // Any key release, not just motor keys, sends the current motor command;
        // onStopTrackingTouch ignores its argument, so both calls write the same string.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onStopTrackingTouch(mMotorLeft);
            onStopTrackingTouch(mMotorRight);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles the show-list button on the main screen and the three dialog buttons, whether
        // tapped, clicked from code or confirmed by key.
        switch (v.getId()) {
            case R.id.show_list:
                mAlertDialogDevice.show();
                break;
            case R.id.start_scan:
                // The progress bar is shown even when requestPermission only prompts for GPS or
                // permission and no scan has started yet.
                requestPermission();
                mPbDeviceScan.setVisibility(View.VISIBLE);
                break;
            case R.id.stop_scan:
                // Hides the bar with INVISIBLE rather than GONE, keeping its space in the dialog
                // layout.
                mBlePresenter.stopScan();
                mPbDeviceScan.setVisibility(View.INVISIBLE);
                break;
            case R.id.hide_list:
                mAlertDialogDevice.dismiss();
                mButtonListShow.requestFocus();
                break;
        }
    }

    /**
     * 处理所有的按键
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHandleButtonEvent(ButtonEvent buttonEvent) {
        // The code list holds every button currently pressed. A listed button is painted pressed
        // and its flag set; an unlisted one is repainted only if its flag was set, so idle buttons
        // are not redrawn on every event.
        List<Integer> list = buttonEvent.getCodeList();
        if (list.contains(BleKeyEvent.BLE_BUTTON_A)) { // A键处理
            mButtonA.setImageResource(R.color.color_down);
            mButtonEvent.setA(true);
        } else {
            if (mButtonEvent.isA()) {
                mButtonA.setImageResource(R.color.color_up);
                mButtonEvent.setA(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_B)) { // B键处理
            mButtonB.setImageResource(R.color.color_down);
            mButtonEvent.setB(true);
        } else {
            if (mButtonEvent.isB()) {
                mButtonB.setImageResource(R.color.color_up);
                mButtonEvent.setB(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_X)) { // X键处理
            mButtonX.setImageResource(R.color.color_down);
            mButtonEvent.setX(true);
        } else {
            if (mButtonEvent.isX()) {
                mButtonX.setImageResource(R.color.color_up);
                mButtonEvent.setX(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_Y)) { // Y键处理
            mButtonY.setImageResource(R.color.color_down);
            mButtonEvent.setY(true);
        } else {
            if (mButtonEvent.isY()) {
                mButtonY.setImageResource(R.color.color_up);
                mButtonEvent.setY(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_L1)) { // L1键处理
            mButtonL1.setImageResource(R.drawable.l1_blue);
            mButtonEvent.setL1(true);
        } else {
            if (mButtonEvent.isL1()) {
                mButtonL1.setImageResource(R.drawable.l1_green);
                mButtonEvent.setL1(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_L2)) { // L2键处理
            mButtonL2.setImageResource(R.drawable.l2_blue);
            mButtonEvent.setL2(true);
        } else {
            if (mButtonEvent.isL2()) {
                mButtonL2.setImageResource(R.drawable.l2_green);
                mButtonEvent.setL2(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_R1)) { // R1键处理
            mButtonR1.setImageResource(R.drawable.r1_blue);
            mButtonEvent.setR1(true);
        } else {
            if (mButtonEvent.isR1()) {
                mButtonR1.setImageResource(R.drawable.r1_green);
                mButtonEvent.setR1(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_R2)) { // R2键处理
            mButtonR2.setImageResource(R.drawable.r2_blue);
            mButtonEvent.setR2(true);
        } else {
            if (mButtonEvent.isR2()) {
                mButtonR2.setImageResource(R.drawable.r2_green);
                mButtonEvent.setR2(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_DPAD_UP)) { // Dpad上
            mButtonDpadUp.setBackgroundResource(R.color.color_down);
            mButtonEvent.setUP(true);
        } else {
            if (mButtonEvent.isUP()) {
                mButtonDpadUp.setBackgroundResource(R.color.color_up);
                mButtonEvent.setUP(false);
            }

        }

        if (list.contains(BleKeyEvent.BLE_DPAD_DOWN)) { // Dpad下
            mButtonDpadDown.setBackgroundResource(R.color.color_down);
            mButtonEvent.setDOWN(true);
        } else {
            if (mButtonEvent.isDOWN()) {
                mButtonDpadDown.setBackgroundResource(R.color.color_up);
                mButtonEvent.setDOWN(false);
            }

        }

        if (list.contains(BleKeyEvent.BLE_DPAD_LEFT)) { // Dpad左
            mButtonDpadLeft.setBackgroundResource(R.color.color_down);
            mButtonEvent.setLEFT(true);
        } else {
            if (mButtonEvent.isLEFT()) {
                mButtonDpadLeft.setBackgroundResource(R.color.color_up);
                mButtonEvent.setLEFT(false);
            }

        }

        if (list.contains(BleKeyEvent.BLE_DPAD_RIGHT)) { // Dpad右
            mButtonDpadRight.setBackgroundResource(R.color.color_down);
            mButtonEvent.setRIGHT(true);
        } else {
            if (mButtonEvent.isRIGHT()) {
                mButtonDpadRight.setBackgroundResource(R.color.color_up);
                mButtonEvent.setRIGHT(false);
            }

        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_START)) { // START键
            mButtonStart.setImageResource(R.color.color_down);
            mButtonEvent.setSTART(true);
        } else {
            if (mButtonEvent.isSTART()) {
                mButtonStart.setImageResource(R.color.color_up);
                mButtonEvent.setSTART(false);
            }
        }

        if (list.contains(BleKeyEvent.BLE_BUTTON_SELECT)) { // SELECT键
            mButtonSelect.setImageResource(R.color.color_down);
            mButtonEvent.setSELECT(true);
        } else {
            if (mButtonEvent.isSELECT()) {
                mButtonSelect.setImageResource(R.color.color_up);
                mButtonEvent.setSELECT(false);
            }
        }

        // Records each pressed code once, so the result screen receives every distinct button used
        // in first-press order.
        for (int i : list) {
            addButtonCode(mButtonResult, i);
        }

    }

    /**
     * Appends code only if absent, so list holds distinct values in first-seen order.
     */
    private void addButtonCode(List<Integer> list, int code) {
        if (!list.contains(code)) {
            list.add(code);
        }
    }

    /**
     * 圆形摇杆摇动
     */
    private void drawCircle(JoyStickEvent joyStickEvent, String left, String right) {
        // Computes a radius from the left stick view, scales the raw axes with BleTransXYZ, and
        // either redraws both stick positions or, when a stick press or release is given, only
        // changes the paint colour.
        if (mDrawCircle == null) {
            mDrawCircle = new DrawCircle(this, mStickViewLeft, mStickViewRight);
        }
        // getWidth()/2 is integer division before widening, so a 201 px view gives 100.
        // child_radius is then 141, and 70 is passed to transXYZ.
        float parent_radius = mStickViewLeft.getWidth() / 2;
        int child_radius = (int) (parent_radius * Math.sqrt(2));
        startY = parent_radius;
        startX = parent_radius;

        JoyStickEvent event = BleTransXYZ.transXYZ(joyStickEvent, child_radius / 2);
        float stopX = event.getOutputAxislx();
        float stopY = event.getOutputAxisly();
        float stopZ = event.getOutputAxisrx();
        float stopRZ = event.getOutputAxisry();
        // Positions are redrawn only when neither stick label is given; a press or release event
        // changes colour without moving the dot.
        if (left == null && right == null) { // 都没有按下
            mDrawCircle.onDrawCircle(stopX, stopY, stopZ, stopRZ);
        } else { // 有一个按下
            mDrawCircle.setPaintColor(left, right);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHandleAxisEvent(JoyStickAndButtonEvent event) {
        // A stick counts as used only when both of its axes are nonzero in the same event; lx 0.5
        // with ly 0 is not recorded.
        final JoyStickEvent joyStickEvent = event.getJoyStickEvent();
        final ButtonEvent buttonEvent = event.getButtonEvent();
        if (joyStickEvent.getOutputAxislx() != 0f && joyStickEvent.getOutputAxisly() != 0f) {
            addButtonCode(mJoyStickResult, BleKeyEvent.BLE_JOYSTICK_LEFT);
        }
        if (joyStickEvent.getOutputAxisrx() != 0f && joyStickEvent.getOutputAxisry() != 0f) {
            addButtonCode(mJoyStickResult, BleKeyEvent.BLE_JOYSTICK_RIGHT);
        }

        // L3 held recolours the left stick as pressed on each event and records L3; a release
        // recolours it only once, because the flag is then cleared.
        if (buttonEvent.getCodeList().contains(BleKeyEvent.BLE_BUTTON_L3)) { // 摇杆L3键
            drawCircle(joyStickEvent, "left_stick_down", null);
            System.out.println("左摇杆按下");

            mButtonEvent.setL3(true);
            addButtonCode(mButtonResult, BleKeyEvent.BLE_BUTTON_L3);

        } else {
            if (mButtonEvent.isL3()) {
                drawCircle(joyStickEvent, "left_stick_up", null);
                System.out.println("左摇杆释放");
                mButtonEvent.setL3(false);
            }
        }

        if (buttonEvent.getCodeList().contains(BleKeyEvent.BLE_BUTTON_R3)) { // 摇杆R3键
            drawCircle(joyStickEvent, null, "right_stick_down");
            System.out.println("右摇杆按下");
            mButtonEvent.setR3(true);
            addButtonCode(mButtonResult, BleKeyEvent.BLE_BUTTON_R3);
        } else {
            if (mButtonEvent.isR3()) {
                drawCircle(joyStickEvent, null, "right_stick_up");
                System.out.println("右摇杆释放");
                mButtonEvent.setR3(false);
            }
        }

        // Positions are redrawn only while neither stick is pressed, so movement during an L3 or
        // R3 press is not shown until release.
        if (!buttonEvent.getCodeList().contains(BleKeyEvent.BLE_BUTTON_L3) && !buttonEvent
                .getCodeList().contains(BleKeyEvent.BLE_BUTTON_R3)) { // 摇杆L3键,R3键未按下
            drawCircle(joyStickEvent, null, null);
        }

    }

    /**
     * 扳机键
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHandleTriggerEvent(TriggerEvent triggerEvent) {
        // Trigger values drive the bars and labels directly; each label is hidden at zero and
        // shown for any positive value.
        mPbTriggerLeft.setProgress(triggerEvent.getLeftTrigger());
        mPbTriggerRight.setProgress(triggerEvent.getRightTrigger());
        mTvTriggerLeft.setText(String.valueOf(triggerEvent.getLeftTrigger()));
        mTvTriggerRight.setText(String.valueOf(triggerEvent.getRightTrigger()));

        if (triggerEvent.getLeftTrigger() > 0) {
            mTvTriggerLeft.setVisibility(View.VISIBLE);
        } else {
            mTvTriggerLeft.setVisibility(View.INVISIBLE);
        }
        if (triggerEvent.getRightTrigger() > 0) {
            mTvTriggerRight.setVisibility(View.VISIBLE);
        } else {
            mTvTriggerRight.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onClickListener(View v, int pos) {
        // A row already marked connected only shows a toast. Otherwise the list is dimmed and
        // disabled until showConnectStates restores it after the connect attempt.
        if (mBleBeanList.get(pos).isConnected()) {
            Toast.makeText(this, getResources().getString(R.string.not_connect_again), Toast
                    .LENGTH_SHORT).show();
        } else {
            BluetoothDevice device = mBleBeanList.get(pos).getDevice();
            mRecyclerView.setAlpha(0.5f);
            mRecyclerView.setEnabled(false);
            mPbDeviceConnect.setVisibility(View.VISIBLE);
            mBlePresenter.connectToDevice(device);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores strength as two lowercase hex digits: 10 gives "0a" and 200 gives "c8". Touching
        // a bar also sets its duration to "FFFF"; nothing is written to the device here.
        System.out.println("马达震动强度： " + progress);
        if (seekBar.getId() == R.id.left_motor) {
            if (progress < 0x10) {
                mStrengthLeft = "0" + Integer.toHexString(progress);
            } else {
                mStrengthLeft = Integer.toHexString(progress);
            }
            mDurationLeft = "FFFF";
        }
        if (seekBar.getId() == R.id.right_motor) {
            if (progress < 0x10) {
                mStrengthRight = "0" + Integer.toHexString(progress);
            } else {
                mStrengthRight = Integer.toHexString(progress);
            }
            mDurationRight = "FFFF";
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Gives the dragged bar focus so later D-pad keys adjust the same motor.
        seekBar.requestFocus();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Builds "0000" followed by left strength, left duration, right strength and right
        // duration. With left set to 10 and right untouched this is "00000aFFFF000000".
        StringBuffer stringBuffer = new StringBuffer("0000");
        stringBuffer.append(mStrengthLeft);
        stringBuffer.append(mDurationLeft);
        stringBuffer.append(mStrengthRight);
        stringBuffer.append(mDurationRight);
        System.out.println("最终的震动：" + stringBuffer.toString());
        mBlePresenter.writeMotor(stringBuffer.toString(), "");
    }

    /**
     * Reacts to broadcasts by refreshing the GPS flag only for provider-change actions and the
     * Bluetooth flag on every broadcast. It then starts or stops scanning through the static
     * buttons, so it depends on devicesDialog having run. From Android M both GPS and Bluetooth
     * must be on; below M Bluetooth alone is enough.
     */
    public static class LocationReceiver extends BroadcastReceiver {
        @TargetApi(18)
        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听GPS
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (Utils.requestGPS(context)) {
                    System.out.println("GPS已经开启");
                    mStateGPS = true;
                } else {
                    System.out.println("GPS暂未开启");
                    mStateGPS = false;
                }
            }
            // 监听蓝牙
            if (Utils.requestBluetooth(context)) {
                System.out.println("蓝牙已经开启");
                mStateBluetooth = true;
            } else {
                System.out.println("蓝牙暂未开启");
                mStateBluetooth = false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mStateGPS && mStateBluetooth) {
                    mButtonStartScan.callOnClick();
                    Utils.showToast(context, context.getResources().getString(R.string
                            .open_successfully));
                } else {
                    Utils.showToast(context, context.getResources().getString(R.string
                            .gps_bluetooth_open_confirm));
                    mButtonStopScan.callOnClick();
                }
            } else {
                if (mStateBluetooth) {
                    mButtonStartScan.callOnClick();
                    Utils.showToast(context, context.getResources().getString(R.string
                            .open_successfully));
                } else {
                    Utils.showToast(context, context.getResources().getString(R.string
                            .gps_open_confirm));
                    mButtonStopScan.callOnClick();
                }
            }
        }
    }

    /**
     * Used only as a Runnable posted to mHandler, so run() executes on the main thread. While B is
     * held, each run re-posts itself through message 0, re-checking the hold time until three
     * seconds pass.
     */
    private Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Elapsed time since the TimeEvent's down time; if B is no longer held, nothing is
            // sent and the loop ends.
            long timed = System.currentTimeMillis() - downTime;
            if (hasButton_B) { // 持续按住B键
                if (timed >= 3000) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // Toasts whole seconds remaining during seconds one and two: 1500 ms gives 2
                    // and 2500 ms gives 1. No toast appears in the first second.
                    if ((timed / 1000) > 0 && (3 - (timed / 1000)) > 0) {
                        int time_left = (int) (3 - (timed / 1000));
                        String str = BleActivity.this.getResources().getString(R.string
                                .skip_to_another);
                        str = String.format(str, time_left);
                        Utils.showToast(mContext, str);
                    }
                }
                // Past three seconds, messages 1 and then 0 are both queued; handling 1 clears the
                // queue, so the queued 0 never restarts the loop.
                mHandler.sendEmptyMessage(0);
            }
        }
    });


    /**
     * Message 0 schedules another hold check, 1 opens the result screen with the gamepad name,
     * button list and stick list, and 2 cancels pending checks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mHandler.post(mThread);
            } else if (msg.what == 1) {
                System.out.println("可以跳转");
                // Drops pending loop messages and posted runnables before leaving, so no further
                // hold checks run after the jump.
                mHandler.removeCallbacksAndMessages(null);
                Utils.cancelToast();
                Intent intent = new Intent(mContext, ResultForBleActivity.class);
                intent.putExtra("gamepad", mGamepadNameResult);
                intent.putIntegerArrayListExtra("result", (ArrayList<Integer>) mButtonResult);
                intent.putIntegerArrayListExtra("dpad", (ArrayList<Integer>) mJoyStickResult);
                mContext.startActivity(intent);
                BleActivity.this.finish();

            } else if (msg.what == 2) {
                System.out.println("停止计时");
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void timeCounter(TimeEvent timeEvent) {
        System.out.println("开始处理时间");
        mContext = this;
        System.out.println("timeCounter: " + (mContext == null));
        if (timeEvent.getLastButton() == BleKeyEvent.BLE_BUTTON_B) {
            hasButton_B = true;
        } else {
            hasButton_B = false;
        }
        downTime = timeEvent.getDownTime();
        if (!timeEvent.getHexString().equals(BleKeyEvent.KEY_VALUE)) {
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(2);
        }

    }
}
