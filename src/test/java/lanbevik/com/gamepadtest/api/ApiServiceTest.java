/*
 * Checks the report path from end to end. A finished standard test posts its report to a
 * ReportServer on the report URL's port. A failed post is kept in ApiService's cache under the
 * test's key. A test screen that opens later sends the kept report and clears the key.
 */
package lanbevik.com.gamepadtest.api;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import lanbevik.com.gamepadtest.ApplicationMain;
import lanbevik.com.gamepadtest.bletest.view.BleActivity;
import lanbevik.com.gamepadtest.normaltest.GamepadTestActivity;
import lanbevik.com.gamepadtest.start.Phone;
import reportserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private final Phone phone = new Phone();
    private final int port = URI.create(ApplicationMain.getPostUrl()).getPort();
    private final Path file = Files.createTempFile("reports", ".txt");
    private ReportServer server;

    /**
     * Exists only to declare the IOException that the createTempFile field initializer can throw,
     * since Java requires the constructor to declare it.
     */
    public ApiServiceTest() throws IOException {
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static String kept(String key) {
        // Reads the same cache folder as ApiService, because both go through ApiService.getCache.
        return ApiService.getCache().getAsString(key);
    }

    @Test
    public void finishingAStandardTestSendsTheReport() throws Exception {
        server = new ReportServer(port, file);
        phone.start(GamepadTestActivity.class);
        phone.press("B", 3000);
        Phone.await(() -> !server.reports().isEmpty());
        String report = server.reports().get(0);
        assertTrue(report.contains("\"gamepad_name\":\"Stand-in USB Gamepad\""));
        assertTrue(report.contains("\"mobile_uuid\":\"5f3e6a1b2c4d7e80\""));
        assertTrue(report.contains("\"mobile_os\":\"15 (API 35)\""));
        // The server also writes each report as a line in the file, and the first line must match
        // what it received.
        assertEquals(report, Files.readAllLines(file).get(0));
    }

    @Test
    public void aReportThatFailsIsKeptAndSentWhenTheTestScreenResumes() throws Exception {
        // No server is running yet, so the post fails and the report is kept.
        phone.start(GamepadTestActivity.class);
        phone.press("B", 3000);
        Phone.await(() -> kept(ApiService.POST_STATUS_NORMAL) != null);
        String kept = kept(ApiService.POST_STATUS_NORMAL);
        assertNotNull(kept);

        // The server starts on the same port before the test screen opens again, so the resent
        // report has a receiver.
        server = new ReportServer(port, file);
        phone.press("A", 0);
        phone.settle(300);
        phone.press("A", 0); // the result restarts the test
        Phone.await(() -> kept(ApiService.POST_STATUS_NORMAL) == null);
        assertEquals(kept, server.reports().get(0));
    }

    @Test
    public void aKeptBleReportIsSentWhenTheBleTestResumes() throws Exception {
        server = new ReportServer(port, file);
        // The report is kept under the BLE key before the screen opens, just as a failed BLE post
        // would leave it.
        ApiService.getCache().put(ApiService.POST_STATUS_BLE, "{\"gamepad_name\":\"BLE Gamepad\"}");
        phone.start(BleActivity.class);
        Phone.await(() -> kept(ApiService.POST_STATUS_BLE) == null);
        // Exactly one report arrives: the kept one, unchanged.
        assertEquals(Collections.singletonList("{\"gamepad_name\":\"BLE Gamepad\"}"), server.reports());
    }
}
