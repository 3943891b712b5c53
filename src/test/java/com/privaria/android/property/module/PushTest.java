/*
 * Exercises push handling end to end. Messages and clicks go in through the PushAgent's receive
 * and click methods, and the tests check the notifications posted, the activity started, the toast
 * shown and the pushEvent events sent to JS. Whether the app counts as running is set by giving
 * the activity manager a task list through tasks. The last test follows a tap on a vendor-channel
 * notification from PushActivity through to the props of the main screen.
 */
package com.privaria.android.property.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.privaria.android.property.MainActivity;
import com.privaria.android.property.MainApplication;
import com.privaria.android.property.R;
import com.privaria.android.property.module.umeng.PushActivity;
import com.privaria.android.property.module.umeng.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Tasks whose top activity belongs to this package count as the app's own.
     */
    private static final String PACKAGE = "com.privaria.android.property";

    private Application app;
    private PushAgent pushServer;

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app = MainApplication.getApp();
        // Receive and click on this agent stand for messages and taps arriving from the push
        // server.
        pushServer = PushAgent.getInstance(app);
    }

    private static UMessage notification(int builderId, String action) {
        UMessage msg = new UMessage();
        // In these tests, builder_id 1 gets the app's own notification layout and 0 the standard
        // one.
        msg.builder_id = builderId;
        msg.title = "Parcel";
        msg.text = "At the gate";
        // These extras come back merged into the pushEvent payload, next to pop.
        msg.extra = Map.of("action", action, "id", "42");
        return msg;
    }

    /** The app's tasks, each named by the package of its top activity, the first on top. */
    private void tasks(String... topPackages) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String topPackage : topPackages) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Each task's top activity is built from its package, so "other.app" gives
            // other.app.Main.
            task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
            tasks.add(task);
        }
        // Replaces the task list the activity manager reports, so each call sets the whole list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private List<Object[]> emitted() {
        return MainApplication.getApp().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getEmittedEvents();
    }

    private Map<String, Object> lastPushEvent() {
        Object[] event = emitted().get(emitted().size() - 1);
        assertEquals("pushEvent", event[0]);
        // Reads the payload of the newest event, which must be a pushEvent.
        return ((ReadableMap) event[1]).toHashMap();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void startRegistersForADeviceToken() {
        String token = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);

        assertTrue(ShadowLog.getLogsForTag("PushManager").stream().anyMatch(log -> log.msg.equals("device token: " + token)));
    }

    @Test
    public void notificationEmitsEventAndUsesTheCustomLayout() {
        // With no task list set, a received message still sends pop 0 with its extras and posts a
        // notification built from notification_view.
        pushServer.receive(notification(1, "3"));

        assertEquals(Map.of("pop", 0, "action", "3", "id", "42"), lastPushEvent());
        Notification posted = posted().get(0);
        assertEquals(R.layout.notification_view, posted.contentView.getLayoutId());
        // Inflates the remote view to read the title and text the app filled in.
        View view = posted.contentView.apply(app, null);
        assertEquals("Parcel", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("At the gate", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
    }

    @Test
    public void notificationBranchesOnBuilderIdAndAction() {
        pushServer.receive(notification(0, "3"));
        // builder_id 0 gives a standard notification with no custom content view; its title is
        // kept in the extras.
        assertNull(posted().get(0).contentView);
        assertEquals("Parcel", posted().get(0).extras.getString(Notification.EXTRA_TITLE));

        // With the app's own task on top, action 8 still reaches JS, but no second notification is
        // posted, so the count stays at one.
        tasks(PACKAGE);
        pushServer.receive(notification(1, "8"));
        assertEquals("8", lastPushEvent().get("action"));
        assertEquals(1, posted().size());

        UMessage noExtras = notification(1, "8");
        noExtras.extra = null;
        pushServer.receive(noExtras);
        // With no extras there is no action 8, so even with the app on top a notification is
        // posted, bringing the count to two.
        assertEquals(Map.of("pop", 0), lastPushEvent());
        assertEquals(2, posted().size());
    }

    @Test
    public void customMessageShowsAToast() {
        UMessage msg = new UMessage();
        msg.display_type = "custom";
        msg.custom = "Water off at noon";
        pushServer.receive(msg);
        // Runs the main looper so that work the custom message posted there, such as the toast,
        // has happened.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Water off at noon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickLaunchesTheAppAndSendsTheExtrasWhenItIsAlive() {
        // Two task lists are tried: the app alone, and the app behind another app. Both count as
        // alive, so the app need not be on top.
        for (String[] running : new String[][]{{PACKAGE}, {"other.app", PACKAGE}}) {
            tasks(running);
            pushServer.click(notification(1, "3"));

            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // A click sends pop 1, where a received notification sends 0.
            assertEquals(Map.of("pop", 1, "action", "3", "id", "42"), lastPushEvent());
        }
    }

    @Test
    public void clickOnlyLaunchesTheAppWhenItIsNotRunning() {
        tasks("other.app");
        pushServer.click(notification(1, "3"));

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // When the app is not running, the click only launches it and no event reaches JS.
        assertTrue(emitted().isEmpty());
    }

    @Test
    public void vendorChannelClickOpensTheMainScreenWithTheMessage() {
        // The vendor channel delivers the message as the "body" extra of the intent that starts
        // PushActivity.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("body", "{\"id\":7}")).setup().get();

        assertEquals("{\"id\":7}", PushManager.getInstance().getPushMessage());
        // PushActivity only forwards: it stores the body, starts the main screen and finishes
        // itself.
        assertTrue(push.isFinishing());
        Intent started = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting the main activity from that intent puts the stored message into its root view's
        // props.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The delegate set a ReactRootView as the content view, so it is the first child of
        // android.R.id.content.
        ReactRootView root = (ReactRootView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("{\"id\":7}", root.getAppProperties().getString("pushMessage"));
    }
}
