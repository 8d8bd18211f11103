/*
 * Lists the channels of a background-music host in a single column and keeps each row up to date
 * from host events. onCreate reuses the host stored in BgMusicManager, or creates one with a
 * YodarController, stores it and starts its music service. eventHandler is registered with the
 * host in both cases. Scan, channel-name and channel-info events are packed into Bundles and sent
 * as Messages that onHandleMessage applies. The other events update the matching ChannelInfo
 * inside runOnUiThread. Channel number i is also list position i, because the scan appends
 * channels in order. onDestroy unregisters the handler but leaves the host stored for the next
 * visit.
 */
package com.melnevik.gw1smarthome.activitys;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.DividerGridItemDecoration;
import com.melnevik.gw1smarthome.adapters.MusicChannelAdapter;
import com.melnevik.gw1smarthome.bgmusic.BgMusicEvent;
import com.melnevik.gw1smarthome.bgmusic.BgMusicHost;
import com.melnevik.gw1smarthome.bgmusic.BgMusicManager;
import com.melnevik.gw1smarthome.bgmusic.YodarController;
import com.melnevik.gw1smarthome.bgmusic.data.BgMusicEventClass;
import com.melnevik.gw1smarthome.bgmusic.data.ChannelInfo;
import com.melnevik.gw1smarthome.bgmusic.data.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgBack;
    RecyclerView rvChannels;

    /**
     * The "what" codes linking eventHandler to onHandleMessage; each has its own Bundle keys.
     */
    private final static int MSG_GET_SCAN = 1;
    private final static int MSG_CHANNEL_NAME = 2;
    private final static int MSG_CHANNEL_INFO = 3;

    MusicChannelAdapter adapter;
    /**
     * Grows only in the MSG_GET_SCAN case and is never shrunk. Entry i is therefore channel i,
     * which the notify calls below rely on when they use the channel number as the row position.
     */
    List<ChannelInfo> mChannels = new ArrayList<>();

    /**
     * Kept in BgMusicManager, so a later MusicActivity reuses the same host instead of starting
     * the service again.
     */
    private BgMusicHost mHost = null;
    /**
     * Host callbacks never touch mChannels or the adapter directly. They either send a Message to
     * handler or wrap the update in runOnUiThread.
     */
    BgMusicEvent eventHandler = new BgMusicEventClass() {
        @Override
        public void onGetScanInfo(String hostId, int bgmSeq, int channelCount) {
            Bundle bundle = new Bundle();
            bundle.putString("name", hostId);
            bundle.putInt("terminalId", bgmSeq);
            bundle.putInt("channelMax", channelCount);
            Message message = new Message();
            message.what = MSG_GET_SCAN;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onChannelInfo(int channelSeq, String channelName, int channelState) {
            Bundle bundle = new Bundle();
            bundle.putInt("channel", channelSeq);
            bundle.putString("name", channelName);
            bundle.putInt("state", channelState);
            Message message = new Message();
            message.what = MSG_CHANNEL_INFO;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onChannelName(int channelSeq, String channelName) {
            Bundle bundle = new Bundle();
            bundle.putInt("channel", channelSeq);
            bundle.putString("name", channelName);
            Message message = new Message();
            message.what = MSG_CHANNEL_NAME;
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onMute(int channelSeq, final boolean mute) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.setMute(mute);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onOpenClose(int channelSeq, final boolean open) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.setEnable(open);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onVolSrcEq(int channelSeq, final int vol, final int src, final int eq) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.setCurVol(vol);
                            item.setSource(src);
                            item.setEq(eq);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onCurMediaName(int channelSeq, final String name) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.getMediaInfo().setmMediaName(name);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onCurMediaLength(int channelSeq, int appendData, final int curMediaLen) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.getMediaInfo().setmDuration(curMediaLen);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onCurMediaTotalLength(int channelSeq, int appendData, final int totalLen) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.getMediaInfo().setTotalLen(totalLen);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onPlayStatusChange(int channelSeq, final boolean play) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.setPlay(play);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }

        @Override
        public void onCurChannelInfo(int channelSeq, final boolean mute, final boolean play, boolean sourceValid,
                                     final boolean open, final int curVol, final int eq) {
            final int channelNo = channelSeq;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ChannelInfo item : mChannels) {
                        if (item.getChannelNo() == channelNo) {
                            item.setMute(mute);
                            item.setEnable(open);
                            item.setCurVol(curVol);
                            item.setEq(eq);
                            item.setPlay(play);
                            break;
                        }
                    }
                    if (channelNo < adapter.getItemCount())
                        adapter.notifyItemChanged(channelNo);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music);

        rvChannels = (RecyclerView) findViewById(R.id.rvChannels);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        // The host is shared through BgMusicManager, so it is created only when no earlier screen
        // has stored one.
        mHost = BgMusicManager.instance().getHost();
        if (mHost == null) {
            YodarController controller = new YodarController();
            mHost = new BgMusicHost();
            mHost.setController(controller);
            // The handler is added before startMusicService is called, and the new host is stored
            // for later screens.
            mHost.addEventHandler(eventHandler);
            BgMusicManager.instance().setHost(mHost);
            mHost.startMusicService();
        } else {
            mHost.addEventHandler(eventHandler);
            // For an existing host a rescan is requested, so this new screen receives MSG_GET_SCAN
            // and builds its own channel list.
            mHost.scanHost();
        }

        adapter = new MusicChannelAdapter();
        adapter.setData(mChannels);
        adapter.setController(mHost);
        // A span count of 1 gives a single column.
        rvChannels.setLayoutManager(new GridLayoutManager(this, 1));
        // A 6-pixel transparent gap separates the rows.
        rvChannels.addItemDecoration(
                new DividerGridItemDecoration(this).setSpace(6).setSpaceColor(getResources().getColor(R.color.colorTransparent)));
        rvChannels.setAdapter(adapter);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        Bundle data;
        switch (msg.what) {
            case MSG_GET_SCAN:
                data = msg.getData();
                // Only missing entries are added; existing ones keep their state. For example, 2
                // rows and a count of 4 add channels 2 and 3, and a smaller count removes nothing.
                int channelCount = data.getInt("channelMax");
                for (int i = 0; i < channelCount; i++) {
                    if (mChannels.size() <= i) {
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.setChannelNo(i);
                        // The placeholder name is the host id, "#" and the index (for example
                        // "H#2"). A later channel-name or channel-info message replaces it.
                        channelInfo.setChannelName(data.getString("name") + "#" + i);
                        mChannels.add(channelInfo);
                    }
                }

                // Each channel is asked to refresh and report its info; the replies come back
                // later as events on eventHandler.
                for (int i = 0; i < channelCount; i++) {
                    if (mHost != null) {
                        mHost.refreshChannel(i);
                        mHost.getChannelInfo(i);
                    }
                }

                adapter.notifyDataSetChanged();
                break;
            case MSG_CHANNEL_NAME:
                data = msg.getData();
                int index = data.getInt("channel");
                String name = data.getString("name");
                // A name for a channel beyond the scanned count is dropped, because no row exists
                // for it yet.
                if (index < mChannels.size()) {
                    mChannels.get(index).setChannelName(name);
                    adapter.notifyItemChanged(index);
                }
                break;
            case MSG_CHANNEL_INFO:
                data = msg.getData();
                index = data.getInt("channel");
                name = data.getString("name");
                int state = data.getInt("state");
                if (index < mChannels.size()) {
                    mChannels.get(index).setChannelName(name);
                    // state 3 means playing
                    mChannels.get(index).setPlay(state == MediaInfo.PLAY_PLAY);
                    //notify adapter
                    adapter.notifyItemChanged(index);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the event handler is removed; the host keeps running and stays stored in
        // BgMusicManager.
        mHost.removeEventHandler(eventHandler);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }
}
