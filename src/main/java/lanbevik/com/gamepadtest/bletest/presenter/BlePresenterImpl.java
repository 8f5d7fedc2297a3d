/*
 * Sits between the view and the model. View-side calls such as startScan or writeMotor are
 * forwarded one-to-one to a BleModelImpl. The presenter itself serves as both listener types that
 * the model reports back to. Support and scan outcomes become view calls, console output or a
 * dialog. Constructing the presenter constructs the model, which starts the service, so creating
 * one has that side effect.
 */
package lanbevik.com.gamepadtest.bletest.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import lanbevik.com.gamepadtest.bletest.bean.BleBean;
import lanbevik.com.gamepadtest.bletest.model.BleModelImpl;
import lanbevik.com.gamepadtest.bletest.model.IBleModel;
import lanbevik.com.gamepadtest.bletest.view.IBleView;

public class BlePresenterImpl implements IBlePresenter, IBleModel.onSupportBleListener,IBleModel.onScanBleListener {
    private BleModelImpl mBleModel;
    private IBleView mIBleView;
    private Activity mActivity;
    public BlePresenterImpl(IBleView bleView, Activity activity) {
        mIBleView = bleView;
        mActivity = activity;
        // Passes this twice: once as the support listener and once as the scan listener.
        mBleModel = new BleModelImpl(activity, this,this);
    }
    @Override
    public void startScan() {
        mBleModel.startScanBle();
    }
    @Override
    public void stopScan() {
        mBleModel.stopScanBle();
    }
    @Override
    public void connectToDevice(BluetoothDevice device) {
        mBleModel.connectBle(device);
    }
    @Override
    public void disconnectToDevice() {
        mBleModel.disConnectBle();
    }
    @Override
    public void onSupportSuccess() {
        System.out.println("支持BLE");
    }
    @Override
    public void onBluetoothEnable() {
        mIBleView.openBluetooth();
    }
    @Override
    public void onSupportFailure() {
        System.out.println("不支持BLE");
        showDialog(mActivity);
    }

    /**
     * Builds a dialog explaining that the device's system version is too low for BLE (Android 4.3
     * or later is required). Pressing its confirm button finishes the Activity, so an unsupported
     * device cannot proceed past it.
     */
    private void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("说明")
                .setMessage("您的设备系统版本较低，不支持BLE设备（Android 4.3及以上才可支持BLE设备）")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onScanBleSuccess(BleBean bleBean) {
        // getDeviceName is called for the log line, so a null bleBean throws before showDevices
        // runs.
        System.out.println("onScanBleSuccess: "+bleBean.getDeviceName());
        mIBleView.showDevices(bleBean);
    }

    @Override
    public void onScanBleFailure(Throwable throwable) {

        System.out.println(throwable.toString());
    }

    @Override
    public void closeBle() {
        mBleModel.closeBle();
    }

    @Override
    public void writeMotor(String strength, String duration) {
        mBleModel.writeMotor(strength, duration);
    }
    public void killService() {
        mBleModel.stopIntentService();
    }
}
