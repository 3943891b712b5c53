// Stand-in for the Intelligoo door SDK's LibDevModel (a Bluetooth door lock), with Android's
// BluetoothAdapter as the radio: a lock in range is a device the adapter knows, named by the
// lock's serial.
package com.intelligoo.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Set;

public class LibDevModel {
    public static final int RESULT_OK = 0;
    public static final int ERROR_BLUETOOTH_OFF = 1;
    public static final int ERROR_BAD_MODEL = 2;
    public static final int ERROR_NOT_IN_RANGE = 3;
    /**
     * A device that was found, but not in an open scan, has no signal strength.
     */
    private static final int RSSI_UNKNOWN = -127;

    public String devSn;
    public String devMac;
    public int devType;
    public String eKey;
    public String startDate;
    public String endDate;
    public int openType;
    public int privilege;
    public int useCount;
    public int verified;
    public String cardno;

    private static Set<BluetoothDevice> devicesInRange() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBondedDevices();
    }

    /**
     * Reports the serials of the locks in range once scanTime milliseconds have passed.
     */
    public static int scanDevice(Context context, boolean isScanAll, int scanTime, ScanCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ArrayList<String> serials = new ArrayList<>();
            ArrayList<Integer> rssi = new ArrayList<>();
            Set<BluetoothDevice> devices = devicesInRange();
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    if (device.getName() != null) {
                        serials.add(device.getName());
                        rssi.add(RSSI_UNKNOWN);
                        callback.onScanResultAtOnce(device.getName(), RSSI_UNKNOWN);
                    }
                }
            }
            callback.onScanResult(serials, rssi);
        }, scanTime);
        return RESULT_OK;
    }

    /**
     * Returns at once whether the open could start; its outcome comes later through callback.
     */
    public static int openDoor(Context context, LibDevModel model, LibInterface.ManagerCallback callback) {
        if (devicesInRange() == null) {
            return ERROR_BLUETOOTH_OFF;
        }
        if (TextUtils.isEmpty(model.devSn) || TextUtils.isEmpty(model.eKey)
                || model.devMac == null || !BluetoothAdapter.checkBluetoothAddress(model.devMac)) {
            return ERROR_BAD_MODEL;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Set<BluetoothDevice> devices = devicesInRange();
            int result = ERROR_NOT_IN_RANGE;
            for (BluetoothDevice device : devices == null ? Set.<BluetoothDevice>of() : devices) {
                if (model.devMac.equals(device.getAddress())) {
                    result = RESULT_OK;
                }
            }
            callback.setResult(result, null);
        });
        return RESULT_OK;
    }
}
