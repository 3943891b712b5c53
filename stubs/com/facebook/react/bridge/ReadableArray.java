// Stand-in for React Native's ReadableArray: a JavaScript array as native code reads it.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);

    String getString(int index);

    int getInt(int index);

    boolean getBoolean(int index);

    ArrayList<Object> toArrayList();
}
