/*
 * Shows the outcome of a standard gamepad test and sends a report of it. onCreate reads lists
 * passed in the intent: scan codes of working buttons, D-pad and stick names, special-key scan
 * codes and the gamepad name. getResult turns these lists into green overlay drawables and stick
 * states. getDrawable stacks the overlays over a base picture and prints the share of 16 keys that
 * passed, showSpecialButtons lists the extra keys, and postResult sends device details. Holding A
 * counts down and quits after 3 s, while two A releases less than 1 s apart restart the test.
 */
package lanbevik.com.gamepadtest.normalresult;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lanbevik.com.gamepadtest.BaseActivity;
import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.api.ApiService;
import lanbevik.com.gamepadtest.normaltest.GamepadTestActivity;
import lanbevik.com.gamepadtest.normaltest.bean.DeviceInfo;
import lanbevik.com.gamepadtest.normaltest.bean.ReportInfo;
import lanbevik.com.gamepadtest.normaltest.bean.ScanCodeTable;
import lanbevik.com.gamepadtest.utils.Utils;

public class ResultActivity extends BaseActivity {
    /**
     * Replaced in init by the intent extras; the caller must supply "result", "dpad" and
     * "special", since init and getResult call methods on them.
     */
    private ArrayList<Integer> mButtonStatesNormal = new ArrayList<Integer>();
    private ArrayList<String> mDpadStates = new ArrayList<String>();
    private ArrayList<Integer> mButtonStatesSpecial = new ArrayList<Integer>();
    private String mGamepadName = "";
    private TextView mTvButtonNormal;
    private TextView mTvButtonSpecial;

    private TextView mTvExit;

    private ImageView mIvResult; // 图片控件
    private LayerDrawable mLayerDrawable; // 图片资源层叠
    private Resources mRes; // 用于获取手机资源

    /**
     * Time of the last A release that did not restart the test; it starts at 0, so a first release
     * normally just records its time.
     */
    private long downtime;

    private int mStickLeft = -1; // 判断左摇杆点击与上下　左右移动状态,-1初始，0点击正常，１移动正常，２都正常
    private int mStickRight = -1; // 判断右摇杆点击与移动状态，取值同左摇杆

    /**
     * One drawable id per passed key; its size is the count compared with STANDARD_KEY, and a
     * duplicate code in the incoming lists adds a second entry.
     */
    private ArrayList<Integer> mDrawableList = new ArrayList<Integer>(); // 存放正常按键的图片ID
    /**
     * Matches the distinct green overlays getResult can add: 10 buttons, 4 D-pad directions and 2
     * sticks.
     */
    public static final int STANDARD_KEY = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_percent_result);
        //全屏，隐藏状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // Order matters: init loads the lists, views and mRes; getResult fills mDrawableList; only
        // then can getDrawable count and stack it.
        init();
        getResult();
        mLayerDrawable = getDrawable(mRes, mIvResult, mTvButtonNormal, mDrawableList);
        showSpecialButtons();
        // true marks this as a standard-test report.
        postResult(this, mGamepadName, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化函数
     */
    private void init() {
        Intent mIntent = getIntent();
        mButtonStatesNormal = mIntent.getIntegerArrayListExtra("result");
        mDpadStates = mIntent.getStringArrayListExtra("dpad");
        mGamepadName = mIntent.getStringExtra("gamepad");
        mButtonStatesSpecial = mIntent.getIntegerArrayListExtra("special");
        mTvButtonNormal = (TextView) findViewById(R.id.tv_result_normal);
        mTvButtonSpecial = (TextView) findViewById(R.id.tv_result_special);

        mTvExit = (TextView) findViewById(R.id.tv_result_exit);
        // Html.fromHtml lets the two string resources carry markup such as line breaks or colours.
        mTvExit.setText(Html.fromHtml(getString(R.string.report_retest)
                + getString(R.string.report_quit)));

        mIvResult = (ImageView) findViewById(R.id.iv_result);
        mRes = getResources();
        System.out.println("看看传过来的按键值有多少个：" + mDpadStates.size() + ","
                + mButtonStatesNormal.size());
    }

    /**
     * 获取游戏手柄的按键情况（按扫描码判断）
     */
    private void getResult() {
        StringBuilder sb = new StringBuilder();
        // Each scan code adds a text line, and most add one overlay. The LT and RT cases (22 and
        // 23) add text only, so they never count toward the percentage. A stick click only sets
        // state 0; its overlay is added later, and only if the stick also moved.
        for (int i : mButtonStatesNormal) {
            switch (i) {
                case ScanCodeTable.BUTTON_A:
                    sb.append("A键正常\n");
                    mDrawableList.add(R.drawable.green_a);
                    break;
                case ScanCodeTable.BUTTON_B:
                    sb.append("B键正常\n");
                    mDrawableList.add(R.drawable.green_b);
                    break;
                case ScanCodeTable.BUTTON_X:
                    sb.append("X键正常\n");
                    mDrawableList.add(R.drawable.green_x);
                    break;
                case ScanCodeTable.BUTTON_Y:
                    sb.append("Y键正常\n");
                    mDrawableList.add(R.drawable.green_y);
                    break;
                case ScanCodeTable.BUTTON_L1:
                    sb.append("L1键正常\n");
                    mDrawableList.add(R.drawable.green_l1);
                    break;
                case ScanCodeTable.BUTTON_L2:
                    sb.append("L2键正常\n");
                    mDrawableList.add(R.drawable.green_l2);
                    break;
                case 23:
                    sb.append("LT键正常\n");
                    break;
                case ScanCodeTable.BUTTON_R1:
                    sb.append("R1键正常\n");
                    mDrawableList.add(R.drawable.green_r1);
                    break;
                case ScanCodeTable.BUTTON_R2:
                    sb.append("R2键正常\n");
                    mDrawableList.add(R.drawable.green_r2);
                    break;
                case 22:
                    sb.append("RT键正常\n");
                    break;
                case ScanCodeTable.BUTTON_SELECT:
                    sb.append("Select键正常\n");
                    mDrawableList.add(R.drawable.green_select);
                    break;
                case ScanCodeTable.BUTTON_START:
                    sb.append("Start键正常\n");
                    mDrawableList.add(R.drawable.green_start);
                    break;
                case ScanCodeTable.BUTTON_THUMBL: // 左摇杆按下
                    sb.append("左摇杆按下正常\n");
                    mStickLeft = 0; // 按下是正常的
                    break;
                case ScanCodeTable.BUTTON_THUMBR: // 右摇杆按下
                    sb.append("右摇杆按下正常\n");
                    mStickRight = 0;
                    break;
            }
        }
        // Button codes are read first, so a stick click recorded above can be upgraded here when
        // the same stick's movement is listed.
        for (String i : mDpadStates) {
            switch (i) {
                case "UP":
                    sb.append("UP键正常" + "\n");
                    mDrawableList.add(R.drawable.green_dpad_up);
                    break;
                case "DOWN":
                    sb.append("DOWN键正常" + "\n");
                    mDrawableList.add(R.drawable.green_dpad_down);
                    break;
                case "LEFT":
                    sb.append("LEFT键正常" + "\n");
                    mDrawableList.add(R.drawable.green_dpad_left);
                    break;
                case "RIGHT":
                    sb.append("RIGHT键正常" + "\n");
                    mDrawableList.add(R.drawable.green_dpad_right);
                    break;
                // Example: THUMBL in "result" plus one "stick_left" gives state 0 then 2 and one
                // green overlay. "stick_left" without the click gives state 1 and no overlay. Two
                // "stick_left" entries after a click give 2, then 1, with a single overlay.
                case "stick_left":
                    if (mStickLeft == 0) { // 按下已正常，摇动也正常
                        sb.append("左摇杆正常" + "\n");
                        mStickLeft = 2;
                        mDrawableList.add(R.drawable.green_stick_left); // 点击和移动都正常，绿色
                    } else {
                        sb.append("左摇杆摇动正常" + "\n");
                        mStickLeft = 1; // 手柄摇动正常
                    }
                    break;
                case "stick_right":
                    if (mStickRight == 0) { // 按下已正常，摇动也正常
                        sb.append("右摇杆正常" + "\n");
                        mStickRight = 2;
                        mDrawableList.add(R.drawable.green_stick_right); // 点击和移动都正常，绿色
                    } else {
                        sb.append("右摇杆摇动正常" + "\n");
                        mStickRight = 1; // 手柄摇动正常
                    }
                    break;
            }
        }
    }

    /**
     * Posts the report of a test: the standard one (normal) or the BLE one.
     */
    public static void postResult(Context context, String gamepadName, boolean normal) {
        // Static so other screens can report with their own context; it gathers name, UUID, IMEI
        // and SDK from DeviceInfo, serializes them with ToJson, and passes the flag unchanged to
        // ApiService.postInfos.
        DeviceInfo deviceInfo = new DeviceInfo(context);

        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setGamepad_name(gamepadName);
        reportInfo.setMobile_name(deviceInfo.getDeviceName());
        reportInfo.setMobile_uuid(deviceInfo.getDeviceUUID());
        reportInfo.setMobile_imei(deviceInfo.getDeviceIMEI());
        reportInfo.setMobile_os(deviceInfo.getDeviceSDK());

        String json = reportInfo.ToJson(reportInfo);
        System.out.println("normal json data: " + json);

        ApiService.postInfos(json, normal);
    }

    //监听键盘事件（按扫描码判断A键）
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down is consumed here, so none reaches the views. A held key repeats key-downs
        // with the same down time, so the elapsed time grows while A stays pressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getScanCode()) {
                case ScanCodeTable.BUTTON_A:
                    if ((event.getEventTime() - event.getDownTime()) >= 1000) {
                        // Past 3 s the cached drawables are dropped and the process ends.
                        if ((event.getEventTime() - event.getDownTime()) >= 3000) {
                            recycleCache();
                            System.exit(0);
                        }
                        String str = getResources().getString(R.string.skip_to_exit);
                        // The seconds left are truncated by integer division: after 1500 ms it
                        // shows 3 - 1 = 2, and after 2999 ms it shows 3 - 2 = 1.
                        str = String.format(str, 3 - (event.getEventTime() - event.getDownTime()) / 1000);
                        Utils.showToast(this,str);
                    }
                    break;
                default:
                    break;
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getScanCode()) {
                case ScanCodeTable.BUTTON_A:
                    // Example: releases at 5000 and 5600 ms give 600 < 1000, so the test restarts.
                    // Releases at 5000 and 6500 ms give 1500, and downtime moves to 6500 to wait
                    // for the next release.
                    if ((event.getEventTime() - downtime) < 1000) {
                        downtime = 0;
                        reStart();
                        finish();
                        return true;
                    } else {
                        downtime = event.getEventTime();
                    }
                // A release of A that did not restart falls through here and, like every other
                // key-up, goes to super.
                default:
                    break;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 绘制测试结果
     * Shared with the BLE result: draws the layered picture into resultView and the percentage
     * into normalView, and returns the layers.
     */
    public static LayerDrawable getDrawable(Resources res, ImageView resultView, TextView normalView,
                                            List<Integer> drawableList) {
        System.out.println("看看总体的按键有多少个：" + drawableList.size());
        // Layer 0 is the base picture, layers 1..n are the overlays in list order, and layer n+1
        // is the frame on top. With 3 overlays the array holds 5 layers, with the frame at index
        // 4.
        int total = drawableList.size();
        Drawable[] array = new Drawable[drawableList.size() + 2];
        int i = 1;
        for (int drawableId : drawableList) {
            array[i] = res.getDrawable(drawableId);
            i++;
        }
        // 最低层是默认的手柄图
        array[0] = res.getDrawable(R.drawable.gamepad_init);
        // 最上层是手柄的边框
        array[drawableList.size() + 1] = res.getDrawable(R.drawable.framework);

        LayerDrawable layers = new LayerDrawable(array);
        // 调整层叠的图片的位置信息
        for (int j = 0; j < array.length; j++) {
            // The insets use the view's left, top, right and bottom in its parent. When called
            // from onCreate, before layout, these are all 0, so no inset is applied.
            layers.setLayerInset(j, resultView.getLeft(),
                    resultView.getTop(), resultView.getRight(), resultView
                            .getBottom());
        }
        resultView.setImageDrawable(layers);


        Spanned sp;
        // Only a count of exactly 16 gives the perfect message.
        if (total == STANDARD_KEY) {
            sp = Html.fromHtml(res.getString(R.string.report_perfect));
        } else {
            // Integer division truncates: 12 keys give 1200/16 = 75%, and 15 keys give 1500/16 =
            // 93%.
            int p = total*100/STANDARD_KEY;
            String s = res.getString(R.string.report_not_perfect1)+"<font color='#F50057'><big><big>"+p+"%</big></big></font>";
            sp = Html.fromHtml(s+res.getString(R.string.report_not_perfect2));
        }
        normalView.setText(sp);
        return layers;
    }

    /**
     * 释放缓存
     */
    private void recycleCache() {
        // Drops every reference to the layered picture so its drawables can be freed; it is called
        // before exiting and after starting a retest.
        mDrawableList.clear();
        mLayerDrawable = null;
        mIvResult.setImageDrawable(null);
    }
    /**
     * 再次测试，跳转到测试界面
     */
    private void reStart() {
        Intent intent = new Intent();
        intent.setClass(this, GamepadTestActivity.class);
        startActivity(intent);
        // The caller finishes this activity right after reStart returns.
        recycleCache();
    }

    //显示特殊按键的测试结果
    private void showSpecialButtons() {
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.report_special));

        // Records whether any key has been added. It decides both whether the "、" separator goes
        // before the second name and whether the view is made visible.
        boolean first = false;

        //判断测试的特殊按键的测试结果（扫描码）
        if (mButtonStatesSpecial.contains(ScanCodeTable.BACK)) {
            sb.append(getString(R.string.extended_button_back));
            first = true;
        }
        // With both keys present the text is the header, the Back name, "、", then the help-key
        // name.
        if (mButtonStatesSpecial.contains(ScanCodeTable.KEY_HELP)) {
            if (first)
                sb.append("、");
            sb.append(getString(R.string.extended_button_i));
            first = true;
        }

        //将字符串格式化
        Spanned sp = Html.fromHtml(sb.toString());
        mTvButtonSpecial.setText(sp);

        // If neither key passed, the view keeps the visibility set in the layout, because nothing
        // here hides it.
        if (first)
            mTvButtonSpecial.setVisibility(View.VISIBLE);
    }

}
