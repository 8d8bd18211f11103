/*
 * Stand-in for the camera SDK's player (see bean/EZCameraInfo.java). There is no camera to stream
 * from: starting paints one plain frame on the surface and reports play success (message 102) to
 * the handler, as the SDK does when video starts.
 */
package com.videogo.openapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;

    private Handler handler;
    private SurfaceHolder surfaceHolder;

    /** Codes of encrypted devices; the plain stand-in camera needs none. */
    public void setPlayVerifyCode(String verifyCode) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public boolean startRealPlay() {
        if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.DKGRAY);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REALPLAY_PLAY_SUCCESS);
        }
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }

    /** The stand-in camera has no sound. */
    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }
}
