/*
 * Shows a list of icon-and-text items in fixed-size cells and highlights the one clicked most
 * recently. The selection lives in selectedPosition. A holder's click calls refreshItemBackground
 * before it forwards the position to the listener, and onBindViewHolder then paints each row with
 * either the normal or the selected colour, background and sign. Each view holder copies the
 * listeners when it is created. Set them before the list creates its rows, because rows made
 * earlier keep whatever listener, possibly null, existed at that moment.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.tools.DrawableAndText;

import java.util.ArrayList;
import java.util.List;

public class EnableHighLightAdapter extends RecyclerView.Adapter<EnableHighLightAdapter.EnableHighLightViewHolder> {
    /**
     * -1 means no row is selected; each bind compares this against the bound position to choose
     * the selected or normal look.
     */
    private int selectedPosition = -1;//选中的位置
    /**
     * Remembers the previous selection so that row can be rebound with the normal look; it stays
     * -1 until a second selection is made.
     */
    private int oldPosition = -1;
    private List<DrawableAndText> mData = new ArrayList<>();
    private int width, height;
    private Context context;
    //背景颜色
    private Drawable normalBackground, selectedBackground;
    //字体颜色
    private int normalNameColor, selectedNameColor;
    //被选中时的标志
    private Drawable selectedSign;
    //条目选择监听器
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    //选择类型: 单选/多选
    private int CHOOSE_TYPE = 1;
    public static final int SINGLE_ELECTION_TYPE = 1;
    public static final int MULTIPLE_CHOICE = 2;

    /**
     * Stores the caller's list itself, not a copy, and keeps the default single-selection mode.
     */
    public EnableHighLightAdapter(Context context, int width, int height,
                                  @ColorInt int normalNameColor, @ColorInt int selectedNameColor,
                                  Drawable normalBackground, Drawable selectedBackground, Drawable selectedSign,
                                  List<DrawableAndText> mData) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.normalNameColor = normalNameColor;
        this.selectedNameColor = selectedNameColor;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.selectedSign = selectedSign;
        this.mData = mData;
    }

    /**
     * Same as the first constructor, but the caller also picks the selection mode with the last
     * argument.
     */
    public EnableHighLightAdapter(Context context, int width, int height,
                                  @ColorInt int normalNameColor, @ColorInt int selectedNameColor,
                                  Drawable normalBackground, Drawable selectedBackground, Drawable selectedSign,
                                  List<DrawableAndText> mData, int CHOOSE_TYPE) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.normalNameColor = normalNameColor;
        this.selectedNameColor = selectedNameColor;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.selectedSign = selectedSign;
        this.CHOOSE_TYPE = CHOOSE_TYPE;
        this.mData = mData;
    }

    /**
     * Wraps each string in a DrawableAndText with a null drawable, so rows show text only. A null
     * or empty list leaves the adapter with zero items. The mode comes fourth here, ahead of the
     * colours, unlike the other constructor that takes a mode.
     */
    public EnableHighLightAdapter(Context context, int width, int height, int CHOOSE_TYPE,
                                  @ColorInt int normalNameColor, @ColorInt int selectedNameColor,
                                  Drawable normalBackground, Drawable selectedBackground, Drawable selectedSign,
                                  List<String> mData) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.normalNameColor = normalNameColor;
        this.selectedNameColor = selectedNameColor;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.selectedSign = selectedSign;
        this.CHOOSE_TYPE = CHOOSE_TYPE;
        this.mData.clear();
        if (mData != null && mData.size() > 0) {
            for (String s : mData) {
                this.mData.add(new DrawableAndText(null, s));
            }
        }
    }

    /**
     * Replaces the list without notifying RecyclerView; the caller must call a notify method
     * afterwards.
     */
    public void setData(List<DrawableAndText> mData) {
        this.mData = mData;
    }


    /**
     * Moves the highlight to position. Positions at or beyond the list size are ignored. Example:
     * select 2 and then 5; the second call sets oldPosition to 2 and selectedPosition to 5, so row
     * 2 redraws as normal and row 5 as selected.
     */
    public void refreshItemBackground(int position) {
        if (mData != null && position < mData.size()) {
            if (selectedPosition != -1)
                oldPosition = selectedPosition;
            selectedPosition = position;
            if (oldPosition != -1)
                notifyItemChanged(oldPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public EnableHighLightViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //动态设置View
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_enable_high_light, viewGroup, false);
        EnableHighLightViewHolder holder = new EnableHighLightViewHolder(v, width, height, mOnItemClickListener, mOnItemLongClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(EnableHighLightViewHolder holder, int position) {
        // The list must be non-null here, since getItemCount and this line read it directly.
        DrawableAndText item = mData.get(position);
        holder.textName.setText(item.getName());
        if (item.drawable != null)
            item.drawable.setBounds(0, 0, 42, 42);
        holder.textName.setCompoundDrawables(item.getDrawable(), null, null, null);
        if (selectedSign != null)
            holder.imgSelectedSign.setImageDrawable(selectedSign);
        switch (CHOOSE_TYPE) {
            case SINGLE_ELECTION_TYPE://单选
                // Holders are recycled, so both branches reset the text colour, background and
                // sign visibility rather than relying on the previous bind.
                if (selectedPosition != position) {
                    if (holder.itemView.isSelected())
                        holder.ll_background.setSelected(false);
                    holder.textName.setTextColor(normalNameColor);
                    holder.ll_background.setBackground(normalBackground);
                    if (selectedSign != null)
                        holder.imgSelectedSign.setVisibility(View.INVISIBLE);
                } else {
                    if (!holder.itemView.isSelected())
                        holder.ll_background.setSelected(true);
                    holder.textName.setTextColor(selectedNameColor);
                    holder.ll_background.setBackground(selectedBackground);
                    if (selectedSign != null)
                        holder.imgSelectedSign.setVisibility(View.VISIBLE);
                }
                break;
            case MULTIPLE_CHOICE://多选

                break;
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Non-static so its click handler can call the adapter's refreshItemBackground.
     */
    public class EnableHighLightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private RelativeLayout ll_background;
        private TextView textName;
        private ImageView imgSelectedSign;
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;


        public EnableHighLightViewHolder(View itemView, int width, int height, OnRecyclerViewItemClickListener mOnItemClickListener, OnRecyclerViewItemLongClickListener mOnItemLongClickListener) {
            super(itemView);
            //动态设置View大小
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            itemView.setLayoutParams(params);
            ll_background = itemView.findViewById(R.id.ll_background);
            textName = itemView.findViewById(R.id.textName);
            imgSelectedSign = itemView.findViewById(R.id.imgSelectedSign);
            //监听
            this.mOnItemClickListener = mOnItemClickListener;
            this.mOnItemLongClickListener = mOnItemLongClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The highlight moves only when a click listener is set. It is refreshed before the
         * callback, so the listener already sees the new selection.
         */
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                int position = getAdapterPosition();
                refreshItemBackground(position);
                mOnItemClickListener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            return true;
        }

    }

    /**
     * 条目单击监听回调
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 条目长按监听回调
     */
    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Like the click setter, this reaches only holders created after the call.
     */
    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
}
