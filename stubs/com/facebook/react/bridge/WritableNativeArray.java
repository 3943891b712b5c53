// Stand-in for React Native's WritableNativeArray, kept in a Java list instead of native memory.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * toArrayList keeps nested maps as ReadableMaps here, unlike React Native, which turns them into
 * HashMaps.
 */
public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mValues.get(index)).intValue();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mValues);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    void pushValue(Object value) {
        mValues.add(value);
    }
}
