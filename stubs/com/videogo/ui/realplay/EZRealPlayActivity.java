/* Stand-in for the camera SDK's screen "Live view" (see com/videogo/ui/CameraScreen.java). */
package com.videogo.ui.realplay;

import com.videogo.ui.CameraScreen;

public class EZRealPlayActivity extends CameraScreen {
    @Override
    protected String title() {
        return "Live view";
    }
}
