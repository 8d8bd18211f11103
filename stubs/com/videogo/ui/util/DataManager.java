/* Stand-in for the camera SDK's store of the verify codes users typed for encrypted devices (see com/videogo/ui/CameraScreen.java); no code was typed here. */
package com.videogo.ui.util;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceSerialVerifyCode(String deviceSerial) {
        return null;
    }
}
