/*
 * Wires the push SDK into the app and forwards push traffic to React Native as "pushEvent" device
 * events. initUpush stores the application, context and main handler, installs the message and
 * click handlers, then registers the device. setReactContext must also have run before any
 * notification arrives, since both handlers emit through mReactContext without a check. An
 * arriving notification emits its extras with pop 0 and may hide the banner while the app is on
 * top; a tapped one relaunches the app and emits the extras with pop 1 unless the app was not
 * running. isAppAlive supplies the 0/1/2 run state both paths use.
 */
package com.privaria.android.property.module.umeng;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.privaria.android.property.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

public class PushManager {
    private static final String TAG = "PushManager";

    private static PushManager instance;
    private Context mContext;
    private Application mApplication;
    private Handler mHandler;
    private ReactApplicationContext mReactContext;

    private String mPushMessage = "";

    /**
     * Creates the single instance on first call and returns that same object afterwards, so state
     * set by initUpush, setReactContext and setPushMessage is shared by every caller.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private Handler mActivityHandler = new Handler(Looper.getMainLooper());


    private UmengMessageHandler mMessageHandler = new UmengMessageHandler() {

        /**
         * 自定义消息的回调方法
         * */
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // mHandler comes from initUpush, so custom messages can only be handled after that
            // call; the click tracking and toast run on that handler's thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    //自定义消息的点击统计
                    UTrack.getInstance(context).trackMsgClick(msg);
                    Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                }
            });

        }

        /**
         * 自定义通知栏样式的回调方法
         * */
        @Override
        public Notification getNotification(Context context, UMessage msg) {
            Log.d(TAG, "getNotification: ");
            // pop 0 marks an event raised on arrival, while sendEvent uses pop 1 for a tap; extras
            // are copied as strings and replace "pop" if they carry that key.
            WritableMap params = Arguments.createMap();
            params.putInt("pop", 0);
            if (msg.extra != null) {
                for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                    params.putString(entry.getKey(), entry.getValue());
                }
            }

            PushAgent pushAgent = PushAgent.getInstance(context);
            int isForeground = isAppAlive(context, "com.privaria.android.property");
            // The banner is hidden only when an "action" extra equals "8" and the app's task is on
            // top. Example: action "8" with state 1 gives false; action "8" with state 2, or
            // action "3" with state 1, gives true.
            boolean isShow = params.hasKey("action") && "8".equals(params.getString("action")) && isForeground == 1 ? false : true;
            pushAgent.setNotificationOnForeground(isShow);

            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pushEvent", params);
            // builder_id 1 builds a custom notification_view layout with title, text and both
            // icons taken from the superclass helpers; every other id falls back to the SDK's
            // default style.
            switch (msg.builder_id) {
                case 1:
                    Notification.Builder builder = new Notification.Builder(context);
                    RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                    myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                    myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                    myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                    myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                    builder.setContent(myNotificationView)
                            .setSmallIcon(getSmallIconId(context, msg))
                            .setTicker(msg.ticker)
                            .setAutoCancel(true);

                    return builder.getNotification();
                default:
                    //其他builder_id使用默认通知样式
                    return super.getNotification(context, msg);
            }
        }
    };

    private IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onSuccess(String deviceToken) {
            //注册成功会返回device token
            Log.i(TAG, "device token: " + deviceToken);
        }

        @Override
        public void onFailure(String errCode, String errDesc) {
            Log.i(TAG, "register failed: " + errCode + " " + errDesc);
        }
    };

    UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            super.dealWithCustomAction(context, uMessage);
            // Read before the app is launched below, so it reflects whether the app was on top
            // (1), in the background (2) or not running (0) at the moment of the tap.
            int appState = isAppAlive(context, "com.privaria.android.property");

            PackageManager packageManager = mContext.getPackageManager();
            // Null when the package has no launch activity; then only a toast is shown, but
            // whether an event is sent is still decided by appState.
            Intent intent = packageManager.getLaunchIntentForPackage("com.privaria.android.property");
            if (intent == null) {
                Toast.makeText(mContext, "未安装", Toast.LENGTH_LONG).show();
            } else {
                mContext.startActivity(intent);
            }

            if (appState == 1) {
                sendEvent(uMessage.extra);
            } else if (appState == 2) {
                Log.d(TAG, "dealWithCustomAction: 在后台");
                sendEvent(uMessage.extra);
            } else {
                // A tap while the app was not running emits nothing; only the launch above
                // happens.
                Log.d(TAG, "dealWithCustomAction: 被杀了");
            }
        }

        // Same payload shape as arrival events but with pop 1; a null extras map still emits an
        // event carrying only pop.
        private void sendEvent(Map<String, String> extras){
            WritableMap params = Arguments.createMap();
            params.putInt("pop", 1);
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    params.putString(entry.getKey(), entry.getValue());
                }
            }


            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pushEvent", params);
        }
    };

    /**
     * 判断app的运行状态
     *
     * @param context
     * @param packageName
     * @return 1 在栈顶，2 在栈中，0 已被杀死
     */
    public int isAppAlive(Context context, String packageName) {
        // getRunningTasks(20) looks at no more than 20 tasks, most recent first, so a package
        // whose task lies beyond those reports 0.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(20);
        // 应用程序位于堆栈的顶层
        if (!tasksInfo.isEmpty() && tasksInfo.get(0).topActivity.getPackageName().equals(packageName)) {
            Log.d(TAG, "程序在栈顶");
            return 1;
        } else {
            // This loop also revisits task 0, which already failed the check above, so 2 means
            // some later task's top activity belongs to the package.
            for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                    Log.d(TAG, "程序在栈中");
                    return 2;
                }

            }
        }
        Log.d(TAG, "程序被杀死");
        return 0;
    }

    /**
     * Handlers are installed before register so callbacks from registration onward reach them; the
     * stored context is later used to launch the app from a tapped notification.
     */
    public void initUpush(Application application, Context context, Handler mainHandler) {
        mApplication = application;
        mHandler = mainHandler;
        mContext = context;
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setNotificationPlaySound(1);
        //消息处理
        pushAgent.setMessageHandler(mMessageHandler);
        pushAgent.setNotificationClickHandler(mNotificationClickHandler);
        /**
         * 注册推送服务
         */
        pushAgent.register(mRegisterCallback);
    }

    public void setReactContext(ReactApplicationContext reactContext){
        mReactContext = reactContext;
    }

    public void setPushMessage(String msg){
        this.mPushMessage = msg;
    }

    public String getPushMessage(){
        return mPushMessage;
    }
}
