/*
 * Holds one gamepad snapshot: four stick axes and two trigger values built from a MotionEvent.
 * processJoystickInput reads either the current sample (historyPos < 0) or a historical one. It
 * passes each stick axis through getCenteredAxis, which returns 0 inside the device's flat zone,
 * and reads the BRAKE and GAS triggers unfiltered. Callers check isJoyStick first to pick out
 * joystick events. The string constants are direction and stick tags used when recording and
 * colouring controls.
 */
package lanbevik.com.gamepadtest.normaltest.keyevents;

import android.content.Context;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import lanbevik.com.gamepadtest.utils.ACache;

public class JoyStick {

    /**
     * drawCircle treats X/Y as the left stick and Z/RZ as the right stick.
     */
    private float XYZ_X;
    private float XYZ_Y;
    private float XYZ_Z;
    private float XYZ_RZ;

    private float LT;
    private float RT;

    private String direction = "";
    private String state = "null";

    private Context mContext;
    public ACache mCache;

    public static final String LEFT_RIGHT = "LEFT_RIGHT";
    public static final String UP_DOWN = "UP_DOWN";
    public static final String DE_UP = "DE_UP";//松开
    public static final String DE_LEFT = "DE_LEFT";//松开
    public static final String DE_DOWN = "DE_DOWN";//松开
    public static final String DE_RIGHT = "DE_RIGHT";//松开
    public static final String UP = "UP";//按下
    public static final String LEFT = "LEFT";//按下
    public static final String DOWN = "DOWN";//按下
    public static final String RIGHT = "RIGHT";//按下
    public static final String DE_LEFT_RIGHT = "DE_LEFT_RIGHT";//松开
    public static final String DE_UP_DOWN = "DE_UP_DOWN";//松开

    /**
     * These hold the same strings as LEFT_RIGHT and UP_DOWN, so the two names compare equal.
     */
    public static final String KEY_LEFT_RIGHT = "LEFT_RIGHT";
    public static final String KEY_UP_DOWN = "UP_DOWN";
    public static final String DE_CENTER = "DE_CENTER";//中心点
    public static final String CENTER = "CENTER";//按下中心点

    public static final String STICK_LEFT = "stick_left";
    public static final String STICK_RIGHT = "stick_right";

    /**
     * Each construction fetches the cache through ACache.get, including the short-lived instances
     * the activity creates per event.
     */
    public JoyStick(Context context) {
        mContext = context;
        mCache = ACache.get(context);
    }

    /**
     * Returns a new instance and leaves the receiver's fields untouched. The receiver only
     * supplies the context. Passing −1 selects the current sample.
     */
    public JoyStick processJoystickInput(MotionEvent event, int historyPos) {

        InputDevice mInputDevice = event.getDevice();
        JoyStick mJoyStick = new JoyStick(mContext);

        float x = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_X,historyPos);
        mJoyStick.setAxisX(x);

        float z = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Z,historyPos);
        mJoyStick.setAxisZ(z);

        float y = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Y,historyPos);
        mJoyStick.setAxisY(y);

        float rz = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_RZ,historyPos);
        mJoyStick.setAxisRZ(rz);

        // Unlike the stick axes, the triggers are not checked against a flat zone, so small
        // non-zero readings pass through unchanged.
        float L_trigger = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_BRAKE)
                : event.getHistoricalAxisValue(MotionEvent.AXIS_BRAKE, historyPos);
        float R_trigger = historyPos < 0 ? event.getAxisValue(MotionEvent.AXIS_GAS)
                : event.getHistoricalAxisValue(MotionEvent.AXIS_GAS, historyPos);
        mJoyStick.setTriggerLeft(L_trigger);
        mJoyStick.setTriggerRight(R_trigger);

        return mJoyStick;
    }

    public float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
        // A null range means the device does not report this axis for the event's source, and the
        // method returns 0.
        final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
        if (range != null) {
            final float flat = range.getFlat();
            final float value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);

            // Readings inside the flat zone are treated as centred. With flat 0.1, a reading of
            // 0.05 returns 0, while 0.3 and −0.3 are returned unchanged.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    public static boolean isJoyStick(InputEvent event) {
        // The mask must contain every SOURCE_JOYSTICK bit; a partial overlap does not count.
        return ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);
    }

    public float getAxisX() {
        return XYZ_X;
    }

    public void setAxisX(float XYZ_X) {
        this.XYZ_X = XYZ_X;
    }

    public float getAxisY() {
        return XYZ_Y;
    }

    public void setAxisY(float XYZ_Y) {
        this.XYZ_Y = XYZ_Y;
    }

    public float getAxisZ() {
        return XYZ_Z;
    }

    public void setAxisZ(float XYZ_Z) {
        this.XYZ_Z = XYZ_Z;
    }

    public float getAxisRZ() {
        return XYZ_RZ;
    }

    public void setAxisRZ(float XYZ_RZ) {
        this.XYZ_RZ = XYZ_RZ;
    }

    public float getTriggerLeft() {
        return LT;
    }

    public void setTriggerLeft(float LT) {
        this.LT = LT;
    }

    public float getTriggerRight() {
        return RT;
    }

    public void setTriggerRight(float RT) {
        this.RT = RT;
    }
}
