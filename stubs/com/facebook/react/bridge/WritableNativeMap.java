// Stand-in for React Native's WritableNativeMap, kept in a Java map instead of native memory.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Missing keys throw IllegalArgumentException here, not React Native's NoSuchKeyException;
 * toHashMap turns arrays into lists but, unlike React Native, leaves nested maps unconverted.
 */
public class WritableNativeMap implements WritableMap {
    private final HashMap<String, Object> mValues = new HashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    private Object get(String name) {
        if (!hasKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return mValues.get(name);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>(mValues);
        copy.replaceAll((key, value) -> value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value);
        return copy;
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mValues.put(key, value);
    }

    void putValue(String key, Object value) {
        mValues.put(key, value);
    }
}
