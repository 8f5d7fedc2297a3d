package lanbevik.com.gamepadtest.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import lanbevik.com.gamepadtest.ApplicationMain;
import lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent;
import reportserver.ReportServer;

/**
 * Starts the app as a phone would, under Robolectric (a plain main() can't start it):
 * <pre>mvn -q test -Dtest=Start [-Dactivity=.normaltest.GamepadTestActivity] -Dsteps="RIGHT A ..."</pre>
 * It runs the stand-in report server, starts the manifest's launcher activity (or the declared
 * activity given), delivers the steps one by one and after each prints what the screen shows and
 * saves target/screens/NN.png. Steps:
 * <ul>
 * <li>A, B, X, Y, L1, R1, L2, R2, SELECT, START, MODE, L3, R3, UP, DOWN, LEFT, RIGHT, CENTER, ENTER,
 * BACK, I: a gamepad key pressed and released; KEY*MS: held MS ms; KEY+, KEY-: pressed, released</li>
 * <li>X=0.5,Y=-1: sticks (X, Y, Z, RZ), triggers (BRAKE, GAS) and hat (HAT_X, HAT_Y)</li>
 * <li>tap:ID: a tap on the view with that id</li>
 * <li>ble:HEX, ble:HEX*MS: the BLE gamepad sends a report (24 hex digits), held MS ms</li>
 * <li>wait:MS; gps:on|off; usb:in|out (the USB gamepad); server:up|down (the report server)</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        int port = URI.create(ApplicationMain.getPostUrl()).getPort();
        Path reports = Paths.get("target", "reports.txt");
        ReportServer server = new ReportServer(port, reports);
        Phone phone = new Phone();
        new File("target/screens").mkdirs();
        int n = 0;
        phone.start(activity(System.getProperty("activity", "")));
        show(phone, "start", n);
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split("[:*]");
            long hold = step.contains("*") ? Long.parseLong(step.substring(step.indexOf('*') + 1)) : 0;
            switch (parts[0]) {
                case "tap":
                    phone.tap(parts[1]);
                    break;
                case "ble":
                    phone.ble(parts[1], Math.max(hold, 50));
                    break;
                case "wait":
                    phone.settle(Long.parseLong(parts[1]));
                    break;
                case "gps":
                    phone.gps(parts[1].equals("on"));
                    break;
                case "usb":
                    phone.gamepad.plug(parts[1].equals("in"));
                    phone.settle(50);
                    break;
                case "server":
                    server.stop();
                    if (parts[1].equals("up")) {
                        server = new ReportServer(port, reports);
                    }
                    break;
                default:
                    if (step.contains("=")) {
                        Map<String, Float> axes = new LinkedHashMap<>();
                        for (String axis : step.split(",")) {
                            axes.put(axis.split("=")[0], Float.parseFloat(axis.split("=")[1]));
                        }
                        phone.move(axes);
                    } else if (step.endsWith("+")) {
                        phone.down(step.substring(0, step.length() - 1));
                    } else if (step.endsWith("-")) {
                        phone.up(step.substring(0, step.length() - 1));
                    } else {
                        phone.press(parts[0], hold);
                    }
            }
            phone.settle(300); // the report upload, if any, goes on meanwhile
            show(phone, step, ++n);
        }
        phone.close();
        server.stop();
    }

    private static void show(Phone phone, String step, int n) throws Exception {
        String file = String.format("target/screens/%02d.png", n);
        phone.screenshot(file);
        byte[] motor = phone.bleGamepad.motor();
        System.out.println("== " + step + " -> " + file + "\n" + phone.screen()
                + (motor == null ? "" : "BLE gamepad motor <- " + BleKeyEvent.bytes2HexString(motor) + "\n"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(String name) throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            name = launcher.activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name.startsWith(".") ? pkg + name : name);
    }
}
