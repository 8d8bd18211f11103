package com.melnevik.gw1smarthome.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/** One entry of a device-icon chooser: the off and on pictures, a name and the image files behind it. */
public class SelectableIconData {
    public Drawable offDrawable;
    public Drawable onDrawable;
    public String name;
    public List<String> images;

    public SelectableIconData(Drawable offDrawable, Drawable onDrawable, String name) {
        this.offDrawable = offDrawable;
        this.onDrawable = onDrawable;
        this.name = name;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
