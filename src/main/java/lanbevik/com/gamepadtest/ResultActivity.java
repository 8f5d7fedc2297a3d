/*
 * Turns the keys recorded by a gamepad test into a result screen and reports the device and
 * gamepad to a server. The intent supplies the pressed button scan codes, the D-pad and stick
 * names, the gamepad name and the special keys. getResult maps these to overlay image ids split
 * into left and right lists, getDrawable draws them over base gamepad images and shows a
 * percentage, and showText lists the special keys. The report is then posted asynchronously, and
 * its JSON is kept in an ACache under POST_FAILURE when the request fails. Releasing A twice
 * quickly restarts the test, and holding A for three seconds ends the process.
 */
package lanbevik.com.gamepadtest;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import lanbevik.com.gamepadtest.normaltest.bean.DeviceInfo;
import lanbevik.com.gamepadtest.normaltest.bean.ReportInfo;
import lanbevik.com.gamepadtest.normaltest.bean.ScanCodeTable;
import lanbevik.com.gamepadtest.utils.ACache;
import lanbevik.com.gamepadtest.utils.Utils;

public class ResultActivity extends AppCompatActivity {
    private ArrayList<Integer> mButton_State, mDrawable_Left, mDrawable_Right,mSpecial_Button;
    private ArrayList<String> mDpad_State;
    private ImageView mIv_result_left, mIv_result_right;
    private TextView mTv_KeyValue, mTv_exit,mTv_special;
    /**
     * Number of overlays a full result yields: six buttons, four D-pad directions and two sticks
     * on the left, plus L1, L2, R1 and R2 on the right, give 12 + 4 = 16.
     */
    public static final int STANDARD_KEY = 16;
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private Resources mRes;
    private ReportInfo mReportInfo;
    private String mGamepad = "";
    private LayerDrawable layer_left, layer_right;
    /**
     * Stick state starts at -1 and becomes 0 once the thumb button appears in the button list. The
     * stick entry in the D-pad list then turns 0 into 2 and adds an overlay, or turns any other
     * value into 1 without one.
     */
    private int stick_left = -1, stick_right = -1;//摇杆正常值为2，摇杆推动为1
    private ACache mCache;
    /**
     * Cache key for the JSON of a report whose post failed; any server response removes it.
     */
    public static final String POST_FAILURE = "post_failure";
    /**
     * Event time of the last A release that did not trigger a restart, or 0.
     */
    private long downtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The order matters. init reads the extras and views, getResult fills the overlay lists
        // that getDrawable counts, and getReportInfo fills mReportInfo before it is serialized for
        // the post.
        init();
        getResult();
        getDrawable();
        showText();
        getReportInfo();
        Post_Result(ApplicationMain.getPostUrl(), mReportInfo.ToJson(mReportInfo));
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

    private void init() {
        Intent mIntent = getIntent();
        // getIntegerArrayListExtra returns null for a missing extra, and the size calls below and
        // showText's contains calls would then throw. The caller must therefore supply result,
        // dpad and special.
        mButton_State = mIntent.getIntegerArrayListExtra("result");
        mDpad_State = mIntent.getStringArrayListExtra("dpad");
        mGamepad = mIntent.getStringExtra("gamepad");
        mSpecial_Button = mIntent.getIntegerArrayListExtra("special");
        mDrawable_Left = new ArrayList<>();
        mDrawable_Right = new ArrayList<>();
        mTv_KeyValue = (TextView) findViewById(R.id.id_result_title);
        mIv_result_left = (ImageView) findViewById(R.id.id_result_gamepad_left);
        mIv_result_right = (ImageView) findViewById(R.id.id_result_gamepad_right);
        mTv_exit = (TextView) findViewById(R.id.id_result_exit);
        mTv_special = (TextView) findViewById(R.id.id_result_special);
        mReportInfo = new ReportInfo();
        mRes = getResources();
        System.out.println("看看传过来的按键值有多少个：" + mDpad_State.size() + "," + mButton_State.size());
        mCache = ACache.get(this);
    }

    private void getResult() {
        StringBuilder sb = new StringBuilder();
        // Each recorded scan code adds a line to the text. Face, Start, Select and shoulder
        // buttons also add an overlay id, thumb buttons only set the stick state, and codes with
        // no case are ignored.
        for (int i : mButton_State) {
            switch (i) {
                case ScanCodeTable.BUTTON_A:
                    sb.append("A键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_a_up);
                    break;
                case ScanCodeTable.BUTTON_B:
                    sb.append("B键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_b_up);
                    break;
                case ScanCodeTable.BUTTON_X:
                    sb.append("X键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_x_up);
                    break;
                case ScanCodeTable.BUTTON_Y:
                    sb.append("Y键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_y_up);
                    break;
                case ScanCodeTable.BUTTON_THUMBL:
                    sb.append("左摇杆按下正常" + "\n");
                    stick_left = 0;
                    break;
                case ScanCodeTable.BUTTON_THUMBR:
                    sb.append("右摇杆按下正常" + "\n");
                    stick_right = 0;
                    break;
                case ScanCodeTable.BUTTON_START:
                    sb.append("Start键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_start_up);
                    break;
                case ScanCodeTable.BUTTON_SELECT:
                    sb.append("Select键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_select_up);
                    break;
                case ScanCodeTable.BUTTON_L1:
                    sb.append("L1键正常" + "\n");
                    mDrawable_Right.add(R.drawable.gamepad_l1_up);
                    break;
                case ScanCodeTable.BUTTON_L2:
                    sb.append("L2键正常" + "\n");
                    mDrawable_Right.add(R.drawable.gamepad_l2_up);
                    break;
                case ScanCodeTable.BUTTON_R1:
                    sb.append("R1键正常" + "\n");
                    mDrawable_Right.add(R.drawable.gamepad_r1_up);
                    break;
                case ScanCodeTable.BUTTON_R2:
                    sb.append("R2键正常" + "\n");
                    mDrawable_Right.add(R.drawable.gamepad_r2_up);
                    break;
                // These two codes add a text line but no overlay, so they do not count toward
                // STANDARD_KEY.
                case 23:
                    sb.append("LT键正常" + "\n");
                    break;
                case 22:
                    sb.append("RT键正常" + "\n");
                    break;
            }
        }
        // Runs after the button loop because the stick cases read the state it set. A direction
        // listed twice adds its overlay twice, which raises the total.
        for (String str : mDpad_State) {
            switch (str) {
                case "UP":
                    sb.append("UP键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_dpad_up_up);
                    break;
                case "DOWN":
                    sb.append("DOWN键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_dpad_down_up);
                    break;
                case "LEFT":
                    sb.append("LEFT键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_dpad_left_up);
                    break;
                case "RIGHT":
                    sb.append("RIGHT键正常" + "\n");
                    mDrawable_Left.add(R.drawable.gamepad_dpad_right_up);
                    break;
                case "stick_left":
                    // Example: with THUMBL in the button list and stick_left once in this list,
                    // the state goes -1, 0, then 2, and the left overlay is added. Without THUMBL
                    // it goes from -1 to 1 and no overlay is added.
                    if (stick_left == 0){
                        sb.append("左摇杆正常" + "\n");
                        stick_left = 2;
                        mDrawable_Left.add(R.drawable.gamepad_stick_left_up);
                    }else{
                        sb.append("左摇杆摇动正常" + "\n");
                        stick_left = 1;
                    }
                    break;
                case "stick_right":
                    if (stick_right == 0){
                        sb.append("右摇杆正常" + "\n");
                        stick_right = 2;
                        mDrawable_Left.add(R.drawable.gamepad_stick_right_up);
                    }else{
                        sb.append("右摇杆摇动正常" + "\n");
                        stick_right = 1;
                    }
                    break;
            }
        }
    }

    /**
     * Fills the report with the gamepad name from the intent and with the device name, UUID, IMEI
     * and SDK from DeviceInfo; it must run before the post in onCreate.
     */
    private void getReportInfo() {
        mReportInfo.setGamepad_name(mGamepad);
        mReportInfo.setMobile_name(DeviceInfo.getDeviceName());
        mReportInfo.setMobile_uuid(DeviceInfo.getDeviceUUID());
        mReportInfo.setMobile_imei(DeviceInfo.getDeviceIMEI());
        mReportInfo.setMobile_os(DeviceInfo.getDeviceSDK());
        System.out.println(mReportInfo.toString());
        System.out.println("JSON数据如下：" + mReportInfo.ToJson(mReportInfo));
    }

    /**
     * Builds a JSON POST and enqueues it, so it returns null at once, before any answer. The
     * callbacks run on an OkHttp worker thread, not the UI thread.
     */
    private String Post_Result(String url, String info) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, info);
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("返回数据失败");
                // Stores the report JSON so that a failed post leaves it in the cache under
                // POST_FAILURE.
                mCache.put(POST_FAILURE, mReportInfo.ToJson(mReportInfo));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("返回数据成功");
                // Any HTTP response, whatever its status, counts as delivered: the body is closed
                // to release the connection and the saved failure is dropped.
                response.close();
                mCache.remove(POST_FAILURE);
            }
        });
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down is consumed here. While A is held, repeated key-downs carry the same down
        // time, so the elapsed time grows. At 1500 ms the toast reads 3 - 1 = 2, and at 3000 ms or
        // more recycleCache ends the process.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getScanCode()) {
                case ScanCodeTable.BUTTON_A:
                    if (event.getEventTime() - event.getDownTime() >= 1000) {
                        if (event.getEventTime() - event.getDownTime() >= 3000){
                            recycleCache();
                        }
                        Utils.showToast(this, (3 - ((event.getEventTime() - event.getDownTime()) / 1000)) + "秒后退出");
                    }
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getScanCode()) {
                //双击A键返回测试界面
                case ScanCodeTable.BUTTON_A:
                    // The double-tap test compares this A release time with the one stored from
                    // the previous A release. For example, a release at 100 is stored, and a next
                    // release at 900 gives 900 - 100 = 800 < 1000, so the test restarts.
                    if (event.getEventTime() - downtime < 1000) {
                        // Resetting to 0 keeps the next release from pairing with this one.
                        downtime = 0;
                        reStart();
                        finish();
                        return true;
                    } else {
                        downtime = event.getEventTime();
                    }
                    break;
            }
        }
        // Key-ups, including an A release that only records its time, go on to default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sums the overlay ids. Exactly 16 shows the complete gamepad images, and any other count
     * stacks overlays on the base images. The percentage uses integer division, e.g. 12 overlays
     * give 1200 / 16 = 75.
     */
    private void getDrawable() {
        System.out.println("看看总体的按键有多少个：" + mDrawable_Left.size() + "," + mDrawable_Right.size());
        // The exit hint is shared by both branches.
        Spanned exitStr = Html.fromHtml("<font color='#ff0000'>" + "<small>双击A键重新测试\n长按A键退出软件</small></font>");
        int total = mDrawable_Left.size() + mDrawable_Right.size();
        if (total == STANDARD_KEY) {
            mIv_result_left.setImageDrawable(Utils.compressBitmap(mRes, R.drawable.gamepad_left_up));
            mIv_result_right.setImageDrawable(Utils.compressBitmap(mRes, R.drawable.gamepad_right_up));
            Spanned str = Html.fromHtml("恭喜您！您的手柄已具备标准Android手柄" +
                    "<font color='#ff0000'><big><big><big>" + (total * 100) / STANDARD_KEY + "%</big></big></big></font>" + "的按键功能，可以适配超过<font color ='#00E676'><big>99%</big></font>的Android游戏。");
            mTv_KeyValue.setText(str);
            mTv_exit.setText(exitStr);
        } else {
            // One extra slot holds the base image at index 0, so it is drawn beneath every
            // overlay, because LayerDrawable draws layers in array order.
            Drawable[] left_array = new Drawable[mDrawable_Left.size() + 1];
            Drawable[] right_array = new Drawable[mDrawable_Right.size() + 1];
            int i = 1;
            left_array[0] = Utils.compressBitmap(mRes, R.drawable.gamepad_left);
            right_array[0] = Utils.compressBitmap(mRes, R.drawable.gamepad_right);
            for (int drawable : mDrawable_Left) {
                left_array[i] = Utils.compressBitmap(mRes, drawable);
                i += 1;
            }
            // The index restarts at 1 for the right array, whose slot 0 is also its base image.
            i = 1;
            for (int drawble : mDrawable_Right) {
                right_array[i] = Utils.compressBitmap(mRes, drawble);
                i += 1;
            }
            layer_left = new LayerDrawable(left_array);
            layer_right = new LayerDrawable(right_array);
            // Every layer, the base included, gets the same insets taken from the image view's
            // edges at this moment, so the layers stay aligned with each other.
            for (i = 0; i < left_array.length; i++) {
                layer_left.setLayerInset(i, mIv_result_left.getLeft(), mIv_result_left.getTop(), mIv_result_left.getRight(), mIv_result_left.getBottom());
            }
            for (i = 0; i < right_array.length; i++) {
                layer_right.setLayerInset(i, mIv_result_right.getLeft(), mIv_result_right.getTop(), mIv_result_right.getRight(), mIv_result_right.getBottom());
            }
            mIv_result_left.setImageDrawable(layer_left);
            mIv_result_right.setImageDrawable(layer_right);
            Spanned str = Html.fromHtml("您的手柄只具备标准Android手柄" +
                    "<font color='#F50057'><big><big><big>" + (total * 100) / STANDARD_KEY + "%</big></big></big></font>" + "的按键功能。下图中<font color='#F50057'><big>红色</big></font>按键与标准Android手柄按键有差异，<font color='#00E676'><big>绿色</big></font>按键为正常按键。");
            mTv_KeyValue.setText(str);
            mTv_exit.setText(exitStr);
        }
    }

    /**
     * Clears the lists and image references, then ends the whole process with System.exit, so
     * nothing after the call runs.
     */
    private void recycleCache() {
        mDrawable_Left.clear();
        mDrawable_Right.clear();
        layer_left = null;
        layer_right = null;
        mIv_result_left.setImageDrawable(null);
        System.exit(0);
    }

    /**
     * Only starts the test screen; dispatchKeyEvent finishes this one right after.
     */
    private void reStart() {
        Intent intent = new Intent();
        intent.setClass(this, GamepadTestActivity.class);
        startActivity(intent);
    }

    /**
     * Starts from the report_special string resource and appends a green label for BACK and one
     * for the help key, with a separator only when both are present. The view is made visible only
     * if a label was added; otherwise its visibility stays as the layout set it.
     */
    private void showText() {
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.report_special));
        boolean hasSpecial = false;
        if (mSpecial_Button.contains(ScanCodeTable.BACK)){
            sb.append( "<font color='#00E676'><strong>BACK</strong>键</font>");
            hasSpecial = true;
        }
        if (mSpecial_Button.contains(ScanCodeTable.KEY_HELP)){
            if (hasSpecial){
                sb.append( "<font color='#00E676'> 、</font>");
            }
            sb.append( "<font color='#00E676'><strong>i</strong>键</font>");
            hasSpecial = true;
        }
        Spanned sp = Html.fromHtml(sb.toString());
        mTv_special.setText(sp);
        if (hasSpecial){
            mTv_special.setVisibility(View.VISIBLE);
        }
    }
}
