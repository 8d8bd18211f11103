/*
 * Declares the operations a background music controller offers: service start and stop, heartbeat,
 * host scanning, per-channel open and close, volume, source and EQ, playback, playlist editing and
 * media search. Handlers registered with addNotifyHandler receive BgMusicEvent callbacks whose
 * names match many of these requests.
 */
package com.melnevik.gw1smarthome.bgmusic;

public interface AbsBgMusicController
{
    //======================================Control Interface==============================================================

    //system
    int getChannelMax();

    void startService();

    void stopService();

    //send heart beat package
    void sendHeartBeat(int beat);

    boolean isOnline();

    //start a scan for the host module
    void scanHost();

    boolean setHostName(String hostName);

    //Channel = one music zone, pass zone = 0 by default
    boolean openChannel(int channel);

    boolean closeChannel(int channel);

    boolean isChannelOpen(int channel);

    /**
     * Takes a zone as well as a channel, unlike the other per-channel setters.
     */
    boolean setVolume(int channel, int zone, int volume);

    boolean setSource(int channel, int source);

    boolean setEQ(int channel, int eq);

    boolean getBass(int channel, int always0);

    //current music information listener
    void addNotifyHandler(BgMusicEvent handler);

    /**
     * Takes the same handler object that was passed to addNotifyHandler.
     */
    void removeNotifyHandler(BgMusicEvent handler);

    boolean refreshChannel(int channel);

    //get channel information of the given channel number
    boolean getChannelInfo(int channel);

    boolean setChannelName(int channel, String name);

    //play-pause Control
    boolean playPause(int channel);

    boolean nextSong(int channel);

    boolean lastSong(int channel);

    boolean seekTime(int channel, int seekPos);

    boolean playLast(int channel);

    boolean playNext(int channel);

    //mp3 playlist
    boolean getAlbumList(int channel, int start, int count);

    boolean deleteAlbumList(int channel, int albumId);

    boolean renameAlbumList(int channel, int albumId, String newName);

    boolean addAlbumList(int channel, String newName);

    boolean getMediaFromAlbumList(int channel, int albumId, int start, int count);

    boolean delMediaFromAlbumList(int channel, int albumId, int mediaId);

    boolean addMusicToAlbumList(int channel, int albumId, int mediaId);

    boolean partyMode(int channel, int start);

    boolean playAlbum(int channel, int albumId);

    //mp3 search
    boolean searchMedia(int channel, int type, String searchKey, int start, int count);

    boolean findMusic(int channel, String searchKey, int start, int count);

    /**
     * Browses a directory tree by node id; results arrive through onDirNodeList.
     */
    boolean dirNodeList(int channel, int nodeId, int start, int count);

    boolean playSong(int channel, int dirId, int musicId);
}
