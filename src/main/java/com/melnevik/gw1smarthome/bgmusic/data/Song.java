/*
 * A plain record of one album song's id, name, artist and album, filled through its setters.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

/** A song of an album on the music host. */
public class Song {
    private int id;
    private String name;
    private String artist;
    private String album;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
