/* Stand-in for the camera SDK's view helpers (see com/videogo/ui/CameraScreen.java). */
package com.videogo.util;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RelativeLayout;

public class Utils {
    public static void clearAllNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Layout of a player of the given height/width ratio: as wide as the area in portrait
     * (orientation 1), else as large as fits the area.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int screenWidth,
                                                            int defaultHeight, int areaWidth, int areaHeight) {
        int width;
        int height;
        if (orientation == 1) {
            width = screenWidth;
            height = defaultHeight;
        } else {
            width = areaWidth;
            height = (int) (areaWidth * ratio);
            if (height > areaHeight) {
                height = areaHeight;
                width = (int) (areaHeight / ratio);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }
}
