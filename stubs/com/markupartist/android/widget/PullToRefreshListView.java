// Small working replacement for the pull-to-refresh list widget of com.markupartist.android.widget,
// which no registry here serves: a ListView with a header row; a pull down from the top of the
// list calls the refresh listener, and the header shows the refresh until onRefreshComplete.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        addHeaderView(header, null, false);
        onRefreshComplete();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("Pull down to refresh");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when it starts with the list at its very top.
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                downY = atTop ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = 80 * getResources().getDisplayMetrics().density;
                // The header stays still during the pull, and only the release is measured, unlike
                // the library's widget, which drags its header out and changes its label as it is
                // pulled.
                if (downY >= 0 && !refreshing && event.getY() - downY > pullDistance) {
                    refreshing = true;
                    header.setText("Refreshing...");
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
