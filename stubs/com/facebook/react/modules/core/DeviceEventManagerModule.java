// Stand-in for React Native's DeviceEventManagerModule: holds the JavaScript module that takes
// device events.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
