package lanbevik.com.gamepadtest.start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the BLE gamepad (a device: not rebuilt), on Robolectric's Bluetooth shadows. It
 * advertises, so an LE scan finds it; it accepts a GATT connection and offers the gamepad's service
 * (BleKeyEvent.SERVICE_CODE) with the report characteristic (CHARACTERISTIC, notifying) and the
 * motor characteristic (MOTOR_CHARACTERISTIC, writable); it sends each report given to it as a
 * notification of 12 bytes (24 hex digits, as BleKeyEvent.KEY_VALUE); and it tells what is written
 * to its motor.
 */
public class StandInBleGamepad {
    public static final String NAME = "BLE Gamepad";
    public static final String ADDRESS = "12:34:56:78:9A:BC";

    private final BluetoothDevice mDevice;
    private final BluetoothGattCharacteristic mReport;
    private final BluetoothGattCharacteristic mMotorCharacteristic;
    private final BluetoothGattService mService;
    private BluetoothGatt mGatt;
    private byte[] mMotor;

    public StandInBleGamepad() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mDevice = adapter.getRemoteDevice(ADDRESS);
        shadowOf(mDevice).setName(NAME);
        mService = new BluetoothGattService(UUID.fromString(BleKeyEvent.SERVICE_CODE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mReport = new BluetoothGattCharacteristic(UUID.fromString(BleKeyEvent.CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        mReport.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mReport);
        mMotorCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(BleKeyEvent.MOTOR_CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        mService.addCharacteristic(mMotorCharacteristic);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(mDevice, null, -50, 0));
    }

    /**
     * Accepts a connection the app has opened since the last call; true when it did.
     */
    public boolean accept() {
        List<BluetoothGatt> gatts = shadowOf(mDevice).getBluetoothGatts();
        BluetoothGatt latest = gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
        if (latest == null || latest == mGatt) {
            return false;
        }
        mGatt = latest;
        shadowOf(mGatt).addDiscoverableService(mService);
        shadowOf(mGatt).notifyConnection(ADDRESS);
        return true;
    }

    /**
     * Sends one report, 24 hex digits.
     */
    public void report(String hex) {
        if (mGatt == null) {
            throw new IllegalStateException("the BLE gamepad is not connected");
        }
        byte[] value = BleKeyEvent.hexStringToByteArray(hex);
        mReport.setValue(value);
        shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, mReport, value);
    }

    /**
     * What the app wrote to the motor since the last call, or null. A write to a descriptor (the
     * notification switch) is not a motor write.
     */
    public byte[] motor() {
        byte[] written = mGatt == null ? null : shadowOf(mGatt).getLatestWrittenBytes();
        if (written == null || !Arrays.equals(written, mMotorCharacteristic.getValue()) || Arrays.equals(written, mMotor)) {
            return null;
        }
        mMotor = written;
        return written;
    }
}
