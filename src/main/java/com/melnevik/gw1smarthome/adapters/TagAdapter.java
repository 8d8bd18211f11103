/*
 * Shows text tags in fixed-size item views and, in single-choice mode, highlights one selected tag
 * with its own text color and background. A click on a tag, when a click listener is set, first
 * moves the selection through refreshItemBackground and then reports the position to the listener.
 * In MULTIPLE_CHOICE mode onBindViewHolder sets only the text, so no tag is highlighted. Listeners
 * are copied into each holder when it is created, so they must be set before the rows are first
 * built.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:SINGLE_ELECTION_TYPE表示单选，MULTIPLE_CHOICE表示多选
 **/
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.EnableHighLightViewHolder> {
    public static final int SINGLE_ELECTION_TYPE = 1;
    public static final int MULTIPLE_CHOICE = 2;
    /**
     * Starts as single choice but is always replaced by the constructor's mType.
     */
    private int CHOOSE_TYPE = SINGLE_ELECTION_TYPE;
    Context context;
    /**
     * -1 means no tag is selected, so no row matches it in onBindViewHolder.
     */
    private int selectedPosition = -1;//选中的Position
    private int oldPosition = -1;//旧Position
    private List<String> mData = new ArrayList<>();
    private int width;
    private int height;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener = null;
    private int normalNameColor;
    private int selectedNameColor;
    private Drawable normalBackground;
    private Drawable selectedBackground;

    //mType:   SINGLE_ELECTION_TYPE表示单选，MULTIPLE_CHOICE表示多选
    public TagAdapter(Context context, int width, int height, int mType,  @ColorInt int normalName,   @ColorInt int selectedName,   Drawable normalBackground,   Drawable selectedBackground, List<String> data) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.normalNameColor = normalName;
        this.selectedNameColor = selectedName;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.CHOOSE_TYPE = mType;
        this.mData = data;
    }

    public void setData(List<String> list) {
        this.mData = list;
    }

    /**
     * Ignores a null list or a position past the end; a negative position passes the check and,
     * since no row equals it, clears the highlight. For example, selecting 2 and then 5 leaves
     * oldPosition 2 and selectedPosition 5, and the rows are then rebound.
     */
    public void refreshItemBackground(int newPosition) {
        if (mData == null || newPosition >= mData.size()) {
            return;
        }
        // oldPosition is only moved on when a selection already exists, so the first selection
        // leaves it at -1.
        if (selectedPosition != -1) {
            oldPosition = selectedPosition;
        }
        selectedPosition = newPosition;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        notifyDataSetChanged();
    }

    @Override
    public EnableHighLightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_tag, parent, false);
        return new EnableHighLightViewHolder(itemView, width, height, mOnItemClickListener, mOnItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(EnableHighLightViewHolder holder, int position) {
        String data = mData.get(position);
        holder.textName.setText(data);

        // Only single-choice mode sets the selection state, text color and background; other modes
        // keep whatever the recycled view last showed.
        if (CHOOSE_TYPE == SINGLE_ELECTION_TYPE) {
            if (selectedPosition == position) {
                if (!holder.textName.isSelected()) {
                    holder.textName.setSelected(true);
                }

                holder.textName.setTextColor(selectedNameColor);
                // Each row gets its own drawable built from the shared one's constant state, so
                // rows do not share one drawable's state and bounds.
                Drawable background = selectedBackground.getConstantState().newDrawable();
                holder.textName.setBackground(background);

            } else {
                if (holder.textName.isSelected()) {
                    holder.textName.setSelected(false);
                }
                holder.textName.setTextColor(normalNameColor);
                Drawable background = normalBackground.getConstantState().newDrawable();
                holder.textName.setBackground(background);
            }
        }
    }

    @Override
    public int getItemCount() {
        // mData must not be null here, unlike in refreshItemBackground, which checks for null.
        return mData.size();
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener longClickListener) {
        this.mOnItemLongClickListener = longClickListener;
    }

    public interface OnRecyclerViewItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }


    public class EnableHighLightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView textName;
        private OnRecyclerViewItemClickListener mOnItemClickListener;
        private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;
        public EnableHighLightViewHolder(View itemView, int width, int height, OnRecyclerViewItemClickListener onItemClickListener, OnRecyclerViewItemLongClickListener onItemLongClickListener) {
            super(itemView);
            // Uses RelativeLayout parameters with the adapter's width and height, replacing those
            // from the inflated layout.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            textName = (TextView) itemView.findViewById(R.id.textName);
            this.mOnItemClickListener = onItemClickListener;
            this.mOnItemLongClickListener = onItemLongClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The selection only moves when a click listener is set; without one a click changes
            // nothing.
            if (mOnItemClickListener != null) {
                int position = getAdapterPosition();
                // The selection is updated before the callback, so the listener already sees the
                // new highlight state.
                refreshItemBackground(position);
                mOnItemClickListener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press even with no listener set.
            return true;
        }
    }
}
