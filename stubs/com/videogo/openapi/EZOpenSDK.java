/* Stand-in for the camera SDK's entry point (see bean/EZCameraInfo.java): makes players of a plain stand-in camera. */
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private boolean loggedIn;

    public static void initLib(Application application) {
        instance = new EZOpenSDK();
        instance.loggedIn = true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }

    public void logout() {
        loggedIn = false;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
