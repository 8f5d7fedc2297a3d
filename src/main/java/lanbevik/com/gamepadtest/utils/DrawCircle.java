/*
 * Renders two joystick indicators, each a filled dot on a black square bitmap shown in a
 * CircleImageView. The constructor sizes both bitmaps from the left view's current width, creates
 * a Paint and a Canvas per stick, and seeds the shared cache with false pressed flags.
 * onDrawCircle with coordinates reads those flags back to colour each dot and draws it at the
 * given pixel position. setPaintColor records presses in the cache, recolours the paints and
 * redraws both dots at the centre.
 */
package lanbevik.com.gamepadtest.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import de.hdodenhof.circleimageview.CircleImageView;

import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.api.ApiService;

public class DrawCircle {

    /**
     * Static, so these flags and mStickRadius are shared by every instance; the latest constructor
     * sets the dot size for all of them.
     */
    private static boolean isStickDownLeft = false;
    private static boolean isStickDownRight = false;
    private static int mStickRadius; // 摇杆小圆半径
    private int mRadiusChild; // 摇杆画布边长，单位：px
    private float mRadiusParent;

    private ACache mCache;
    private Context mContext;

    private CircleImageView mStickViewLeft;
    private CircleImageView mStickViewRight;

    private Bitmap mBitmapLeft;
    private Bitmap mBitmapRight;
    private Paint mStickPaintLeft;
    private Paint mStickPaintRight;
    private Canvas mStickCanvasLeft;
    private Canvas mStickCanvasRight;

    public static final String BLE_LS_UP = "ble_left_stick_up";
    public static final String BLE_LS_DOWN = "ble_left_stick_down";
    public static final String BLE_RS_UP = "ble_right_stick_up";
    public static final String BLE_RS_DOWN = "ble_right_stick_down";
    /**
     * LS_DOWN and RS_DOWN serve both as cache keys for the pressed flags and as setPaintColor
     * tags; LS_UP and RS_UP are tags only.
     */
    public static final String LS = "left_stick";
    public static final String LS_DOWN = "left_stick_down";
    public static final String LS_UP = "left_stick_up";
    public static final String RS = "right_stick";
    public static final String RS_DOWN = "right_stick_down";
    public static final String RS_UP = "right_stick_up";

    /**
     * 画摇杆
     *
     * @param context
     * @param v_left  左摇杆 View
     * @param v_right 右摇杆 View
     */
    public DrawCircle(Context context, CircleImageView v_left, CircleImageView v_right) {
        mContext = context;
        mCache = ApiService.getCache();
        mStickViewLeft = v_left;
        mStickViewRight = v_right;

        // getWidth() is 0 before layout, and a zero bitmap side makes Bitmap.createBitmap throw,
        // so the left view must already be measured; the right view's size is never read.
        mRadiusParent = mStickViewLeft.getWidth() / 2;

        // A 300 px wide view gives radius 150, bitmap side (int)(150 × √2) = 212 and a dot radius
        // of 50.
        mRadiusChild = (int) (mRadiusParent * Math.sqrt(2));

        // initPaint reads mContext and initBitmap reads mRadiusChild, so both calls must stay
        // after those assignments.
        initPaint();
        initBitmap();

        mStickRadius = (int) (mRadiusParent / 3);

        // Seeding the flags gives the boolean casts in onDrawCircle a stored value to unbox from
        // the first frame.
        mCache.put(LS_DOWN, false);
        mCache.put(RS_DOWN, false);
    }


    public void onDrawCircle(float x_left, float y_left, float x_right, float y_right) {

        // Colour is chosen from the cached flags, so a colour set earlier by setPaintColor is
        // replaced on the next positioned draw.
        isStickDownLeft = (boolean) mCache.getAsObject(LS_DOWN);
        isStickDownRight = (boolean) mCache.getAsObject(RS_DOWN);

        // 判断摇杆是否按下，调整颜色
        if (isStickDownLeft) {
            mStickPaintLeft.setColor(mContext.getResources().getColor(R.color.color_up));
        } else {
            mStickPaintLeft.setColor(mContext.getResources().getColor(R.color.color_null));
        }

        if (isStickDownRight) {
            mStickPaintRight.setColor(mContext.getResources().getColor(R.color.color_up));
        } else {
            mStickPaintRight.setColor(mContext.getResources().getColor(R.color.color_null));
        }

        // draw left stick circle
        mStickCanvasLeft.drawColor(Color.BLACK);
        mStickCanvasLeft.drawCircle(x_left, y_left, mStickRadius, mStickPaintLeft);

        // draw right stick circle
        mStickCanvasRight.drawColor(Color.BLACK);
        mStickCanvasRight.drawCircle(x_right, y_right, mStickRadius, mStickPaintRight);

        mStickViewLeft.setImageBitmap(mBitmapLeft);
        mStickViewRight.setImageBitmap(mBitmapRight);
    }

    /**
     * 改变摇杆颜色
     *
     * @param lsTag 左摇杆的状态（松开、按下）
     * @param rsTag 右摇杆的状态（松开、按下）
     */
    public void setPaintColor(String lsTag, String rsTag) {
        // Null or unrecognised tags leave that stick's paint unchanged, and only a down tag writes
        // to the cache.
        if (lsTag != null && lsTag.equals(LS_UP)) {// 左摇杆松开，恢复默认效果
            mStickPaintLeft.setColor(mContext.getResources().getColor(R.color.color_up));

            System.out.println("左摇杆释放颜色");
        } else if (lsTag != null && lsTag.equals(LS_DOWN)) {// 左摇杆按下，改变摇杆颜色
            mCache.put(LS_DOWN, true);
            mStickPaintLeft.setColor(mContext.getResources().getColor(R.color.color_down));
            System.out.println("左摇杆按下颜色");
        }

        if (rsTag != null && rsTag.equals(RS_UP)) {// 右摇杆松开，恢复默认效果
            mStickPaintRight.setColor(mContext.getResources().getColor(R.color.color_up));

            System.out.println("右摇杆释放颜色");
        } else if (rsTag != null && rsTag.equals(RS_DOWN)) {// 右摇杆按下，改变摇杆颜色
            mCache.put(RS_DOWN, true);
            mStickPaintRight.setColor(mContext.getResources().getColor(R.color.color_down));
            System.out.println("右摇杆按下颜色");
        }

        // Redraws both dots at the bitmap centre, (106, 106) for side 212, until the next
        // positioned draw.
        onDrawCircle();
    }

    /**
     * 画摇杆
     */
    public void onDrawCircle() {

        // draw left stick circle
        mStickCanvasLeft.drawColor(Color.BLACK);
        mStickCanvasLeft.drawCircle(mRadiusChild / 2, mRadiusChild / 2,
                mStickRadius, mStickPaintLeft);

        // draw right stick circle
        mStickCanvasRight.drawColor(Color.BLACK);
        mStickCanvasRight.drawCircle(mRadiusChild / 2, mRadiusChild / 2,
                mStickRadius, mStickPaintRight);

        mStickViewLeft.setImageBitmap(mBitmapLeft);
        mStickViewRight.setImageBitmap(mBitmapRight);

    }

    private void initPaint() {
        mStickPaintLeft = new Paint();
        mStickPaintRight = new Paint();

        mStickPaintLeft.setAntiAlias(true);
        mStickPaintRight.setAntiAlias(true);

        mStickPaintLeft.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mStickPaintRight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        mStickPaintLeft.setStrokeWidth(20);
        mStickPaintRight.setStrokeWidth(20);
        mStickPaintLeft.setColor(mContext.getResources().getColor(R.color.color_null));
        mStickPaintRight.setColor(mContext.getResources().getColor(R.color.color_null));
    }

    private void initBitmap() {
        if (mBitmapLeft == null) {
            // RGB_565 keeps no alpha; each draw starts with an opaque black fill.
            mBitmapLeft = Bitmap.createBitmap(mRadiusChild, mRadiusChild, Bitmap.Config.RGB_565);
            mStickCanvasLeft = new Canvas(mBitmapLeft);
        }

        if (mBitmapRight == null) {
            mBitmapRight = Bitmap.createBitmap(mRadiusChild, mRadiusChild, Bitmap.Config.RGB_565);
            mStickCanvasRight = new Canvas(mBitmapRight);
        }
    }
}
