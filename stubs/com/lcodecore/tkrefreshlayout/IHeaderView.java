/* Stand-in for the refresh layout's header contract (see TwinklingRefreshLayout.java). */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void startAnim(float maxHeadHeight, float headHeight);

    void onFinish(OnAnimEndListener animEndListener);

    interface OnAnimEndListener {
        void onAnimEnd();
    }
}
