/*
 * Starts the BLE result screen with the intent a BLE test would send (gamepad name, key codes,
 * D-pad values), checks the picture and score it shows, and waits for the report it posts to a
 * local ReportServer. It then presses A twice to get back to the BLE test. Each test instance
 * opens its own server and stops it afterwards.
 */
package lanbevik.com.gamepadtest.bleresult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import lanbevik.com.gamepadtest.ApplicationMain;
import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.bletest.view.BleActivity;
import lanbevik.com.gamepadtest.start.Phone;
import reportserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultForBleActivityTest {
    private final Phone phone = new Phone();
    /**
     * The server listens on the port of the app's post URL, so the screen's upload reaches it;
     * each report is written to a fresh temp file.
     */
    private final ReportServer server = new ReportServer(URI.create(ApplicationMain.getPostUrl()).getPort(),
            Files.createTempFile("reports", ".txt"));

    /**
     * Exists only to declare the exception that Files.createTempFile in the field initialiser can
     * throw.
     */
    public ResultForBleActivityTest() throws Exception {
    }

    @After
    public void stopServer() {
        // Every instance binds the same port, so each server must be stopped before the next test
        // opens one.
        server.stop();
    }

    @Test
    public void showsTheKeysSeenAndPostsTheReport() throws Exception {
        // A, D-pad up, L3 with the left stick moved, R3 without the right stick
        Activity result = phone.start(new Intent(RuntimeEnvironment.getApplication(), ResultForBleActivity.class)
                .putExtra("gamepad", "BLE Gamepad")
                .putIntegerArrayListExtra("result", new ArrayList<>(Arrays.asList(256, 16, 4, 8)))
                .putIntegerArrayListExtra("dpad", new ArrayList<>(Collections.singletonList(34952))));
        ImageView picture = result.findViewById(R.id.iv_result);
        // Four codes are passed, but R3 comes without right-stick movement, so three keys count,
        // on top of two layers that are always there.
        assertEquals(3 + 2, ((LayerDrawable) picture.getDrawable()).getNumberOfLayers());
        // Three of sixteen keys is 18.75 %, shown truncated as 18%.
        assertTrue(((TextView) result.findViewById(R.id.tv_result_normal)).getText().toString().contains("18%"));
        // The upload runs off the main thread, so this polls for up to 5 s instead of settling the
        // clock.
        Phone.await(() -> !server.reports().isEmpty());
        assertTrue(server.reports().get(0).contains("\"gamepad_name\":\"BLE Gamepad\""));

        phone.settle(1000); // a phone's clock is well past zero
        phone.press("A", 0);
        // Each press takes 100 ms to its release, so the releases land at 1100 and 1850 ms.
        phone.settle(600); // the two releases 0.75 s apart
        phone.press("A", 0);
        assertTrue(phone.front() instanceof BleActivity);
    }
}
