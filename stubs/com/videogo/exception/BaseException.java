// Stand-in for the EZVIZ SDK's BaseException: a failed cloud call.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo mErrorInfo = new ErrorInfo();

    public BaseException(String description, int errorCode) {
        super(description + " (" + errorCode + ")");
        mErrorInfo.errorCode = errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }
}
