/*
 * Pairs one ButtonEvent with one JoyStickEvent; both start null, and each getter returns whatever
 * was last set.
 */
package lanbevik.com.gamepadtest.bletest.keyevents;

public class JoyStickAndButtonEvent {
    /**
     * These fields are package-private, so code in this package can bypass the setters.
     */
    ButtonEvent mButtonEvent;
    JoyStickEvent mJoyStickEvent;

    public JoyStickAndButtonEvent() {
    }

    public ButtonEvent getButtonEvent() {
        return mButtonEvent;
    }

    public void setButtonEvent(ButtonEvent buttonEvent) {
        mButtonEvent = buttonEvent;
    }

    public JoyStickEvent getJoyStickEvent() {
        return mJoyStickEvent;
    }

    public void setJoyStickEvent(JoyStickEvent joyStickEvent) {
        mJoyStickEvent = joyStickEvent;
    }
}
