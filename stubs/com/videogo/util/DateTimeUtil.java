/* Stand-in for the camera SDK's time helper (see com/videogo/ui/CameraScreen.java). */
package com.videogo.util;

import java.util.Date;

public class DateTimeUtil {
    public static Date getNow() {
        return new Date();
    }
}
