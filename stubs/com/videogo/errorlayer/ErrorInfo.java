// Stand-in for the EZVIZ SDK's ErrorInfo: the code and text of a failed cloud call.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;
}
