package com.melnevik.gw1smarthome.bgmusic.data;

/** An album (play list) on the music host. */
public class AlbumInfo {
    private int id;
    private String name;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
