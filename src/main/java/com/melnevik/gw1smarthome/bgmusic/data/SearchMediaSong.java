/*
 * A song node of the music host's library, with artist, album and duration, always reporting that
 * it is not a folder.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

public class SearchMediaSong extends SearchMediaItem {
    private String artist;
    private String album;
    private int duration;

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The text of a song row: name, artist and album. */
    public String getAllInfo() {
        // A missing field prints as "null" through string concatenation, e.g. "Rain - null -
        // Hits".
        return name() + " - " + artist + " - " + album;
    }

    @Override
    public boolean isFolder() {
        return false;
    }
}
