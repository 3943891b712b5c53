// Stand-in for React Native's ReactContext: the context of the bridge, with the current activity
// and the JavaScript modules. What native code emits to JavaScript is kept, in order, for the
// JavaScript side to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private Activity mCurrentActivity;
    private final List<Object[]> mEmittedEvents = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> mEmittedEvents.add(new Object[]{eventName, data});
        return jsInterface.cast(emitter);
    }

    /**
     * The events that reached JavaScript so far, each as {name, data}.
     */
    public List<Object[]> getEmittedEvents() {
        return mEmittedEvents;
    }
}
