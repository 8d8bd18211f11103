/*
 * Shows a file tree in a fixed-size dialog and turns its clicks into calls on one IOnOperation
 * listener. The search button reports the typed key, an item click reports that node's data, and a
 * parent click reports the parent tree. The owner feeds content back through setCurFolderFiles,
 * which swaps the adapter's tree and stops load-more once the tree says it is fully loaded.
 * Refresh and load-more listeners go straight to the recycler view, so a subclass can page data in
 * and then call setRefreshComplete or setLoadingNoMore.
 */
package com.melnevik.gw1smarthome.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mrgao.luckrecyclerview.LucklyRecyclerView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.FileTreeAdapter;
import com.melnevik.gw1smarthome.bgmusic.data.FileTree;

public class FileBrowserDialog<T> implements View.OnClickListener, FileTreeAdapter.IOnItemClicked<T> {
    MyDialog dialog = null;
    Context mContext = null;
    TextView tvSearch = null;
    LucklyRecyclerView rvFiles = null;
    EditText editKey = null;


    /**
     * Receives all three callbacks; each callback is dropped while this is null.
     */
    IOnOperation mListener;
    FileTree<T> fileTree;
    FileTreeAdapter<T> adapter;

    public FileBrowserDialog(Context context, DialogInterface.OnCancelListener cancelListener,
                             FileTreeAdapter.OnShowFileNameType<T> type) {
        mContext = context;

        View v = View.inflate(context, R.layout.dialog_file_choose, null);
        dialog = new MyDialog(context, true, cancelListener);
        dialog.setView(v);
        dialog.setCanceledOnTouchOutside(true);
        // A centered window of 500 by 700 pixels with no offset.
        dialog.setProperty(0, 0, 500, 700);

        tvSearch = v.findViewById(R.id.tvSearch);
        rvFiles = v.findViewById(R.id.rvFiles);
        editKey = v.findViewById(R.id.editKey);

        tvSearch.setOnClickListener(this);
        adapter = new FileTreeAdapter<>();
        adapter.setStrategyNameType(type);
        // fileTree is still null here, so rows come only from a later setCurFolderFiles call.
        adapter.setData(fileTree);
        adapter.setOnItemClickListener(this);

        rvFiles.setLayoutManager(new LinearLayoutManager(mContext));
        rvFiles.addLinearDivider(1, mContext.getResources().getColor(R.color.colorWhitee1e1e1), 1);
        rvFiles.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        String key = editKey.getText().toString();

        if (mListener != null) {
            // This button always sends search type 0, and the key is the raw text, which may be
            // empty.
            mListener.onSearchClicked(0, key);
        }
    }

    @Override
    public void onItemClicked(int position, FileTree<T> file) {
        if (mListener != null) {
            // Passes the node's payload rather than the tree node, so the listener works with the
            // item type directly.
            mListener.onItemClick(position, file.getData());
        }
    }

    @Override
    public void onParentClicked(FileTree<T> parent) {
        if (mListener != null) {
            mListener.onParentClick(parent);
        }
    }

    public interface IOnOperation<T> {
        void onSearchClicked(int searchType, String key);

        void onItemClick(int position, T file);

        void onParentClick(FileTree<T> parent);
    }

    public void setOnOperationListener(IOnOperation mListener) {
        this.mListener = mListener;
    }

    public void setOnRefreshListener(LucklyRecyclerView.OnRefreshListener listener) {
        rvFiles.setOnRefreshListener(listener);
    }

    public void setLoadMoreListener(LucklyRecyclerView.OnLoadMoreListener listener) {
        rvFiles.setLoadMoreListener(listener);
    }

    public void setLoadingNoMore() {
        rvFiles.setLoadingNoMore();
    }

    public void setRefreshComplete() {
        rvFiles.setRefreshComplete();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCurFolderFiles(FileTree fileTree) {
        this.fileTree = fileTree;
        adapter.setData(this.fileTree);
        // A null tree is accepted: the adapter gets null and the load-more state is left as it
        // was.
        if (this.fileTree!=null &&
                this.fileTree.isLoadFull()) {
            rvFiles.setLoadingNoMore();
        }
        // Redraws every row, since the whole tree may have been replaced.
        adapter.notifyDataSetChanged();
    }
}
