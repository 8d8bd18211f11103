/*
 * Shows one level of a FileTree as a list of folder and music rows. When the current node has a
 * parent, row 0 is a "go back" row for that parent and the children follow, shifted down by one;
 * at the root the rows are the children alone. The OnShowFileNameType strategy supplies each row's
 * name and kind, and it must be set before the first bind. Each row's text view carries its row
 * index as a tag. onClick turns that index back into a node and calls onParentClicked or
 * onItemClicked.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.bgmusic.data.FileTree;

public class FileTreeAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Lets the caller decide how a node's payload is named and classified; any type other than
     * TYPE_FOLDER gets the music icon.
     */
    public interface OnShowFileNameType<T> {
        int getFileType(T file);

        String getFileName(T file);
    }

    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_FILE = 2;


    FileTree<T> mData;
    Context mContext;

    OnShowFileNameType<T> mStrategyNameType;

    //用户自定义ClickListener
    IOnItemClicked<T> mListener = null;


    public interface IOnItemClicked<T> {
        void onItemClicked(int position, FileTree<T> fileTree);

        void onParentClicked(FileTree<T> fileTree);

    }

    public void setOnItemClickListener(IOnItemClicked<T> listener) {
        this.mListener = listener;
    }


    @Override
    public void onClick(View v) {
        // The tag was set to the row index in onBindViewHolder, so it includes the one-row offset
        // when a parent row is shown.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tvName:
                if (mListener != null) {
                    FileTree<T> fileTree;
                    boolean hasParent = mData.getParent() != null;
                    if (hasParent) {
                        if (position == 0) {//点击的是父目录
                            fileTree = mData.getParent();
                            mListener.onParentClicked(fileTree);
                        } else {//点击的是子目录
                            // Example: with a parent row, row 3 maps to child index 2; the
                            // listener still receives the row index 3, not the child index.
                            fileTree = mData.getChildren().get(position - 1);
                            mListener.onItemClicked(position, fileTree);
                        }
                    } else {//是根目录
                        fileTree = mData.getChildren().get(position);
                        mListener.onItemClicked(position, fileTree);
                    }

                }
                break;

        }
    }

    /**
     * Swaps the displayed node without notifying RecyclerView; the caller must refresh the list.
     */
    public void setData(FileTree<T> data) {
        this.mData = data;
    }

    public void setStrategyNameType(OnShowFileNameType<T> type) {
        this.mStrategyNameType = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for the string and drawable lookups in onBindViewHolder, which therefore only works
        // after a holder has been created.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_file_item, parent, false);

        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FileViewHolder h = (FileViewHolder) holder;
        // This branch must match the offset logic in onClick and getItemCount, or taps would
        // resolve to the wrong node.
        boolean hasParent = mData.getParent() != null;
        FileTree<T> fileTree;
        if (hasParent) {
            if (position == 0) {
                fileTree = mData.getParent();
            } else {
                fileTree = mData.getChildren().get(position - 1);
            }

        } else {
            fileTree = mData.getChildren().get(position);
        }

        String fileName = "";
        if (hasParent) {
            if (position == 0) {
                // The parent row shows the go_back string followed by the parent's own name.
                fileName = mContext.getString(R.string.go_back) + mStrategyNameType.getFileName(fileTree.getData());
            } else {
                fileName = mStrategyNameType.getFileName(fileTree.getData());
            }
        } else {
            fileName = mStrategyNameType.getFileName(fileTree.getData());
        }

        Drawable topDrawable;
        if (mStrategyNameType.getFileType(fileTree.getData()) == TYPE_FOLDER) {
            topDrawable = mContext.getResources().getDrawable(R.drawable.ic_folder);

        } else {
            topDrawable = mContext.getResources().getDrawable(R.drawable.ic_music);
        }

        // setCompoundDrawables uses the bounds as they are, so the icon is sized to its minimum
        // width and height first.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        h.tvName.setCompoundDrawables(topDrawable, null, null, null);
        h.tvName.setText(fileName);
        h.tvName.setTag(position);
        // The listener is attached to the text view, not the item view, so only taps on the text
        // reach onClick.
        h.tvName.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null tree gives no rows. Example: four children under a node with a parent give 5
        // rows, and at the root 4.
        return mData == null ? 0
                : mData.getParent() != null ? mData.getChildren().size() + 1 : mData.getChildren().size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public FileViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}
