// Stand-in for React Native's ReadableMap: a JavaScript object as native code reads it.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    /**
     * Each getter throws for a key that the object doesn't hold, as on the bridge.
     */
    String getString(String name);

    int getInt(String name);

    HashMap<String, Object> toHashMap();
}
