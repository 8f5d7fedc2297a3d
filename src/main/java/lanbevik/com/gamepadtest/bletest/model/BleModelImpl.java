/*
 * Implements the model by forwarding each IBleModel call to the single BleIntentService instance
 * returned by getSingleton. The constructor registers the presenter's listeners before it sends
 * the service start request, so the callbacks are wired when the service begins. Service start and
 * stop are both requested through the Activity that was given to the constructor.
 */
package lanbevik.com.gamepadtest.bletest.model;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import lanbevik.com.gamepadtest.bletest.services.BleIntentService;

public class BleModelImpl implements IBleModel {
    private Activity mActivity;
    private BleIntentService mBleIntentService;
    public BleModelImpl(Activity activity, onSupportBleListener supportBleListener, onScanBleListener scanBleListener) {
        mActivity = activity;
        mBleIntentService = BleIntentService.getSingleton();
        // The listeners are registered through a static call on the class, not on the instance
        // held in mBleIntentService.
        BleIntentService.initListener(supportBleListener, scanBleListener);
        startIntentService();
    }
    @Override
    public void startScanBle() {
        mBleIntentService.startScanBle();
    }
    @Override
    public void stopScanBle() {
        mBleIntentService.stopScanBle();
    }

    @Override
    public void connectBle(BluetoothDevice device) {
        mBleIntentService.connectBle(device);
    }

    @Override
    public void disConnectBle() {
        mBleIntentService.disConnectBle();
    }

    @Override
    public void closeBle() {
        // closeBle maps to the service's recycleBle rather than to a method of the same name.
        mBleIntentService.recycleBle();

    }

    @Override
    public void writeMotor(String strength, String duration) {
        mBleIntentService.writeMotor(strength, duration);
    }


    @Override
    public void startIntentService() {
        Intent intent = new Intent();
        intent.setAction("lanbevik.com.gamepadtest.BleDevice.services.action.FOO");
        intent.setClass(mActivity, BleIntentService.class);
        mActivity.startService(intent);
    }
    @Override
    public void stopIntentService() {
        Intent intent = new Intent();
        intent.setAction("lanbevik.com.gamepadtest.BleDevice.services.action.BAZ");
        intent.setClass(mActivity, BleIntentService.class);
        mActivity.startService(intent);
    }
}
