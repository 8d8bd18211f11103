/* Stand-in for the camera SDK's helpers (see com/videogo/ui/CameraScreen.java). */
package com.videogo.ui.util;

import com.melnevik.gw1smarthome.data.EZLRDeviceInfo;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.List;

public class EZUtils {
    /** The camera at that position of the device's list, or null when there is none. */
    public static EZCameraInfo getCameraInfoFromDevice(EZLRDeviceInfo deviceInfo, int position) {
        List<EZCameraInfo> cameras = deviceInfo == null ? null : deviceInfo.getCameraInfoList();
        if (cameras == null || position < 0 || position >= cameras.size()) {
            return null;
        }
        return cameras.get(position);
    }
}
