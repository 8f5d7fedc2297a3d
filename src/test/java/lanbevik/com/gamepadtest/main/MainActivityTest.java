/*
 * Checks the start screen's two modes. D-pad RIGHT and LEFT move focus between the standard and
 * lemon labels, and the focused label is drawn in color_up. A or CENTER starts the focused mode,
 * tapping a mode image starts it too, BACK finishes the screen and B ends the app, which Phone
 * reports through exited.
 */
package lanbevik.com.gamepadtest.main;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.bletest.view.BleActivity;
import lanbevik.com.gamepadtest.normaltest.GamepadTestActivity;
import lanbevik.com.gamepadtest.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Phone phone = new Phone();

    @Test
    public void dpadMovesFocusBetweenModesAndAStartsTheFocusedOne() {
        Activity main = phone.start(MainActivity.class);
        TextView standard = main.findViewById(R.id.tv_mode_standard);
        TextView lemon = main.findViewById(R.id.tv_mode_lemon);
        int marked = main.getResources().getColor(R.color.color_up);
        // Phone.key leaves touch mode first, so the D-pad moves focus as on a real device.
        phone.press("RIGHT", 0);
        assertTrue(lemon.isFocused());
        assertEquals(marked, lemon.getCurrentTextColor());
        assertNotEquals(marked, standard.getCurrentTextColor());
        phone.press("LEFT", 0);
        assertTrue(standard.isFocused());
        assertEquals(marked, standard.getCurrentTextColor());
        assertNotEquals(marked, lemon.getCurrentTextColor());
        phone.press("A", 0);
        assertTrue(phone.front() instanceof GamepadTestActivity);
        // Starting a mode with A also finishes the start screen.
        assertTrue(main.isDestroyed());
    }

    @Test
    public void centreOnLemonOpensTheBleTest() {
        phone.start(MainActivity.class);
        phone.press("RIGHT", 0);
        // CENTER works like A on the lemon mode and opens the BLE test.
        phone.press("CENTER", 0);
        assertTrue(phone.front() instanceof BleActivity);
    }

    @Test
    public void tapOnAModeImageStartsIt() {
        phone.start(MainActivity.class);
        phone.tap("iv_mode_lemon");
        assertTrue(phone.front() instanceof BleActivity);
    }

    @Test
    public void backLeavesTheStartScreen() {
        Activity main = phone.start(MainActivity.class);
        phone.press("BACK", 0);
        assertTrue(main.isDestroyed());
    }

    @Test
    public void bQuits() {
        phone.start(MainActivity.class);
        phone.press("B", 0);
        // The app's System.exit is caught by Phone's security manager and recorded here instead of
        // ending the JVM.
        assertTrue(phone.exited());
    }
}
