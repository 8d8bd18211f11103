package com.melnevik.gw1smarthome.bgmusic.data;

/** A node of the music host's library: a song or a folder. */
public abstract class SearchMediaItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract boolean isFolder();
}
