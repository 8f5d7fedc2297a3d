/*
 * Runs the BLE side of the gamepad test: the support check, scanning, one GATT connection, key
 * notifications and motor writes. The support check runs on the IntentService worker thread and
 * hands its verdict to the listener on the main thread. The other operations are called directly
 * on the instance from getSingleton, which owns the one BluetoothGatt. Connection changes and
 * every decoded report go out as sticky EventBus events. initListener must run before a check or a
 * scan, because both listeners are used without null checks.
 */
package lanbevik.com.gamepadtest.bletest.services;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.UUID;

import lanbevik.com.gamepadtest.ApplicationMain;
import lanbevik.com.gamepadtest.bletest.bean.BleBean;
import lanbevik.com.gamepadtest.bletest.bean.BleKeyEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.ButtonEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.ConnectEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.JoyStickAndButtonEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.JoyStickEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.TimeEvent;
import lanbevik.com.gamepadtest.bletest.keyevents.TriggerEvent;
import lanbevik.com.gamepadtest.bletest.model.IBleModel;
import lanbevik.com.gamepadtest.utils.Utils;

/**
 * BLE手柄服务：检查BLE支持、扫描、连接手柄、解析手柄上报的按键数据并通过EventBus发给测试页面、写马达震动。
 * The start intent (FOO) checks BLE support, the stop intent (BAZ) ends the service; BleModelImpl
 * calls everything else on getSingleton().
 */
public class BleIntentService extends IntentService {
    private static final String ACTION_FOO = "lanbevik.com.gamepadtest.BleDevice.services.action.FOO";
    private static final String ACTION_BAZ = "lanbevik.com.gamepadtest.BleDevice.services.action.BAZ";
    /**
     * Client characteristic configuration descriptor, written to turn notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created by getSingleton with new, not by the system, and shared by every caller; the scan
     * callback and the connection live on this one object.
     */
    private static BleIntentService sSingleton;
    private static IBleModel.onSupportBleListener sSupportBleListener;
    private static IBleModel.onScanBleListener sScanBleListener;

    /**
     * At most one connection is held: connectBle closes the old one before opening another, and
     * recycleBle closes it and clears the field.
     */
    private BluetoothGatt mBluetoothGatt;

    public BleIntentService() {
        super("BleIntentService");
    }

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized BleIntentService getSingleton() {
        if (sSingleton == null) {
            sSingleton = new BleIntentService();
        }
        return sSingleton;
    }

    public static void initListener(IBleModel.onSupportBleListener supportBleListener,
                                    IBleModel.onScanBleListener scanBleListener) {
        sSupportBleListener = supportBleListener;
        sScanBleListener = scanBleListener;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent, and nothing runs in that case.
        if (intent == null) {
            return;
        }
        if (ACTION_FOO.equals(intent.getAction())) {
            checkBle();
        } else if (ACTION_BAZ.equals(intent.getAction())) {
            stopSelf();
        }
    }

    /**
     * 检查手机是否支持BLE、蓝牙是否打开，结果在主线程交给监听者
     */
    private void checkBle() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The order of the checks matters: adapter is read only when it is not null, and isEnabled
        // is called only once support is true.
        final boolean support = Utils.supportBle() && adapter != null
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        final boolean enabled = support && adapter.isEnabled();
        // The listener is called on the main thread, because this method runs on the worker
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!support) {
                    sSupportBleListener.onSupportFailure();
                } else if (!enabled) {
                    sSupportBleListener.onBluetoothEnable();
                } else {
                    sSupportBleListener.onSupportSuccess();
                }
            }
        });
    }

    /**
     * Kept in a field because stopScan needs the same callback object that startScan was given.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            BleBean bleBean = new BleBean();
            bleBean.setDeviceName(device.getName());
            bleBean.setDeviceAddress(device.getAddress());
            bleBean.setDevice(device);
            bleBean.setDeviceType(device.getType());
            bleBean.setDeviceBoundState(device.getBondState());
            // One BleBean per scan result; the name can be null for a device that advertises none.
            sScanBleListener.onScanBleSuccess(bleBean);
        }

        @Override
        public void onScanFailed(int errorCode) {
            sScanBleListener.onScanBleFailure(new IllegalStateException("BLE scan failed: " + errorCode));
        }
    };

    public void startScanBle() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) { // 蓝牙未打开
            sScanBleListener.onScanBleFailure(new IllegalStateException("Bluetooth is off"));
        } else {
            // Results arrive in mScanCallback until stopScanBle or recycleBle stops the scan.
            scanner.startScan(mScanCallback);
        }
    }

    public void stopScanBle() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }

    public void connectBle(BluetoothDevice device) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect false asks for a direct connection now; state changes arrive in
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(ApplicationMain.getContext(), false, mGattCallback);
    }

    public void disConnectBle() {
        if (mBluetoothGatt != null) {
            // Only disconnects; the gatt object stays, so connectBle or recycleBle still closes it
            // later.
            mBluetoothGatt.disconnect();
        }
    }

    public void recycleBle() {
        // Stops the scan first, then releases the connection; after this, writeMotor finds no
        // characteristic and does nothing.
        stopScanBle();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * 写马达震动命令
     *
     * @param command  十六进制的震动命令
     * @param duration 未使用，时长已包含在命令中
     */
    public void writeMotor(String command, String duration) {
        // Before services are discovered, getCharacteristic returns null, so a write at that point
        // is skipped without notice.
        BluetoothGattCharacteristic motor = getCharacteristic(mBluetoothGatt, BleKeyEvent.MOTOR_CHARACTERISTIC);
        if (motor != null) {
            motor.setValue(BleKeyEvent.hexStringToByteArray(command));
            mBluetoothGatt.writeCharacteristic(motor);
        }
    }

    /**
     * The gamepad's characteristic of SERVICE_CODE, or null before the gamepad is connected and its
     * services are known.
     */
    private static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String uuid) {
        // Null-safe at each step: no gatt, no service or no characteristic all give null.
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(BleKeyEvent.SERVICE_CODE));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
    }

    private static void postConnect(BluetoothGatt gatt, boolean connect) {
        ConnectEvent connectEvent = new ConnectEvent();
        connectEvent.setConnect(connect);
        connectEvent.setBluetoothGatt(gatt);
        // Carries the gatt as well, so subscribers can reach the connection directly.
        EventBus.getDefault().postSticky(connectEvent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any failed status or any other new state is posted as disconnected. Only a
            // successful connect starts service discovery, which onServicesDiscovered continues.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                postConnect(gatt, true);
                gatt.discoverServices();
            } else {
                postConnect(gatt, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // 打开手柄按键数据的通知
            BluetoothGattCharacteristic keys = getCharacteristic(gatt, BleKeyEvent.CHARACTERISTIC);
            if (keys == null) {
                return;
            }
            // Both steps are needed: setCharacteristicNotification only enables delivery on the
            // phone, and the descriptor write asks the gamepad to send.
            gatt.setCharacteristicNotification(keys, true);
            BluetoothGattDescriptor descriptor = keys.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from any other characteristic are ignored.
            if (UUID.fromString(BleKeyEvent.CHARACTERISTIC).equals(characteristic.getUuid())) {
                postKeyEvents(BleKeyEvent.bytes2HexString(characteristic.getValue()));
            }
        }
    };

    /**
     * 解析一次手柄上报的数据，发给测试页面
     */
    private static void postKeyEvents(String hexString) {
        BleKeyEvent bleKeyEvent = new BleKeyEvent(hexString);
        ButtonEvent buttonEvent = bleKeyEvent.getButtonValue();

        // 摇杆静止时为0x80，输出减去中点，静止读作0；画摇杆时BleTransXYZ会重新计算输出
        JoyStickEvent joyStickEvent = new JoyStickEvent();
        joyStickEvent.setInputAxislx(bleKeyEvent.getAXISLXValue());
        joyStickEvent.setInputAxisly(bleKeyEvent.getAXISLYValue());
        joyStickEvent.setInputAxisrx(bleKeyEvent.getAXISRXValue());
        joyStickEvent.setInputAxisry(bleKeyEvent.getAXISRYValue());
        // For example, a raw 255 gives 127 and a raw 0 gives -128.
        joyStickEvent.setOutputAxislx(joyStickEvent.getInputAxislx() - 128);
        joyStickEvent.setOutputAxisly(joyStickEvent.getInputAxisly() - 128);
        joyStickEvent.setOutputAxisrx(joyStickEvent.getInputAxisrx() - 128);
        joyStickEvent.setOutputAxisry(joyStickEvent.getInputAxisry() - 128);
        JoyStickAndButtonEvent joyStickAndButtonEvent = new JoyStickAndButtonEvent();
        joyStickAndButtonEvent.setButtonEvent(buttonEvent);
        joyStickAndButtonEvent.setJoyStickEvent(joyStickEvent);

        TriggerEvent triggerEvent = new TriggerEvent();
        triggerEvent.setLeftTrigger(bleKeyEvent.getTriggerLeftValue());
        triggerEvent.setRightTrigger(bleKeyEvent.getTriggerRightValue());

        List<Integer> codeList = buttonEvent.getCodeList();
        TimeEvent timeEvent = new TimeEvent();
        timeEvent.setHexString(hexString);
        // A report with no button gives 0 as the last button.
        timeEvent.setLastButton(codeList.isEmpty() ? 0 : codeList.get(codeList.size() - 1));
        // The down time is read statically from BleKeyEvent, not from this report's object.
        timeEvent.setDownTime(BleKeyEvent.getDownTime());

        // Each post replaces the sticky event of the same class, so subscribers always hold the
        // four parts of the newest report.
        EventBus.getDefault().postSticky(buttonEvent);
        EventBus.getDefault().postSticky(joyStickAndButtonEvent);
        EventBus.getDefault().postSticky(triggerEvent);
        EventBus.getDefault().postSticky(timeEvent);
    }
}
