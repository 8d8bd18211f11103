/*
 * Shows settings rows with an icon and name from DrawableAndText and an info string from mInfos at
 * the same index. Each row's item view gets a fixed width and height. Click and long-click
 * listeners are copied into each view holder when it is created, so they have to be set before the
 * list first lays out its rows; holders made earlier keep whatever listener, or null, was current
 * then.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.tools.DrawableAndText;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
    Context context ;
    private List<DrawableAndText> mData = new ArrayList<>();
    private List<String> mInfos = new ArrayList<>();
    private int width;
    private int height;
    /**
     * Passed into each SettingViewHolder on creation, not read at click time.
     */
    private SettingAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private SettingAdapter.OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

    /**
     * With this constructor mInfos stays an empty list, so setmInfos must supply one entry per row
     * before any row is bound.
     */
    public SettingAdapter(Context context, int width, int height, List<DrawableAndText> mData) {

        this.context = context;
        this.width = width;
        this.height = height;
        this.mData = mData;
    }
    public SettingAdapter(Context context, int width, int height, List<DrawableAndText> mData, List<String> mInfos) {

        this.context = context;
        this.width = width;
        this.height = height;
        this.mData = mData;
        this.mInfos = mInfos;
    }

    /**
     * Replaces the list without notifying the adapter; rows refresh only on their next bind.
     */
    public void setmInfos(List<String> mInfos) {
        this.mInfos = mInfos;
    }

    @Override
    public SettingAdapter.SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_account_info, parent, false);
        return new SettingAdapter.SettingViewHolder(itemView, width, height, mOnItemClickListener, mOnItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(SettingAdapter.SettingViewHolder holder, int position) {
        holder.settingName.setText(mData.get(position).name);
        holder.imgSettingIcon.setImageDrawable(mData.get(position).drawable);
        // mInfos must have an entry at every position of mData, otherwise get throws
        // IndexOutOfBoundsException here.
        holder.textInfo.setText(mInfos.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from mData alone, so mData must not be null.
        return mData.size();
    }


    public void setOnItemClickListener(SettingAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(SettingAdapter.OnRecyclerViewItemLongClickListener longClickListener) {
        this.mOnItemLongClickListener = longClickListener;
    }

    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imgSettingIcon;
        private TextView settingName,textInfo;
        View itemView;
        private SettingAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private SettingAdapter.OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
        public SettingViewHolder(View itemView, int width, int height, SettingAdapter.OnRecyclerViewItemClickListener onItemClickListener, SettingAdapter.OnRecyclerViewItemLongClickListener onItemLongClickListener) {
            super(itemView);
            // Uses LinearLayout parameters with the width and height given to the adapter,
            // overriding those inflated from the layout.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            imgSettingIcon = (ImageView) itemView.findViewById(R.id.imgSettingIcon);
            settingName = (TextView) itemView.findViewById(R.id.settingName);
            textInfo = (TextView) itemView.findViewById(R.id.textInfo);
            this.mOnItemClickListener = onItemClickListener;
            this.mOnItemLongClickListener = onItemLongClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                // position is unknown, and the listener receives that value as is.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press, even when no long-click listener is set.
            return true;
        }
    }
}
