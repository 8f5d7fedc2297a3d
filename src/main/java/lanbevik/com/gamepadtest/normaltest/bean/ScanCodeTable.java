/*
 * Names Linux input scan codes and axis numbers for gamepad keys, and tells whether a scan code
 * lies in the standard button range 304 to 318. isNormalButton fills the shared static list on
 * first use through init, then checks membership.
 */
package lanbevik.com.gamepadtest.normaltest.bean;

import java.util.ArrayList;

/**
 * This switch module follows "linux/input-event-codes.h".
 */
public class ScanCodeTable {
    /**
     * 扫描码 304~318 的标准按键
     */
    public static ArrayList<Integer> mNormalButton = new ArrayList<>();
    /**
     * Button codes run from 304 to 318 without gaps, which is the range init adds.
     */
    public static final int BUTTON_A = 304;
    public static final int BUTTON_X = 307;
    public static final int BUTTON_B = 305;
    public static final int BUTTON_Y = 308;
    public static final int BUTTON_C = 306;
    public static final int BUTTON_Z = 309;
    public static final int BUTTON_L1 = 310;
    public static final int BUTTON_R1 = 311;
    public static final int BUTTON_L2 = 312;
    public static final int BUTTON_R2 = 313;
    public static final int BUTTON_SELECT = 314;
    public static final int BUTTON_START = 315;
    public static final int BUTTON_MODE = 316;
    public static final int BUTTON_THUMBL = 317;
    public static final int BUTTON_THUMBR = 318;
    /**
     * D-pad, Home, Back and help keys use codes outside the button range, so isNormalButton
     * returns false for them.
     */
    public static final int DPAD_UP = 103;
    public static final int DPAD_DOWN = 108;
    public static final int DPAD_LEFT = 105;
    public static final int DPAD_RIGHT = 106;
    public static final int DPAD_CENTER = 353;
    public static final int HOME = 172;
    public static final int BACK = 158;
    public static final int KEY_HELP = 138;
    public static final int BRAKE = 10;
    public static final int GAS = 9;
    public static final int WHEEL = 8;
    /**
     * These are axis numbers, not scan codes; HAT_X and HAT_Y are 16 and 17.
     */
    public static final int X = 0;
    public static final int Y = 1;
    public static final int Z = 2;
    public static final int THROTTLE = 6;
    public static final int RUDDER = 7;
    public static final int RX = 3;
    public static final int RY = 4;
    public static final int RZ = 5;
    public static final int HAT_X = 0x10;
    public static final int HAT_Y = 0x11;

    /**
     * Example: 304 gives true, while 158 (BACK) and 319 give false.
     */
    public static boolean isNormalButton(int scancode){
        init();
        return mNormalButton.contains(scancode);
    }
    /**
     * Adds 304 through 318, 15 values, with 319 as the exclusive bound. The empty check makes
     * later calls return without adding duplicates.
     */
    public static void init(){
        if (!mNormalButton.isEmpty()) {
            return;
        }
        for(int i  = BUTTON_A;i < 319; i++){
            mNormalButton.add(i);
        }
    }
}
