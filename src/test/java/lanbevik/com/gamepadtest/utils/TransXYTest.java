/*
 * Checks where TransXY and BleTransXYZ place stick dots on a canvas whose centre is the given
 * size, for USB axes in [-1, 1] and BLE bytes centred on 128.
 */
package lanbevik.com.gamepadtest.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanbevik.com.gamepadtest.bletest.keyevents.JoyStickEvent;
import lanbevik.com.gamepadtest.normaltest.keyevents.JoyStick;

import static org.junit.Assert.assertEquals;

/**
 * Where the stick dots are drawn: inside the unit circle the axes map linearly onto the canvas,
 * outside they are pulled onto its rim.
 */
@RunWith(RobolectricTestRunner.class)
public class TransXYTest {

    @Test
    public void gamepadAxes() {
        JoyStick stick = new JoyStick(RuntimeEnvironment.getApplication());
        stick.setAxisX(0.5f);
        stick.setAxisY(0);
        stick.setAxisZ(1);
        stick.setAxisRZ(-1);
        // Inside the circle, value = 100 + axis × 100, so 0.5 gives 150 and 0 gives 100; Z = 1
        // with RZ = -1 has length √2, so it is scaled to ±1/√2, giving 100 ± 70.71.
        TransXY.transXYZ(stick, 100);
        assertEquals(150, stick.getAxisX(), 0.01);
        assertEquals(100, stick.getAxisY(), 0.01);
        assertEquals(100 + 70.71, stick.getAxisZ(), 0.01);
        assertEquals(100 - 70.71, stick.getAxisRZ(), 0.01);
    }

    @Test
    public void bleAxesAreCentredOn128() {
        JoyStickEvent event = new JoyStickEvent();
        event.setInputAxislx(128);
        event.setInputAxisly(192);
        event.setInputAxisrx(0);
        event.setInputAxisry(0);
        // (192 - 128) / 128 = 0.5 gives 150; rx = ry = 0 is (-1, -1), outside the circle, so it is
        // pulled to the rim at 100 - 70.71.
        BleTransXYZ.transXYZ(event, 100);
        assertEquals(100, event.getOutputAxislx(), 0.01);
        assertEquals(150, event.getOutputAxisly(), 0.01);
        assertEquals(100 - 70.71, event.getOutputAxisrx(), 0.01);
        assertEquals(100 - 70.71, event.getOutputAxisry(), 0.01);
    }
}
