/*
 * Holds the mutable playback and audio state of one channel, plus its name and current track.
 * Setters store values without checks, so setCurVol(120) is kept even when volMax is 100. The
 * fields are package-private, so classes in this package can bypass the setters.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

public class ChannelInfo {
    boolean isPlay;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    int channelNo;
    public int getChannelNo() {
        return channelNo;
    }
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
    int source;
    int eq;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getEq() {
        return eq;
    }

    public void setEq(int eq) {
        this.eq = eq;
    }

    boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    boolean mute;
    int curVol;
    int volMax;

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getCurVol() {
        return curVol;
    }

    public void setCurVol(int curVol) {
        this.curVol = curVol;
    }

    public int getVolMax() {
        return volMax;
    }

    public void setVolMax(int volMax) {
        this.volMax = volMax;
    }

    /**
     * Starts as an empty string rather than null, so getChannelName returns non-null until
     * setChannelName(null) is called.
     */
    String channelName = "";

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Each ChannelInfo starts with its own empty MediaInfo, and setMediaInfo swaps in the caller's
     * object without copying it.
     */
    MediaInfo mediaInfo = new MediaInfo();

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

}
