/*
 * Draws two analog-stick indicators, each a filled circle on its own offscreen RGB_565 bitmap that
 * is then shown in a circular image view. Sizes come from the left view's width in the
 * constructor, so the views must already be laid out. onDrawCircle with coordinates moves both
 * dots and colours them from pressed flags kept in the ACache. setPaintColor sets colours from
 * up/down strings, records presses in the cache and redraws both dots at the centre. Example:
 * width 200 gives parent_radius 100, a 141-pixel bitmap, a 33-pixel dot and a centre at 70.
 */
package lanbevik.com.gamepadtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import de.hdodenhof.circleimageview.CircleImageView;

import lanbevik.com.gamepadtest.utils.ACache;

public class DrawCircle {

    private Paint mPaintL, mPaintR;
    private Bitmap mBitmapL, mBitmapR;
    private Canvas mCanvasL, mCanvasR;
    private Context mContext;
    private int child_radius;
    private float parent_radius;
    private CircleImageView mViewL;
    private CircleImageView mViewR;
    public static final String LS = "left_stick";
    public static final String RS = "right_stick";
    public static final String LS_UP = "left_stick_up";
    public static final String LS_DOWN = "left_stick_down";
    public static final String RS_UP = "right_stick_up";
    public static final String RS_DOWN = "right_stick_down";
    private ACache mCache;
    /**
     * Static, so every instance shares these and a newly built instance replaces Stick_Radius for
     * all.
     */
    private static boolean isLS_down = false, isRS_down = false;
    private static int Stick_Radius;

    public DrawCircle(Context context, CircleImageView iv_l, CircleImageView iv_r) {
        mContext = context;
        mCache = ACache.get(context);
        mViewL = iv_l;
        mViewR = iv_r;
        // getWidth is an int, so the halving truncates before widening: width 201 gives 100.
        parent_radius = mViewL.getWidth() / 2;
        // Side of the square bitmap: parent_radius times the square root of two, truncated.
        child_radius = (int) (parent_radius * Math.sqrt(2));
        initPaint();
        // The bitmap must be made after child_radius is set; createBitmap throws for a size of
        // zero, which a view narrower than 2 pixels gives.
        initBitmap();
        Stick_Radius = (int) (parent_radius / 3);
        // These entries must exist before onDrawCircle, whose boolean cast needs a stored value;
        // within this file only this constructor sets them back to false.
        mCache.put(LS_DOWN, false);
        mCache.put(RS_DOWN, false);
    }

    /**
     * Coordinates are in bitmap pixels, 0 to child_radius on each axis.
     */
    public void onDrawCircle(float LS_X, float LS_Y, float RS_X, float RS_Y) {
        isLS_down = (boolean) mCache.getAsObject(LS_DOWN);
        isRS_down = (boolean) mCache.getAsObject(RS_DOWN);
        // Colour follows the cached pressed flag every frame, replacing any colour setPaintColor
        // chose.
        if (isLS_down)
            mPaintL.setColor(mContext.getResources().getColor(R.color.color_up));
        else
            mPaintL.setColor(mContext.getResources().getColor(R.color.color_null));
        if (isRS_down)
            mPaintR.setColor(mContext.getResources().getColor(R.color.color_up));
        else
            mPaintR.setColor(mContext.getResources().getColor(R.color.color_null));
        // Filling with black wipes the previous dot before the new one is drawn.
        mCanvasL.drawColor(Color.BLACK);//清除上一次的痕迹
        mCanvasL.drawCircle(LS_X, LS_Y, Stick_Radius, mPaintL);
        mCanvasR.drawColor(Color.BLACK);
        mCanvasR.drawCircle(RS_X, RS_Y, Stick_Radius, mPaintR);

        mViewL.setImageBitmap(mBitmapL);
        mViewR.setImageBitmap(mBitmapR);
    }

    /**
     * The parameters shadow the LS and RS constants, so in this body those names mean the passed
     * strings.
     */
    public void setPaintColor(String LS, String RS) {
        if (LS != null && LS.equals(LS_UP)) {
            mPaintL.setColor(mContext.getResources().getColor(R.color.color_up));
        } else if (LS != null && LS.equals(LS_DOWN)) {
            // Only a down press is stored; an up string changes the colour but leaves the flag as
            // it was.
            mCache.put(LS_DOWN, true);
            mPaintL.setColor(mContext.getResources().getColor(R.color.color_down));
        }
        if (RS != null && RS.equals(RS_UP)) {
            mPaintR.setColor(mContext.getResources().getColor(R.color.color_up));
        } else if (RS != null && RS.equals(RS_DOWN)) {
            mCache.put(RS_DOWN, true);
            mPaintR.setColor(mContext.getResources().getColor(R.color.color_down));
        }

        // Redraws both dots at the bitmap centre, not at any stick position.
        onDrawCircle();
    }

    public void onDrawCircle() {
        mCanvasL.drawColor(Color.BLACK);
        // Integer halving puts the centre at 70 for a 141-pixel bitmap.
        mCanvasL.drawCircle(child_radius / 2, child_radius / 2, Stick_Radius, mPaintL);
        mCanvasR.drawColor(Color.BLACK);
        mCanvasR.drawCircle(child_radius / 2, child_radius / 2, Stick_Radius, mPaintR);

        mViewL.setImageBitmap(mBitmapL);
        mViewR.setImageBitmap(mBitmapR);
    }

    private void initPaint() {
        mPaintL = new Paint();
        mPaintR = new Paint();
        mPaintL.setAntiAlias(true);
        mPaintR.setAntiAlias(true);
        mPaintL.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mPaintR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mPaintL.setStrokeWidth(20);
        mPaintR.setStrokeWidth(20);
        mPaintL.setColor(mContext.getResources().getColor(R.color.color_null));
        mPaintR.setColor(mContext.getResources().getColor(R.color.color_null));
    }

    private void initBitmap() {
        // The null checks keep an existing bitmap and its canvas, so each side's pair is built
        // once.
        if (mBitmapL == null) {
            mBitmapL = Bitmap.createBitmap(child_radius, child_radius,
                    Bitmap.Config.RGB_565);
            mCanvasL = new Canvas(mBitmapL);
        }
        if (mBitmapR == null) {
            mBitmapR = Bitmap.createBitmap(child_radius, child_radius,
                    Bitmap.Config.RGB_565);
            mCanvasR = new Canvas(mBitmapR);
        }
    }
}
