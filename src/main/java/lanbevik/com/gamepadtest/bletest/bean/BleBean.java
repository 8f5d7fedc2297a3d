/*
 * Holds one Bluetooth device's data for display and connection through plain accessors: name,
 * address, UUID, bond state, type, the BluetoothDevice itself and a connected flag. Two beans
 * count as equal when their addresses match. This lets list lookups such as contains or indexOf
 * treat a device that is seen again with a different name or state as the same entry.
 */
package lanbevik.com.gamepadtest.bletest.bean;

import android.bluetooth.BluetoothDevice;

public class BleBean {
    private String deviceName;
    private String deviceAddress;
    private String deviceUUID;
    private int deviceBoundState;
    private int deviceType;
    private BluetoothDevice mDevice;
    private boolean isConnected;

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public int getDeviceBoundState() {
        return deviceBoundState;
    }

    public void setDeviceBoundState(int deviceBoundState) {
        this.deviceBoundState = deviceBoundState;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Compares only deviceAddress and ignores name, type, connection state and the
     * BluetoothDevice. It expects obj to be a BleBean and this bean's deviceAddress to be set.
     */
    @Override
    public boolean equals(Object obj) {
        BleBean bleBean=(BleBean)obj;
       return this.deviceAddress.equals(bleBean.getDeviceAddress());
    }

    @Override
    public String toString() {
        // isConnected is not included in this text.
        return "BleBean{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", deviceBoundState=" + deviceBoundState +
                ", deviceType=" + deviceType +
                ", mDevice=" + mDevice +
                '}';
    }
}
