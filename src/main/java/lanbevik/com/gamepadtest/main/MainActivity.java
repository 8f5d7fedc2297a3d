/*
 * Full-screen start screen where the user picks one of two test modes and opens the matching test
 * screen. init wires taps on both images and puts focus on the standard-mode label. From then on,
 * whichever label holds focus is the selection, and both dispatchKeyEvent and onClick act on it
 * through startTest. startTest opens the standard test, or the BLE test only when
 * Utils.supportBle() is true, and finishes this activity so Back does not return here.
 */
package lanbevik.com.gamepadtest.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lanbevik.com.gamepadtest.BaseActivity;
import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.bletest.view.BleActivity;
import lanbevik.com.gamepadtest.normaltest.GamepadTestActivity;
import lanbevik.com.gamepadtest.utils.Utils;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvModeStandard; //传统方式按钮
    private ImageView mIvModeLemon;//柠檬果方式按钮
    private TextView mTvModeStandard;//传统方式字符串
    private TextView mTvModeLemon;//柠檬果方式字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏，隐藏状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_new);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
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

        //释放内存
        mIvModeStandard.setImageDrawable(null);
        mIvModeLemon.setImageDrawable(null);
    }

    //初始化函数
    private void init() {
        mIvModeStandard = (ImageView) findViewById(R.id.iv_mode_standard);
        mIvModeLemon = (ImageView) findViewById(R.id.iv_mode_lemon);
        mTvModeStandard = (TextView) findViewById(R.id.tv_mode_standard);
        mTvModeLemon = (TextView) findViewById(R.id.tv_mode_lemon);

        // Tapping either image moves focus to its mode label and then starts that mode through
        // onClick.
        mIvModeStandard.setOnClickListener(this);
        mIvModeLemon.setOnClickListener(this);

        //初始化焦点在传统模式
        mTvModeStandard.setFocusable(true);
        mTvModeStandard.setFocusableInTouchMode(true);
        mTvModeStandard.requestFocus();
    }

    //监听键盘事件（是否选中相应的模式，然后开启测试！）
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("keycode : " + event.getKeyCode());
        // Every key-up but Back's is consumed here and never reaches the views. Key-downs go to
        // super, which keeps default focus movement working.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // A, D-pad centre and Enter all start the test for whichever label is focused.
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    startTest();
                    break;
                // Left selects the standard mode and right selects the other mode by moving focus;
                // startTest reads that focus later.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(!mTvModeStandard.isFocused()) {
                        mTvModeStandard.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(!mTvModeLemon.isFocused()) {
                        mTvModeLemon.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    // System.exit ends the process at once, so control does not carry on into the
                    // Back case.
                    System.exit(0);
                case KeyEvent.KEYCODE_BACK:
                    // Back's key-up goes to super so the default back handling still closes the
                    // screen.
                    return super.dispatchKeyEvent(event);
                default:
                    break;
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    //启动测试界面
    private void startTest() {
        // Standard mode is chosen whenever its label has focus. Otherwise the toast appears both
        // when the other label is focused without BLE support and when neither label has focus.
        if(mTvModeStandard.isFocused()) {
            Intent mIntent = new Intent(MainActivity.this, GamepadTestActivity.class);
            startActivity(mIntent);
            finish();
        } else {
            if(mTvModeLemon.isFocused()&&Utils.supportBle()) {
                Intent mIntent = new Intent(MainActivity.this, BleActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                Utils.showToast(MainActivity.this,getResources().getString(R.string.not_support_ble));
            }
        }
    }

    //点击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mode_standard:
            case R.id.tv_mode_standard:
                // Focus is moved before startTest runs because startTest chooses the mode only
                // from focus.
                mTvModeStandard.requestFocus();
                break;
            case R.id.iv_mode_lemon:
            case R.id.tv_mode_lemon:
                mTvModeLemon.requestFocus();
                break;
        }
        // Runs for any clicked view; when the id matches no case, the current focus decides the
        // mode.
        startTest();
    }

}
