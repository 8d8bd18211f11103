/*
 * Mutable holder for one background-music command: which terminal and channel it targets, the
 * action code, and, for the play-album action, the album id and name. Each field is reached only
 * through its getter and setter, and the setters store values as given without checking them.
 */
package com.melnevik.gw1smarthome.data;

public class BgMusicAction {
    private int terminalId; // 终端ID
    private int channelId; // 通道ID
    private int action; // 操作: 1:开机，2: 关机，3:播放指定专辑,4:静音,5:取消静音,6:暂停,7:播放,8:下一首,9:上一首
    private int albumId; // 歌曲类型
    private String albumName; // 歌曲名字

    /**
     * Named values for the action field, 1 to 9; setAction accepts any int, so callers should pass
     * one of these.
     */
    public static final int ACT_OPEN = 1;
    public static final int ACT_CLOSE = 2;
    public static final int ACT_PLAY_ALBUM = 3;
    public static final int ACT_MUTE = 4;
    public static final int ACT_NO_MUTE = 5;
    public static final int ACT_PAUSE = 6;
    public static final int ACT_PLAY = 7;
    public static final int ACT_NEXT_SONG = 8;
    public static final int ACT_LAST_SONG = 9;

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}
