/*
 * Builds its spinner and text line in code, centred in a vertical layout, under the theme given to
 * the constructor.
 */
package com.melnevik.gw1smarthome.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, shown while the app waits. */
public class WaitDialog extends Dialog {
    private final TextView waitText;

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        // Created in the constructor, so setWaitText works before or after show.
        waitText = new TextView(context);
        layout.addView(waitText);
        setContentView(layout);
    }

    public void setWaitText(String text) {
        waitText.setText(text);
    }
}
