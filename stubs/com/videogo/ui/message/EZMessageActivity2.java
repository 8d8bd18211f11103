/* Stand-in for the camera SDK's screen "Alarm messages" (see com/videogo/ui/CameraScreen.java). */
package com.videogo.ui.message;

import com.videogo.ui.CameraScreen;

public class EZMessageActivity2 extends CameraScreen {
    @Override
    protected String title() {
        return "Alarm messages";
    }
}
