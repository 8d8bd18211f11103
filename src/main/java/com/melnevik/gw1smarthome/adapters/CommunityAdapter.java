/*
 * Lists community names as text rows and reports each tap to one listener, passing the tapped
 * view, whose tag holds the row position. A list is accepted only when it is non-null and
 * non-empty, so passing an empty or null list keeps the previous data, or leaves none at all.
 */
package com.melnevik.gw1smarthome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;

import java.util.List;

import org.json.JSONException;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityHolder> {

    List<String> mData;

    /**
     * 点击回调接口
     */
    public interface OnItemClickListener {
        /**
         * May throw JSONException; the click handler catches it and prints the stack trace instead
         * of passing it on.
         */
        void onItemClick(View view) throws JSONException;
    }

    /**
     * 设置点击回调
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Must be set before any row is tapped, since the click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    /**
     * A null or empty list leaves mData null, which getItemCount reports as 0 rows.
     */
    public CommunityAdapter(List<String> data) {
        if (data != null && data.size() > 0) {
            mData = data;
        }
    }

    /**
     * Cannot clear the list: passing an empty list after three names keeps the three. No notify
     * call is made here, so callers must request the redraw.
     */
    public void setmData(List<String> data) {
        if (data != null && data.size() > 0) {
            mData = data;
        }
    }

    @Override
    public CommunityHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_community, parent, false);
        CommunityHolder holder = new CommunityHolder(v);

        // 在这里设置点击监听，避免每次onBindViewHolder都会调用
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mItemClickListener.onItemClick(v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommunityHolder holder, int position) {
        // Binds only positions inside the current list.
        if (position >= 0 && position < mData.size()) {
            String communityName = mData.get(position);

            holder.textCommunity.setText(communityName);

            // 把该项的position作为其tag数据
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class CommunityHolder extends RecyclerView.ViewHolder {

        TextView textCommunity;

        public CommunityHolder(View itemView) {
            super(itemView);
            textCommunity = (TextView) itemView.findViewById(R.id.textCommunity);
        }
    }

}
