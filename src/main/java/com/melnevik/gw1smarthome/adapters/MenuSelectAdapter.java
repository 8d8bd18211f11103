/*
 * Builds a menu as plain TextView rows created in code, each showing text with an optional left
 * icon and a button-style background. onBindViewHolder styles every row and tags it with its
 * position. The adapter is the views' click listener, and it hands that position to the caller's
 * OnClickListener. Items come from setDrawableTextData, which replaces the list, or from
 * setTextData, which appends to it.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.tools.DrawableAndText;

import java.util.ArrayList;
import java.util.List;

public class MenuSelectAdapter extends RecyclerView.Adapter<MenuSelectAdapter.MenuViewHolder> implements View.OnClickListener {


    Context mContext;
    OnClickListener mListener;
    List<DrawableAndText> mData;

    public MenuSelectAdapter(Context mContext, OnClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    /**
     * Stores the caller's list itself, so later setTextData calls add into that same list.
     */
    public void setDrawableTextData(List<DrawableAndText> data) {
        this.mData = data;
    }

    /**
     * Appends rather than replaces: calling it twice shows each string twice, and a null argument
     * throws when it is iterated. No notify call is made.
     */
    public void setTextData(List<String> data) {
        if (mData == null)
            mData = new ArrayList<>();
        for (String s : data) {
            mData.add(new DrawableAndText(null, s));
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout file is inflated; the TextView is the whole row and fills the list's width.
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        DrawableAndText data = mData.get(position);
        Drawable drawable = data.getDrawable();
        // The icon is sized to its minimum dimensions because setCompoundDrawables draws at the
        // current bounds; rows without one are centred instead.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvMenu.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tvMenu.setGravity(Gravity.CENTER);
        }
        holder.tvMenu.setCompoundDrawablePadding(8);
        holder.tvMenu.setTextSize(20);
        holder.tvMenu.setPadding(50, 18, 50, 18);
        holder.tvMenu.setText(data.getName());
        if (Build.VERSION.SDK_INT < 21) {
            holder.tvMenu.setTextColor(mContext.getResources().getColor(R.color.normal_text));
        } else {
            holder.tvMenu.setTextColor(mContext.getColor(R.color.normal_text));
        }
        // The tag carries the bind position that onClick later reads back.
        holder.tvMenu.setTag(position);
        //添加按键背景选择器
        holder.tvMenu.setBackgroundResource(R.drawable.selector_button_yellow);
        holder.tvMenu.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored at bind time; without a listener the click does nothing.
        int position = (int) v.getTag();
        if (mListener != null)
            mListener.onClick(position);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView tvMenu;

        public MenuViewHolder(View itemView) {
            super(itemView);
            tvMenu = (TextView) itemView;
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }


}
