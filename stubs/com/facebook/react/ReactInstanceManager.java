// Stand-in for React Native's ReactInstanceManager: makes the React context once, when the first
// activity resumes, and asks each package for its modules and view managers. The JavaScript bridge
// itself needs native libraries, so the JavaScript side is whoever looks modules up here by name.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    public void onHostResume(Activity activity) {
        if (mCurrentReactContext == null) {
            mCurrentReactContext = new ReactApplicationContext(mApplicationContext);
            for (ReactPackage reactPackage : mPackages) {
                for (NativeModule module : reactPackage.createNativeModules(mCurrentReactContext)) {
                    mNativeModules.put(module.getName(), module);
                }
                for (ViewManager manager : reactPackage.createViewManagers(mCurrentReactContext)) {
                    mViewManagers.put(manager.getName(), manager);
                }
            }
        }
        mCurrentReactContext.onHostResume(activity);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public ViewManager createViewManager(String viewManagerName) {
        return mViewManagers.get(viewManagerName);
    }
}
