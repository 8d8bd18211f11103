/* Stand-in for the camera SDK's helpers: after the SDK's logout, the screen is closed (see com/videogo/ui/CameraScreen.java). */
package com.videogo.ui.util;

import android.app.Activity;

public class ActivityUtils {
    public static void goToLoginAgain(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
