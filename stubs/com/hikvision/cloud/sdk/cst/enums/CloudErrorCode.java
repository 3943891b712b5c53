// Stand-in for the Hikvision cloud SDK's CloudErrorCode; the numbers are this stand-in's own.
package com.hikvision.cloud.sdk.cst.enums;

public enum CloudErrorCode {
    SDK_TOKEN_EXPIRE_ERROR(1001),
    DEVICE_NOT_EXIST(1002),
    OPERATION_NOT_ALLOWED(1003);

    private final int mCode;

    CloudErrorCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
