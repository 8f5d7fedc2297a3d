/*
 * Gathers phone facts for the test report: name and system from Build, the Android id, the IMEI
 * and the names of attached USB devices. The constructor only stores the application context. The
 * three methods that need a context read that static field, so a DeviceInfo must be built before
 * any of them is called.
 */
package lanbevik.com.gamepadtest.normaltest.bean;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The phone's name, system and ids, and the USB devices attached to it. The older screens call
 * these statically, so the context is kept for all of them.
 */
public class DeviceInfo {
    private static Context sContext;

    public DeviceInfo(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceSDK() {
        // Release 15 on API 35 gives "15 (API 35)", the form the report tests check.
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * 外接USB设备的名称，没有时为空字符串
     */
    public static String getUSB_device() {
        UsbManager manager = (UsbManager) sContext.getSystemService(Context.USB_SERVICE);
        StringBuilder names = new StringBuilder();
        for (UsbDevice device : manager.getDeviceList().values()) {
            // A separator goes before every name but the first, so two devices give "A X, B Y".
            if (names.length() > 0) {
                names.append(", ");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Manufacturer and product names can be null and are then appended as "null".
                names.append(device.getManufacturerName()).append(" ").append(device.getProductName());
            } else {
                names.append(device.getDeviceName());
            }
        }
        return names.toString();
    }

    public static String getDeviceUUID() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Android 10 起应用拿不到IMEI，此时为空字符串
     */
    public static String getDeviceIMEI() {
        try {
            TelephonyManager manager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone permission, getDeviceId throws SecurityException, and that case
            // also gives an empty string.
            return "";
        }
    }
}
