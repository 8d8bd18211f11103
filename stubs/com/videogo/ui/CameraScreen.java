/*
 * Stand-in for the camera SDK's screens (live view, playback, alarm messages, device settings):
 * each shows its title and the camera it was opened for, taken from the intent's extras.
 */
package com.videogo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public abstract class CameraScreen extends Activity {
    public TextView text;

    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder sb = new StringBuilder(title());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                sb.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        text = new TextView(this);
        text.setText(sb);
        setContentView(text);
    }
}
