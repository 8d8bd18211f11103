/*
 * Shows a list of menu rows, each with an icon and a label taken from DrawableAndText, in item
 * views of a fixed width and height. Click and long-click listeners are copied into each view
 * holder at creation, so they must be set before rows are first created; holders that already
 * exist keep the listener, or null, that was current when they were built.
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

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.SettingViewHolder> {
    Context context ;
    private List<DrawableAndText> mData = new ArrayList<>();
    private int width;
    private int height;
    /**
     * Handed to each SettingViewHolder as it is created, not looked up at click time.
     */
    private SettingListAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private SettingListAdapter.OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

    public SettingListAdapter(Context context, int width, int height, List<DrawableAndText> mData) {

        this.context = context;
        this.width = width;
        this.height = height;
        // The list is kept by reference, and getItemCount reads its size, so it must not be null.
        this.mData = mData;
    }

    @Override
    public SettingListAdapter.SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_setting_item, parent, false);
        return new SettingListAdapter.SettingViewHolder(itemView, width, height, mOnItemClickListener, mOnItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(SettingListAdapter.SettingViewHolder holder, int position) {
        holder.tvMenu.setText(mData.get(position).name);
        // Both the label and the icon come from the same DrawableAndText entry at this position.
        holder.imgIcon.setImageDrawable(mData.get(position).drawable);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Only affects holders created after this call.
     */
    public void setOnItemClickListener(SettingListAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(SettingListAdapter.OnRecyclerViewItemLongClickListener longClickListener) {
        this.mOnItemLongClickListener = longClickListener;
    }

    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imgIcon;
        private TextView tvMenu;
        View itemView;
        private SettingListAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private SettingListAdapter.OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
        public SettingViewHolder(View itemView, int width, int height, SettingListAdapter.OnRecyclerViewItemClickListener onItemClickListener, SettingListAdapter.OnRecyclerViewItemLongClickListener onItemLongClickListener) {
            super(itemView);
            // Uses LinearLayout parameters with the adapter's width and height, replacing those
            // from the inflated layout.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            tvMenu = (TextView) itemView.findViewById(R.id.tvMenu);
            this.mOnItemClickListener = onItemClickListener;
            this.mOnItemLongClickListener = onItemLongClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the holder's
                // position is unknown, and it is passed on unchanged.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press whether or not a listener is set.
            return true;
        }
    }
}
