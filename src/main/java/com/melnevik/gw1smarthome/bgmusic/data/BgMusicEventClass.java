package com.melnevik.gw1smarthome.bgmusic.data;

import com.melnevik.gw1smarthome.bgmusic.BgMusicEvent;

import java.util.List;

/**
 * Every BgMusicEvent callback is implemented here with an empty body. A listener can extend this
 * class and override only the events it handles, and all other events are ignored.
 */
public class BgMusicEventClass  implements BgMusicEvent {
    @Override
    public void onDirNodeList(int nodeId, int srcType, int total, int curPage, List<SearchMediaItem> mDirNodeItems) {

    }

    @Override
    public void onChannelName(int channelId, String channelName) {

    }

    @Override
    public void onGetScanInfo(String home_id, int srcType, int status) {

    }

    @Override
    public void onAddMediaToList(int mediaId, boolean mIsSuccess) {

    }

    @Override
    public void onCreateList(int listId, boolean mIsSuccess) {

    }

    @Override
    public void onDelList(int listId, boolean mIsSuccess) {

    }

    @Override
    public void onRenameList(int listId, boolean mIsSuccess) {

    }

    @Override
    public void onDelMediaFromList(int listId, boolean mIsSuccess) {

    }

    @Override
    public void onMediaSearch(int searchType, int pageSize, int curPage, int totalPage, int totalSum, String keywork, List<SearchMediaItem> mediaItems) {

    }

    @Override
    public void onAlbumList(int curPage, List<AlbumInfo> infos, int totalCount, int totalPage) {

    }

    @Override
    public void onAlbumSong(int albumId, int pageSize, List<Song> infos, int curPage, int totalSum) {

    }

    @Override
    public void onCurMediaName(int mediaId, String mediaName) {

    }

    @Override
    public void onCurMediaLength(int mediaId, int mediaLength, int progress) {

    }

    @Override
    public void onCurMediaTotalLength(int mediaId, int mediaLength, int progress) {

    }

    @Override
    public void onVolSrcEq(int vol, int src, int eq, int channel) {

    }

    @Override
    public void onMute(int channel, boolean mute) {

    }

    @Override
    public void onCurChannelLength(int channel, int total) {

    }

    @Override
    public void onCurMediaIsCollected(int isCollected) {

    }

    @Override
    public void onPlayStatusChange(int channel, boolean play) {

    }

    /**
     * The arguments are only passed through. Nothing is recorded here, so a subclass that needs
     * the shuffle, loop or collected flags later must keep them itself.
     */
    @Override
    public void onCurChannelInfo(int channelID, boolean isCollected, boolean isShuffle, boolean isLoop, boolean isCreatePlayList, int channel, int srcType) {

    }

    /**
     * The MediaInfo reference is dropped at once unless an override stores it.
     */
    @Override
    public void onCurMediaInfo(int channelId, MediaInfo mediaInfo) {

    }

    @Override
    public void onUSBchange(int srcType, boolean insert) {

    }

    @Override
    public void onChannelInfo(int channelNo, String channelName, int srcType) {

    }

    @Override
    public void onOpenClose(int srcType, boolean open) {

    }
}
