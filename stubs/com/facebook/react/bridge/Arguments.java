// Stand-in for React Native's Arguments: makes the maps and arrays that cross the bridge.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /**
     * A JavaScript array from Java values, as the bridge gives it to native code; maps inside it
     * become ReadableMaps.
     */
    @SuppressWarnings("unchecked")
    public static WritableNativeArray fromList(List<?> list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : list) {
            array.pushValue(value instanceof Map ? makeNativeMap((Map<String, Object>) value) : value);
        }
        return array;
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        map.forEach(nativeMap::putValue);
        return nativeMap;
    }
}
