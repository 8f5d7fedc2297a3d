/*
 * Bundles a hex string, the last button code, a down time and a Context into one mutable holder
 * with no validation.
 */
package lanbevik.com.gamepadtest.bletest.keyevents;

import android.content.Context;

public class TimeEvent {
    private String hexString;
    private int lastButton;
    /**
     * The class fixes no unit or time base for this value; it holds whatever the caller stored.
     */
    private long downTime;
    /**
     * The object keeps a strong reference to the given Context for as long as it is reachable.
     */
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public String getHexString() {
        return hexString;
    }

    public void setHexString(String hexString) {
        this.hexString = hexString;
    }

    public int getLastButton() {
        return lastButton;
    }

    public void setLastButton(int lastButton) {
        this.lastButton = lastButton;
    }
}
