/*
 * An ItemDecoration that reserves space around RecyclerView items and paints dividers for linear
 * and grid layout managers. Chained setters configure it: setSpace and setEdgeSpace convert dp to
 * pixels using the display metrics read at construction, while setDivider and setBreakLineMargin
 * take pixels as given. getItemOffsets gives linear lists mSpace between items and mEdgeSpace at
 * the ends. Grids get per-column shares from setGrid, and once setDivider has been called those
 * grid offsets are replaced by a divider-width layout. onDraw paints linear gaps with
 * mDividerPaint and grid dividers with mPaint.
 */
package com.melnevik.gw1smarthome.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {



    private DisplayMetrics mDisplayMetrics;
    private Paint mDividerPaint;//分割线画笔
    /**
     * Pixel inset applied at both ends of each divider in a vertical linear list. Horizontal lists
     * ignore it.
     */
    private int mBreakLineMargin =0 ;//断线的边距
    private int mSpace;
    private int mEdgeSpace;
    /**
     * When true, the last item of a vertical list ends with mSpace instead of mEdgeSpace.
     * Horizontal lists ignore it.
     */
    private  Boolean mIsWithTail = false;

    private Paint mPaint;
    /**
     * -1 means setDivider was never called. Grids then keep the setGrid offsets, and draw paints
     * nothing because mPaint is still null.
     */
    private int mDividerWidth = -1;

    public DividerGridItemDecoration(Context context) {
        mDividerPaint = new Paint();
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * The width is used as raw pixels, unlike the dp values given to setSpace and setEdgeSpace.
     */
    public DividerGridItemDecoration setDivider(int width, @ColorInt int color) {
        mDividerWidth = width;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        return this;
    }

    public DividerGridItemDecoration setSpace(int space) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 1.5 is 7.5, and 7.5 + 0.5 truncates to 8.
        mSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,space,mDisplayMetrics)+0.5f);
        return this;
    }

    public  DividerGridItemDecoration setEdgeSpace(int space) {
        mEdgeSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,space,mDisplayMetrics)+0.5f);
        return this;
    }

    /**
     * Colours only the linear-list gaps. Grid dividers use the colour given to setDivider.
     */
    public DividerGridItemDecoration setSpaceColor(@ColorInt int color) {
        mDividerPaint.setColor(color);
        return this;
    }

    public DividerGridItemDecoration setBreakLineMargin(int margin) {
        mBreakLineMargin = margin;
        return this;
    }

    public DividerGridItemDecoration setTailBreakLine(Boolean enable) {
        mIsWithTail = enable;
        return this;
    }

    //itemView周围上下左右矩形区域
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        /*supper.getItemOffsets 默认outRect.set(0, 0, 0, 0)*/
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int index = parent.getChildAdapterPosition(view);//index of view
        final int itemCount = parent.getAdapter().getItemCount();//total count of view

        if (layoutManager == null)
            return;

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // take the linear path.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            setGrid(manager.getOrientation(), manager.getSpanCount(), outRect, index, itemCount);

            if (-1 == mDividerWidth)
                return;

            // Layout position is used here, while setGrid above used the adapter position.
            int itemPosition =((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int spanCount = getSpanCount(parent);
            int childCount = parent.getAdapter().getItemCount();
            boolean isLastColumn = isLastColumn(parent, itemPosition, spanCount, childCount);
            boolean isLastRow = isLastRow(parent, itemPosition, spanCount, childCount);
            // Worked example with 3 spans and width 9: cellWidth is 2*9/3 = 6 and leftWidth is 3.
            // Column 0 gets left 0 and right 6, column 1 gets 3 and 3, and column 2 gets 6 and 0.
            // Every cell gives up 6, and each gap between neighbours adds up to 9.
            int cellWidth = (spanCount - 1) * mDividerWidth / spanCount;
            int leftWidth = mDividerWidth - cellWidth;
            int column = itemPosition % spanCount;
            int left = column * leftWidth;
            // The last item of a short final row is marked as the last column but is not in column
            // spanCount-1, so it keeps cellWidth - left.
            int right = isLastColumn && column == spanCount - 1 ? 0 : (cellWidth - left);
            int bottom = isLastRow ? 0 : mDividerWidth;
            outRect.set(left, 0, right, bottom);

        } else if (layoutManager instanceof LinearLayoutManager) {
            setLinear(((LinearLayoutManager) layoutManager).getOrientation(), outRect, index, itemCount);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            draw(c, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            drawLinear(((LinearLayoutManager) layoutManager).getOrientation(), c, parent);
        }
    }

    /**
     * With a single item, index 0 matches first, so that item gets the top edge and mSpace below
     * instead of a bottom edge.
     */
    private void setLinear(int orientation, Rect outRect, int index, int itemCount) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (index == 0) {//if it's the first index
                outRect.set(0, mEdgeSpace, 0, mSpace);
            } else if (index == itemCount - 1) {//if it's the last index

                if (mIsWithTail) {
                    outRect.set(0, 0, 0,mSpace);
                } else {
                    outRect.set(0, 0, 0,mEdgeSpace);
                }

            } else {
                outRect.set(0, 0, 0,mSpace);
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (index == 0) {//if it's the first index
                outRect.set(mEdgeSpace, 0, mSpace,0);
            } else if (index == itemCount - 1) {//if it's the last index
                outRect.set(0, 0, mEdgeSpace,0);
            } else {
                outRect.set(0, 0, mSpace,0);
            }
        }
    }

    /**
     * Worked example with 3 spans, mSpace 10 and mEdgeSpace 20: space_per_cell is (20 + 40) / 3 =
     * 20. The left values are 20, 10 and 0, and the right values are 0, 10 and 20. Every cell
     * loses the same 20, the outer edges are 20 and each inner gap is 10.
     */
    private void setGrid(int orientation, int spanCount, Rect outRect, int index, int itemCount) {

        // Every cell gets an equal share of the inner spaces plus both edge spaces
        int edgeSpaceSum = mEdgeSpace * 2;

        int spaceSum = mSpace * (spanCount - 1);

        //plus the edge space
        float space_per_cell  = (float) (spaceSum + edgeSpaceSum) / (float)spanCount;
        int column = index % spanCount;//child column
        int rowIndex = index/spanCount;

        if (orientation == GridLayoutManager.VERTICAL) {
            float left;
            float right;
            int top = 0;
            int bottom;
            if (index < spanCount) {//top edge
                top = mEdgeSpace;
            }
            // The bottom-row test for 6 items in 3 spans is 6/3 == rowIndex+1, so row 1. For 7
            // items, 7/3 == rowIndex, so row 2, which holds only index 6.
            if (itemCount % spanCount == 0 ) {
                if (itemCount / spanCount == rowIndex + 1 ) {//bottom edge
                    bottom = mEdgeSpace;
                } else {
                    bottom = mSpace;
                }
            } else {
                if (itemCount / spanCount == rowIndex ) {//bottom edge
                    bottom = mEdgeSpace;
                } else {
                    bottom = mSpace;
                }
            }


            if (spanCount==1) {
                right =  mEdgeSpace;
                left = mEdgeSpace;
            } else {
                left = column * (space_per_cell - mEdgeSpace - mEdgeSpace) / (spanCount - 1) + mEdgeSpace;
                right =  space_per_cell - left;
            }

            outRect.set((int) left, top, (int) right, (int) bottom);
        } else {
            // In a horizontal grid the roles swap: rowIndex counts screen columns, and column is
            // the position within a screen column, which sets top and bottom.
            int left = 0;
            int right;
            float top;
            float bottom;
            if (index < spanCount) {//left edge
                left = mEdgeSpace;
            }
            if (itemCount % spanCount == 0 ) {
                if (itemCount / spanCount == rowIndex + 1) {//right edge
                    right = mEdgeSpace;
                } else {

                    right = mSpace;
                }
            } else {
                if (itemCount / spanCount == rowIndex) {//right edge
                    right = mEdgeSpace;
                } else {

                    right = mSpace;
                }
            }

            if (spanCount == 1) {
                bottom = mEdgeSpace;
                top = mEdgeSpace;
            } else {
                top = column * (space_per_cell - mEdgeSpace - mEdgeSpace) / (spanCount - 1) + mEdgeSpace;
                bottom = space_per_cell - top;
            }
            outRect.set(left, (int) top, right, (int) bottom);
        }

    }

    /**
     * Each visible child gets a strip mSpace thick drawn just past its bottom or right margin.
     * Adding the translation makes the strip follow the child during item animations.
     */
    private void drawLinear(int oritation, Canvas c, RecyclerView parent) {
        if (oritation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft() + mBreakLineMargin;//去除两边内容距离
            int right = parent.getWidth() - parent.getPaddingRight() - mBreakLineMargin;
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + layoutParams.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                int bottom = top + mSpace;
                c.drawRect(left, top, right, bottom, mDividerPaint);
            }
        } else if (oritation == LinearLayoutManager.HORIZONTAL) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight()  - parent.getPaddingBottom();
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + layoutParams.rightMargin + Math.round(ViewCompat.getTranslationX(child));
                int right = left + mSpace;
                c.drawRect(left, top, right, bottom, mDividerPaint);
            }
        }
    }

    /**
     * For each visible child, paints a strip mDividerWidth high under it and another to its right.
     * The right strip runs mDividerWidth past the child's bottom so that it fills the corner where
     * the two meet.
     */
    private void draw(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();


        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left1 = child.getLeft() ;
            final int right1 = child.getRight();
            final int top1 = child.getBottom() + params.bottomMargin;
            final int bottom1 = top1 + mDividerWidth;
            if (mPaint != null) {
                //draw horizontal space
                canvas.drawRect(left1, top1, right1, bottom1, mPaint);
            }
            final int left2 = child.getRight() + params.rightMargin;
            final int right2 = left2 + mDividerWidth;
            final int top2 = child.getTop() ;
            final int bottom2 = child.getBottom() + mDividerWidth ;
            if (mPaint != null) {
                //draw vertical space
                canvas.drawRect(left2, top2, right2, bottom2, mPaint);
            }
        }
    }


    //是否是最后一列   （屏幕左->右 为第一列->最后一列）    不是行
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The last item counts as the last column even in a short final row; getItemOffsets
            // still gives it the right offset of its own column.
            if ((pos + 1) == childCount) {
                //如果是最后一个，则最后一列
                return true;
            }
            if ((pos + 1) % spanCount == 0) {//如果正好是最后一列
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)//如果是最后一列,则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    //是否是最后一行  是行
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            int lastRow = (int)childCount / spanCount;
            if (childCount % spanCount != 0 ) {
                lastRow += 1;
            }
            int curRow = pos/spanCount + 1;
            if ( lastRow == curRow )
                return true;
            return false;

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)//如果是最后一行，则不需要绘制底部
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {//如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Returns -1 for layout managers that are neither grid nor staggered grid.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
}
