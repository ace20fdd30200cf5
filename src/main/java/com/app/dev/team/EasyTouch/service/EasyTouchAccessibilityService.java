/*
 * Turns view clicks inside this app into system-wide actions. A clicked view whose text contains
 * the back marker, or whose content description equals it, triggers Back twice. A click or long
 * click on a view carrying the power-dialog marker opens the power menu. onServiceConnected limits
 * delivery to click, long-click and focus events from the app's own package; focus events reach
 * onAccessibilityEvent but match no branch.
 */
package com.app.dev.team.EasyTouch.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class EasyTouchAccessibilityService extends AccessibilityService{

    public static final String TAG = "EasyTouchAccessibilityService";


    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        Log.v(TAG, "***** EVENT: " + event);

        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            Log.v(TAG, "***** onAccessibilityEvent");
            // getText() is a list of text pieces, so contains() matches only a piece exactly equal
            // to the marker. The content description is null-checked before it is compared.
            if(event.getText().contains("GLOBAL_ACTION_BACK") || (event.getContentDescription() != null && event.getContentDescription().equals("GLOBAL_ACTION_BACK"))){
                Log.v(TAG, "***** onAccessibilityEvent : GLOBAL_ACTION_BACK 1");
                performGlobalAction(GLOBAL_ACTION_BACK);
                // Send a second back action after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performGlobalAction(GLOBAL_ACTION_BACK);
                        Log.v(TAG, "***** onAccessibilityEvent : GLOBAL_ACTION_BACK 2");
                    }
                }, 800);
            }else if(event.getText().contains("GLOBAL_ACTION_POWER_DIALOG")){
                Log.v(TAG, "***** onAccessibilityEvent : GLOBAL_ACTION_POWER_DIALOG");
                performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            }
        }else if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED){
            // Long clicks map only the power-dialog marker; a long click on a back-marked view
            // does nothing.
            if(event.getText().contains("GLOBAL_ACTION_POWER_DIALOG")){
                performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                Log.v(TAG, "***** onAccessibilityEvent : TYPE_VIEW_LONG_CLICKED: GLOBAL_ACTION_POWER_DIALOG");
            }
        }

    }

    @Override
    public void onInterrupt() {
        Log.v(TAG, "***** onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        Log.v(TAG, "***** onServiceConnected");
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_CLICKED | AccessibilityEvent.TYPE_VIEW_LONG_CLICKED | AccessibilityEvent.TYPE_VIEW_FOCUSED;
        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = 100L;
        info.packageNames = new String[]{"com.app.dev.team.EasyTouch"};
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        setServiceInfo(info);
    }
}
