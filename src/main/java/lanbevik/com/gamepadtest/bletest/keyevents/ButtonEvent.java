/*
 * Carries the decoded state of one BLE gamepad report. BleIntentService gets it from
 * BleKeyEvent.getButtonValue and takes the last entry of its code list as the report's last
 * button. It then posts this object as a sticky EventBus event, so each newer report replaces the
 * previous one for subscribers.
 */
package lanbevik.com.gamepadtest.bletest.keyevents;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls held in one BLE report: a flag per control and the report's button codes
 * (BleKeyEvent.BLE_BUTTON_*, BLE_DPAD_*).
 */
public class ButtonEvent {
    /**
     * Each flag defaults to false, so a control the parser never sets reads as not held.
     */
    private boolean A;
    private boolean B;
    private boolean X;
    private boolean Y;
    private boolean L1;
    private boolean L2;
    private boolean R1;
    private boolean R2;
    private boolean UP;
    private boolean DOWN;
    private boolean LEFT;
    private boolean RIGHT;
    private boolean START;
    private boolean SELECT;
    private boolean L3;
    private boolean R3;
    /**
     * Starts empty rather than null, so postKeyEvents can call isEmpty on a report with no button.
     * Order matters because its last element is taken as the last button.
     */
    private List<Integer> codeList = new ArrayList<>();

    public boolean isA() {
        return A;
    }

    public void setA(boolean a) {
        this.A = a;
    }

    public boolean isB() {
        return B;
    }

    public void setB(boolean b) {
        this.B = b;
    }

    public boolean isX() {
        return X;
    }

    public void setX(boolean x) {
        this.X = x;
    }

    public boolean isY() {
        return Y;
    }

    public void setY(boolean y) {
        this.Y = y;
    }

    public boolean isL1() {
        return L1;
    }

    public void setL1(boolean l1) {
        this.L1 = l1;
    }

    public boolean isL2() {
        return L2;
    }

    public void setL2(boolean l2) {
        this.L2 = l2;
    }

    public boolean isR1() {
        return R1;
    }

    public void setR1(boolean r1) {
        this.R1 = r1;
    }

    public boolean isR2() {
        return R2;
    }

    public void setR2(boolean r2) {
        this.R2 = r2;
    }

    public boolean isUP() {
        return UP;
    }

    public void setUP(boolean up) {
        this.UP = up;
    }

    public boolean isDOWN() {
        return DOWN;
    }

    public void setDOWN(boolean down) {
        this.DOWN = down;
    }

    public boolean isLEFT() {
        return LEFT;
    }

    public void setLEFT(boolean left) {
        this.LEFT = left;
    }

    public boolean isRIGHT() {
        return RIGHT;
    }

    public void setRIGHT(boolean right) {
        this.RIGHT = right;
    }

    public boolean isSTART() {
        return START;
    }

    public void setSTART(boolean start) {
        this.START = start;
    }

    public boolean isSELECT() {
        return SELECT;
    }

    public void setSELECT(boolean select) {
        this.SELECT = select;
    }

    public boolean isL3() {
        return L3;
    }

    public void setL3(boolean l3) {
        this.L3 = l3;
    }

    public boolean isR3() {
        return R3;
    }

    public void setR3(boolean r3) {
        this.R3 = r3;
    }

    /**
     * Returns the list itself, so changes made through it show in this event and in anything that
     * already holds it.
     */
    public List<Integer> getCodeList() {
        return codeList;
    }

    /**
     * Keeps the given list by reference. It must not be null, since postKeyEvents calls isEmpty on
     * it.
     */
    public void setCodeList(List<Integer> codeList) {
        this.codeList = codeList;
    }
}
