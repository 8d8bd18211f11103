/* Stand-in for the camera SDK's wait dialog: a spinner (see com/videogo/ui/CameraScreen.java). */
package com.videogo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class WaitDialog extends Dialog {
    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
