/*
 * Holds one door's identity and key for the Bluetooth module. All ten fields have getters, but
 * only the serial, MAC, type and key have setters, so the other six can change only through
 * reflection.
 */
package com.privaria.android.property.module.bleDoor;

/**
 * A door from the list that JS gives initDoor. The fields JS doesn't give keep their defaults.
 */
public class DeviceBean {
    /**
     * openDoor is called with this serial. In the tests, a list holding the same serial twice
     * counts as one door.
     */
    private String devSn;
    /**
     * The tests pass this in lower case, while the Bluetooth adapter knows the device by the
     * address as written in upper case.
     */
    private String devMac;
    private int devType;
    private String eKey;
    private String startDate;
    private String endDate;
    private int openType;
    private int privilege;
    private int useCount;
    private int verified;

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String geteKey() {
        return eKey;
    }

    public void seteKey(String eKey) {
        this.eKey = eKey;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getOpenType() {
        return openType;
    }

    public int getPrivilege() {
        return privilege;
    }

    public int getUseCount() {
        return useCount;
    }

    public int getVerified() {
        return verified;
    }
}
