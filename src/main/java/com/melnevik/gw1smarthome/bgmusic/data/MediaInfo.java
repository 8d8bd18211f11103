/*
 * Holds the descriptive fields and playback state of one track as plain getter and setter pairs
 * with no validation. Strings start as empty strings and numbers at zero, so a new instance
 * reports play status 0, which equals PLAY_STOP, until setPlayStatus is called.
 */
package com.melnevik.gw1smarthome.bgmusic.data;

public class MediaInfo {

    /**
     * Play status codes stored in mPlayStatus. setPlayStatus accepts any int, so values outside
     * these four are kept as given.
     */
    public static final int PLAY_STOP = 0;
    public static final int PLAY_BUFFERING = 2;
    public static final int PLAY_PLAY = 3;
    public static final int PLAY_PAUSE = 4;

    private int mMediaId = 0;
    private String mMediaName = "";
    private String mArtist = "";
    private String mAlbum = "";
    /**
     * Duration and total length are plain ints with no unit conversion here. getTotalLen and
     * setTotalLen drop the m prefix that the other accessors keep.
     */
    private int mDuration;
    private int mTotalLen;
    private int mPlayStatus;
    private int mAlbumId;
    private String mPicUrl = "";

    public int getmMediaId() {
        return mMediaId;
    }

    public void setmMediaId(int mMediaId) {
        this.mMediaId = mMediaId;
    }

    public String getmMediaName() {
        return mMediaName;
    }

    public void setmMediaName(String mMediaName) {
        this.mMediaName = mMediaName;
    }

    public String getmArtist() {
        return mArtist;
    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public String getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(String mAlbum) {
        this.mAlbum = mAlbum;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public int getTotalLen() {
        return mTotalLen;
    }

    public void setTotalLen(int mTotalLen) {
        this.mTotalLen = mTotalLen;
    }

    public int getPlayStatus() {
        return mPlayStatus;
    }

    public void setPlayStatus(int mPlayStatus) {
        this.mPlayStatus = mPlayStatus;
    }

    public int getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(int mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getmPicUrl() {
        return mPicUrl;
    }

    public void setmPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }
}
