/*
 * Stand-in for the unserved recycler of com.mrgao.luckrecyclerview: a RecyclerView with a refresh
 * callback fired when it is scrolled back to its top, a load-more callback fired when it is
 * scrolled to its end, and a line divider.
 */
package com.mrgao.luckrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class LucklyRecyclerView extends RecyclerView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMore;
    private boolean loading;

    public LucklyRecyclerView(Context context) {
        this(context, null);
    }

    public LucklyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && !canScrollVertically(-1) && refreshListener != null) {
                    noMore = false;
                    refreshListener.onRefresh();
                } else if (dy > 0 && !canScrollVertically(1) && !noMore && !loading && loadMoreListener != null) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * The orientation argument is ignored: this stub always draws a lineWidth-pixel line under
     * each child, whereas the library's divider follows the orientation given.
     */
    public void addLinearDivider(int orientation, int color, final int lineWidth) {
        final Paint paint = new Paint();
        paint.setColor(color);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lineWidth, paint);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadingNoMore() {
        noMore = true;
        loading = false;
    }

    public void setRefreshComplete() {
        loading = false;
    }
}
