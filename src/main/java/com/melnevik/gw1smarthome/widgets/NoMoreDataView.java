/*
 * Provides a footer for the pull-to-refresh layout that only shows the no_more_data layout. Each
 * pull, release and finish callback is left empty, so the footer neither animates nor changes
 * while being pulled.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.melnevik.gw1smarthome.R;

public class NoMoreDataView extends View implements IBottomView {
    Context mContext;
    public NoMoreDataView(Context context) {
        this(context,null);
    }

    public NoMoreDataView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NoMoreDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_more_data,null);

    }

    /**
     * Each call inflates a new instance of the layout with no parent instead of reusing an earlier
     * one.
     */
    @Override
    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_more_data,null);
        return view;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

    }
}
