/*
 * Wraps one receiver for ACTION_CLOSE_SYSTEM_DIALOGS and turns its reason extra into calls on
 * OnHomePressedListener. startWatch and stopWatch must be paired on the same context, because
 * unregistering a receiver that was never registered throws IllegalArgumentException. The listener
 * may be set or replaced at any time; broadcasts that arrive while it is null are dropped.
 */
package com.app.dev.team.EasyTouch.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home key through the system's close-dialogs broadcast, whose "reason" tells a short
 * press ("homekey") from a long press ("recentapps").
 */
public class HomeWatcher {

    private final Context mContext;
    private OnHomePressedListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts without a reason, and reasons other than the two below, are ignored.
            if (reason == null || mListener == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }
}
