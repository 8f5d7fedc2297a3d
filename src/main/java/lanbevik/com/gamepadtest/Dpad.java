/*
 * Turns gamepad hat (d-pad) motion events into direction strings, one method per axis. Each axis
 * keeps its held direction in the ACache under its own key. Pressing the opposite direction while
 * one is held gives a combined state, and a return to zero gives the held state with a DE_ prefix
 * and clears the key. The one state field is shared by both methods, so a call that matches
 * nothing returns whatever either method last produced.
 */
package lanbevik.com.gamepadtest;

import android.content.Context;
import android.view.InputEvent;
import android.view.MotionEvent;

import lanbevik.com.gamepadtest.utils.ACache;

public class Dpad {
    private static final String TAG = "Dpad";
    public static final String KEY_LEFT_RIGHT = "LEFT_RIGHT";
    public static final String KEY_UP_DOWN = "UP_DOWN";

    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String UP_DOWN = "UP_DOWN";
    public static final String LEFT_RIGHT = "LEFT_RIGHT";
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";
    public static final String CENTER = "CENTER";
    public static final String DE_LEFT_RIGHT = "DE_LEFT_RIGHT";
    public static final String DE_LEFT = "DE_LEFT";
    public static final String DE_RIGHT = "DE_RIGHT";
    public static final String DE_UP_DOWN = "DE_UP_DOWN";
    public static final String DE_UP = "DE_UP";
    public static final String DE_DOWN = "DE_DOWN";
    public static final String DE_CENTER = "DE_CENTER";

    /**
     * Last raw hat axis values read, overwritten on every MotionEvent call.
     */
    float HAT_X = 0;
    float HAT_Y = 0;
    /**
     * Shared result of both methods; starts as the literal text "null", not a null reference.
     */
    private String state = "null";
    private ACache mCache;

    public Dpad(Context context) {
        mCache = ACache.get(context);
    }

    /**
     * Example: HAT_Y -1 with nothing cached stores and returns UP; then HAT_Y 1 while UP is cached
     * returns UP_DOWN; then HAT_Y 0 returns DE_UP_DOWN and clears the key.
     */
    public String getUp_Down(InputEvent event) {
        if (event instanceof MotionEvent) {
            HAT_Y = ((MotionEvent) event).getAxisValue(MotionEvent.AXIS_HAT_Y);
            // Exact float matches only: a value between the three tested ones changes no cache
            // entry and returns the previous state.
            if (Float.compare(HAT_Y, -1.0f) == 0) {
                System.out.println("up");
                state = mCache.getAsString(KEY_UP_DOWN);
                // Up seen while down is held means both were pressed, so the combined state
                // replaces the single one.
                if (state != null && state.equals(DOWN)) {
                    state = UP_DOWN;
                    mCache.put(KEY_UP_DOWN, UP_DOWN);
                } else {
                    mCache.put(KEY_UP_DOWN, UP);
                    state = UP;
                }
            } else if (Float.compare(HAT_Y, 1.0f) == 0) {
                System.out.println("down");
                state = mCache.getAsString(KEY_UP_DOWN);
                if (state != null && state.equals(UP)) {
                    state = UP_DOWN;
                    mCache.put(KEY_UP_DOWN, UP_DOWN);
                } else {
                    mCache.put(KEY_UP_DOWN, DOWN);
                    state = DOWN;
                }
            } else if (Float.compare(HAT_Y, 0) == 0) {
                System.out.println("上下弹起来");
                // The cached value becomes the result as read, so if it is none of the three
                // pressed states it is returned without a DE_ prefix.
                state = mCache.getAsString(KEY_UP_DOWN);
                if (state != null && (state.equals(DOWN) || state.equals(UP) || state.equals(UP_DOWN))) {
                    System.out.println("DE_" + state);
                    // Clearing the key stops a second release from producing DE_ again and lets
                    // the next press start as a single direction.
                    mCache.put(KEY_UP_DOWN, "");
                    state = "DE_" + state;
                }
            }
        }
        return state;
    }

    /**
     * Mirrors getUp_Down on the hat X axis: -1 is left, 1 is right, 0 is release.
     */
    public String getLeft_Right(InputEvent event) {
        if (event instanceof MotionEvent) {
            HAT_X = ((MotionEvent) event).getAxisValue(MotionEvent.AXIS_HAT_X);
            if (Float.compare(HAT_X, -1.0f) == 0) {
                System.out.println("left");
                state = mCache.getAsString(KEY_LEFT_RIGHT);
                if (state != null && state.equals(RIGHT)) {
                    state = LEFT_RIGHT;
                    mCache.put(KEY_LEFT_RIGHT, LEFT_RIGHT);
                } else {
                    mCache.put(KEY_LEFT_RIGHT, LEFT);
                    state = LEFT;
                }
            } else if (Float.compare(HAT_X, 1.0f) == 0) {
                System.out.println("right");
                state = mCache.getAsString(KEY_LEFT_RIGHT);
                if (state != null && state.equals(LEFT)) {
                    state = LEFT_RIGHT;
                    mCache.put(KEY_LEFT_RIGHT, LEFT_RIGHT);
                } else {
                    mCache.put(KEY_LEFT_RIGHT, RIGHT);
                    state = RIGHT;
                }
            } else if (Float.compare(HAT_X, 0) == 0) {
                System.out.println("左右弹起来");
                state = mCache.getAsString(KEY_LEFT_RIGHT);
                if (state != null && (state.equals(LEFT) || state.equals(RIGHT) || state.equals(LEFT_RIGHT))) {
                    System.out.println("DE_" + state);
                    mCache.put(KEY_LEFT_RIGHT, "");
                    state = "DE_" + state;
                }
            }
        }
        return state;
    }
}
