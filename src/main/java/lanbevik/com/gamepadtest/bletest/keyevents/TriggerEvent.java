/*
 * Stores left and right trigger values as plain ints, both zero until set; no range check is
 * applied, so any int passes through unchanged.
 */
package lanbevik.com.gamepadtest.bletest.keyevents;

public class TriggerEvent {
    private int leftTrigger;
    private int rightTrigger;

    public TriggerEvent() {
    }

    public int getLeftTrigger() {
        return leftTrigger;
    }

    public void setLeftTrigger(int leftTrigger) {
        this.leftTrigger = leftTrigger;
    }

    public int getRightTrigger() {
        return rightTrigger;
    }

    public void setRightTrigger(int rightTrigger) {
        this.rightTrigger = rightTrigger;
    }
}
