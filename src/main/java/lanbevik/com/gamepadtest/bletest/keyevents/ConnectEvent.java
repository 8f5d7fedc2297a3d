/*
 * Carries a connection flag together with a BluetoothGatt handle in a mutable holder with no
 * logic; until set, the flag is false and the handle is null.
 */
package lanbevik.com.gamepadtest.bletest.keyevents;

import android.bluetooth.BluetoothGatt;

public class ConnectEvent {
    private BluetoothGatt mBluetoothGatt;
    private boolean connect;

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }
}
