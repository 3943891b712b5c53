/*
 * Tests the RNVideoView view and its manager against CloudOpenSDK's record of devices, players and
 * requests. Each test gets a fresh device serial (D1, D2, and so on), so requests and players left
 * by earlier tests do not count. JS commands are sent by name through the manager's command map.
 * Call status is polled on a background thread, so await and assertPollingStopped watch requests
 * and player state over real time while the main looper runs.
 */
package com.privaria.android.property.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.privaria.android.property.MainActivity;
import com.privaria.android.property.MainApplication;
import com.privaria.android.property.module.videoDoor.RNVideoView;
import com.privaria.android.property.module.videoDoor.VideoViewRNManager;
import com.videogo.openapi.EZConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    /**
     * Static so the counter survives JUnit's new instance per test; each launch takes the next
     * number.
     */
    private static int stations;

    private final CloudOpenSDK cloud = CloudOpenSDK.getInstance();
    private Activity activity;
    private ReactApplicationContext reactContext;
    private VideoViewRNManager manager;
    private String serial;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager host = MainApplication.getApp().getReactNativeHost().getReactInstanceManager();
        reactContext = (ReactApplicationContext) host.getCurrentReactContext();
        manager = (VideoViewRNManager) host.createViewManager("RNVideoView");
        // Pre-increment, so the first launch makes D1.
        // answerWhenTheStationRingsTalksOnlyWithTheMicrophone calls launch again, so each pass of
        // its loop gets its own serial too.
        serial = "D" + ++stations;
        // Registers the device with half-duplex talkback, the capability
        // firstSurfaceFetchesTheDeviceInfo expects the view to read back.
        cloud.addDevice(serial, EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex);
    }

    private RNVideoView createView() {
        return manager.createView(new ThemedReactContext(reactContext, activity));
    }

    private void command(RNVideoView view, String name, Object... args) {
        // Looks up the command's id by name (answer gives 3) and passes the remaining values as
        // the JS argument array.
        manager.receiveCommand(view, manager.getCommandsMap().get(name), Arguments.fromList(Arrays.asList(args)));
    }

    private void callCommand(RNVideoView view, String name) {
        // The call commands take seven arguments, serial first; the other six are fixed values.
        command(view, name, serial, "1", "2", "3", "4", "501", "0");
    }

    /** Lets the main looper run until the outcome shows, as the app runs while the polling thread works. */
    private static void await(BooleanSupplier outcome) {
        // One hundred rounds with 50 ms sleeps give about five seconds. In each round the looper
        // runs first and the outcome is checked after.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (outcome.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        fail("no outcome within 5 s");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure rather than carrying on.
            throw new AssertionError(e);
        }
    }

    private boolean anyPlayer(Predicate<CloudVideoPlayer> state) {
        return cloud.getPlayers(serial).stream().anyMatch(state);
    }

    private long requests(String request) {
        // Requests are recorded as strings that begin with the kind and the serial, such as
        // "status D3".
        return cloud.getRequests().stream().filter(r -> r.startsWith(request)).count();
    }

    private void assertPollingStopped() {
        // Waits 1.2 s so a poll already under way can finish, then checks that a further 1.2 s
        // adds no status requests for this device.
        sleep(1200);
        long polls = requests("status " + serial);
        sleep(1200);
        assertEquals(polls, requests("status " + serial));
    }

    private String callStatus() throws Exception {
        return cloud.getVideoIntercomCallStatus(serial);
    }

    @Test
    public void managerNamesTheViewAndMapsCommands() {
        assertEquals("RNVideoView", manager.getName());
        // receiveCommand dispatches on these ids, 1 to 7.
        assertEquals(Map.of("init", 1, "monitor", 2, "answer", 3, "hangup", 4, "open", 5, "refuse", 6, "destory", 7), manager.getCommandsMap());
        assertTrue(createView() instanceof RNVideoView);
    }

    @Test
    public void initInitialisesTheCloudAndPollsOnlyWithASerial() throws Exception {
        RNVideoView view = createView();
        command(view, "init", "token", serial);
        // The second init leaves the call status idle.
        command(view, "init", "token", serial);

        assertEquals("idle", callStatus());
        // Polling starts only when init gets a serial; await gives it time to send a first status
        // request.
        await(() -> requests("status " + serial) > 0);

        // A second view with an empty serial must not start polling, so no request may be "status
        // " with nothing after it.
        command(createView(), "init", "token", "");
        sleep(300);
        assertFalse(cloud.getRequests().contains("status "));
        // Stops the first view's polling before checking that it stays stopped.
        command(view, "destory");
        assertPollingStopped();
    }

    @Test
    public void monitorStartsAndStopsTheLiveStream() {
        RNVideoView view = createView();
        // This view was given no serial at init, so monitoring here runs without polling.
        command(view, "init", "token", "");

        // Arguments are the serial, 1 and a flag: true starts playback with sound, and false stops
        // it.
        command(view, "monitor", serial, 1, true);
        assertTrue(anyPlayer(p -> p.isPlaying() && p.isSoundOpen()));

        command(view, "monitor", serial, 1, false);
        assertFalse(anyPlayer(CloudVideoPlayer::isPlaying));
    }

    @Test
    public void answerWhenTheStationRingsTalksOnlyWithTheMicrophone() throws Exception {
        for (boolean granted : new boolean[]{true, false}) {
            // Each permission case gets a fresh launch and its own serial.
            launch();
            if (granted) {
                shadowOf(MainApplication.getApp()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            } else {
                shadowOf(MainApplication.getApp()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            }
            RNVideoView view = createView();
            command(view, "init", "token", serial);
            callCommand(view, "answer");
            // answer is sent before the station rings, so it takes effect only once polling sees
            // the ring; hence the await below.
            cloud.ring(serial);

            await(() -> anyPlayer(CloudVideoPlayer::isPlaying));
            assertEquals("connect", callStatus());
            // A single ring must lead to exactly one answer request.
            assertEquals(1, requests("answer " + serial));
            // Talking needs RECORD_AUDIO: with it granted the view talks, and with it denied it
            // only plays.
            assertEquals(granted, anyPlayer(CloudVideoPlayer::isTalking));
            command(view, "destory");
        }
    }

    @Test
    public void hangupStopsStreamAndPollingOnceAcknowledged() throws Exception {
        RNVideoView view = createView();
        command(view, "init", "token", serial);
        callCommand(view, "answer");
        cloud.ring(serial);
        await(() -> anyPlayer(CloudVideoPlayer::isPlaying));

        // The checks follow straight after this command with no await, so hangup must finish at
        // once.
        callCommand(view, "hangup");

        assertEquals("idle", callStatus());
        assertFalse(anyPlayer(p -> p.isPlaying() || p.isTalking()));
        assertPollingStopped();
    }

    @Test
    public void refuseRejectsAndStopsAtOnce() throws Exception {
        RNVideoView view = createView();
        command(view, "init", "token", serial);
        // Monitoring and polling are both running when the station rings, and refuse must stop all
        // of it.
        command(view, "monitor", serial, 1, true);
        cloud.ring(serial);

        callCommand(view, "refuse");

        assertEquals(1, requests("reject " + serial));
        assertEquals("idle", callStatus());
        assertFalse(anyPlayer(CloudVideoPlayer::isPlaying));
        assertPollingStopped();
    }

    @Test
    public void destroyAndSurfaceLossStopStreamAndPolling() {
        for (boolean byCommand : new boolean[]{true, false}) {
            RNVideoView view = createView();
            command(view, "init", "token", serial);
            command(view, "monitor", serial, 1, true);

            if (byCommand) {
                command(view, "destory");
            } else {
                // Losing the surface must stop the stream and the polling, just as the destory
                // command does.
                view.surfaceDestroyed(view.getHolder());
            }

            assertFalse(anyPlayer(CloudVideoPlayer::isPlaying));
            assertPollingStopped();
        }
    }

    @Test
    public void firstSurfaceFetchesTheDeviceInfo() {
        RNVideoView view = createView();
        command(view, "init", "token", serial);
        // destory runs before the surface calls, so fetching the device info does not depend on
        // polling.
        command(view, "destory");

        view.surfaceCreated(view.getHolder());
        // Called twice, yet the assertion below allows only one info request, so only the first
        // surface fetches.
        view.surfaceCreated(view.getHolder());

        // The private field is read by reflection; it must become the capability given in
        // addDevice.
        await(() -> ReflectionHelpers.getField(view, "mTalkAbility") == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex);
        assertEquals(1, requests("info " + serial));
    }
}
