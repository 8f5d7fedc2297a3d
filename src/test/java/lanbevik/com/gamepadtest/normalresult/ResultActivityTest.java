/*
 * Starts the USB result screen with the extras the USB test sends: key codes, D-pad and stick
 * names, and special codes as a serializable list. It checks the layer count, the score text and
 * the special-key line. It also checks that holding A quits and that two quick A releases restart
 * the test.
 */
package lanbevik.com.gamepadtest.normalresult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.normaltest.GamepadTestActivity;
import lanbevik.com.gamepadtest.start.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private final Phone phone = new Phone();

    /**
     * The special codes go in as an ArrayList through the Serializable overload of putExtra,
     * unlike the two typed lists.
     */
    private Activity result(Integer[] buttons, String[] dpad, Integer... special) {
        return phone.start(new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("gamepad", "pad")
                .putIntegerArrayListExtra("result", new ArrayList<>(Arrays.asList(buttons)))
                .putStringArrayListExtra("dpad", new ArrayList<>(Arrays.asList(dpad)))
                .putExtra("special", new ArrayList<>(Arrays.asList(special))));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int layers(Activity activity) {
        return ((LayerDrawable) ((ImageView) activity.findViewById(R.id.iv_result)).getDrawable()).getNumberOfLayers();
    }

    @Test
    public void allSixteenKeysArePerfectAndSpecialKeysAreListed() {
        Activity result = result(new Integer[]{304, 305, 307, 308, 310, 311, 312, 313, 314, 315, 317, 318, 22, 23},
                new String[]{"UP", "DOWN", "LEFT", "RIGHT", "stick_left", "stick_right"}, 158, 138);
        // Sixteen key layers plus the two that are always present.
        assertEquals(16 + 2, layers(result));
        // Every key seen gives the fixed report_perfect text instead of a percentage.
        assertEquals(Html.fromHtml(result.getString(R.string.report_perfect)).toString(), text(result, R.id.tv_result_normal));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_result_special).getVisibility());
        // Special codes are named in the order given and joined with the ideographic comma.
        assertEquals("Special keys that work: BACK、i", text(result, R.id.tv_result_special));
    }

    @Test
    public void aStickCountsOnlyWhenPressedAndMoved() {
        Activity result = result(new Integer[]{304, 318, 23}, new String[]{"stick_left", "stick_right"});
        // Both stick names are passed, but only the right stick has its press code in the list, so
        // only it counts.
        assertEquals(2 + 2, layers(result)); // A and the right stick
        // Two of sixteen keys is 12.5 %, shown truncated as 12%.
        assertTrue(text(result, R.id.tv_result_normal).contains("12%"));
        // With no special codes, the line is hidden entirely.
        assertEquals(View.GONE, result.findViewById(R.id.tv_result_special).getVisibility());
    }

    @Test
    public void aHeldThreeSecondsQuits() {
        result(new Integer[]{}, new String[]{});
        phone.press("A", 2000);
        // After 2 s of holding, the toast counts down the one second left to the 3 s quit.
        assertEquals("Quitting in 1 s", ShadowToast.getTextOfLatestToast());
        assertTrue(!phone.exited());
        phone.press("A", 3000);
        assertTrue(phone.exited());
    }

    @Test
    public void aTwiceRestartsTheTest() {
        result(new Integer[]{}, new String[]{});
        phone.settle(1000); // a phone's clock is well past zero
        phone.press("A", 0);
        // Each press takes 100 ms to its release, so the releases land at 1100 and 1950 ms.
        phone.settle(700); // the two releases 0.85 s apart
        phone.press("A", 0);
        assertTrue(phone.front() instanceof GamepadTestActivity);
    }
}
