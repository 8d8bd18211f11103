/*
 * Pairs a Drawable with a display name; the fields are public, so the getters and setters are just
 * another path to the same two values.
 */
package com.melnevik.gw1smarthome.tools;

import android.graphics.drawable.Drawable;

public class DrawableAndText {
    public Drawable drawable;
    public String name;
    public DrawableAndText(Drawable drawable, String name){
        this.drawable = drawable;
        this.name = name;
    }

    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }
    public Drawable getDrawable(){
        return this.drawable;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
}
