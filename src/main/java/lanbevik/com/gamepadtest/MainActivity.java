/*
 * Shows the start screen of a gamepad test and launches GamepadTestActivity when the normal-mode
 * text has focus and A is released, or when the normal-mode image is tapped; in both cases this
 * screen then finishes. onCreate loads scaled images through Utils.compressBitmap and gives focus
 * to the normal-mode text. startTest reads that focus to choose what an A release does. A B
 * release ends the process, and session pauses and resumes are reported to the analytics agent.
 */
package lanbevik.com.gamepadtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lanbevik.com.gamepadtest.utils.Utils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView mIv_lemon, mIv_normal, mIv_confirm, mIv_close;
    private TextView mTv_normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fullscreen flag is set on this activity's window after the content view is in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the images from the four image views as the activity is destroyed.
        mIv_normal.setImageDrawable(null);
        mIv_lemon.setImageDrawable(null);
        mIv_confirm.setImageDrawable(null);
        mIv_close.setImageDrawable(null);
    }

    private void init() {
        mIv_lemon = (ImageView) findViewById(R.id.id_lemon_model);
        mIv_normal = (ImageView) findViewById(R.id.id_normal_model);
        mIv_confirm = (ImageView) findViewById(R.id.id_bt_confirm);
        mIv_close = (ImageView) findViewById(R.id.id_bt_close);
        mTv_normal = (TextView) findViewById(R.id.tv_normal_model);
        mIv_normal.setOnClickListener(this);
        // The text is made focusable, in touch mode too, so the requestFocus at the end of init
        // can succeed; startTest acts only on the view that holds focus.
        mTv_normal.setFocusable(true);
        mTv_normal.setFocusableInTouchMode(true);
        mIv_normal.setImageDrawable(Utils.compressBitmap(getResources(), R.drawable.gamepad_left_home));
        mIv_close.setImageDrawable(Utils.compressBitmap(getResources(), R.drawable.lemon_close));
        mIv_confirm.setImageDrawable(Utils.compressBitmap(getResources(), R.drawable.lemon_confirm));
        mTv_normal.requestFocus();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("keycode : " + event.getKeyCode());
        // Only key-up acts, so holding A starts the test just once. Every key-up but Back's is
        // consumed here, including keys other than A and B, while key-down goes to default handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BUTTON_A:
                    startTest();
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    System.exit(0);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    return super.dispatchKeyEvent(event);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void startTest() {
        // Focus decides the action. If the normal-mode text has focus, the test opens and this
        // screen finishes. If the lemon image has focus, only a notice is shown. If any other view
        // has focus, an A release does nothing.
        if (mTv_normal.isFocused()){
            Intent mIntent = new Intent(this, GamepadTestActivity.class);
            startActivity(mIntent);
            finish();
        }else if (mIv_lemon.isFocused()){
            Utils.showToast(this, "即将开放，敬请期待！");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the normal-mode image is registered with this listener. Focus moves to its text
        // before launching, which is the same state an A release needs.
        switch (v.getId()){
            case R.id.id_normal_model:
                mTv_normal.requestFocus();
                Intent intent = new Intent(this, GamepadTestActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
