/*
 * Checks, in plain JUnit without Robolectric, how BleKeyEvent parses a 24-hex-digit report: the
 * button nibbles into a ButtonEvent's code list and flags, the six trailing bytes into stick and
 * trigger values, and the report into an action. It also checks the hex/byte helpers.
 */
package lanbevik.com.gamepadtest.bletest.bean;

import org.junit.Test;

import java.util.Arrays;

import lanbevik.com.gamepadtest.bletest.keyevents.ButtonEvent;

import static lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BleKeyEventTest {

    @Test
    public void eachButtonNibbleGivesItsButtons() {
        // shoulders F, face E (B X Y), D-pad 9 (up, right), start/select C (L3, R3)
        ButtonEvent buttons = new BleKeyEvent("0000FE9C0000808080800000").getButtonValue();
        // The code list runs face buttons, shoulders, stick clicks, then D-pad, whatever order the
        // nibbles come in.
        assertEquals(Arrays.asList(BLE_BUTTON_B, BLE_BUTTON_X, BLE_BUTTON_Y,
                BLE_BUTTON_L1, BLE_BUTTON_R1, BLE_BUTTON_L2, BLE_BUTTON_R2,
                BLE_BUTTON_L3, BLE_BUTTON_R3, BLE_DPAD_UP, BLE_DPAD_RIGHT), buttons.getCodeList());
        assertTrue(buttons.isB() && buttons.isX() && buttons.isY() && !buttons.isA());
        assertTrue(buttons.isL1() && buttons.isR2() && buttons.isL3() && buttons.isR3());
        assertTrue(buttons.isUP() && buttons.isRIGHT() && !buttons.isDOWN() && !buttons.isLEFT());

        assertEquals(Arrays.asList(BLE_BUTTON_A, BLE_BUTTON_Y, BLE_BUTTON_START, BLE_BUTTON_SELECT,
                BLE_DPAD_DOWN, BLE_DPAD_LEFT),
                new BleKeyEvent("000009630000808080800000").getButtonValue().getCodeList());
    }

    @Test
    public void sticksTriggersAndAction() {
        // The last six bytes are read one each as LX, LY, RX, RY, left trigger and right trigger,
        // as the assertions show.
        BleKeyEvent event = new BleKeyEvent("000000000000112233445566");
        assertEquals(0x11, event.getAXISLXValue());
        assertEquals(0x22, event.getAXISLYValue());
        assertEquals(0x33, event.getAXISRXValue());
        assertEquals(0x44, event.getAXISRYValue());
        assertEquals(0x55, event.getTriggerLeftValue());
        assertEquals(0x66, event.getTriggerRightValue());
        // A report carrying values gives ACTION_DOWN, while KEY_VALUE gives ACTION_UP.
        assertEquals(ACTION_DOWN, event.getAction());
        assertEquals(ACTION_UP, new BleKeyEvent(KEY_VALUE).getAction());
    }

    @Test
    public void hexStringsAndBytes() {
        // Two uppercase digits per byte, with leading zeros kept.
        assertEquals("0AFF80", bytes2HexString(new byte[]{0x0A, (byte) 0xFF, (byte) 0x80}));
        // Lowercase digits parse too, and bytes above 0x7F come back negative as Java bytes.
        assertArrayEquals(new byte[]{0, 0, (byte) 0xC8, (byte) 0xFF}, hexStringToByteArray("0000c8FF"));
    }
}
