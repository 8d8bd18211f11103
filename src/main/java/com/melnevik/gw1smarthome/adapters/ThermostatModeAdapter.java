/*
 * Shows a list of thermostat mode names as fixed-size buttons in a RecyclerView and highlights at
 * most one selected item. Each button shows an icon chosen from the lowercased mode name, placed
 * above the name text. refreshItemBackground records the selection, and onBindViewHolder applies
 * it through the layout's selected state. Click and long-click listeners are copied into each view
 * holder when it is created, so they must be set before the first items are laid out.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melnevik.gw1smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class ThermostatModeAdapter extends RecyclerView.Adapter<ThermostatModeAdapter.ThermostatModeViewHolder>
{
    private Context mContext;
    /**
     * Item size in pixels, set as the layout params of every inflated item view; the two-argument
     * constructor uses 160 by 160.
     */
    private int width, height;
    /**
     * -1 means no item; selectedPosition is the highlighted item and oldPosition the one
     * highlighted before it, so both can be rebound.
     */
    private int selectedPosition = -1, oldPosition = -1;

    private List<String> mData = new ArrayList<>();

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

    public ThermostatModeAdapter(Context context, int width, int height, List<String> data)
    {
        this.mContext = context;
        this.width = width;
        this.height = height;
        // Keeps the caller's list reference, so later edits to that list appear once the adapter
        // is notified.
        this.mData = data;
    }

    public ThermostatModeAdapter(Context context, List<String> data)
    {
        this.mContext = context;
        this.width = 160;
        this.height = 160;
        this.mData = data;
    }

    /**
     * A null list is ignored and the current one is kept; nothing is notified here, so shown items
     * change only after the caller notifies the adapter.
     */
    public void setData(List<String> data)
    {
        if (data == null)
            return;
        mData = data;
    }

    public List getData()
    {
        return mData;
    }

    /**
     * Example: with nothing selected, refreshItemBackground(2) leaves oldPosition at -1 and
     * rebinds only item 2. A later refreshItemBackground(5) sets oldPosition to 2 and rebinds
     * items 2 and 5.
     */
    public void refreshItemBackground(int position)
    {
        if(selectedPosition != -1)
            oldPosition = selectedPosition;
        selectedPosition = position;
        if(oldPosition != -1)
            notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public ThermostatModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_thermostat_mode_adapter, parent, false);
        return new ThermostatModeViewHolder(view, width, height, mOnItemClickListener, mOnItemLongClickListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ThermostatModeViewHolder holder, int position)
    {
        // Holders are recycled, so the selected flag must be reset to false for every position
        // that is not the selected one.
        if(selectedPosition == position)
        {
            holder.llThermostatMode.setSelected(true);
        }
        else
        {
            holder.llThermostatMode.setSelected(false);
        }
        Drawable modeDrawable = getModeDrawable(mData.get(position));
        // setCompoundDrawables draws nothing without bounds, so they are taken from the drawable's
        // minimum size.
        modeDrawable.setBounds(0,0, modeDrawable.getMinimumWidth(), modeDrawable.getMinimumHeight());
        holder.imgBtn.setCompoundDrawables(null, modeDrawable,null,null);
        holder.imgBtn.setText(mData.get(position));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Drawable getModeDrawable(String modeStr)
    {
        Drawable drawable = null;
        // Matching ignores case, so "Cool" selects the cool selector; "wind" and "fan only" share
        // one selector, and "resume" as well as any unlisted name get the unknown icon.
        switch (modeStr.toLowerCase())
        {
            case "off":
                drawable = mContext.getDrawable(R.drawable.off_mode_selector);
                break;
            case "auto":
                drawable = mContext.getDrawable(R.drawable.auto_mode_selector);
                break;
            case "cool":
                drawable = mContext.getDrawable(R.drawable.cool_mode_selector);
                break;
            case "dry":
                drawable = mContext.getDrawable(R.drawable.dry_mode_selector);
                break;
            case "wind":
                drawable = mContext.getDrawable(R.drawable.wind_mode_selector);
                break;
            case "heat":
                drawable = mContext.getDrawable(R.drawable.hot_mode_selector);
                break;
            case "fan only":
                drawable = mContext.getDrawable(R.drawable.wind_mode_selector);
                break;
            case "resume":
                drawable = mContext.getDrawable(R.mipmap.unknown);
                break;
            default:
                drawable = mContext.getDrawable(R.mipmap.unknown);
                break;
        }
        return drawable;
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    class ThermostatModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        private LinearLayout llThermostatMode;
        private Button imgBtn;

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;

        public ThermostatModeViewHolder(View itemView, int width, int height, OnRecyclerViewItemClickListener mOnItemClickListener, OnRecyclerViewItemLongClickListener mOnItemLongClickListener)
        {
            super(itemView);
            // Forces each item root to the adapter's width and height, overriding the sizes in the
            // inflated layout.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            llThermostatMode = (LinearLayout) itemView.findViewById(R.id.llThermostatMode);
            imgBtn = (Button) itemView.findViewById(R.id.imgBtn);

            this.mOnItemClickListener = mOnItemClickListener;
            this.mOnItemLongClickListener = mOnItemLongClickListener;
            //将创建的View注册点击事件
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v)
        {
            if (mOnItemLongClickListener != null)
                mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no click event follows it.
            return true;
        }
    }

    /**
     * Each holder copies the listener in its constructor, so holders created before this call keep
     * the earlier listener.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener)
    {
        this.mOnItemLongClickListener = listener;
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public static interface OnRecyclerViewItemLongClickListener
    {
        void onItemLongClick(View view, int position);
    }
}
