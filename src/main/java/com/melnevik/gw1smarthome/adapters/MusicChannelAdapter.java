/*
 * Shows one PlayCardView per ChannelInfo and turns each tap on a card into a call on the
 * BgMusicHost for that card's channel number. onBindViewHolder stores the item's list position as
 * the card's tag, and every callback in the shared listener reads that tag back to look up the
 * ChannelInfo in mData, so the list must stay in step with what was last bound. setData and
 * setController only store their arguments; with no host set, taps are ignored. mContext is
 * captured when a view holder is created and is what the "etc" menu dialog is built with.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.bgmusic.BgMusicHost;
import com.melnevik.gw1smarthome.bgmusic.data.ChannelInfo;
import com.melnevik.gw1smarthome.dialogs.MenuDialog;
import com.melnevik.gw1smarthome.tools.DrawableAndText;
import com.melnevik.gw1smarthome.widgets.PlayCardView;

import java.util.ArrayList;
import java.util.List;

public class MusicChannelAdapter extends RecyclerView.Adapter<MusicChannelAdapter.MusicChannelViewHodler> {

    List<ChannelInfo> mData;
    BgMusicHost mHost;
    Context mContext;
    /**
     * One listener instance is shared by every card; the card passed in, through its tag, tells
     * the callbacks which channel was touched.
     */
    PlayCardView.OnOperationListener operationListener = new PlayCardView.OnOperationListener() {
        @Override
        public void onEtcClicked(PlayCardView card) {
            // The tag is the Integer position set in onBindViewHolder; it is unboxed here and used
            // as an index into mData.
            final int pos = (int) card.getTag();

            final ChannelInfo channelInfo = mData.get(pos);

            if (mHost != null) {
                List<DrawableAndText> data = new ArrayList<>();
                // The menu holds a single entry, so it appears at index 0.
                data.add(new DrawableAndText(null, mContext.getString(R.string.party)));
                MenuDialog dialog = new MenuDialog(mContext, data);
                dialog.setOnclickListener(new MenuDialog.OnClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // Index 0 is the party entry added above, and it turns on party mode for
                        // this channel with the value 1.
                        if (pos ==0){
                            mHost.partyMode(channelInfo.getChannelNo(), 1);
                        }
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onLastClicked(PlayCardView card) {
            final int pos = (int) card.getTag();
            final ChannelInfo channelInfo = mData.get(pos);
            if (mHost!=null){
                mHost.playLast(channelInfo.getChannelNo());
            }
        }

        @Override
        public void onNextClicked(PlayCardView card) {
            final int pos = (int) card.getTag();
            final ChannelInfo channelInfo = mData.get(pos);
            if (mHost!=null){
                mHost.playNext(channelInfo.getChannelNo());
            }
        }

        @Override
        public void onPlayClicked(PlayCardView card) {
            final int pos = (int) card.getTag();
            final ChannelInfo channelInfo = mData.get(pos);
            if (mHost!=null){
                mHost.playPause(channelInfo.getChannelNo());
            }
        }

        // The position dragged to, in seconds, is sent to the host.
        @Override
        public void onProgressSeek(PlayCardView card, int progress, int max) {
            final int pos = (int) card.getTag();
            final ChannelInfo channelInfo = mData.get(pos);
            if (mHost!=null){
                mHost.playTime(channelInfo.getChannelNo(), progress);
            }
        }

        @Override
        public void onEnableClicked(PlayCardView card, boolean isEnable) {
            final int pos = (int) card.getTag();
            final ChannelInfo channelInfo = mData.get(pos);
            if (mHost!=null){
                // The new switch state picks the host call: true opens the channel and false
                // closes it.
                if (isEnable){
                    mHost.openChannel(channelInfo.getChannelNo());
                }else {
                    mHost.closeChannel(channelInfo.getChannelNo());
                }
            }
        }

        @Override
        public void onVolClicked(PlayCardView card, int option, int ex) {
            final int pos = (int) card.getTag();
            final ChannelInfo channelInfo = mData.get(pos);
            if (mHost!=null){
                // Only the option value is passed on to the host, together with the channel
                // number.
                mHost.setVol(channelInfo.getChannelNo(),option);
            }
        }
    };

    public void setData(List<ChannelInfo> mData) {
        this.mData = mData;
    }

    public void setController(BgMusicHost mHost) {
        this.mHost = mHost;
    }

    @Override
    public MusicChannelViewHodler onCreateViewHolder(final ViewGroup parent, int viewType) {
        PlayCardView itemView = new PlayCardView(parent.getContext(), "DETAIL");
        // Taken from the parent on each holder creation; the menu in onEtcClicked needs this to be
        // set before any tap.
        mContext = parent.getContext();
        return new MusicChannelViewHodler(itemView);
    }

    @Override
    public void onBindViewHolder(MusicChannelViewHodler holder, int position) {

        ChannelInfo channelInfo = mData.get(position);
        holder.playCardView.setArtist(channelInfo.getMediaInfo().getmArtist());
        holder.playCardView.setChannelName(channelInfo.getChannelName());
        // a max volume of 0 means "not reported"; fall back to 32
        holder.playCardView.setMaxVol(channelInfo.getVolMax() ==0 ? 32 : channelInfo.getVolMax());
        holder.playCardView.setVol(channelInfo.getCurVol());
        holder.playCardView.setMusicName(channelInfo.getMediaInfo().getmMediaName());
        holder.playCardView.setSongIconUrl(channelInfo.getMediaInfo().getmPicUrl());
        holder.playCardView.setEnableChannel(channelInfo.isEnable());
        holder.playCardView.setPlayStatus(channelInfo.isPlay());
        holder.playCardView.setMediaTotalLength(channelInfo.getMediaInfo().getTotalLen());
        holder.playCardView.setMediaPosition(channelInfo.getMediaInfo().getmDuration());
        // The listener's callbacks read this position back to find the ChannelInfo.
        holder.playCardView.setTag(position);
        holder.playCardView.setOperationListener(operationListener);
    }

    @Override
    public int getItemCount() {
        // With no data set yet, the list shows zero rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    class MusicChannelViewHodler extends RecyclerView.ViewHolder {
        PlayCardView playCardView;
        public MusicChannelViewHodler(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever builds a PlayCardView for the
            // item view.
            playCardView = (PlayCardView) itemView;
        }
    }
}
