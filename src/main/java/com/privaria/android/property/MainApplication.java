/*
 * Keeps one React Native host for the process and makes the running Application reachable through
 * a static accessor. On creation it starts push setup with a Handler bound to the main looper.
 */
package com.privaria.android.property;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.privaria.android.property.module.ModulePackage;
import com.privaria.android.property.module.umeng.PushManager;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate and null until then, so getApp must not be called before the Application
     * exists.
     */
    private static MainApplication app;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The app registers every native module and view manager through this single package.
            return Collections.singletonList(new ModulePackage());
        }
    };

    public static MainApplication getApp() {
        return app;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before push setup, so code reached from initUpush can already call getApp.
        app = this;
        PushManager.getInstance().initUpush(this, this, new Handler(Looper.getMainLooper()));
    }
}
