/*
 * Renders a device's live video on a SurfaceView and runs door-intercom calls, driven by numeric
 * commands that make() receives from React Native with a props array. INIT sets up the cloud SDK
 * with a token and starts TimerTaskThread, which about once a second fetches the device's call
 * status into mDeviceCallStatus and posts a what-0 message to mCallStatusHandler. On a "ring"
 * status, if ANSWER has stored the call's address fields and set needAnswer, the handler sends an
 * answer signal whose success rebuilds playback through stopPlay and startPlay. startPlay opens
 * one player for video and another on the same device and channel for two-way voice, starting
 * voice only when needAnswer is set and audio recording is permitted. HANGUP, REFUSE, DESTROY and
 * surface destruction all stop playback and polling; the first surface creation fetches device
 * info for its talkback capability.
 */
package com.privaria.android.property.module.videoDoor;

import android.Manifest;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privaria.android.property.MainApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudOpenSDKListener;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class RNVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static String TAG = "RNVideoView";
    private String mDeviceSerial = "";
    /**
     * Used by startPlay; stays 1 until a MONITOR command supplies a channel.
     */
    private int mChannelNo = 1;
    private CloudVideoPlayer mRealPlayer;
    private CloudVideoPlayer mTalkPlayer;
    private ReactContext mReactContext;
    /**
     * Lets surfaceCreated fetch device info once per view, even if the surface is recreated.
     */
    private boolean isHolderFirstCreated = true;
    private String mOauthToken;
    private Disposable mPlayerDeviceInfoDisposable;
    private EZDeviceInfo mDeviceInfo;
    /**
     * True while the video player's sound is on: set when openSound succeeds on play, cleared on
     * stop, on failure or when voice talk takes over.
     */
    private boolean isSoundOpenStatus;
    /**
     * Null until getDeviceInfo delivers a device, so the half-duplex branch in startPlay's voice
     * listener is skipped before then.
     */
    private EZConstants.EZTalkbackCapability mTalkAbility;
    /**
     * Written by this view's polling thread; the status handler reads the latest value rather than
     * msg.obj.
     */
    private String mDeviceCallStatus;
    private TimerTaskThread mTimerTaskThread;  //获取设备状态的线程实例
    /**
     * Set on first successful play; only reject's success clears it.
     */
    private boolean isPlaying;
    /**
     * Set by ANSWER and cleared by MONITOR, HANGUP and REFUSE; it decides both whether a ring is
     * answered and whether voice talk starts after play.
     */
    private boolean needAnswer = false;

    //门铃通话的Bean
    private String mPeriodNumber;   //小区编号
    private String mBuildingNumber;//楼栋编号
    private String mUnitNumber;//单元编号
    private String mFloorNumber;//楼层编号
    private String mRoomNumber;//户编号
    private String mUnitType; //单元类型

    //判断是否有权限
    private RxPermissions mRxPermissions;

    public RNVideoView(ReactContext reactContext, Context context) {
        super(reactContext);
        this.mReactContext = reactContext;

        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.RGBX_8888);

        // Bound to the activity current at construction; startPlay uses it to request the
        // microphone permission.
        mRxPermissions = new RxPermissions(reactContext.getCurrentActivity());

    }

    /**
     * A thread already polling is stopped first, so a view has at most one polling thread.
     */
    private void startTimerTask() {
        stopTimerTask();
        mTimerTaskThread = new TimerTaskThread(mCallStatusHandler);
        mTimerTaskThread.start();
    }

    private void stopTimerTask() {
        if (mTimerTaskThread != null) {
            // Clearing the volatile flag ends the loop after the thread's current query and
            // one-second sleep; the thread is not interrupted or joined, so a status message may
            // still arrive after this returns.
            mTimerTaskThread.isAlive = false;
            mTimerTaskThread = null;
        }
    }

    /**
     * The address fields identify the calling room; answer, hangUp and reject build the same
     * TalkCallInfo and differ only in the signal name and what success does.
     */
    private void answer(String deviceSerial, String periodNumber, String buildingNumber, String unitNumber, String floorNumber, String roomNumber, String unitType) {

        TalkCallInfo talkCallInfo = new TalkCallInfo();
        talkCallInfo.setDeviceSerial(deviceSerial);
        talkCallInfo.setPeriodNumber(periodNumber);
        talkCallInfo.setBuildingNumber(buildingNumber);
        talkCallInfo.setUnitNumber(unitNumber);
        talkCallInfo.setFloorNumber(floorNumber);
        talkCallInfo.setRoomNum(roomNumber);
        talkCallInfo.setUnitType(unitType);

        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(talkCallInfo, "answer", new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                // Restarting with needAnswer still true makes the new player's play success
                // request the microphone and start voice talk.
                stopPlay();
                startPlay();
            }

            @Override
            public void onFailed(Exception e) {
                Log.d(TAG, "onFailed: ", e);
            }
        });
    }

    private void hangUp(String deviceSerial, String periodNumber, String buildingNumber, String unitNumber, String floorNumber, String roomNumber, String unitType) {

        TalkCallInfo talkCallInfo = new TalkCallInfo();
        talkCallInfo.setDeviceSerial(deviceSerial);
        talkCallInfo.setPeriodNumber(periodNumber);
        talkCallInfo.setBuildingNumber(buildingNumber);
        talkCallInfo.setUnitNumber(unitNumber);
        talkCallInfo.setFloorNumber(floorNumber);
        talkCallInfo.setRoomNum(roomNumber);
        talkCallInfo.setUnitType(unitType);

        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(talkCallInfo, "hangUp", new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                // Unlike reject, success here leaves isPlaying true.
                stopPlay();
                stopTimerTask();
            }

            @Override
            public void onFailed(Exception e) {
                Log.d(TAG, "onFailed: ", e);
            }
        });
    }

    private void reject(String deviceSerial, String periodNumber, String buildingNumber, String unitNumber, String floorNumber, String roomNumber, String unitType) {

        TalkCallInfo talkCallInfo = new TalkCallInfo();
        talkCallInfo.setDeviceSerial(deviceSerial);
        talkCallInfo.setPeriodNumber(periodNumber);
        talkCallInfo.setBuildingNumber(buildingNumber);
        talkCallInfo.setUnitNumber(unitNumber);
        talkCallInfo.setFloorNumber(floorNumber);
        talkCallInfo.setRoomNum(roomNumber);
        talkCallInfo.setUnitType(unitType);

        CloudOpenSDK.getInstance().sendVideoIntercomCallSignal(talkCallInfo, "reject", new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                isPlaying = false;
                stopPlay();
                stopTimerTask();
            }

            @Override
            public void onFailed(Exception e) {
                Log.d(TAG, "onFailed: ", e);
            }
        });
    }

    /**
     * Description 开启播放
     */
    private void startPlay() {
        // Each call creates fresh players for the current serial and channel; MONITOR and answer's
        // success call stopPlay first so the old pair is stopped before being replaced.
        mRealPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);
        mRealPlayer.setSurfaceHolder(getHolder());

        mRealPlayer.setOnRealPlayListener(new CloudOpenSDKListener.OnRealPlayListener() {
            @Override
            public void onRealPlaySuccess() {
                // Sound was closed before start and is opened here on success; isSoundOpenStatus
                // records whether that worked.
                if (mRealPlayer.openSound()) {
                    isSoundOpenStatus = true;
                }
                isPlaying = true;
                if (!needAnswer) {
                    return;
                }
                // Only the answer path gets here; a denied permission leaves the call with video
                // and no outgoing voice.
                mRxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                if (mTalkPlayer != null) {
                                    mTalkPlayer.startVoiceTalk();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {

                            }
                        });
            }

            @Override
            public void onStopRealPlaySuccess() {
                isSoundOpenStatus = false;
            }

            @Override
            public void onRealPlayFailed(final int errorCode, final String moduleCode, final String description, final String solution) {
                isSoundOpenStatus = false;
                // These two codes leave playback and polling as they are; any other failure stops
                // both.
                if (errorCode == 400035 || errorCode == 400036) {

                } else {
                    stopPlay();
                    stopTimerTask();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });

        mRealPlayer.closeSound();

        mTalkPlayer = CloudOpenSDK.getInstance().createPlayer(mDeviceSerial, mChannelNo);

        mTalkPlayer.setOnVoicTalkListener(new CloudOpenSDKListener.OnVoiceTalkListener() {

            @Override
            public void onStartVoiceTalkSuccess() {
                // Acts only in monitor mode: the video player's sound is closed if open, and a
                // half-duplex device gets setVoiceTalkStatus(true).
                if (!needAnswer) {
                    if (isSoundOpenStatus) {
                        isSoundOpenStatus = false;
                        mRealPlayer.closeSound();
                    }
                    //半双工通话状态时候
                    if (mTalkAbility == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {
                        mTalkPlayer.setVoiceTalkStatus(true);
                    }
                }
            }

            @Override
            public void onStopVoiceTalkSuccess() {
            }

            @Override
            public void onVoiceTalkFail(int errorCode, String errorMessage, String moduleCode, String description) {

            }
        });

        // Both listeners are set before playback starts; voice talk itself starts later, from
        // onRealPlaySuccess.
        mRealPlayer.startRealPlay();
        mTalkPlayer.closeSound();

    }

    /**
     * Description 停止播放
     */
    private void stopPlay() {
        // mTalkPlayer is created in the same startPlay call right after mRealPlayer, so the null
        // check on mRealPlayer covers both; players are kept after stopping.
        if (mRealPlayer != null) {
            mRealPlayer.closeSound();
            mRealPlayer.stopRealPlay();

            mTalkPlayer.stopVoiceTalk();
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * view; TimerTaskThread sends it what-0 messages.
     */
    private Handler mCallStatusHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "mDeviceCallStatus: " + mDeviceSerial + isPlaying);
                    switch (mDeviceCallStatus) {
                        case "ring":
                            if (needAnswer) {
                                // Fires on every poll that reads "ring" while needAnswer stays
                                // true, since neither answer nor its success clears the flag.
                                answer(mDeviceSerial, mPeriodNumber, mBuildingNumber, mUnitNumber, mFloorNumber, mRoomNumber, mUnitType);
                            }
                            break;
                        case "idle":
                            if (isPlaying) {
                            }

                            break;
                        case "connect":
                            break;
                    }
                    break;
            }
            return false;
        }
    });

    private class TimerTaskThread extends Thread {
        public volatile boolean isAlive = true;

        private Handler mHandler;

        public TimerTaskThread(Handler handler) {
            super();
            mHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Loops until stopTimerTask clears isAlive; each pass queries status, posts it, then
            // sleeps 1000 ms, so a poll runs roughly every second plus query time.
            while (isAlive) {
                try {
                    mDeviceCallStatus = CloudOpenSDK.getInstance().getVideoIntercomCallStatus(mDeviceSerial);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = mDeviceCallStatus;
                    mHandler.sendMessage(msg);
                    Log.d(TAG, "设备的状态： " + mDeviceCallStatus);
                    LogUtils.deBug("设备的状态： " + mDeviceCallStatus);
                } catch (Exception e) {
                    if (e instanceof BaseException) {
                        ErrorInfo errorInfo = ((BaseException) e).getErrorInfo();
                        int errorCode = errorInfo.errorCode;
                        if (errorCode == CloudErrorCode.SDK_TOKEN_EXPIRE_ERROR.getCode()) {

                            //token过期，请重新登录
                        }
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getDeviceInfo() {
        // Fetches device info through the SDK inside an Observable; a null result becomes an error
        // carrying a plain Throwable, leaving mDeviceInfo and mTalkAbility unset.
        mPlayerDeviceInfoDisposable = Observable.create((ObservableOnSubscribe<EZDeviceInfo>) e -> {
            EZDeviceInfo deviceInfo = CloudOpenSDK.getEZDeviceInfo(mDeviceSerial);
            if (deviceInfo != null) {
                e.onNext(deviceInfo);
            } else {
                e.onError(new Throwable());
            }
            e.onComplete();
        }).compose(RxUtils.io2Main())
                .subscribeWith(new DisposableObserver<EZDeviceInfo>() {
                    @Override
                    public void onNext(EZDeviceInfo ezDeviceInfo) {
                        mDeviceInfo = ezDeviceInfo;
                        mTalkAbility = mDeviceInfo.isSupportTalk();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof BaseException) {

                        }
                        // Both terminal callbacks dispose the stored subscription if it is still
                        // live.
                        if (mPlayerDeviceInfoDisposable != null && !mPlayerDeviceInfoDisposable.isDisposed()) {
                            mPlayerDeviceInfoDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mPlayerDeviceInfoDisposable != null && !mPlayerDeviceInfoDisposable.isDisposed()) {
                            mPlayerDeviceInfoDisposable.dispose();
                        }
                    }
                });

    }

    private void initCloudOpenSDKConfig(String token) {
        // The token is kept in mOauthToken; init's outcome is only logged, so nothing here reports
        // failure back to make.
        mOauthToken = token;
        CloudOpenSDK.getInstance()
                .setLogDebugMode(true)
                .setDataCacheEncrypt(true, "123456")
                .init(MainApplication.getApp(), mOauthToken, new OnCommonCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d("AppApplication", "初始化成功");
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Log.d("AppApplication", "初始化失败");
                    }
                });
    }

    public void make(int commandId, ReadableArray props){
        // Props positions per command: INIT [token, serial]; MONITOR [serial, channel, isMonitor];
        // ANSWER, HANGUP and REFUSE [serial, period, building, unit, floor, room, unit type].
        // COMMAND_OPEN (5) reaches the default branch and does nothing.
        VideoEnum command = VideoEnum.valueOf(commandId);
        switch (command){
            case COMMAND_INIT:
                final String token = props.getString(0);
                mDeviceSerial = props.getString(1);
                initCloudOpenSDKConfig(token);
                // An empty serial, such as the field's initial value, leaves polling off.
                if (!"".equals(mDeviceSerial)) {
                    startTimerTask();
                }
                break;
            case COMMAND_MONITOR:
                mDeviceSerial = props.getString(0);
                mChannelNo = props.getInt(1);
                needAnswer = false;
                // Playback always stops first; a false isMonitor just leaves it stopped.
                stopPlay();
                boolean isMonitor = props.getBoolean(2);
                if (isMonitor) {
                    startPlay();
                }
                break;
            case COMMAND_ANSWER:
                // No signal is sent here; the stored fields are used by the status handler when
                // the next poll reads "ring".
                needAnswer = true;

                final String aDeviceSerial = props.getString(0);
                final String aPeriodNumber = props.getString(1);
                final String aBuildingNumber = props.getString(2);
                final String aUnitNumber = props.getString(3);
                final String aFloorNumber = props.getString(4);
                final String aRoomNumber = props.getString(5);
                final String aUnitType = props.getString(6);

                mDeviceSerial = aDeviceSerial;
                mPeriodNumber = aPeriodNumber;
                mBuildingNumber = aBuildingNumber;
                mUnitNumber = aUnitNumber;
                mFloorNumber = aFloorNumber;
                mRoomNumber = aRoomNumber;
                mUnitType = aUnitType;

                break;
            case COMMAND_HANGUP:
                needAnswer = false;
                hangUp(props.getString(0), props.getString(1), props.getString(2), props.getString(3), props.getString(4), props.getString(5), props.getString(6));
                break;
            case COMMAND_REFUSE:
                needAnswer = false;
                reject(props.getString(0), props.getString(1), props.getString(2), props.getString(3), props.getString(4), props.getString(5), props.getString(6));
                // Playback and polling stop right away rather than waiting for reject's success
                // callback, which repeats both.
                stopPlay();
                stopTimerTask();
                break;
            case COMMAND_DESTROY:
                stopPlay();
                stopTimerTask();
                break;
            default: break;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isHolderFirstCreated){
            isHolderFirstCreated = false;
            getDeviceInfo();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Polling stops here too and is restarted only by another INIT command.
        stopPlay();
        stopTimerTask();
    }

}
