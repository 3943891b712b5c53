/*
 * Checks that starting the main activity brings up the application and registers, under their JS
 * names, both native modules and the video view manager.
 */
package com.privaria.android.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchRegistersModulesAndViewManager() {
        // setup runs through resume, and resume is when the host builds the React context and asks
        // the package for its modules. Before that, the lookups below would find nothing.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApp());
        ReactInstanceManager host = MainApplication.getApp().getReactNativeHost().getReactInstanceManager();
        // The module's JS name spells "Rn" in mixed case, unlike its class name.
        assertEquals("BleDoorRnModule", host.getNativeModule("BleDoorRnModule").getName());
        assertEquals("CameraPermissRNModule", host.getNativeModule("CameraPermissRNModule").getName());
        assertEquals("RNVideoView", host.createViewManager("RNVideoView").getName());
    }
}
