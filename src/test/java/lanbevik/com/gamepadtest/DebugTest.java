package lanbevik.com.gamepadtest;

import android.view.InputDevice;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import lanbevik.com.gamepadtest.start.StandInGamepad;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Test
    public void t() {
        StandInGamepad g = new StandInGamepad(RuntimeEnvironment.getApplication());
        System.out.println("get0 " + InputDevice.getDevice(7));
        java.util.Map<String, Float> m = new java.util.HashMap<>(); m.put("X", 0.5f);
        MotionEvent e = g.move(m);
        System.out.println("dev " + e.getDeviceId() + " src " + e.getSource() + " x " + e.getAxisValue(MotionEvent.AXIS_X) + " " + e.getDevice());
    }
}
