/*
 * Keeps a shared list of music hosts behind one eagerly created instance and routes each
 * BgMusicAction to the first registered host. Hosts are only appended, and every access to the
 * list holds its lock.
 */
package com.melnevik.gw1smarthome.bgmusic;

import com.melnevik.gw1smarthome.data.BgMusicAction;

import java.util.ArrayList;
import java.util.List;

public class BgMusicManager {
    List<BgMusicHost> mHosts = new ArrayList<>();
    /**
     * Created when the class loads, so instance() never returns null.
     */
    static BgMusicManager mManager = new BgMusicManager();

    public static BgMusicManager instance() {
        return mManager;
    }

    /**
     * Appends without a duplicate check; getHost and execute only ever use the first host added.
     */
    public void setHost(BgMusicHost host) {
        synchronized (mHosts) {
            mHosts.add(host);
        }
    }

    public BgMusicHost getHost() {
        synchronized (mHosts) {
            if (mHosts.size() > 0)
                return mHosts.get(0);
        }
        return null;
    }

    /**
     * The loop takes the first host and breaks; with no host the action is dropped silently.
     */
    public void execute(BgMusicAction action) {
        BgMusicHost host = null;
        synchronized (mHosts) {
            for (BgMusicHost mHost : mHosts) {
                host = mHost;
                break;
            }
        }
        if (host == null) {
            return;
        }
        // Action codes not listed match no case and do nothing.
        switch (action.getAction()) {
            case BgMusicAction.ACT_OPEN:
                host.openChannel(action.getChannelId());
                break;
            case BgMusicAction.ACT_CLOSE:
                host.closeChannel(action.getChannelId());
                break;
            case BgMusicAction.ACT_PLAY_ALBUM:
                host.playAlbumList(action.getChannelId(), action.getAlbumId());
                break;
            case BgMusicAction.ACT_PAUSE:
                host.playPause(action.getChannelId());
                break;
            // ACT_PLAY and ACT_PAUSE map to the same playPause call, so the two codes behave
            // identically here.
            case BgMusicAction.ACT_PLAY:
                host.playPause(action.getChannelId());
                break;
            case BgMusicAction.ACT_NEXT_SONG:
                host.playNext(action.getChannelId());
                break;
            case BgMusicAction.ACT_LAST_SONG:
                host.playLast(action.getChannelId());
                break;

        }
    }
}
