/* Stand-in for the refresh layout's header (see ../TwinklingRefreshLayout.java): an arrow and a text. */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class SinaRefreshView extends LinearLayout implements IHeaderView {
    private final ImageView arrow;
    private final TextView text;
    private String pullDownStr = "";
    private String refreshingStr = "";

    public SinaRefreshView(Context context) {
        super(context);
        arrow = new ImageView(context);
        text = new TextView(context);
        addView(arrow);
        addView(text);
    }

    public void setPullDownStr(String s) {
        pullDownStr = s;
        text.setText(s);
    }

    /** The stand-in layout refreshes when the pull ends, so it shows no "release" state. */
    public void setReleaseRefreshStr(String s) {
    }

    public void setRefreshingStr(String s) {
        refreshingStr = s;
    }

    public void setArrowResource(int resId) {
        arrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The library hides the arrow and shows a turning spinner here; this stub only swaps the text
     * and leaves the arrow as it is.
     */
    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        text.setText(refreshingStr);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        text.setText(pullDownStr);
    }
}
