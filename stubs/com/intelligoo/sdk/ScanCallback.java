// Stand-in for the Intelligoo door SDK's ScanCallback: the doors that a scan found.
package com.intelligoo.sdk;

import java.util.ArrayList;

public interface ScanCallback {
    void onScanResult(ArrayList<String> deviceList, ArrayList<Integer> rssi);

    void onScanResultAtOnce(String devSn, int rssi);
}
