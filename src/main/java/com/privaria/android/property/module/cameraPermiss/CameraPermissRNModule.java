package com.privaria.android.property.module.cameraPermiss;

import android.hardware.Camera;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CameraPermissRNModule extends ReactContextBaseJavaModule {

    private Callback mCallback;

    public CameraPermissRNModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Probes camera access by opening the default camera. Any exception, not only a permission
     * denial, is reported as "0", and so is a device without a back-facing camera, where open
     * returns null.
     */
    @ReactMethod
    public void cameraPermiss(Callback callback) {
        mCallback = callback;
        boolean result = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            result = camera != null;
        } catch (Exception ex) {
            result = false;
        }
        if (result) {
            // Released at once so the camera stays free for other users.
            camera.release();
        }
        if (mCallback != null) {
            mCallback.invoke(result ? "1" : "0");
            mCallback = null;
        }
    }

    @Override
    public String getName() {
        return "CameraPermissRNModule";
    }

}
