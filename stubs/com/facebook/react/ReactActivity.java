// Stand-in for React Native's ReactActivity: an activity that shows the JavaScript app.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
    private ReactActivityDelegate mDelegate;

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = createReactActivityDelegate();
        mDelegate.onCreate();
    }

    /**
     * Unlike React Native, pause and destroy never reach the delegate here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }
}
