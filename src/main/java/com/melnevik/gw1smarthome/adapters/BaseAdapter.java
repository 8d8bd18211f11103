/*
 * A generic RecyclerView adapter over a list of T that inflates a layout chosen by view type and
 * leaves binding to subclasses through onBind. Item clicks and long clicks go from each BaseHolder
 * to the listeners the adapter held when that holder was created. Listeners should therefore be
 * set before the list first creates its holders.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseHolder> {

    Context context;
    List<T>  data;
    int[]    layoutIds;

    /**
     * A single layout id becomes a one-element array, read at index 0 by the default view type.
     */
    public BaseAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutIds = new int[]{layoutId};
    }

    public BaseAdapter(Context context, List<T> data, int[] layoutIds) {
        this.context = context;
        this.data = data;
        this.layoutIds = layoutIds;
    }

    /**
     * Replaces only the reference; the list redraws only after a notify call.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBind is never reached before data is set.
        return data == null ? 0 : data.size();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType indexes layoutIds, so a subclass overriding getItemViewType must return 0 to
        // length-1; without an override every item is type 0.
        View v = LayoutInflater.from(context).inflate(layoutIds[viewType], parent, false);
        // Listeners are copied into the holder here; setting new ones later reaches only holders
        // created afterwards.
        return new BaseHolder(v, mOnItemClickListener, mOnItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBind(holder, data.get(position), position);
    }

    public abstract void onBind(BaseHolder holder, T data, int position);

    public static class BaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        View             itemView;
        SparseArray<View> views;

        private OnRecyclerViewItemClickListener     mOnItemClickListener        = null;
        private OnRecyclerViewItemLongClickListener mOnItemLongClickListener    = null;

        public BaseHolder(View itemView, OnRecyclerViewItemClickListener clickListener,
                          OnRecyclerViewItemLongClickListener longClickListener) {
            super(itemView);
            this.mOnItemClickListener = clickListener;
            this.mOnItemLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.itemView = itemView;
            views = new SparseArray<>();
        }

        /**
         * Looks the child up in the item view on each call and casts it to whatever view type the
         * caller expects.
         */
        public <T extends View> T getView(int id) {
            return itemView.findViewById(id);
        }

        public BaseHolder setOnClickListener(int id, View.OnClickListener l) {
            getView(id).setOnClickListener(l);
            return this;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Reports the item's current position in the adapter, which can differ from its
                // layout position while changes are pending.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(view, getPosition());
            }

            // 如果这里不返回true，则会同时触发OnClick和OnLongClick事件
            return true;
        }

    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

}
