/*
 * A folder node of the music host's library, carrying its picture URL.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

public class SearchMediaFolder extends SearchMediaItem {
    private String picUrl;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public boolean isFolder() {
        return true;
    }
}
