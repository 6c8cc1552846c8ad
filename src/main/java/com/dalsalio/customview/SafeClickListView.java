/*
 * Only accepted clicks move lastClickTime, so taps every 400 ms pass at 0, are dropped at 400 and
 * pass again at 800, since 800 − 0 ≥ 600.
 */
package com.dalsalio.customview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that ignores an item click coming within MIN_CLICK_INTERVAL ms of the one before, so
 * a double tap opens one screen.
 */
public class SafeClickListView extends ListView {
    private static final long MIN_CLICK_INTERVAL = 600;
    /**
     * Starting at minus the interval lets the first click through even when uptime is still under
     * 600 ms.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public SafeClickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return super.performItemClick(view, position, id);
    }
}
