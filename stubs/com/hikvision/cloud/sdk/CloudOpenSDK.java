// Stand-in for the Hikvision cloud SDK's CloudOpenSDK (the cloud and its door stations): an init
// with a token authorizes the calls; each station known to the cloud keeps its call status, which
// is "idle" until the station rings and is moved by the call signals. The requests the cloud gets
// are kept, in order.
package com.hikvision.cloud.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.core.TalkCallInfo;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudOpenSDK {
    private static final CloudOpenSDK INSTANCE = new CloudOpenSDK();
    private volatile String mToken;
    private final Map<String, EZDeviceInfo> mDevices = new ConcurrentHashMap<>();
    private final Map<String, String> mCallStatus = new ConcurrentHashMap<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private final Map<String, List<CloudVideoPlayer>> mPlayers = new ConcurrentHashMap<>();

    public static CloudOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Logs always go to Logcat here.
     */
    public CloudOpenSDK setLogDebugMode(boolean debug) {
        return this;
    }

    /**
     * Nothing is cached here.
     */
    public CloudOpenSDK setDataCacheEncrypt(boolean encrypt, String key) {
        return this;
    }

    public void init(Application application, String token, OnCommonCallBack callBack) {
        mToken = TextUtils.isEmpty(token) ? null : token;
        if (mToken == null) {
            callBack.onFailed(error(CloudErrorCode.SDK_TOKEN_EXPIRE_ERROR));
        } else {
            callBack.onSuccess();
        }
    }

    private static BaseException error(CloudErrorCode code) {
        return new BaseException(code.name(), code.getCode());
    }

    private void request(String request) throws BaseException {
        mRequests.add(request);
        if (mToken == null) {
            throw error(CloudErrorCode.SDK_TOKEN_EXPIRE_ERROR);
        }
    }

    public String getVideoIntercomCallStatus(String deviceSerial) throws BaseException {
        request("status " + deviceSerial);
        String status = mCallStatus.get(deviceSerial);
        if (status == null) {
            throw error(CloudErrorCode.DEVICE_NOT_EXIST);
        }
        return status;
    }

    /**
     * answer takes a ringing station to "connect"; hangUp takes a connected one, and reject a
     * ringing one, to "idle".
     */
    public void sendVideoIntercomCallSignal(TalkCallInfo info, String signal, OnCommonCallBack callBack) {
        String serial = info.getDeviceSerial();
        try {
            request(signal + " " + info);
            String status = mCallStatus.get(serial);
            String from = "answer".equals(signal) || "reject".equals(signal) ? "ring" : "hangUp".equals(signal) ? "connect" : null;
            if (from == null || !from.equals(status)) {
                throw error(CloudErrorCode.OPERATION_NOT_ALLOWED);
            }
            mCallStatus.put(serial, "answer".equals(signal) ? "connect" : "idle");
        } catch (BaseException e) {
            callBack.onFailed(e);
            return;
        }
        callBack.onSuccess();
    }

    public static EZDeviceInfo getEZDeviceInfo(String deviceSerial) throws BaseException {
        INSTANCE.request("info " + deviceSerial);
        return INSTANCE.mDevices.get(deviceSerial);
    }

    public CloudVideoPlayer createPlayer(String deviceSerial, int channelNo) {
        List<CloudVideoPlayer> streams = mPlayers.computeIfAbsent(deviceSerial, serial -> new CopyOnWriteArrayList<>());
        CloudVideoPlayer player = new CloudVideoPlayer(channelNo, mToken != null, streams);
        streams.add(player);
        return player;
    }

    /**
     * A door station joins the cloud.
     */
    public void addDevice(String deviceSerial, EZConstants.EZTalkbackCapability talk) {
        mDevices.put(deviceSerial, new EZDeviceInfo(talk));
        mCallStatus.put(deviceSerial, "idle");
    }

    /**
     * Someone rings at a door station.
     */
    public void ring(String deviceSerial) {
        mCallStatus.replace(deviceSerial, "ring");
    }

    public List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    public List<CloudVideoPlayer> getPlayers(String deviceSerial) {
        return mPlayers.getOrDefault(deviceSerial, new ArrayList<>());
    }
}
