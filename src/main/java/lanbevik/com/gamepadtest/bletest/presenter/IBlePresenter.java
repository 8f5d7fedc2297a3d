/*
 * Lists the actions a view can request from the presenter: scan control, connect, disconnect,
 * close and motor writes.
 */
package lanbevik.com.gamepadtest.bletest.presenter;

import android.bluetooth.BluetoothDevice;

public interface IBlePresenter {
    void startScan();
    void stopScan();
    void connectToDevice(BluetoothDevice device);
    void disconnectToDevice();
    void closeBle();
    void writeMotor(String strength,String duration);
}
