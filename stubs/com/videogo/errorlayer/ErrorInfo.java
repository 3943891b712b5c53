// Stand-in for the EZVIZ SDK's ErrorInfo: the code of a failed cloud call.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
}
