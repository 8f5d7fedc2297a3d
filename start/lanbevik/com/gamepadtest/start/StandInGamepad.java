package lanbevik.com.gamepadtest.start;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a USB gamepad plugged into the phone (a device: not rebuilt). It is registered with
 * Robolectric's input manager as a joystick input device with the motion ranges of two sticks, two
 * triggers and a hat, and with its USB manager as an attached device. It makes the key events and
 * joystick motion events that such a gamepad gives: keys with their Linux scan codes and Android
 * key codes, axes as -1..1 (sticks, hat) or 0..1 (triggers).
 */
public class StandInGamepad {
    public static final String MANUFACTURER = "Stand-in";
    public static final String PRODUCT = "USB Gamepad";
    private static final int ID = 7;
    private static final int SOURCE = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK;
    /**
     * Key name: scan code, key code.
     */
    private static final Object[][] KEYS = {
            {"A", 304, KeyEvent.KEYCODE_BUTTON_A}, {"B", 305, KeyEvent.KEYCODE_BUTTON_B},
            {"X", 307, KeyEvent.KEYCODE_BUTTON_X}, {"Y", 308, KeyEvent.KEYCODE_BUTTON_Y},
            {"L1", 310, KeyEvent.KEYCODE_BUTTON_L1}, {"R1", 311, KeyEvent.KEYCODE_BUTTON_R1},
            {"L2", 312, KeyEvent.KEYCODE_BUTTON_L2}, {"R2", 313, KeyEvent.KEYCODE_BUTTON_R2},
            {"SELECT", 314, KeyEvent.KEYCODE_BUTTON_SELECT}, {"START", 315, KeyEvent.KEYCODE_BUTTON_START},
            {"MODE", 316, KeyEvent.KEYCODE_BUTTON_MODE}, {"L3", 317, KeyEvent.KEYCODE_BUTTON_THUMBL},
            {"R3", 318, KeyEvent.KEYCODE_BUTTON_THUMBR}, {"UP", 103, KeyEvent.KEYCODE_DPAD_UP},
            {"DOWN", 108, KeyEvent.KEYCODE_DPAD_DOWN}, {"LEFT", 105, KeyEvent.KEYCODE_DPAD_LEFT},
            {"RIGHT", 106, KeyEvent.KEYCODE_DPAD_RIGHT}, {"CENTER", 353, KeyEvent.KEYCODE_DPAD_CENTER},
            {"ENTER", 28, KeyEvent.KEYCODE_ENTER}, {"BACK", 158, KeyEvent.KEYCODE_BACK},
            {"I", 138, KeyEvent.KEYCODE_HELP}};
    /**
     * Axis name: axis, lowest value, dead zone (flat).
     */
    private static final Object[][] AXES = {
            {"X", MotionEvent.AXIS_X, -1f, 0.05f}, {"Y", MotionEvent.AXIS_Y, -1f, 0.05f},
            {"Z", MotionEvent.AXIS_Z, -1f, 0.05f}, {"RZ", MotionEvent.AXIS_RZ, -1f, 0.05f},
            {"BRAKE", MotionEvent.AXIS_BRAKE, 0f, 0f}, {"GAS", MotionEvent.AXIS_GAS, 0f, 0f},
            {"HAT_X", MotionEvent.AXIS_HAT_X, -1f, 0f}, {"HAT_Y", MotionEvent.AXIS_HAT_Y, -1f, 0f}};

    private final Context mContext;
    private final UsbDevice mUsbDevice;
    private final Map<Integer, Float> mAxes = new HashMap<>();

    public StandInGamepad(Context context) {
        mContext = context;
        InputDevice.Builder builder = new InputDevice.Builder().setId(ID).setName(PRODUCT)
                .setSources(SOURCE).setExternal(true);
        for (Object[] axis : AXES) {
            builder.addMotionRange((Integer) axis[1], InputDevice.SOURCE_JOYSTICK, (Float) axis[2], 1,
                    (Float) axis[3], 0, 0);
        }
        shadowOf(context.getSystemService(InputManager.class)).addInputDevice(builder.build());
        mUsbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0,
                MANUFACTURER, PRODUCT, "1.0", new UsbConfiguration[0], "1", false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        plug(true);
    }

    /**
     * Plugs the gamepad in or out: the USB manager lists it or not, and the system broadcasts it.
     */
    public void plug(boolean in) {
        UsbManager usbManager = mContext.getSystemService(UsbManager.class);
        if (in) {
            shadowOf(usbManager).addOrUpdateUsbDevice(mUsbDevice, true);
        } else {
            shadowOf(usbManager).removeUsbDevice(mUsbDevice);
        }
        mContext.sendBroadcast(new Intent(in ? UsbManager.ACTION_USB_DEVICE_ATTACHED
                : UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, mUsbDevice));
    }

    private static Object[] find(Object[][] table, String name) {
        for (Object[] row : table) {
            if (row[0].equals(name)) {
                return row;
            }
        }
        throw new IllegalArgumentException("no such key or axis: " + name);
    }

    /**
     * A key event of this gamepad; repeat counts the repeats Android sends while a key is held.
     */
    public KeyEvent key(String name, int action, long downTime, int repeat) {
        Object[] key = find(KEYS, name);
        return new KeyEvent(downTime, SystemClock.uptimeMillis(), action, (Integer) key[2], repeat, 0,
                ID, (Integer) key[1], repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0, SOURCE);
    }

    /**
     * Moves axes (X, Y, Z, RZ, BRAKE, GAS, HAT_X, HAT_Y) and gives the joystick motion event with
     * all of them.
     */
    public MotionEvent move(Map<String, Float> values) {
        for (Map.Entry<String, Float> value : values.entrySet()) {
            mAxes.put((Integer) find(AXES, value.getKey())[1], value.getValue());
        }
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (Map.Entry<Integer, Float> axis : mAxes.entrySet()) {
            coords.setAxisValue(axis.getKey(), axis.getValue());
        }
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1, 1, ID, 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(event).setDevice(InputDevice.getDevice(ID)); // Robolectric's events look no device up
        return event;
    }
}
