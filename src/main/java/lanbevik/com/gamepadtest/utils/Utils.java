/*
 * Small helpers shared by the screens: one replaceable toast, the Bluetooth, GPS and BLE checks,
 * and image decoding at half size.
 */
package lanbevik.com.gamepadtest.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

public class Utils {
    /**
     * Holds the one toast on screen, or null; showToast and cancelToast keep it that way.
     */
    private static Toast sToast;

    /**
     * 显示提示，新的提示替换旧的，倒计时不会堆积
     */
    public static void showToast(Context context, String text) {
        cancelToast();
        // Using the application context keeps the toast from holding on to the calling screen.
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    /**
     * BLE需要Android 4.3（API 18）及以上
     */
    public static boolean supportBle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * GPS是否已开启
     */
    public static boolean requestGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only reads the state and asks nothing of the user; no location service counts as off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 蓝牙是否已开启
     */
    public static boolean requestBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Like requestGPS, this only reads the state; a phone without an adapter counts as off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 缩小图片（长宽各一半）以节省内存
     */
    public static Drawable compressBitmap(Resources res, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 400 x 300 image
        // decodes to 200 x 150, a quarter of the memory.
        options.inSampleSize = 2;
        return new BitmapDrawable(res, BitmapFactory.decodeResource(res, id, options));
    }
}
