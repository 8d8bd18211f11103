/*
 * Lets BaseAdapter subclasses show several layouts. The subclass's getItemType becomes the
 * RecyclerView view type, and onBind passes that same type on to onBinds.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;

import java.util.List;

public abstract class MultiLayoutsBaseAdapter<T> extends BaseAdapter<T> {
    public MultiLayoutsBaseAdapter(Context context, List<T> data, int[] layouts) {
        super(context, data, layouts);
    }

    @Override
    public int getItemViewType(int position) {
        // Routing through getItemType keeps the type in one place, which RecyclerView and onBinds
        // both read.
        return getItemType(position);
    }

    public abstract int getItemType(int position);

    @Override
    public void onBind(BaseHolder holder, final T data, final int position) {
        // Recomputes the type for this position so onBinds knows which layout the holder was built
        // from.
        int type = getItemViewType(position);
        onBinds(holder, data, position, type);
    }

    public abstract void onBinds(BaseHolder holder, T data, int position, int type);

}
