/*
 * Holds one camera device as the gateway lists it: its serial, name, encryption and defence flags,
 * the password, token, floor and location strings, and its EZCameraInfo cameras.
 */
package com.melnevik.gw1smarthome.data;

import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;
import java.util.List;

/** A camera device listed by the gateway (GCMRSR), with its cameras. */
public class EZLRDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private int isEncrypt;
    private int defence;
    /**
     * Starts empty, so getCameraNum and the camera chooser work before any list is set;
     * setCameraInfoList can still replace it with null.
     */
    private List<EZCameraInfo> cameraInfoList = new ArrayList<>();

    public String password;
    public String token;
    public String floor;
    public String loc;
    public int supportTalk;
    public boolean supportPTZ;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
        this.cameraInfoList = cameraInfoList;
    }

    /** The number of cameras is that of the camera list. */
    public int getCameraNum() {
        // A null list counts as zero cameras, e.g. after setCameraInfoList(null).
        return cameraInfoList == null ? 0 : cameraInfoList.size();
    }
}
