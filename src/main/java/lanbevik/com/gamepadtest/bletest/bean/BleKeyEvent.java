/*
 * Wraps one gamepad input report given as a hex string and decodes it on demand. getAction
 * compares the report with the idle report, and getButtonValue reads the four hex digits at
 * indices 4 to 7 as button bits. The axis and trigger getters each parse a two-digit hex field
 * from index 12 onward. Decoded buttons go into a ButtonEvent and a code list owned by the
 * instance. Static helpers convert between byte arrays and upper-case hex strings, and the static
 * downTime records when the latest event was constructed.
 */
package lanbevik.com.gamepadtest.bletest.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanbevik.com.gamepadtest.bletest.keyevents.ButtonEvent;

public class BleKeyEvent {

    /**
     * Index ranges into the report, two hex digits per axis: LX is 12-13, LY is 14-15, RX is
     * 16-17, RY is 18-19, LT is 20-21, and RT runs from 22 to the end.
     */
    private static final int JOYSTICK_L_START = 12;
    private static final int JOYSTICK_L_END = 14;
    private static final int JOYSTICK_R_START = 16;
    private static final int JOYSTICK_R_END = 18;
    private static final int TRIGGER_START = 20;
    private static final int TRIGGER_END = 22;
    /**
     * Digits 4 to 7 hold the button bits, which getButtonValue reads one digit at a time.
     */
    private static final int BUTTON_START = 4;
    private static final int BUTTON_END = 8;

    public static final int ACTION_DOWN = 1;
    public static final int ACTION_UP = 0;
    /**
     * Static, so all instances share it, and it holds the creation time of the most recently
     * constructed event.
     */
    private static long downTime;

    /**
     * getAction treats only this exact 24-digit report as no input.
     */
    public static final String KEY_VALUE = "000000000000808080800000";

    /**
     * Service and Characteristic
     */
    public static final String SERVICE_CODE = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * These UUIDs follow the Bluetooth base UUID form and differ only in their first group.
     */
    public static final String CHARACTERISTIC = "0000fff4-0000-1000-8000-00805f9b34fb";


    /**
     * Motor feedback Characteristic
     */
    public static final String MOTOR_CHARACTERISTIC = "0000fff1-0000-1000-8000-00805f9b34fb";

    public static long getDownTime() {
        return downTime;
    }

    private String keyValue;
    private int mCode;
    /**
     * These instance objects persist across calls, so calling getButtonValue a second time on the
     * same event appends the same codes again.
     */
    private List<Integer> codeList = new ArrayList<>();
    private ButtonEvent mButtonEvent = new ButtonEvent();

    public BleKeyEvent(String keyValue) {
        this.keyValue = keyValue;
        downTime = System.currentTimeMillis();
    }

    /**
     * get Action
     *
     * @return Action
     */
    public int getAction() {
        // Any difference, including a stick or trigger move, counts as ACTION_DOWN.
        if (keyValue.equals(KEY_VALUE)) {
            // 没按键
            return ACTION_UP;
        }
        return ACTION_DOWN;
    }

    /**
     * Reads each button digit with a loop that strips set bits. An odd value takes bit 1;
     * otherwise the value mod 8 is 0, 2, 4 or 6, which selects bit 8, bit 2, bit 4, or bits 2 and
     * 4 together. Every branch lowers the value or zeroes it, so the loop ends for every digit
     * from 0 to F. For example, digit 5 is odd, which gives A and leaves 4; then 4 mod 8 is 4,
     * which gives X and leaves 0.
     */
    public ButtonEvent getButtonValue() {

        System.out.println("getbuttonValue: " + keyValue);
        // Digit 5 carries A (1), B (2), X (4) and Y (8).
        char sampleFirst = keyValue.charAt(5);

        int code_First = Integer.parseInt(String.valueOf(sampleFirst), 16);

        while (code_First > 0) {
            // BUTTON A
            if ((code_First % 2) == 1) {
                codeList.add(BLE_BUTTON_A);
                code_First--;
                mButtonEvent.setA(true);
            }
            // BUTTON Y
            else if ((code_First % 8) == 0) {
                codeList.add(BLE_BUTTON_Y);
                code_First -= 8;
                mButtonEvent.setY(true);
            }
            // BUTTON B
            else if ((code_First % 8) == 2) {
                codeList.add(BLE_BUTTON_B);
                code_First -= 2;
                mButtonEvent.setB(true);
            }
            // BUTTON X
            else if ((code_First % 8) == 4) {
                codeList.add(BLE_BUTTON_X);
                code_First -= 4;
                mButtonEvent.setX(true);
            }
            // B and X, plus Y when the value exceeds 8
            else if ((code_First % 8) == 6) {
                codeList.add(BLE_BUTTON_B);
                codeList.add(BLE_BUTTON_X);
                mButtonEvent.setB(true);
                mButtonEvent.setX(true);
                // For example, digit E is 14: 14 mod 8 is 6 and 14 > 8, so B, X and Y are all
                // added in one pass.
                if (code_First > 8) {
                    codeList.add(BLE_BUTTON_Y);
                    mButtonEvent.setY(true);
                }
                code_First = 0;
            }
        }

        // Digit 4 carries L1 (1), R1 (2), L2 (4) and R2 (8) and is decoded the same way. Digit A
        // (10) gives R1 and leaves 8, then gives R2.
        char sampleSecond = keyValue.charAt(4);
        int code_Second = Integer.parseInt(String.valueOf(sampleSecond), 16);

        while (code_Second > 0) {
            //L1
            if ((code_Second % 2) == 1) {
                codeList.add(BLE_BUTTON_L1);
                code_Second--;
                mButtonEvent.setL1(true);
            }
//            R2
            else if ((code_Second % 8) == 0) {
                codeList.add(BLE_BUTTON_R2);
                code_Second -= 8;
                mButtonEvent.setR2(true);
            }
//            R1
            else if ((code_Second % 8) == 2) {
                codeList.add(BLE_BUTTON_R1);
                code_Second -= 2;
                mButtonEvent.setR1(true);
            }
//            L2
            else if ((code_Second % 8) == 4) {
                codeList.add(BLE_BUTTON_L2);
                code_Second -= 4;
                mButtonEvent.setL2(true);
            }
            else if ((code_Second % 8) == 6) {
                codeList.add(BLE_BUTTON_R1);
                codeList.add(BLE_BUTTON_L2);
                mButtonEvent.setR1(true);
                mButtonEvent.setL2(true);
                if (code_Second > 8) {
                    codeList.add(BLE_BUTTON_R2);
                    mButtonEvent.setR2(true);
                }
                code_Second = 0;
            }
        }


        // Digit 7 carries START (1), SELECT (2), L3 (4) and R3 (8).
        char sampleThird = keyValue.charAt(7);
        int code_Third = Integer.parseInt(String.valueOf(sampleThird), 16);


        while (code_Third > 0) {
//          START
            if ((code_Third % 2) == 1) {
                codeList.add(BLE_BUTTON_START);
                code_Third--;
                mButtonEvent.setSTART(true);
            }
//          R3
            else if ((code_Third % 8) == 0) {
                codeList.add(BLE_BUTTON_R3);
                code_Third -= 8;
                mButtonEvent.setR3(true);
            }
//        SELECT
            else if ((code_Third % 8) == 2) {
                codeList.add(BLE_BUTTON_SELECT);
                code_Third -= 2;
                mButtonEvent.setSELECT(true);
            }
//           L3
            else if ((code_Third % 8) == 4) {
                codeList.add(BLE_BUTTON_L3);
                code_Third -= 4;
                mButtonEvent.setL3(true);
            }
            else if ((code_Third % 8) == 6) {
                codeList.add(BLE_BUTTON_SELECT);
                codeList.add(BLE_BUTTON_L3);
                mButtonEvent.setSELECT(true);
                mButtonEvent.setL3(true);
                if (code_Third > 8) {
                    codeList.add(BLE_BUTTON_R3);
                    mButtonEvent.setR3(true);
                }
                code_Third = 0;
            }
        }

        // Digit 6 carries UP (1), DOWN (2), LEFT (4) and RIGHT (8). Digit F gives UP and leaves
        // 14, then adds DOWN, LEFT and RIGHT together.
        char sampleFour = keyValue.charAt(6);
        int code_Four = Integer.parseInt(String.valueOf(sampleFour), 16);

        while (code_Four > 0) {
//            UP
            if ((code_Four % 2) == 1) {
                codeList.add(BLE_DPAD_UP);
                code_Four--;
                mButtonEvent.setUP(true);
            }
//            RIGHT
            else if ((code_Four % 8) == 0) {
                codeList.add(BLE_DPAD_RIGHT);
                code_Four -= 8;
                mButtonEvent.setRIGHT(true);
            }
//            DOWN
            else if ((code_Four % 8) == 2) {
                codeList.add(BLE_DPAD_DOWN);
                code_Four -= 2;
                mButtonEvent.setDOWN(true);
            }
//            LEFT
            else if ((code_Four % 8) == 4) {
                codeList.add(BLE_DPAD_LEFT);
                code_Four -= 4;
                mButtonEvent.setLEFT(true);
            }
            else if ((code_Four % 8) == 6) {
                codeList.add(BLE_DPAD_DOWN);
                codeList.add(BLE_DPAD_LEFT);
                mButtonEvent.setLEFT(true);
                mButtonEvent.setDOWN(true);
                if (code_Four > 8) {
                    codeList.add(BLE_DPAD_RIGHT);
                    mButtonEvent.setRIGHT(true);
                }
                code_Four = 0;
            }
        }

        // Codes are listed digit by digit in the order 5, 4, 7, 6, with the lowest bit first
        // within each digit.
        mButtonEvent.setCodeList(codeList);

        return mButtonEvent;
    }

    /**
     * AXIS LX
     *
     * @return mCode
     */
    public int getAXISLXValue() {
        // Two hex digits give a value from 0 to 255; for example, "7F" parses to 127. Each axis
        // and trigger getter overwrites the shared mCode.
        mCode = Integer.parseInt(keyValue.substring(JOYSTICK_L_START, JOYSTICK_L_END), 16);
        System.out.println("LX: " + mCode);
        return mCode;
    }

    /**
     * AXIS LY
     *
     * @return mCode
     */
    public int getAXISLYValue() {
        // Uses JOYSTICK_L_END as its start index, so it reads digits 14-15.
        mCode = Integer.parseInt(keyValue.substring(JOYSTICK_L_END, JOYSTICK_R_START), 16);
        System.out.println("LY: " + mCode);
        return mCode;
    }

    /**
     * AXIS RX
     *
     * @return mCode
     */
    public int getAXISRXValue() {
        mCode = Integer.parseInt(keyValue.substring(JOYSTICK_R_START, JOYSTICK_R_END), 16);
        System.out.println("RX: " + mCode);
        return mCode;
    }

    /**
     * AXIS RY
     *
     * @return mCode
     */
    public int getAXISRYValue() {
        mCode = Integer.parseInt(keyValue.substring(JOYSTICK_R_END, TRIGGER_START), 16);
        System.out.println("RY: " + mCode);
        return mCode;
    }

    /**
     * AXIS LT
     *
     * @return mCode
     */
    public int getTriggerLeftValue() {
        mCode = Integer.parseInt(keyValue.substring(TRIGGER_START, TRIGGER_END), 16);
        return mCode;
    }

    /**
     * AXIS RT
     *
     * @return mCode
     */
    public int getTriggerRightValue() {
        // Reads from index 22 to the end, which is two digits for a 24-digit report; a longer
        // string yields a wider field.
        mCode = Integer.parseInt(keyValue.substring(TRIGGER_END), 16);
        return mCode;
    }

    /**
     * Convert byte[] to HexString
     *
     * @param src byte[]类型的数据
     * @return 字符串
     */
    public static String bytes2HexString(byte[] src) {
        // Each byte is masked with 0xFF so negative bytes become 128 to 255, and a one-digit
        // result gets a leading zero. Byte -1 gives FF and byte 10 gives 0A, so every byte becomes
        // exactly two characters.
        String hexString = "";

        for (byte mSrc : src) {
            int v = mSrc & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                // Appending the int 0 to a String adds the character '0'.
                hexString += 0;
            }
            // A fixed locale keeps the upper-casing independent of the device's default locale.
            hexString += hv.toUpperCase(Locale.CHINA);
        }

        System.out.println("bytes2String: " + src);

        return hexString;
    }

    /**
     * Convert HexString to byte[]
     *
     * @param s 十六进制字符串
     * @return byte[]类型的数据
     */
    public static byte[] hexStringToByteArray(String s) {
        // Expects an even-length string of hex digits, where each pair becomes one byte with the
        // high digit shifted left by 4. "1F" gives 1<<4 + 15 = 31, and "FF" gives 255, which the
        // byte cast stores as -1.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Bluetooth Key setup
     */
    public static final int BLE_BUTTON_START = 1;
    public static final int BLE_BUTTON_SELECT = 2;
    public static final int BLE_BUTTON_L3 = 4;
    public static final int BLE_BUTTON_R3 = 8;
    public static final int BLE_BUTTON_A = 256;
    public static final int BLE_BUTTON_B = 512;
    public static final int BLE_BUTTON_X = 1024;
    public static final int BLE_BUTTON_Y = 2048;
    public static final int BLE_BUTTON_L1 = 4096;
    public static final int BLE_BUTTON_R1 = 8192;
    public static final int BLE_BUTTON_L2 = 16384;
    public static final int BLE_BUTTON_R2 = 32768;
    public static final int BLE_DPAD_UP = 16;
    public static final int BLE_DPAD_DOWN = 32;
    public static final int BLE_DPAD_RIGHT = 128;
    public static final int BLE_DPAD_LEFT = 64;
    public static final int BLE_JOYSTICK_LEFT = 34952;
    public static final int BLE_JOYSTICK_RIGHT = 34953;
}
