/*
 * Callback interface through which a background music controller reports host scan results,
 * channel state, current media details, playlist contents, playlist edit results and search
 * results. Every callback except onGetScanInfo takes the channel number first, so one handler can
 * serve several channels.
 */
package com.melnevik.gw1smarthome.bgmusic;

import com.melnevik.gw1smarthome.bgmusic.data.AlbumInfo;
import com.melnevik.gw1smarthome.bgmusic.data.MediaInfo;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaItem;
import com.melnevik.gw1smarthome.bgmusic.data.Song;

import java.util.List;

public interface BgMusicEvent
{
    //USB disk change
    void onUSBchange(int channel, boolean isPopUp);

    //scanned host info
    void onGetScanInfo(String hostName, int terminalId, int channelCount);

    void onChannelInfo(int channel, String channelName, int state);

    void onChannelName(int channel, String channelName);

    //(open-true;close-false)
    void onOpenClose(int channel, boolean on);

    void onVolSrcEq(int channel, int volume, int source, int eq);

    void onMute(int channel, boolean on);

    void onPlayStatusChange(int channel, boolean on);

    void onCurChannelInfo(int channel, boolean mute, boolean play, boolean sourceValid, boolean open, int volume, int eq);

    void onCurChannelLength(int channel, int length);

    void onCurMediaLength(int channel, int appendData, int position);

    void onCurMediaName(int channel, String mediaName);

    void onCurMediaTotalLength(int channel, int appendData, int totalLength);

    void onCurMediaIsCollected(int channel);

    void onCurMediaInfo(int channel, MediaInfo mediaInfo);

    void onAlbumList(int channel, List<AlbumInfo> info, int start, int total);

    void onAlbumSong(int channel, int albumId, List<Song> songs, int start, int total);

    /**
     * ret carries the outcome of the matching playlist request, such as addAlbumList for
     * onCreateList.
     */
    void onCreateList(int channel, boolean ret);

    void onAddMediaToList(int channel, boolean ret);

    void onRenameList(int channel, boolean ret);

    void onDelList(int channel, boolean ret);

    void onDelMediaFromList(int channel, boolean ret);

    /**
     * start and total page the results the same way as the album callbacks.
     */
    void onDirNodeList(int channel, int id, int total, int start, List<SearchMediaItem> nodes);


    /**
     * key echoes the search text, and type matches the type given to searchMedia.
     */
    void onMediaSearch(int channel, int id, int type, int start, int total, String key, List<SearchMediaItem> items);
}
