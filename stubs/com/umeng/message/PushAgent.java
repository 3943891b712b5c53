// Stand-in for the Umeng push SDK's PushAgent (a push service): keeps the app's handlers and
// settings, registers this install under a device token made once and kept, and hands what the
// push server sends (receive, click) to the handlers.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();
    private boolean mNotificationOnForeground = true;
    private int mNotificationPlaySound;
    private int mNotificationId;

    private PushAgent(Context context) {
        mContext = context;
    }

    /**
     * One agent for each running app.
     */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void setNotificationPlaySound(int mode) {
        mNotificationPlaySound = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setNotificationOnForeground(boolean show) {
        mNotificationOnForeground = show;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    /**
     * The push server delivers a message to this install.
     */
    public void receive(UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            mMessageHandler.dealWithCustomMessage(mContext, msg);
            return;
        }
        Notification notification = mMessageHandler.getNotification(mContext, msg);
        if (notification != null && mNotificationOnForeground) {
            if (mNotificationPlaySound == 1) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(++mNotificationId, notification);
        }
    }

    /**
     * The user clicks the notification of a message.
     */
    public void click(UMessage msg) {
        mClickHandler.dealWithCustomAction(mContext, msg);
    }
}
