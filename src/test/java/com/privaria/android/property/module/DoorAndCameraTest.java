/*
 * Drives the Bluetooth door and camera-permission modules the way JS would, through the module
 * objects the host registered, with Robolectric's Bluetooth adapter, devices and camera in place
 * of hardware. Every callback invocation is recorded in calls. Its first argument is the code of
 * the method that answered (0 initDoor, 1 openDoor, 2 searchBleDev, 3 checkOpenBle), and
 * lastResult reads the map that follows it. Failures while opening are not returned through the
 * callback; they go out as events on the React context, which emitted reads.
 */
package com.privaria.android.property.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.privaria.android.property.MainActivity;
import com.privaria.android.property.MainApplication;
import com.privaria.android.property.R;
import com.privaria.android.property.module.bleDoor.BleDoorRNModule;
import com.privaria.android.property.module.cameraPermiss.CameraPermissRNModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DoorAndCameraTest {
    /**
     * row lowers these addresses before giving them to initDoor, while the adapter keeps them as
     * written here.
     */
    private static final String MAC_A = "AA:BB:CC:00:00:01";
    private static final String MAC_B = "AA:BB:CC:00:00:02";

    private ReactInstanceManager host;
    private BleDoorRNModule door;
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Records each callback's arguments in order. Tests read only the last entry, or check that
     * nothing was recorded.
     */
    private final Callback callback = args -> calls.add(args);

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        host = MainApplication.getApp().getReactNativeHost().getReactInstanceManager();
        door = (BleDoorRNModule) host.getNativeModule("BleDoorRnModule");
        // Each test starts with Bluetooth on; tests that need it off switch it off after launch.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Locks in range: devices the adapter knows, named by their serials. */
    private void locksInRange(String... serialsAndMacs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = new HashSet<>();
        // Arguments come in serial-then-MAC pairs, so ("SN-A", MAC_A, "SN-B", MAC_B) makes two
        // devices. An odd count reads past the end of the array and throws.
        for (int i = 0; i < serialsAndMacs.length; i += 2) {
            BluetoothDevice device = adapter.getRemoteDevice(serialsAndMacs[i + 1]);
            shadowOf(device).setName(serialsAndMacs[i]);
            devices.add(device);
        }
        // This replaces the set of devices the adapter reports, so each call sets the whole range
        // rather than adding to it.
        shadowOf(adapter).setBondedDevices(devices);
    }

    private static Map<String, Object> row(String devSn, String devMac) {
        // Each door gets devType 1 and a key derived from its serial, so SN-A gets "key-SN-A".
        return Map.of("devSn", devSn, "devMac", devMac.toLowerCase(), "devType", 1, "ekey", "key-" + devSn);
    }

    private void initDoors() {
        // SN-A appears twice, so the correct count of distinct doors is 2, not 3.
        door.initDoor(Arguments.fromList(Arrays.asList(row("SN-A", MAC_A), row("SN-B", MAC_B), row("SN-A", MAC_A))), callback);
    }

    private Map<String, Object> lastResult(int method) {
        // This throws if no callback has run yet. The first argument must be the method's code and
        // the second its result map.
        Object[] last = calls.get(calls.size() - 1);
        assertEquals(method, last[0]);
        return ((ReadableMap) last[1]).toHashMap();
    }

    private List<Object[]> emitted() {
        // Each entry holds the event name first and then its payload map.
        return host.getCurrentReactContext().getEmittedEvents();
    }

    @Test
    public void checkOpenBleReportsAdapterState() {
        door.checkOpenBle(callback);
        assertEquals(1, lastResult(3).get("state"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        door.checkOpenBle(callback);
        assertEquals(2, lastResult(3).get("state"));
    }

    @Test
    public void initDoorCountsDistinctSerialsAndLoadsTheSound() {
        initDoors();

        assertEquals(2, lastResult(0).get("size"));
        door.playSound();
        // The pool is private, so it is read by reflection. The northstar sound having played
        // proves that initDoor loaded it.
        SoundPool pool = ReflectionHelpers.getField(door, "mSoundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.northstar));
    }

    @Test
    public void openDoorInRangeStartsAndReportsNoError() {
        locksInRange("SN-A", MAC_A);
        initDoors();

        door.openDoor("SN-A", callback);
        // Drains the main looper so that any work openDoor posted there, error events included,
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Result 0 means the attempt started. Whether the lock was actually reached shows only in
        // the events.
        assertEquals(0, lastResult(1).get("result"));
        assertTrue(emitted().isEmpty());
    }

    @Test
    public void openDoorOutOfRangeEmitsErrorWithItsSerial() {
        locksInRange("SN-A", MAC_A);
        initDoors();

        door.openDoor("SN-B", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, lastResult(1).get("result"));
        assertEquals(1, emitted().size());
        assertEquals("OnErrOpenResult", emitted().get(0)[0]);
        Map<String, Object> error = ((ReadableMap) emitted().get(0)[1]).toHashMap();
        assertEquals("SN-B", error.get("sn"));
        // Any non-zero code passes; the test does not pin down which one.
        assertTrue((Integer) error.get("code") != 0);
    }

    @Test
    public void openDoorThatCannotStartReportsResult2() {
        initDoors();
        // Bluetooth is switched off after initDoor, so the door is known but opening cannot begin.
        // The answer, result 2, then comes back without any looper run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        door.openDoor("SN-A", callback);

        assertEquals(2, lastResult(1).get("result"));
    }

    @Test
    public void openDoorDoesNothingForUnknownSerialOrClearedList() {
        locksInRange("SN-A", MAC_A);
        initDoors();
        // Drops initDoor's callback, so the check below sees only what the openDoor calls produce.
        calls.clear();

        door.openDoor("SN-X", callback);
        // After clearDoor, even a serial that was known and in range gets neither an answer nor an
        // event.
        door.clearDoor();
        door.openDoor("SN-A", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
        assertTrue(emitted().isEmpty());
    }

    @Test
    public void searchBleDevReportsLocksInRange() {
        locksInRange("SN-A", MAC_A, "SN-B", MAC_B);

        door.searchBleDev(callback);
        // Advances one second of looper time, which the search needs before it reports the locks
        // it found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Map<String, Object> result = lastResult(2);
        assertEquals(2, result.get("size"));
        // Compared as sets, because the order of the bonded devices is not fixed.
        assertEquals(Set.of("SN-A", "SN-B"), new HashSet<>((List<?>) result.get("device")));
    }

    @Test
    public void cameraPermissReportsThatTheCameraOpens() {
        ((CameraPermissRNModule) host.getNativeModule("CameraPermissRNModule")).cameraPermiss(callback);

        // The module answers with the string "1" when the camera opens and "0" in the test below,
        // where open gives null.
        assertEquals("1", calls.get(0)[0]);
    }

    /** A device without a back-facing camera: the default camera opens as null. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutBackCamera {
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowCameraWithoutBackCamera.class)
    public void cameraPermissReportsNoCameraWithoutABackCamera() {
        ((CameraPermissRNModule) host.getNativeModule("CameraPermissRNModule")).cameraPermiss(callback);

        assertEquals("0", calls.get(0)[0]);
    }
}
