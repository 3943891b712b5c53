// Stand-in for the EZVIZ SDK's EZConstants: what kind of voice talk a device can do.
package com.videogo.openapi;

public class EZConstants {
    public enum EZTalkbackCapability {
        EZTalkbackNoSupport,
        EZTalkbackFullDuplex,
        EZTalkbackHalfDuplex
    }
}
