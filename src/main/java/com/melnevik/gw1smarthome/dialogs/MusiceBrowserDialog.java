/*
 * Browses a background-music host's media library on one channel and adds picked songs to an
 * album. Each user action sends a request through BgMusicHost and shows a spinner with a timeout.
 * Replies arrive on bgMusicHandler and are posted to the handler's thread. There they are merged
 * into mCurFolder's FileTree, pushed to the list, and the spinner is cancelled. show registers the
 * handler and loads the root, and cancelling the dialog unregisters it. Paging uses the current
 * child count as the next offset and 20 entries a page, for folder listings and for search results
 * at the search root.
 */
package com.melnevik.gw1smarthome.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.android.tu.loadingdialog.LoadingDailog;
import com.mrgao.luckrecyclerview.LucklyRecyclerView;
import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.adapters.FileTreeAdapter;
import com.melnevik.gw1smarthome.bgmusic.BgMusicHost;
import com.melnevik.gw1smarthome.bgmusic.data.BgMusicEventClass;
import com.melnevik.gw1smarthome.bgmusic.data.FileTree;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaFolder;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaItem;
import com.melnevik.gw1smarthome.bgmusic.data.SearchMediaSong;
import com.melnevik.gw1smarthome.tools.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class MusiceBrowserDialog extends FileBrowserDialog {
    /**
     * The album that picked songs are added to; set it with setAlbumId before the user taps a
     * song.
     */
    int albumId;
    BgMusicHost mHost;
    /**
     * Created with the dialog, so posted replies and timeouts run on the thread that built it.
     */
    Handler handler = new Handler();
    boolean mInSearchMode = false;
    /**
     * The folder whose children are on screen; it is null until the first reply builds a root.
     */
    FileTree<SearchMediaItem> mCurFolder;
    int channel;
    int mSearchType;
    String mSearchKey;
    LoadingDailog waitingDialog;
    private Runnable taskCancelWaitingDialog = new Runnable() {

        @Override
        public void run() {
            // Reached only if no reply removed the timeout first; it closes the spinner and shows
            // the failed message.
            waitingDialog.cancel();
            CustomToast.makeText(mContext, mContext.getString(R.string.failed), 2000);
        }
    };
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Pairs with addEventHandler in show, so replies stop reaching a cancelled browser.
            mHost.removeEventHandler(bgMusicHandler);
        }
    };
    private final FileBrowserDialog.IOnOperation operationListener = new IOnOperation() {
        @Override
        public void onSearchClicked(int searchType, String key) {
            // Drops the current folder so the first result page builds a new root. Search mode
            // lasts until the dialog is shown again; load-more and refresh page the search only at
            // its root, as a folder opened from the results lists its own children.
            mInSearchMode = true;
            mSearchType = searchType;
            mSearchKey = key;
            mCurFolder = null;
            setCurFolderFiles(mCurFolder);
            mHost.searchMedia(channel, mSearchType, mSearchKey, 0, 20);
            showWaitingDialog(6000);
        }

        @Override
        public void onItemClick(int position, Object file) {
            SearchMediaItem mediaItem = (SearchMediaItem) file;
            if (mediaItem.isFolder()) {
                // Asks for the folder's first 20 entries; the reply's id then moves mCurFolder
                // into that child.
                mHost.dirNodeList(channel, mediaItem.getId(), 0, 20);
                showWaitingDialog(6000);
            } else {
                // Adds the song to the album set by setAlbumId. onAddMediaToList closes the
                // spinner, and this request gets a shorter 3 s timeout than listings do.
                mHost.addMusicToAlbumList(channel, albumId, mediaItem.getId());
                showWaitingDialog(3000);
            }
        }

        @Override
        public void onParentClick(FileTree fileTree) {

            // Goes up using the tree already held, with no request and no spinner.
            mCurFolder = fileTree;
            setCurFolderFiles(mCurFolder);
        }
    };
    private BgMusicEventClass bgMusicHandler = new BgMusicEventClass() {

        @Override
        public void onAddMediaToList(int channel, boolean result) {
            dismissWaitingDialog();
        }

        @Override
        public void onMediaSearch(int channel, int id, int type, int beginIndex, int total, String key,
                                  List<SearchMediaItem> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A first page, or a missing folder, starts a new root named all and keyed by
                    // the search id. Later pages append to it; for example, a reply at beginIndex
                    // 20 after 20 results leaves 40 children.
                    if (beginIndex == 0 || mCurFolder == null) {
                        SearchMediaFolder rootFolder = new SearchMediaFolder();
                        rootFolder.setId(id);
                        rootFolder.setName(mContext.getString(R.string.all));
                        mCurFolder = new FileTree<SearchMediaItem>(rootFolder, new ArrayList<FileTree<SearchMediaItem>>(), null);
                        mCurFolder.setTotalSize(total);
                    }

                    for (SearchMediaItem searchMediaItem : list) {
                        FileTree<SearchMediaItem> fileTree = new FileTree<SearchMediaItem>(searchMediaItem,
                                new ArrayList<FileTree<SearchMediaItem>>
                                        (), mCurFolder);
                        mCurFolder.getChildren().add(fileTree);
                    }

                    // Records the host's total on the tree; setCurFolderFiles then asks the tree
                    // whether it is fully loaded.
                    mCurFolder.setTotalSize(total);
                    /** 操作结束**/
                    dismissWaitingDialog();
                    setRefreshComplete();
                    setCurFolderFiles(mCurFolder);
                }
            });


        }

        @Override
        public void onDirNodeList(int channel, int id, int total, int beginIndex, List<SearchMediaItem> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a root listing (id 0) with no folder yet creates a root; this is the
                    // reply to the request sent by show.
                    if (id == 0 && mCurFolder == null) {
                        SearchMediaFolder rootFolder = new SearchMediaFolder();
                        rootFolder.setId(0);
                        rootFolder.setName(mContext.getString(R.string.all));
                        mCurFolder = new FileTree<SearchMediaItem>(rootFolder, new ArrayList<FileTree<SearchMediaItem>>(), null);
                        mCurFolder.setTotalSize(total);
                    } else if (mCurFolder.getData().getId() != id) {
                        for (FileTree<SearchMediaItem> fileTree : mCurFolder.getChildren()) {
                            if (fileTree.getData().getId() == id) {
                                mCurFolder = fileTree;
                            }
                        }
                    }

                    // A first page replaces the children, so a refresh does not duplicate them;
                    // later pages append.
                    if (beginIndex == 0) mCurFolder.getChildren().clear();
                    for (SearchMediaItem searchMediaItem : list) {
                        FileTree<SearchMediaItem> fileTree = new FileTree<SearchMediaItem>
                                (searchMediaItem, new ArrayList<FileTree<SearchMediaItem>>(), mCurFolder);
                        mCurFolder.getChildren().add(fileTree);
                    }

                    mCurFolder.setTotalSize(total);
                    dismissWaitingDialog();
                    setRefreshComplete();
                    setCurFolderFiles(mCurFolder);
                }
            });
        }
    };

    public MusiceBrowserDialog(Context context, BgMusicHost host, int channelNo) {
        // Folders show their name and songs their full info.
        super(context, null, new FileTreeAdapter.OnShowFileNameType<SearchMediaItem>() {
            @Override
            public String getFileName(SearchMediaItem object) {
                if (object.isFolder()) {
                    return object.name();
                } else {
                    SearchMediaSong mediaSong = (SearchMediaSong) object;
                    return mediaSong.getAllInfo();
                }
            }

            @Override
            public int getFileType(SearchMediaItem object) {
                return object.isFolder() ? FileTreeAdapter.TYPE_FOLDER : FileTreeAdapter.TYPE_FILE;
            }
        });

        // Set here because super receives a null cancel listener.
        setOnCancelListener(cancelListener);

        // The spinner can be closed by back or by an outside touch; that does not remove the
        // pending timeout, which still fires and shows the failed message.
        waitingDialog = new LoadingDailog.Builder(mContext)
                .setMessage(mContext.getString(R.string.loading))
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        mHost = host;
        channel = channelNo;
        setOnOperationListener(operationListener);

        // Pull-to-refresh reloads page 0 of the current folder, or of the search at its root, and
        // does nothing before a folder exists.
        setOnRefreshListener(new LucklyRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCurFolder != null) {
                    if (mInSearchMode && mCurFolder.getParent() == null) {
                        mHost.searchMedia(channel, mSearchType, mSearchKey, 0, 20);
                    } else {
                        mHost.dirNodeList(channel, mCurFolder.getData().getId(), 0, 20);
                    }
                    showWaitingDialog(6000);
                }
            }
        });

        setLoadMoreListener(new LucklyRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mCurFolder != null) {
                    if (mInSearchMode && mCurFolder.getParent() == null) {
                        // The offset is the number of children already held; for example, with 20
                        // loaded this asks for entries 20 to 39.
                        mHost.searchMedia(channel, mSearchType, mSearchKey, mCurFolder.getChildren().size(),
                                20);
                        showWaitingDialog(6000);
                    } else {
                        // Folder listings use the same offset rule.
                        mHost.dirNodeList(channel, mCurFolder.getData().getId(), mCurFolder.getChildren().size(),
                                20);
                        showWaitingDialog(6000);
                    }
                }
            }
        });
    }

    private void showWaitingDialog(long timeout) {
        waitingDialog.show();
        // The timeout runs taskCancelWaitingDialog unless dismissWaitingDialog removes it first;
        // for example, 6000 gives a reply 6 s.
        handler.postDelayed(taskCancelWaitingDialog, timeout);
    }

    private void dismissWaitingDialog() {
        // Removes every pending post of the timeout, so back-to-back requests do not leave a stale
        // failure message.
        handler.removeCallbacks(taskCancelWaitingDialog);
        waitingDialog.cancel();
    }

    public void setAlbumId(int id) {
        albumId = id;
    }

    @Override
    public void show() {
        // Registers before the first request so its reply is not missed, then loads the root
        // folder (id 0) from offset 0, 20 entries, into a new root out of search mode.
        mHost.addEventHandler(bgMusicHandler);
        mCurFolder = null;
        mInSearchMode = false;
        super.show();
        mHost.dirNodeList(channel, 0, 0, 20);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
