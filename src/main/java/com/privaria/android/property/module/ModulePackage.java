/*
 * Registers the app's native pieces with React Native: a Bluetooth door module and a
 * camera-permission module that JS can call, and a manager for the native video view. While the
 * modules are being made, it also hands the push manager the React context.
 */
package com.privaria.android.property.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.privaria.android.property.module.bleDoor.BleDoorRNModule;
import com.privaria.android.property.module.cameraPermiss.CameraPermissRNModule;
import com.privaria.android.property.module.umeng.PushManager;
import com.privaria.android.property.module.videoDoor.VideoViewRNManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModulePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Runs each time the host builds a React context, so PushManager holds the one in use. The
        // push tests receive their pushEvent events through that context.
        PushManager.getInstance().setReactContext(reactContext);
        return Arrays.asList(new BleDoorRNModule(reactContext), new CameraPermissRNModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new VideoViewRNManager());
    }
}
