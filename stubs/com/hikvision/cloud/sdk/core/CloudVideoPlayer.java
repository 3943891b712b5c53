// Stand-in for the Hikvision cloud SDK's CloudVideoPlayer (a renderer): plays a device channel's
// live stream and voice talk in state only; no picture is drawn and no sound is heard.
package com.hikvision.cloud.sdk.core;

import android.view.SurfaceHolder;

import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;

import java.util.List;

public class CloudVideoPlayer {
    private final int mChannelNo;
    private final boolean mAuthorized;
    private final List<CloudVideoPlayer> mStreams;
    private SurfaceHolder mSurfaceHolder;
    private CloudOpenSDKListener.OnRealPlayListener mRealPlayListener;
    private CloudOpenSDKListener.OnVoiceTalkListener mVoiceTalkListener;
    private boolean mPlaying;
    private boolean mSoundOpen;
    private boolean mTalking;

    /**
     * streams: the players of the same device, which voice talk looks through for a live stream of
     * the same channel.
     */
    public CloudVideoPlayer(int channelNo, boolean authorized, List<CloudVideoPlayer> streams) {
        mChannelNo = channelNo;
        mAuthorized = authorized;
        mStreams = streams;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public void setOnRealPlayListener(CloudOpenSDKListener.OnRealPlayListener listener) {
        mRealPlayListener = listener;
    }

    public void setOnVoicTalkListener(CloudOpenSDKListener.OnVoiceTalkListener listener) {
        mVoiceTalkListener = listener;
    }

    public void startRealPlay() {
        if (!mAuthorized || mSurfaceHolder == null) {
            CloudErrorCode error = mAuthorized ? CloudErrorCode.OPERATION_NOT_ALLOWED : CloudErrorCode.SDK_TOKEN_EXPIRE_ERROR;
            if (mRealPlayListener != null) {
                mRealPlayListener.onRealPlayFailed(error.getCode(), "player", error.name(), "");
            }
            return;
        }
        mPlaying = true;
        if (mRealPlayListener != null) {
            mRealPlayListener.onRealPlaySuccess();
        }
    }

    public void stopRealPlay() {
        if (mPlaying) {
            mPlaying = false;
            mSoundOpen = false;
            if (mRealPlayListener != null) {
                mRealPlayListener.onStopRealPlaySuccess();
            }
        }
    }

    public boolean openSound() {
        mSoundOpen = mPlaying;
        return mSoundOpen;
    }

    public boolean closeSound() {
        boolean wasOpen = mSoundOpen;
        mSoundOpen = false;
        return wasOpen;
    }

    /**
     * Starts only while a live stream of the same device channel plays.
     */
    public void startVoiceTalk() {
        boolean live = false;
        for (CloudVideoPlayer stream : mStreams) {
            live |= stream.mPlaying && stream.mChannelNo == mChannelNo;
        }
        mTalking = live;
        if (mVoiceTalkListener != null) {
            if (live) {
                mVoiceTalkListener.onStartVoiceTalkSuccess();
            } else {
                CloudErrorCode error = CloudErrorCode.OPERATION_NOT_ALLOWED;
                mVoiceTalkListener.onVoiceTalkFail(error.getCode(), error.name(), "talk", "no live stream");
            }
        }
    }

    public void stopVoiceTalk() {
        if (mTalking) {
            mTalking = false;
            if (mVoiceTalkListener != null) {
                mVoiceTalkListener.onStopVoiceTalkSuccess();
            }
        }
    }

    /**
     * Half duplex: true to speak, false to listen. No sound is carried here, so nothing changes.
     */
    public void setVoiceTalkStatus(boolean speaking) {
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    public boolean isTalking() {
        return mTalking;
    }
}
