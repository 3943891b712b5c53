/*
 * Connects the JavaScript app to a Bluetooth door-access SDK. Each JS call stores a callback and
 * does its work, and invokeResult then fires that callback once with a method code (0 init, 1
 * open, 2 search, 3 Bluetooth check) before clearing it. initDoor fills a static map of devices
 * keyed by serial from the JS data. openDoor looks a device up there, converts it to the SDK model
 * and starts the open. The open callback gets only the start status; nonzero results the SDK
 * reports later come through the shared manager callback and are emitted as an "OnErrOpenResult"
 * event.
 */
package com.privaria.android.property.module.bleDoor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import com.privaria.android.property.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.LibInterface;
import com.intelligoo.sdk.ScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BleDoorRNModule extends ReactContextBaseJavaModule {

    /**
     * Static, so every instance of the module shares it. Keys are serials, so a serial that
     * repeats in the input keeps only its last entry; initDoor and clearDoor both empty it.
     */
    private static Map<String, DeviceBean> mDevDict = new HashMap<>();
    /**
     * Each callback stays stored until invokeResult fires it. If the same call is made again
     * before that, the new callback replaces the old one, and the old one is never invoked.
     */
    private Callback mDevInitCallback, mDevOpenCallback, mDevSearchCallback, mDevCheckBleCallback;
    private SoundPool mSoundPool;
    /**
     * Set by openDoor and read by the manager callback. If two opens overlap, an error event
     * carries the most recently requested serial.
     */
    private String mDevSn;

    /**
     * The pool is built only once, on the first initDoor. playSound plays sound ID 1, so it relies
     * on this being the first sound loaded into the pool.
     */
    public void InitVoice() {
        if (null == mSoundPool) {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
            mSoundPool.load(getCurrentActivity(), R.raw.northstar, 1);
        }
    }

    private ReactApplicationContext mReactContext;

    public BleDoorRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @ReactMethod
    public void playSound() {
        if (null != mSoundPool) {
            // Sound 1 plays at full left and right volume, priority 1, with no loop (0) and normal
            // rate (1). Before initDoor has run, the pool is null and nothing plays.
            mSoundPool.play(1, 1, 1, 1, 0, 1);
        }
    }

    @ReactMethod
    public void checkOpenBle(Callback callback) {
        mDevCheckBleCallback = callback;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int checkResult = 0;
        /**check open ble*/
        if (null == bluetoothAdapter) {
            //设备不支持蓝牙
            checkResult = 0;
        } else if (!bluetoothAdapter.isEnabled()) {
            //蓝牙未开启
            checkResult = 2;
        } else {
            //蓝牙已开启
            checkResult = 1;
        }
        // The state code is sent back as {state} through invokeResult code 3. That callback fires
        // within this same call.
        WritableMap map = new WritableNativeMap();
        map.putInt("state", checkResult);
        invokeResult(3, map);
    }

    @ReactMethod
    public void initDoor(ReadableArray devDatas, Callback callback) {
        mDevInitCallback = callback;
        // Clearing first means devices from an earlier list do not survive a new init. initBleDoor
        // then reports the new count through the init callback.
        mDevDict.clear();
        initBleDoor(devDatas);
        InitVoice();
    }

    @ReactMethod
    public void clearDoor() {
        mDevDict.clear();
    }

    @ReactMethod
    public void openDoor(String opDevSn, Callback callback) {
        // The serial is stored before the open starts, so the manager callback can tag any later
        // error event with it.
        mDevSn = opDevSn;
        mDevOpenCallback = callback;
        openBleDoor(opDevSn);
    }

    @ReactMethod
    public void searchBleDev(Callback callback) {
        mDevSearchCallback = callback;
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(final ArrayList<String> deviceList, final ArrayList<Integer> rssi) {
                Log.e("ScanCallback", "size=" + deviceList.size() + "," + deviceList.toString() + "," + rssi.toString());
                // Scan results arrive from the SDK and are posted to the UI thread before the
                // reply map is built. Only the first result reaches JS, because invokeResult
                // clears the search callback after firing it.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WritableArray arr = new WritableNativeArray();
                        WritableMap map = new WritableNativeMap();
                        for (int i = 0; i < deviceList.size(); i++) {
                            arr.pushString(deviceList.get(i));
                        }
                        map.putInt("size", deviceList.size());
                        map.putArray("device", arr);
                        invokeResult(2, map);
                    }
                });
            }

            @Override
            public void onScanResultAtOnce(String devSn, int i) {
                Log.e("onScanResultAtOnce", "devSn=" + devSn);
            }
        };
        /*
         * 搜索附近的蓝牙门禁设备，结果通过scanCallback回调
         * */
        LibDevModel.scanDevice(getCurrentActivity(), true, 1000, scanCallback);
    }

    private void initBleDoor(ReadableArray devDatas) {
        for (int i = 0; i < devDatas.size(); i++) {
            ReadableMap devMap = devDatas.getMap(i);
            String devSn = devMap.getString("devSn");
            String devMac = devMap.getString("devMac");
            int devType = devMap.getInt("devType");
            String ekey = devMap.getString("ekey");
            DeviceBean devBean = new DeviceBean();
            devBean.setDevSn(devSn);
            // The MAC is uppercased before it is stored. The size reported afterwards is the map
            // size after serials are deduplicated, so three entries with two sharing a serial give
            // size 2.
            devBean.setDevMac(devMac.toUpperCase());
            devBean.setDevType(devType);
            devBean.seteKey(ekey);
            mDevDict.put(devSn, devBean);
        }
        /**回调*/
        WritableMap map = new WritableNativeMap();
        map.putInt("size", mDevDict.size());
        invokeResult(0, map);
    }

    private void openBleDoor(String opDevSn) {
        // An empty map or an unknown serial returns here without calling invokeResult, so the JS
        // open callback gets no reply and stays stored.
        if (mDevDict.size() == 0) {
            return;
        }
        DeviceBean dev = mDevDict.get(opDevSn);
        if (null == dev) {
            Log.e("ScanCallback", "dev=" + opDevSn);
            return;
        }
        /**开门前将数据转成LibDevModel的数据模型*/
        LibDevModel devBean = getLibDev(dev);
        // A zero return only means the open was started; any other code means it could not
        // start and is sent as result 2. The final outcome arrives later through the manager
        // callback below.
        int result = LibDevModel.openDoor(getCurrentActivity(), devBean, callback);
        WritableMap map = new WritableNativeMap();
        if (result == 0) {
            map.putInt("result", 0);
        } else {
            map.putInt("result", 2);
        }
        invokeResult(1, map);
    }

    /**
     * One listener is shared by every open. A result of 0 emits nothing; any other code emits
     * {code, sn}. If there is no current activity, the result is dropped.
     */
    final LibInterface.ManagerCallback callback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(final int result, Bundle bundle) {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.e("ScanCallback", "run" + result);
                    WritableMap map = new WritableNativeMap();
                    map.putInt("code", result);
                    map.putString("sn", mDevSn);
                    if (result != 0) {
                        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("OnErrOpenResult", map);
                    }
                }
            });
        }
    };

    /**
     * Copies every DeviceBean field into a new SDK model. cardno is set to the same fixed string
     * whatever the bean holds.
     */
    public static LibDevModel getLibDev(DeviceBean bean) {
        LibDevModel model = new LibDevModel();
        model.devSn = bean.getDevSn();
        model.devMac = bean.getDevMac();
        model.devType = bean.getDevType();
        model.eKey = bean.geteKey();
        model.endDate = bean.getEndDate();
        model.openType = bean.getOpenType();
        model.privilege = bean.getPrivilege();
        model.startDate = bean.getStartDate();
        model.useCount = bean.getUseCount();
        model.verified = bean.getVerified();
        model.cardno = "123";
        return model;
    }


    @Override
    public String getName() {
        // JS code must use this exact string, whose "Rn" casing differs from the class name.
        return "BleDoorRnModule";
    }


    /**
     * Codes outside 0–3 fall through the switch and are ignored. A method whose callback is
     * already null also invokes nothing.
     */
    private void invokeResult(int method, WritableMap result) {
        switch (method) {
            case 0:
                if (mDevInitCallback != null) {
                    mDevInitCallback.invoke(method, result);
                    mDevInitCallback = null;
                }
                break;
            case 1:
                if (mDevOpenCallback != null) {
                    mDevOpenCallback.invoke(method, result);
                    mDevOpenCallback = null;
                }
                break;
            case 2:
                if (mDevSearchCallback != null) {
                    mDevSearchCallback.invoke(method, result);
                    mDevSearchCallback = null;
                }
                break;
            case 3:
                if (mDevCheckBleCallback != null) {
                    mDevCheckBleCallback.invoke(method, result);
                    mDevCheckBleCallback = null;
                }
                break;
        }
    }
}
