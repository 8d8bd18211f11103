/* Stand-in for the camera SDK's screen "Playback" (see com/videogo/ui/CameraScreen.java). */
package com.videogo.remoteplayback.list;

import com.videogo.ui.CameraScreen;

public class PlayBackListActivity extends CameraScreen {
    @Override
    protected String title() {
        return "Playback";
    }
}
