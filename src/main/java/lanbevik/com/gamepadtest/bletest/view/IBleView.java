/*
 * Declares the three callbacks a BLE screen implements: enabling GPS, enabling Bluetooth, and
 * showing one BleBean.
 */
package lanbevik.com.gamepadtest.bletest.view;

import lanbevik.com.gamepadtest.bletest.bean.BleBean;

public interface IBleView {

    void openGPS();

    void openBluetooth();

    void showDevices(BleBean bean);
}
