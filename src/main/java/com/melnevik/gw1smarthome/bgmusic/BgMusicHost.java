/*
 * Fronts one background-music controller and turns each public request into a Runnable submitted
 * to a four-thread pool, so callers return without waiting on the controller. startMusicService
 * must run before any request, because it is the only place the pool is created, and many request
 * methods do nothing while no controller is set. Playback and browsing requests go through
 * execTaskForce, which runs the task at once on an open channel or parks it in
 * tasksAfterChannelOpen and asks for the channel to open. The open/close handler installed by
 * setController drains that list when the controller reports a channel opening.
 */
package com.melnevik.gw1smarthome.bgmusic;

import com.melnevik.gw1smarthome.bgmusic.data.BgMusicEventClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BgMusicHost {
    private String hostBrand;
    private String hostModelType;
    /**
     * Set by the first setController call only; later calls leave it in place.
     */
    private AbsBgMusicController mController;
    /**
     * Null until startMusicService creates it, yet every request method submits to it.
     */
    protected ExecutorService threadPool;

    /**
     * Guarded by synchronizing on the list itself, since execTaskForce fills it from caller
     * threads and the open/close handler drains it, possibly from another thread.
     */
    private List<ChannelPendingTask> tasksAfterChannelOpen = new ArrayList<>();
    /**
     * One parked request: the channel that must open, the deadline after which it is discarded,
     * and the work to submit once that channel opens.
     */
    static class ChannelPendingTask {
        int channel;
        /**
         * Absolute time on the System.currentTimeMillis clock, not a duration.
         */
        long expireTime;
        Runnable task;

        public ChannelPendingTask(int channel, long expireTime, Runnable task) {
            this.channel = channel;
            this.expireTime = expireTime;
            this.task = task;
        }
    }

    /**
     * False with no controller, so execTaskForce then takes its offline branch, and scanHost also
     * does nothing without a controller.
     */
    public boolean isOnline() {
        if (mController != null) {
            return mController.isOnline();
        }
        return false;
    }

    public boolean isOpen(int channelId) {
        if (mController != null) {
            return mController.isChannelOpen(channelId);
        }
        return false;
    }

    public String getHostBrand() {
        return hostBrand;
    }

    /**
     * Passes straight to the controller, so setController must already have been called.
     */
    public void addEventHandler(BgMusicEvent handler) {
        mController.addNotifyHandler(handler);
    }

    public void removeEventHandler(BgMusicEvent handler) {
        mController.removeNotifyHandler(handler);
    }

    public void setHostBrand(String hostBrand) {
        this.hostBrand = hostBrand;
    }

    public String getHostModelType() {
        return hostModelType;
    }

    public void setHostModelType(String hostModelType) {
        this.hostModelType = hostModelType;
    }

    /**
     * Only the first controller is kept, so the open/close handler below is registered exactly
     * once per host.
     */
    public void setController(AbsBgMusicController controller) {
        if (mController != null) return;

        mController = controller;
        mController.addNotifyHandler(new BgMusicEventClass() {
            @Override
            public void onOpenClose(int channel, boolean open) {
                // Close events leave the list alone, so expired tasks stay queued until some
                // channel next opens.
                if (!open) return;
                // run tasks that were waiting for this channel to open, dropping expired ones
                synchronized (tasksAfterChannelOpen) {
                    for (Iterator<ChannelPendingTask> iterator = tasksAfterChannelOpen.iterator(); iterator.hasNext(); ) {
                        // The clock is read per task, so entries later in a long list are judged
                        // against a slightly later time.
                        long current = System.currentTimeMillis();
                        ChannelPendingTask task = iterator.next();
                        // Expiry is tested first and for every entry, whatever its channel: a task
                        // for channel 3 past its deadline is removed when channel 5 opens. The
                        // test is strict, so a task whose deadline equals the current millisecond
                        // still runs.
                        if (current > task.expireTime) {
                            iterator.remove();
                        } else if (channel == task.channel) {
                            // Each matching task goes to the pool rather than running here, so the
                            // callback returns without waiting; every queued task for this channel
                            // is released, and the pool may finish them in any order.
                            threadPool.execute(task.task);
                            iterator.remove();
                        }
                    }
                }
            }
        });
    }

    /**
     * The pool is created on the first call only, with four threads, so up to four controller
     * calls can run at once with no ordering between them. The service scans once its socket is
     * open, so the first scan is never sent before there is a socket to send it from.
     */
    public void startMusicService() {
        // A repeat call reuses the existing pool but still submits another start.
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(4);
        }
        if (mController != null) {
            threadPool.execute(taskStartService);
        }
    }

    /**
     * execTaskForce calls this when the host is offline, so it is the path by which an offline
     * host tries to come back.
     */
    public void scanHost() {
        if (mController != null) {
            threadPool.execute(taskScanHost);
        }
    }

    /**
     * The three service Runnables carry no arguments, so each is built once per host and
     * resubmitted on every call.
     */
    private Runnable taskStartService = new Runnable() {
        @Override
        public void run() {
            mController.startService();
        }
    };

    private Runnable taskScanHost = new Runnable() {
        @Override
        public void run() {
            mController.scanHost();
        }
    };

    private Runnable taskStopService = new Runnable() {
        @Override
        public void run() {
            mController.stopService();
        }
    };

    /**
     * The pool is not shut down here, so a later startMusicService keeps using it.
     */
    public void stopMusicService() {
        if (mController != null) {
            threadPool.execute(taskStopService);
        }
    }

    /**
     * The outcome is reported through the open/close handler rather than returned; that event is
     * what releases tasks parked by execTaskForce.
     */
    public void openChannel(int channelId) {
        Runnable task = new TaskControlChannel(channelId, true);
        if (mController != null) {
            threadPool.execute(task);
        }
    }

    public void closeChannel(int channelId) {
        Runnable task = new TaskControlChannel(channelId, false);
        if (mController != null) {
            threadPool.execute(task);
        }
    }

    public AbsBgMusicController getController() {
        return mController;
    }

    public void refreshChannel(int channelId) {
        if (mController != null) {
            threadPool.execute(new TaskRefreshChannel(channelId));
        }
    }

    /**
     * Zone is always 0 on this path; TaskSetVolume forwards whatever zone it is given.
     */
    public void setVol(int channelId, int value) {
        if (mController != null) {
            threadPool.execute(new TaskSetVolume(channelId, 0, value));
        }
    }

    public void getChannelInfo(int channelId) {
        if (mController != null) {
            threadPool.execute(new TaskGetChannelInfo(channelId));
        }
    }

    // Runs the task now if the channel is open; otherwise opens it and queues the task for up to 10 s.
    private void execTaskForce(int channelId, final Runnable task) {
        // Offline, the task is neither run nor queued: only a scan is requested, and the caller
        // has to repeat the request later.
        if (!isOnline()) {
            scanHost();
        } else if (!isOpen(channelId)) {
            // The deadline is ten seconds from now: 10 * 1000 = 10000 ms added to the current
            // time. If no open event for this channel arrives by then, a later open event discards
            // the task. It is queued before the open is sent, so the open reply finds it.
            synchronized (tasksAfterChannelOpen) {
                tasksAfterChannelOpen.add(new ChannelPendingTask(channelId, System.currentTimeMillis() + 10 * 1000, task));
            }
            openChannel(channelId);
        } else {
            // Channel already open: the task is submitted at once, with no ordering against other
            // pool work.
            threadPool.execute(task);
        }
    }

    /**
     * Unlike the playback methods, this and the list edits, seek and search below go straight to
     * the pool without opening the channel first or checking for a controller.
     */
    public void setChannelName(int channelId, String name) {
        threadPool.execute(new TaskSetChannelName(channelId, name));
    }

    /**
     * master reaches the controller as the action argument of partyMode.
     */
    public void partyMode(int channelId, int master) {
        execTaskForce(channelId, new TaskPartyMode(channelId, master));
    }

    public void playPause(int channelId) {
        execTaskForce(channelId, new TaskPlayPause(channelId));
    }

    public void playLast(int channelId) {
        execTaskForce(channelId, new TaskPlayLast(channelId));
    }

    public void playNext(int channelId) {
        execTaskForce(channelId, new TaskPlayNext(channelId));
    }
    /**
     * Album-list reads go through execTaskForce, so a closed channel is opened first; the list
     * edits that follow do not.
     */
    public void getAlbumList(int channelId, int begin, int size) {
        execTaskForce(channelId, new TaskGetAlbumList(channelId, begin, size));
    }

    public void addAlbumList(int channelId, String name) {
        threadPool.execute(new TaskAddAlbumList(channelId, name));
    }
    public void renameAlbumList(int channelId, int listId, String newName) {
        threadPool.execute(new TaskRenameAlbumList(channelId, listId, newName));
    }

    public void deleteAlbumList(int channelId, int listId) {
        threadPool.execute(new TaskDeleteAlbumList(channelId, listId));
    }

    public void addMusicToAlbumList(int channelId, int listId, int mediaId) {
        threadPool.execute(new TaskAddMusicToAlbumList(channelId, listId, mediaId));
    }

    public void delMediaFromAlbumList(int channelId, int listId, int mediaId) {
        threadPool.execute(new TaskDelMediaFromAlbumList(channelId, listId, mediaId));
    }

    public void getMediaFromList(int channelId, int listId, int begin, int size) {
        threadPool.execute(new TaskGetMediaFromList(channelId, listId, begin, size));
    }

    /**
     * On a closed channel this opens it and, if the open event arrives within 10 s, then submits
     * playAlbum.
     */
    public void playAlbumList(int channelId, int listId) {
        execTaskForce(channelId, new TaskPlayAlbum(channelId, listId));
    }

    /**
     * listId is handed to TaskPlayMedia as its albumId; the constructor order is channel, album,
     * song.
     */
    public void playMedia(int channelId, int listId, int mediaId) {
        execTaskForce(channelId, new TaskPlayMedia(channelId, listId, mediaId));
    }

    public void dirNodeList(int channelId, int dir, int begin, int size) {
        execTaskForce(channelId, new TaskListDirNodeList(channelId, dir, begin, size));
    }

    public void playTime(int channelId, int seekTime) {
        threadPool.execute(new TaskPlayTime(channelId, seekTime));
    }

    public void searchMedia(int channelId, int type, String key, int begin, int count) {
        threadPool.execute(new TaskSearchMedia(channelId, type, key, begin, count));
    }

    /**
     * Each task class captures its arguments when the request is made and, on a pool thread,
     * forwards them unchanged to the matching controller method.
     */
    class TaskSearchMedia implements Runnable {
        int channel;
        int type;
        String key;
        int begin, size;

        public TaskSearchMedia(int channel, int type, String key, int begin, int size) {
            this.channel = channel;
            this.type = type;
            this.key = key;
            this.begin = begin;
            this.size = size;
        }

        @Override
        public void run() {
            mController.searchMedia(channel, type, key, begin, size);
        }
    }

    class TaskPlayTime implements Runnable {
        int channel;
        int seekTime;

        public TaskPlayTime(int channel, int seekTime) {
            this.channel = channel;
            this.seekTime = seekTime;
        }

        @Override
        public void run() {
            mController.seekTime(channel, seekTime);
        }
    }

    class TaskPlayMedia implements Runnable {
        int songId, albumId, channel;
        /**
         * Arguments arrive as channel, album, song while the fields are declared song, album,
         * channel; run passes them in the channel, album, song order that playSong takes.
         */
        public TaskPlayMedia(int channel, int albumId, int songId) {
            this.songId = songId;
            this.albumId = albumId;
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.playSong(channel, albumId, songId);
        }
    }

    class TaskPlayAlbum implements Runnable {
        int channel, albumId;

        public TaskPlayAlbum(int channel, int albumId) {
            this.channel = channel;
            this.albumId = albumId;
        }

        @Override
        public void run() {
            mController.playAlbum(channel, albumId);
        }
    }

    class TaskGetMediaFromList implements Runnable {
        int channel, listId, begin, size;

        public TaskGetMediaFromList(int channel, int listId, int begin, int size) {
            this.channel = channel;
            this.listId = listId;
            this.begin = begin;
            this.size = size;
        }

        @Override
        public void run() {
            mController.getMediaFromAlbumList(channel, listId, begin, size);
        }
    }

    class TaskDelMediaFromAlbumList implements Runnable {
        int channel, listId, mediaId;

        public TaskDelMediaFromAlbumList(int channel, int listId, int mediaId) {
            this.channel = channel;
            this.listId = listId;
            this.mediaId = mediaId;
        }

        @Override
        public void run() {
            mController.delMediaFromAlbumList(channel, listId, mediaId);
        }
    }

    class TaskAddMusicToAlbumList implements Runnable {
        int channel, listId, mediaId;

        public TaskAddMusicToAlbumList(int channel, int listId, int mediaId) {
            this.channel = channel;
            this.listId = listId;
            this.mediaId = mediaId;
        }

        @Override
        public void run() {
            mController.addMusicToAlbumList(channel, listId, mediaId);
        }
    }

    class TaskDeleteAlbumList implements Runnable {
        int channel, listId;

        public TaskDeleteAlbumList(int channel, int listId) {
            this.channel = channel;
            this.listId = listId;
        }

        @Override
        public void run() {
            mController.deleteAlbumList(channel, listId);
        }
    }

    /**
     * Constructor order is channel, list, name, matching renameAlbumList.
     */
    class TaskRenameAlbumList implements Runnable {
        int listId, channel;
        String name;

        public TaskRenameAlbumList(int channel, int listId, String name) {
            this.name = name;
            this.listId = listId;
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.renameAlbumList(channel, listId, name);
        }
    }

    class TaskAddAlbumList implements Runnable {
        String name;
        int channel;

        public TaskAddAlbumList(int channel, String name) {
            this.name = name;
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.addAlbumList(channel, name);
        }
    }

    class TaskGetAlbumList implements Runnable {
        int channel, begin, size;

        public TaskGetAlbumList(int channel, int begin, int size) {
            this.channel = channel;
            this.begin = begin;
            this.size = size;
        }

        @Override
        public void run() {
            mController.getAlbumList(channel, begin, size);
        }
    }

    class TaskFindMusic implements Runnable {
        int channel;
        String keyword;
        int begin, size;

        public TaskFindMusic(int channel, String keyword, int begin, int size) {
            this.channel = channel;
            this.keyword = keyword;
            this.begin = begin;
            this.size = size;
        }

        @Override
        public void run() {
            mController.findMusic(channel, keyword, begin, size);
        }
    }

    class TaskListDirNodeList implements Runnable {
        int channel, dir, begin, size;

        public TaskListDirNodeList(int channel, int dir, int begin, int size) {
            this.channel = channel;
            this.dir = dir;
            this.begin = begin;
            this.size = size;
        }

        @Override
        public void run() {
            mController.dirNodeList(channel, dir, begin, size);
        }
    }

    class TaskRefreshChannel implements Runnable {
        int channel;

        public TaskRefreshChannel(int channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.refreshChannel(channel);
        }
    }

    class TaskSetEQ implements Runnable {
        int channel, eq;

        public TaskSetEQ(int channel, int eq) {
            this.channel = channel;
            this.eq = eq;
        }

        @Override
        public void run() {
            mController.setEQ(channel, eq);
        }
    }

    class TaskSetSource implements Runnable {
        private int channel;
        private int type;

        public TaskSetSource(int channel, int type) {
            this.channel = channel;
            this.type = type;
        }

        @Override
        public void run() {
            mController.setSource(channel, type);
        }
    }

    class TaskPartyMode implements Runnable {
        private int channel;
        private int action;

        public TaskPartyMode(int channel, int action) {
            this.channel = channel;
            this.action = action;
        }

        @Override
        public void run() {
            mController.partyMode(channel, action);
        }
    }

    class TaskSetChannelName implements Runnable {
        private int channel;
        private String name;

        public TaskSetChannelName(int channel, String name) {
            this.channel = channel;
            this.name = name;
        }

        @Override
        public void run() {
            mController.setChannelName(channel, name);
        }
    }

    class TaskPlayPause implements Runnable {
        private int channel;

        public TaskPlayPause(int channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.playPause(channel);
        }
    }

    class TaskGetChannelInfo implements Runnable {
        private int channel;

        public TaskGetChannelInfo(int channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.getChannelInfo(channel);
        }
    }

    /**
     * setVol always supplies zone 0; other creators could pass a different zone through unchanged.
     */
    class TaskSetVolume implements Runnable {
        private int channel;
        private int zone;
        private int vol;

        public TaskSetVolume(int channel, int zone, int vol) {
            this.channel = channel;
            this.zone = zone;
            this.vol = vol;
        }

        @Override
        public void run() {
            mController.setVolume(channel, zone, vol);
        }
    }

    /**
     * One class serves both directions; the flag picks openChannel or closeChannel when the task
     * runs.
     */
    class TaskControlChannel implements Runnable {
        private int channel;
        private boolean open;

        public TaskControlChannel(int channel, boolean isOpen) {
            this.channel = channel;
            this.open = isOpen;
        }

        @Override
        public void run() {
            if (open) {
                mController.openChannel(channel);
            } else {
                mController.closeChannel(channel);
            }
        }
    }

    class TaskSendHeartBeat implements Runnable {
        private int channel;
        public TaskSendHeartBeat(int channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            mController.sendHeartBeat(channel);
        }
    }
    class TaskPlayLast implements Runnable {
        private int channel;
        /**
         * Private, yet the enclosing BgMusicHost can still call it because the class is nested.
         */
        private TaskPlayLast(int channel) {
            this.channel = channel;
        }
        @Override
        public void run() {
            mController.playLast(channel);
        }
    }
    class TaskPlayNext implements Runnable {
        private int channel;
        private TaskPlayNext(int channel) {
            this.channel = channel;
        }
        @Override
        public void run() {
            mController.playNext(channel);
        }
    }
}
