// Stand-in for the Hikvision cloud SDK's CloudOpenSDKListener: the events of a player.
package com.hikvision.cloud.sdk.core;

/**
 * Holds the listener interfaces through which a player reports live play and talk.
 */
public class CloudOpenSDKListener {
    public interface OnRealPlayListener {
        void onRealPlaySuccess();

        void onStopRealPlaySuccess();

        void onRealPlayFailed(int errorCode, String moduleCode, String description, String solution);

        void onVideoSizeChanged(int width, int height);
    }

    public interface OnVoiceTalkListener {
        void onStartVoiceTalkSuccess();

        void onStopVoiceTalkSuccess();

        void onVoiceTalkFail(int errorCode, String errorMessage, String moduleCode, String description);
    }
}
