/* Stand-in for the camera SDK's screen "Device settings" (see com/videogo/ui/CameraScreen.java). */
package com.videogo.devicemgt;

import com.videogo.ui.CameraScreen;

public class EZDeviceSettingActivity extends CameraScreen {
    @Override
    protected String title() {
        return "Device settings";
    }
}
