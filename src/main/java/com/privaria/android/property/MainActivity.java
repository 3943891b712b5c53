/*
 * Shows the JavaScript app named "property". At launch it passes in whatever push message
 * PushManager holds, so a screen started from a tapped notification can act on it.
 */
package com.privaria.android.property;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.privaria.android.property.module.umeng.PushManager;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        // This must match the name the JavaScript side registers its root component under. The
        // delegate below is created with it.
        return "property";
    }

    /**
     * The main screen gets the message of a clicked vendor-channel push as its "pushMessage" prop.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Bundle options = new Bundle();
                // This is read when the delegate builds the root view. A message stored before the
                // activity starts is therefore the one JS receives.
                options.putString("pushMessage", PushManager.getInstance().getPushMessage());
                return options;
            }
        };
    }
}
