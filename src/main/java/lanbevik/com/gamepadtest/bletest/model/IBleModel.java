/*
 * Declares the model contract for scanning, connecting, disconnecting, closing and motor writes.
 * It also nests two callback interfaces through which support checks and scan results flow back to
 * the caller.
 */
package lanbevik.com.gamepadtest.bletest.model;

import android.bluetooth.BluetoothDevice;

import lanbevik.com.gamepadtest.bletest.bean.BleBean;

public interface IBleModel {
    void startScanBle();
    void stopScanBle();
    void connectBle(BluetoothDevice device);
    void disConnectBle();
    void closeBle();
    /**
     * Strength and duration arrive as strings; any parsing or range checking is left to the
     * implementation.
     */
    void writeMotor(String strength,String duration);

    void startIntentService();
    void stopIntentService();

    interface onSupportBleListener {

        void onSupportSuccess();
        void onBluetoothEnable();
        void onSupportFailure();
    }
    interface onScanBleListener{

        void onScanBleSuccess(BleBean bleBean);
        void onScanBleFailure(Throwable throwable);
    }
}
