// Stand-in for the EZVIZ SDK's EZDeviceInfo: what the cloud knows of a device.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

public class EZDeviceInfo {
    private final EZConstants.EZTalkbackCapability mSupportTalk;

    public EZDeviceInfo(EZConstants.EZTalkbackCapability supportTalk) {
        mSupportTalk = supportTalk;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return mSupportTalk;
    }
}
