/*
 * Implements every BgMusicEvent callback with an empty body, so a listener can extend it and
 * override only the events it handles while the rest are dropped. No state is kept and no callback
 * calls another, so the order in which events arrive has no effect here.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

import com.melnevik.gw1smarthome.bgmusic.BgMusicEvent;

import java.util.List;

/**
 * Since no method is abstract, the class can also be instantiated directly as a listener that
 * ignores all events.
 */
public class BgMusicEventClass  implements BgMusicEvent {
    /**
     * The paging arguments and the nodes list are not kept, so a subclass that joins several pages
     * must store them itself.
     */
    @Override
    public void onDirNodeList(int channel, int id, int total, int start, List<SearchMediaItem> nodes) {

    }

    @Override
    public void onChannelName(int channel, String channelName) {

    }

    @Override
    public void onGetScanInfo(String hostName, int terminalId, int channelCount) {

    }

    /**
     * The ret flag of this and the other list-edit callbacks below is ignored, so a subclass that
     * reacts to failed edits must override each one.
     */
    @Override
    public void onAddMediaToList(int channel, boolean ret) {

    }

    @Override
    public void onCreateList(int channel, boolean ret) {

    }

    @Override
    public void onDelList(int channel, boolean ret) {

    }

    @Override
    public void onRenameList(int channel, boolean ret) {

    }

    @Override
    public void onDelMediaFromList(int channel, boolean ret) {

    }

    @Override
    public void onMediaSearch(int channel, int id, int type, int start, int total, String key, List<SearchMediaItem> items) {

    }

    @Override
    public void onAlbumList(int channel, List<AlbumInfo> info, int start, int total) {

    }

    @Override
    public void onAlbumSong(int channel, int albumId, List<Song> songs, int start, int total) {

    }

    @Override
    public void onCurMediaName(int channel, String mediaName) {

    }

    @Override
    public void onCurMediaLength(int channel, int appendData, int position) {

    }

    @Override
    public void onCurMediaTotalLength(int channel, int appendData, int totalLength) {

    }

    @Override
    public void onVolSrcEq(int channel, int volume, int source, int eq) {

    }

    @Override
    public void onMute(int channel, boolean mute) {

    }

    @Override
    public void onCurChannelLength(int channel, int length) {

    }

    @Override
    public void onCurMediaIsCollected(int channel) {

    }

    @Override
    public void onPlayStatusChange(int channel, boolean play) {

    }

    /**
     * The arguments are only passed through. Nothing is recorded here, so a subclass that needs
     * the mute, play or open flags later must keep them itself.
     */
    @Override
    public void onCurChannelInfo(int channel, boolean mute, boolean play, boolean sourceValid, boolean open, int volume, int eq) {

    }

    /**
     * mediaInfo is neither copied nor kept here, so a subclass that stores it shares the caller's
     * object.
     */
    @Override
    public void onCurMediaInfo(int channel, MediaInfo mediaInfo) {

    }

    @Override
    public void onUSBchange(int channel, boolean isPopUp) {

    }

    @Override
    public void onChannelInfo(int channel, String channelName, int state) {

    }

    @Override
    public void onOpenClose(int channel, boolean on) {

    }
}
