/*
 * Builds the BLE result screen from two code lists in the starting intent: the button codes the
 * test saw and the joystick codes it saw moved. getResult turns them into green image ids.
 * ResultActivity.getDrawable then draws these onto the result image and fills the text view.
 * ResultActivity.postResult sends the report with false, which ApiService keeps under the BLE key
 * if the post fails. After that, only the A key is handled here: holding it quits the app, and two
 * quick releases start the BLE test again.
 */
package lanbevik.com.gamepadtest.bleresult;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lanbevik.com.gamepadtest.BaseActivity;
import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.bletest.view.BleActivity;
import lanbevik.com.gamepadtest.normalresult.ResultActivity;
import lanbevik.com.gamepadtest.normaltest.bean.ScanCodeTable;
import lanbevik.com.gamepadtest.utils.Utils;

import static lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent.*;

/**
 * Shows the result of the BLE test as the standard result does: a green image per key seen, layered
 * over the gamepad picture, and the percentage of the 16 standard keys. It also posts the report.
 */
public class ResultForBleActivity extends BaseActivity {
    /**
     * Button codes of the BLE report and the green image of each.
     */
    private static final int[] BUTTONS = {BLE_BUTTON_A, BLE_BUTTON_B, BLE_BUTTON_X, BLE_BUTTON_Y,
            BLE_BUTTON_L1, BLE_BUTTON_L2, BLE_BUTTON_R1, BLE_BUTTON_R2, BLE_BUTTON_SELECT,
            BLE_BUTTON_START, BLE_DPAD_UP, BLE_DPAD_DOWN, BLE_DPAD_LEFT, BLE_DPAD_RIGHT};
    /**
     * Parallel to BUTTONS: the image at index i belongs to the code at index i, so both arrays
     * must keep the same order and length (14 entries each). The two sticks have no entry here
     * because getResult adds them separately.
     */
    private static final int[] DRAWABLES = {R.drawable.green_a, R.drawable.green_b, R.drawable.green_x,
            R.drawable.green_y, R.drawable.green_l1, R.drawable.green_l2, R.drawable.green_r1,
            R.drawable.green_r2, R.drawable.green_select, R.drawable.green_start,
            R.drawable.green_dpad_up, R.drawable.green_dpad_down, R.drawable.green_dpad_left,
            R.drawable.green_dpad_right};

    private ArrayList<Integer> mButtonResult; // 按下过的按键
    private ArrayList<Integer> mJoyStickResult; // 摇动过的摇杆
    /**
     * Filled once by getResult in onCreate, and it must be complete before
     * ResultActivity.getDrawable reads it.
     */
    private ArrayList<Integer> mDrawableList = new ArrayList<>(); // 存放正常按键的图片ID
    private ImageView mIvResult;
    /**
     * Event time of the last A release, not of a press. It starts at 0, so the first release only
     * records its time.
     */
    private long downtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_percent_result);
        //全屏，隐藏导航栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Intent intent = getIntent();
        // Both extras must be present, since getResult calls contains on these lists without a
        // null check.
        mButtonResult = intent.getIntegerArrayListExtra("result");
        mJoyStickResult = intent.getIntegerArrayListExtra("dpad");
        mIvResult = (ImageView) findViewById(R.id.iv_result);
        ((TextView) findViewById(R.id.tv_result_exit)).setText(Html.fromHtml(getString(R.string.report_retest)
                + getString(R.string.report_quit)));

        getResult();
        ResultActivity.getDrawable(getResources(), mIvResult, (TextView) findViewById(R.id.tv_result_normal),
                mDrawableList);
        ResultActivity.postResult(this, intent.getStringExtra("gamepad"), false);
    }

    /**
     * 按键对应的绿色图片；摇杆按下（L3/R3）和摇动都正常时摇杆才为绿色
     */
    private void getResult() {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (mButtonResult.contains(BUTTONS[i])) {
                mDrawableList.add(DRAWABLES[i]);
            }
        }
        // A stick is added only if both its press code and its move code were seen; either one
        // alone leaves it out.
        if (mButtonResult.contains(BLE_BUTTON_L3) && mJoyStickResult.contains(BLE_JOYSTICK_LEFT)) {
            mDrawableList.add(R.drawable.green_stick_left);
        }
        if (mButtonResult.contains(BLE_BUTTON_R3) && mJoyStickResult.contains(BLE_JOYSTICK_RIGHT)) {
            mDrawableList.add(R.drawable.green_stick_right);
        }
    }

    /**
     * 长按A键3秒退出，1秒内两次A键重新测试
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getScanCode() != ScanCodeTable.BUTTON_A) {
            return super.dispatchKeyEvent(event);
        }
        // Key repeats keep the down time of the first press, so this is how long A has been held,
        // e.g. a repeat 1.5 s in gives 1500.
        long held = event.getEventTime() - event.getDownTime();
        if (event.getAction() == KeyEvent.ACTION_DOWN && held >= 1000) {
            if (held >= 3000) {
                System.exit(0);
            }
            // Counts down the whole seconds left: held 1500 shows 3 - 1 = 2, and held 2999 shows
            // 1.
            Utils.showToast(this, String.format(getString(R.string.skip_to_exit), 3 - held / 1000));
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Releases at 5.00 s and 5.85 s differ by 850 ms, so the test restarts. A slower
            // second release becomes the new reference instead.
            if (event.getEventTime() - downtime < 1000) {
                startActivity(new Intent(this, BleActivity.class));
                finish();
            } else {
                downtime = event.getEventTime();
            }
        }
        // Every A event is consumed here, including a short first press that matches neither
        // branch.
        return true;
    }
}
