package lanbevik.com.gamepadtest.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone, on Robolectric: it starts the app's activities and services when the
 * app asks the system for them and runs their lifecycles, delivers a gamepad's input to the screen
 * in front, and tells what that screen shows. The phone offers BLE, has Bluetooth and GPS on,
 * grants location, and has the stand-in USB gamepad plugged in and the stand-in BLE gamepad in
 * reach. System.exit from the app ends the app, not the JVM: {@link #exited()} tells it.
 */
public class Phone {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final ShadowLooper mMainLooper = shadowOf(Looper.getMainLooper());
    private int mToasts;
    private boolean mExited;
    private final Map<String, Long> mDownTimes = new HashMap<>();
    public final StandInGamepad gamepad;
    public final StandInBleGamepad bleGamepad;

    public Phone() {
        // a new EventBus, as in a new process: Robolectric keeps the app's statics from test to test
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(mApp.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e6a1b2c4d7e80");
        gamepad = new StandInGamepad(mApp);
        bleGamepad = new StandInBleGamepad();
        final Thread mainThread = Thread.currentThread();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == mainThread) {
                    throw new AppExit();
                }
            }
        });
    }

    private static class AppExit extends SecurityException {
    }

    /**
     * Starts an activity as the launcher or `am start` would.
     */
    public Activity start(Class<? extends Activity> activity) {
        return start(new Intent(mApp, activity));
    }

    public Activity start(Intent intent) {
        launch(intent);
        settle(0);
        return front();
    }

    public Activity front() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
    }

    public boolean exited() {
        return mExited;
    }

    /**
     * Presses and releases a key (A, B, X, Y, L1, R1, L2, R2, SELECT, START, MODE, L3, R3, UP, DOWN,
     * LEFT, RIGHT, CENTER, ENTER, BACK, I), holding it for the given time with the repeats Android
     * sends.
     */
    public void press(String key, long holdMillis) {
        down(key);
        long downTime = mDownTimes.get(key);
        int repeat = 0;
        for (long held = 500; held <= holdMillis; held += 50) { // key repeat: after 500 ms, every 50 ms
            settle(held - (SystemClock.uptimeMillis() - downTime));
            key(gamepad.key(key, KeyEvent.ACTION_DOWN, downTime, ++repeat));
        }
        settle(Math.max(50, holdMillis - (SystemClock.uptimeMillis() - downTime)));
        up(key);
    }

    public void down(String key) {
        mDownTimes.put(key, SystemClock.uptimeMillis());
        key(gamepad.key(key, KeyEvent.ACTION_DOWN, mDownTimes.get(key), 0));
        settle(50);
    }

    public void up(String key) {
        Long downTime = mDownTimes.remove(key);
        key(gamepad.key(key, KeyEvent.ACTION_UP, downTime == null ? SystemClock.uptimeMillis() : downTime, 0));
        settle(50);
    }

    public void key(KeyEvent event) {
        if (front() != null && !mExited) {
            try {
                touchMode(front().getWindow().getDecorView(), false);
                front().getWindow().getDecorView().dispatchKeyEvent(event);
            } catch (AppExit e) {
                mExited = true;
            }
        }
    }

    /**
     * A key leaves touch mode and a touch enters it, as the system's input pipeline does.
     */
    private static void touchMode(View root, boolean on) {
        ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, on));
    }

    /**
     * Moves the gamepad's sticks, triggers or hat (X, Y, Z, RZ, BRAKE, GAS, HAT_X, HAT_Y).
     */
    public void move(Map<String, Float> axes) {
        if (front() != null) {
            front().getWindow().getDecorView().dispatchGenericMotionEvent(gamepad.move(axes));
        }
        settle(50);
    }

    /**
     * Taps the middle of a view (by id name), in a dialog if one in front has it.
     */
    public void tap(String idName) {
        View view = find(mApp.getResources().getIdentifier(idName, "id", mApp.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touchMode(view.getRootView(), true);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(touch);
            settle(50);
        }
    }

    /**
     * The BLE gamepad sends one report (24 hex digits); the next step comes after the given time.
     */
    public void ble(String hex, long holdMillis) {
        bleGamepad.report(hex);
        settle(holdMillis);
    }

    public void gps(boolean on) {
        shadowOf(mApp.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        settle(50);
    }

    /**
     * Lets the given time pass, running the app's main thread; then starts every activity and
     * service the app asked for, in the order it asked, ends finished activities and gives
     * SurfaceViews their surface. The main thread runs a bounded number of tasks: a screen that
     * polls with no delay (the BLE test while B is held) only moves on when the clock does.
     */
    public void settle(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, millis)));
        for (int round = 0; round < 20 && !mExited; round++) {
            List<Runnable> asked = new ArrayList<>();
            try {
                takeAsked(asked);
                for (int task = 0; task < 1000 && !mMainLooper.isIdle(); task++) {
                    mMainLooper.runOneTask();
                    takeAsked(asked);
                }
            } catch (AppExit e) {
                mExited = true;
                return;
            }
            if (asked.isEmpty() && !endFinished() && !giveSurfaces()) {
                break;
            }
            for (Runnable start : asked) {
                start.run();
            }
        }
        bleGamepad.accept();
    }

    /**
     * Waits (5 s at most) for the app's work off the main thread, such as a report upload, to come
     * to what the condition tells.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Takes the services and activities the app has asked for since the last call, in the order it
     * asked; within one task of the main thread the services come first.
     */
    private void takeAsked(List<Runnable> asked) {
        for (Intent service; (service = shadowOf(mApp).getNextStartedService()) != null; ) {
            Intent intent = service;
            asked.add(() -> startService(intent));
        }
        for (Intent activity; (activity = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            Intent intent = activity;
            asked.add(() -> launch(intent));
        }
    }

    private void startService(Intent intent) {
        Class<? extends Service> type = classOf(intent.getComponent());
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        if (service instanceof IntentService) { // waits for its worker thread to handle the intent
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> classOf(ComponentName component) {
        try {
            return (Class<? extends T>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(mApp.getPackageName())) {
            System.out.println("(a system screen is asked for: " + intent.getAction() + ")");
            return;
        }
        Parcel parcel = Parcel.obtain(); // the system hands the new screen a copy of the extras
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Activity old = front();
        if (old != null) {
            controller(old).pause();
        }
        Class<? extends Activity> type = classOf(component);
        mActivities.add(Robolectric.buildActivity(type, intent).setup());
        if (old != null) {
            controller(old).stop();
        }
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : mActivities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException();
    }

    private boolean endFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(mActivities)) {
            if (controller.get().isFinishing()) {
                boolean wasFront = controller.get() == front();
                mActivities.remove(controller);
                if (wasFront) {
                    controller.pause();
                }
                controller.stop().destroy();
                if (wasFront && front() != null) {
                    controller(front()).restart().resume();
                }
                return true;
            }
        }
        return false;
    }

    private boolean giveSurfaces() {
        boolean given = false;
        for (SurfaceView view : views(front() == null ? null : front().getWindow().getDecorView(), SurfaceView.class)) {
            StandInSurface.Holder holder = (StandInSurface.Holder) view.getHolder();
            if (holder.bitmap() == null && view.getWidth() > 0) {
                holder.create(view.getWidth(), view.getHeight());
                given = true;
                // lets it draw: until its frame count, once begun, stays the same for 100 ms (2 s at most)
                for (int posted = -1, i = 0; (posted != holder.posted() || posted == 0) && i < 20; i++) {
                    posted = holder.posted();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return given;
    }

    /**
     * Stops and destroys what is still running, as when the phone ends the app.
     */
    public void close() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mActivities.get(i);
            if (i == mActivities.size() - 1) {
                controller.pause();
            }
            controller.stop().destroy();
        }
        mActivities.clear();
        System.setSecurityManager(null);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (front() != null) {
            roots.add(front().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private View find(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }

    /**
     * The visible texts of the screen and its dialogs, the focused one marked with *, and the toast
     * shown since the last call.
     */
    public String screen() {
        StringBuilder screen = new StringBuilder(mExited ? "(the app has exited)\n"
                : front() == null ? "(no screen)\n" : "[" + front().getClass().getName() + "]\n");
        for (View root : mExited ? new ArrayList<View>() : roots()) {
            for (TextView text : views(root, TextView.class)) {
                if (text.isShown() && text.getText().length() > 0) {
                    screen.append(text.isFocused() ? "* " : "  ").append(text.getText()).append('\n');
                }
            }
        }
        for (SurfaceView view : views(front() == null ? null : front().getWindow().getDecorView(), SurfaceView.class)) {
            screen.append("  (surface: ").append(((StandInSurface.Holder) view.getHolder()).posted()).append(" frames)\n");
        }
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return screen.toString();
    }

    /**
     * Draws the screen, its dialogs and its SurfaceViews' surfaces into a PNG file.
     */
    public void screenshot(String file) throws IOException {
        if (front() == null || mExited) {
            return;
        }
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            canvas.save();
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
            for (SurfaceView view : views(root, SurfaceView.class)) {
                Bitmap surface = ((StandInSurface.Holder) view.getHolder()).bitmap();
                if (surface != null) {
                    int[] at = new int[2];
                    view.getLocationInWindow(at);
                    canvas.drawBitmap(surface, at[0], at[1], null);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
