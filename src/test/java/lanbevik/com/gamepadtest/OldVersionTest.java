/*
 * Drives the start, standard test and result screens through the Phone helper and checks how each
 * one reacts to gamepad input. The last test also runs a ReportServer on the report URL's port so
 * that the result screen's post has a receiver. stopServer shuts the server down after each test
 * that started one.
 */
package lanbevik.com.gamepadtest;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import lanbevik.com.gamepadtest.normaltest.GamepadTestActivityTest;
import lanbevik.com.gamepadtest.start.Phone;
import reportserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older screens: start, test and result (jobs 8 to 10).
 */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {
    private final Phone phone = new Phone();
    private ReportServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static int background(Activity activity, int id) {
        // Assumes the view's background is a plain color drawable; the cast fails otherwise.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void startScreenOpensTheTestByAOrTapAndBQuits() {
        phone.start(MainActivity.class);
        phone.press("A", 0);
        assertTrue(phone.front() instanceof GamepadTestActivity);
        phone.start(MainActivity.class);
        phone.tap("id_normal_model");
        assertTrue(phone.front() instanceof GamepadTestActivity);
        Activity main = phone.start(MainActivity.class);
        // BACK only closes the start screen, while B, checked next, ends the app.
        phone.press("BACK", 0);
        assertTrue(main.isDestroyed());
        phone.start(MainActivity.class);
        phone.press("B", 0);
        assertTrue(phone.exited());
    }

    @Test
    public void hatPressedBothWaysRecordsBothOnRelease() {
        phone.start(GamepadTestActivity.class);
        // Both directions are pressed before the hat returns to 0, and both are recorded on that
        // return, in the order they were pressed.
        phone.move(Collections.singletonMap("HAT_Y", -1f));
        phone.move(Collections.singletonMap("HAT_Y", 1f));
        phone.move(Collections.singletonMap("HAT_Y", 0f));
        // Holding B for 3000 ms ends the test and opens the next screen, whose intent carries the
        // dpad list.
        phone.press("B", 3000);
        assertEquals(Arrays.asList("UP", "DOWN"), phone.front().getIntent().getStringArrayListExtra("dpad"));
    }

    @Test
    public void bRepeatsWhileTheTestFinishesOpenOneResult() {
        phone.start(GamepadTestActivity.class);
        // The helper returns how many next screens were requested; 1 means the late repeats did
        // not open a second result.
        assertEquals(1, GamepadTestActivityTest.screensAskedByTwoLateBRepeats(phone));
    }

    @Test
    public void testLightsKeysAndHatAndHoldingBOpensTheResult() throws Exception {
        // Listens on the port the app posts to and writes the reports it receives to a fresh temp
        // file.
        server = new ReportServer(URI.create(ApplicationMain.getPostUrl()).getPort(), Files.createTempFile("r", ".txt"));
        Activity test = phone.start(GamepadTestActivity.class);
        int down = test.getResources().getColor(R.color.color_down);
        int up = test.getResources().getColor(R.color.color_up);
        // A key colors its view while held and restores the color on release.
        phone.down("MODE");
        assertEquals(down, background(test, R.id.id_bt_mode));
        phone.up("MODE");
        assertEquals(up, background(test, R.id.id_bt_mode));
        phone.move(Collections.singletonMap("HAT_X", -1f));
        assertEquals(down, background(test, R.id.id_bt_left));
        phone.move(Collections.singletonMap("HAT_X", 0f)); // a direction counts once released
        assertEquals(up, background(test, R.id.id_bt_left));
        phone.press("A", 0);
        phone.press("B", 3000);

        Activity result = phone.front();
        assertTrue(result instanceof ResultActivity);
        // The three key presses arrive here as codes, while the hat move was checked through its
        // view color instead.
        assertEquals(Arrays.asList(316, 304, 305), result.getIntent().getIntegerArrayListExtra("result"));
        assertTrue(((TextView) result.findViewById(R.id.id_result_title)).getText().toString().contains("18%"));
        // The post runs asynchronously, so the test waits until the server has received a report.
        Phone.await(() -> !server.reports().isEmpty());
        assertTrue(server.reports().get(0).contains("\"gamepad_name\":\"Stand-in USB Gamepad\""));
        phone.press("A", 0);
        // The wait must keep the two A releases inside the double-press window, or the test would
        // not restart.
        phone.settle(700); // the two releases 0.85 s apart
        phone.press("A", 0);
        assertTrue(phone.front() instanceof GamepadTestActivity);
    }
}
