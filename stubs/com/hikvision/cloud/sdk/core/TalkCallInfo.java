// Stand-in for the Hikvision cloud SDK's TalkCallInfo: which door station call a signal is for.
package com.hikvision.cloud.sdk.core;

/**
 * Names the station and room a call signal is for; only the serial has a getter, and only toString
 * reads the rest.
 */
public class TalkCallInfo {
    private String deviceSerial;
    private String periodNumber;
    private String buildingNumber;
    private String unitNumber;
    private String floorNumber;
    private String roomNum;
    private String unitType;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    @Override
    public String toString() {
        return deviceSerial + " " + periodNumber + "-" + buildingNumber + "-" + unitNumber + "-" + floorNumber + "-" + roomNum + " " + unitType;
    }
}
