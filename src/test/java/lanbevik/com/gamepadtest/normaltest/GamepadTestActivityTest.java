package lanbevik.com.gamepadtest.normaltest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.normalresult.ResultActivity;
import lanbevik.com.gamepadtest.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamepadTestActivityTest {
    private final Phone phone = new Phone();
    private final Activity test = phone.start(GamepadTestActivity.class);

    private int color(int colorId) {
        return test.getResources().getColor(colorId);
    }

    private int imageColor(int viewId) {
        return ((ColorDrawable) ((ImageView) test.findViewById(viewId)).getDrawable()).getColor();
    }

    /**
     * Compares blue, green and red, each within 8, because RGB_565 loses low bits; the alpha byte
     * is not compared.
     */
    private static void assertNear(int expected, int actual) { // the stick bitmaps are RGB_565
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
        }
    }

    /**
     * Maps axis values in [-1, 1] to a pixel, e.g. width 200: radius = (int)(100 × 1.414) / 2 =
     * 70, so (0, 0) is pixel (70, 70).
     */
    private int stickPixel(int viewId, float x, float y) {
        ImageView stick = test.findViewById(viewId);
        Bitmap bitmap = ((BitmapDrawable) stick.getDrawable()).getBitmap();
        int radius = (int) (stick.getWidth() / 2 * Math.sqrt(2)) / 2; // as the screen maps the axes
        return bitmap.getPixel((int) ((x + 1) * radius), (int) ((y + 1) * radius));
    }

    @Test
    public void showsThePhoneAndTheUsbGamepadUntilItIsUnplugged() {
        String gamepad = ((TextView) test.findViewById(R.id.id_gamepad_info)).getText().toString();
        assertEquals("Gamepad: Stand-in USB Gamepad", gamepad);
        assertTrue(((TextView) test.findViewById(R.id.id_device_sdk)).getText().toString().contains("API 35"));
        phone.gamepad.plug(false);
        // The screen notices the unplugged device only once the main thread runs.
        phone.settle(50);
        assertEquals("Gamepad: UNKNOWN", ((TextView) test.findViewById(R.id.id_gamepad_info)).getText().toString());
    }

    @Test
    public void aKeyLightsItsControlWhileHeld() {
        // down without up keeps both keys held while the colours are checked.
        phone.down("A");
        phone.down("UP");
        assertEquals(color(R.color.color_down), imageColor(R.id.a));
        assertEquals(color(R.color.color_down), ((ColorDrawable) test.findViewById(R.id.up).getBackground()).getColor());
        phone.up("A");
        phone.up("UP");
        assertEquals(color(R.color.color_up), imageColor(R.id.a));
        assertEquals(color(R.color.color_up), ((ColorDrawable) test.findViewById(R.id.up).getBackground()).getColor());
    }

    @Test
    public void sticksMoveTheirDotAndTriggersFillTheirBars() {
        phone.move(Collections.singletonMap("X", 0.5f));
        // The left dot moves to x = 0.5 and is drawn there in color_null, while the middle shows
        // the black background.
        assertNear(color(R.color.color_null), stickPixel(R.id.left_stick, 0.5f, 0));
        assertEquals(0xFF000000, stickPixel(R.id.left_stick, 0, 0));
        phone.move(Collections.singletonMap("BRAKE", 0.5f));
        // Half brake travel reads 127 on both the bar and its label.
        assertEquals(127, ((ProgressBar) test.findViewById(R.id.id_pb_LT)).getProgress());
        assertEquals("127", ((TextView) test.findViewById(R.id.id_tv_LT)).getText().toString());
        phone.down("L3"); // a stick click recolours its dot, drawn in the middle again
        assertNear(color(R.color.color_down), stickPixel(R.id.left_stick, 0, 0));
    }

    @Test
    public void holdingBCountsDownAndOpensTheResultWithWhatWasSeen() {
        phone.press("A", 0);
        phone.move(Collections.singletonMap("Z", -1f));
        // BACK is a special key: it ends up in the special list as 158, not among the result
        // codes.
        phone.press("BACK", 0);
        phone.press("B", 2000);
        // After 2 s of holding B, one second remains before the result opens.
        assertEquals("Result in 1 s", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() == test);
        phone.press("B", 3000);
        assertTrue(phone.front() instanceof ResultActivity);
        Intent result = phone.front().getIntent();
        // A and the held B are recorded; the Z axis at -1 is reported as the right stick.
        assertEquals(Arrays.asList(304, 305), result.getIntegerArrayListExtra("result"));
        assertEquals(Collections.singletonList("stick_right"), result.getStringArrayListExtra("dpad"));
        assertEquals(Collections.singletonList(158), result.getSerializableExtra("special"));
        assertEquals("Stand-in USB Gamepad", result.getStringExtra("gamepad"));
    }

    /**
     * Two B repeats past 3 s that reach the screen before it has finished, as they can on a phone;
     * tells how many screens they asked for.
     */
    public static int screensAskedByTwoLateBRepeats(Phone phone) {
        phone.settle(3000);
        // The down time is set 3 s back, so the repeats below look like B held past the limit.
        long down = SystemClock.uptimeMillis() - 3000;
        // The two repeats are dispatched back to back, so the second arrives before the first has
        // led to any finish or start.
        phone.key(phone.gamepad.key("B", KeyEvent.ACTION_DOWN, down, 60));
        phone.key(phone.gamepad.key("B", KeyEvent.ACTION_DOWN, down, 61));
        int asked = 0;
        // Drains the start requests left in the shadow application, since no settle has taken them
        // yet.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            asked++;
        }
        return asked;
    }

    @Test
    public void bRepeatsWhileTheTestFinishesOpenOneResult() {
        assertEquals(1, screensAskedByTwoLateBRepeats(phone));
    }
}
