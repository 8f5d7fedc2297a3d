package lanbevik.com.gamepadtest.bletest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.bleresult.ResultForBleActivity;
import lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent;
import lanbevik.com.gamepadtest.bletest.view.BleActivity;
import lanbevik.com.gamepadtest.start.Phone;
import lanbevik.com.gamepadtest.start.StandInBleGamepad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleActivityTest {
    /**
     * BleKeyEventTest shows this report yields ACTION_UP, so sending it releases whatever the last
     * report held.
     */
    private static final String REST = BleKeyEvent.KEY_VALUE;
    private final Phone phone = new Phone();
    private final Activity test = phone.start(BleActivity.class);

    /**
     * The device dialog must be open; tapping the name row of the one found device connects it.
     */
    private void connect() {
        phone.tap("start_scan");
        phone.tap("ble_device_name");
    }

    /**
     * Expects the view's drawable to be a ColorDrawable; any other drawable makes the cast throw.
     */
    private int color(int viewId) {
        ImageView view = test.findViewById(viewId);
        return ((ColorDrawable) view.getDrawable()).getColor();
    }

    @Test
    public void scansConnectsAndShowsTheGamepadsReports() {
        // The device dialog is already showing right after the activity starts, before any tap.
        RecyclerView devices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        phone.tap("start_scan");
        assertEquals(1, devices.getAdapter().getItemCount());
        phone.tap("ble_device_name");
        assertEquals("Gamepad connected", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Gamepad: BLE Gamepad", ((TextView) test.findViewById(R.id.id_gamepad_info)).getText().toString());

        phone.ble("000001000000808080800000", 50); // A
        assertEquals(test.getResources().getColor(R.color.color_down), color(R.id.a));
        phone.ble(REST, 50);
        assertEquals(test.getResources().getColor(R.color.color_up), color(R.id.a));
        // The D-pad colours the up view's background rather than an image drawable, and the
        // trigger byte 0x60 sets the bar to 96.
        phone.ble("000000100000FF8080806000", 50); // D-pad up, left stick right, left trigger 0x60
        assertEquals(test.getResources().getColor(R.color.color_down),
                ((ColorDrawable) test.findViewById(R.id.up).getBackground()).getColor());
        assertEquals(0x60, ((ProgressBar) test.findViewById(R.id.id_pb_LT)).getProgress());
    }

    @Test
    public void aGamepadWithNoNameConnectsAsUnknown() {
        // With the remote device's name cleared, the test taps the address row and the info line
        // falls back to UNKNOWN.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInBleGamepad.ADDRESS)).setName(null);
        phone.tap("start_scan");
        phone.tap("ble_device_address");
        assertEquals("Gamepad: UNKNOWN", ((TextView) test.findViewById(R.id.id_gamepad_info)).getText().toString());
    }

    @Test
    public void aMotorBarWritesTheVibrationCommand() {
        connect();
        ((SeekBar) test.findViewById(R.id.left_motor)).setProgress(200);
        phone.press("X", 0); // any key release sends the bars' command
        // 200 is 0xc8, the third byte of the expected command.
        assertArrayEquals(BleKeyEvent.hexStringToByteArray("0000c8FFFF000000"), phone.bleGamepad.motor());
        ((SeekBar) test.findViewById(R.id.right_motor)).setProgress(10);
        phone.tap("right_motor"); // a touch on the bar moves it and sends
        byte[] motor = phone.bleGamepad.motor();
        assertEquals(8, motor.length);
        // The tap moves the bar away from 10, so the expected byte is read back from the bar
        // rather than predicted.
        assertEquals((byte) ((SeekBar) test.findViewById(R.id.right_motor)).getProgress(), motor[5]);

        phone.tap("show_list");
        phone.tap("hide_list");
        phone.press("LEFT", 0); // D-pad to the left bar, then up
        SeekBar left = test.findViewById(R.id.left_motor);
        // After the list is shown and hidden, D-pad LEFT moves focus onto the left bar.
        assertTrue(left.isFocused());
        phone.press("UP", 0);
        // UP on a focused bar raises its progress, and the new value is sent at once as the third
        // command byte.
        assertTrue(left.getProgress() >= 200);
        assertEquals((byte) left.getProgress(), phone.bleGamepad.motor()[2]);
    }

    @Test
    public void holdingBThreeSecondsOpensTheResultWithWhatWasSeen() {
        connect();
        phone.ble("000001040000808080800000", 50); // A, L3
        phone.ble("000000000000FFFF80800000", 50); // left stick pushed
        // B has been held 2.5 s so far, short of the 3 s it needs, so the test screen stays in
        // front.
        phone.ble("000002000000808080800000", 2500); // B
        assertTrue(phone.front() == test);
        phone.settle(500);
        assertTrue(phone.front() instanceof ResultForBleActivity);
        Intent result = phone.front().getIntent();
        // The codes arrive in the order first seen, one per key; the stick movement itself adds no
        // code here.
        assertEquals(Arrays.asList(256, 4, 512), result.getIntegerArrayListExtra("result"));
        assertEquals(Collections.singletonList(34952), result.getIntegerArrayListExtra("dpad"));
        assertEquals("BLE Gamepad", result.getStringExtra("gamepad"));
    }

    @Test
    public void startScanWithGpsOffAsksForGps() {
        // With GPS off, start_scan opens an AlertDialog asking for GPS instead of scanning.
        phone.gps(false);
        phone.tap("start_scan");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(test.getString(R.string.gps_not_open),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
