/*
 * Keeps a single ImageView in an overlay window whose position, size, tint and alpha come from the
 * saved preferences. onTouch uses the system touch slop to tell drags from taps: a drag moves the
 * window, and a tap starts MainDialog and broadcasts "com.hello.actionHome". Other components
 * reach the service only through startService extras: MainDialog.ACTIVE hides or shows the icon,
 * and FLOAT_ICON reloads its look. All of these share params, so every change is pushed with
 * updateViewLayout.
 */
package com.app.dev.team.EasyTouch;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.dev.team.EasyTouch.adapter.ImageAdapter;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

/**
 * Shows the floating icon over other apps. A tap opens MainDialog; the icon hides while the menu
 * is up. Creating and destroying the service sends "com.hello.action" so that the launcher
 * resyncs its Start and Stop buttons.
 */
public class MainService extends Service implements View.OnTouchListener {

    /**
     * The icon color used until one is saved.
     */
    public static int colorDefault = Color.WHITE;

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private ImageView floatingIcon;
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * The finger's raw screen position and the window position, both taken at ACTION_DOWN; each
     * move places the window at the start position plus the finger's offset.
     */
    private float touchX, touchY;
    private int startX, startY;
    /**
     * Set once a gesture passes the slop, and cleared only by the next ACTION_DOWN, so a drag
     * never ends as a tap.
     */
    private boolean moved;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);

        // From API 26 an overlay must use TYPE_APPLICATION_OVERLAY, and older releases take
        // TYPE_PHONE; both need the draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and TRANSLUCENT keeps the
        // icon's transparent pixels see-through.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner, which onTouch
        // adds the drag distance to; the icon starts at x 0, y 200.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.y = 200;

        floatingIcon = new ImageView(this);
        floatingIcon.setOnTouchListener(this);
        // This sets params.width and params.height, so it must run before addView.
        applyIconSettings();
        windowManager.addView(floatingIcon, params);
        // Announces that the icon is up; onDestroy sends the same action when it goes.
        sendBroadcast(new Intent("com.hello.action"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ACTIVE takes precedence, so an intent carrying it never reloads the icon. A null intent,
        // as after a START_STICKY restart, changes nothing.
        if (intent != null && intent.hasExtra(MainDialog.ACTIVE)) {
            boolean menuActive = intent.getBooleanExtra(MainDialog.ACTIVE, false);
            floatingIcon.setVisibility(menuActive ? View.GONE : View.VISIBLE);
        } else if (intent != null && intent.getBooleanExtra(SharedPreferenceUtils.FLOAT_ICON, false)) {
            applyIconSettings();
            windowManager.updateViewLayout(floatingIcon, params);
        }
        // The system recreates the service after killing it, so onCreate runs again and adds the
        // icon again.
        return START_STICKY;
    }

    /**
     * Reads the saved icon, color, alpha and size; the size is a step of sb_size, 40dp and 10dp
     * more for each step.
     */
    private void applyIconSettings() {
        // Must be a valid index into ImageAdapter.mThumbIds, which holds four images, so 0 to 3.
        int icon = sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON, 0);
        int color = sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON_COLOR, colorDefault);
        float alpha = sharedPreferenceUtils.getFloat(SharedPreferenceUtils.FLOAT_ICON_ALPHA, 0.6f);
        int sizeStep = sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON_SIZE, 1);

        floatingIcon.setImageResource(ImageAdapter.mThumbIds[icon]);
        // MULTIPLY scales each channel of the image by the colour, so the default white leaves the
        // image as it is and darker colours tint it.
        floatingIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        floatingIcon.setAlpha(alpha);
        // Example: the default step 1 gives 50dp, which is 150 pixels square on a density 3.0
        // screen; step 0 gives 40dp.
        int size = (int) ((40 + 10 * sizeStep) * getResources().getDisplayMetrics().density);
        params.width = size;
        params.height = size;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                touchY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - touchX);
                int dy = (int) (event.getRawY() - touchY);
                // Movement within the slop still counts as a tap; once the slop is passed, every
                // later move drags.
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    // Offsets are measured from the positions saved at ACTION_DOWN and not added
                    // per event, so rounding to int does not build up.
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(floatingIcon, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    Intent dialog = new Intent(this, MainDialog.class);
                    // A service has no task of its own, so NEW_TASK is needed to start an activity
                    // from it.
                    dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialog);
                    sendBroadcast(new Intent("com.hello.actionHome"));
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the overlay that onCreate added before the service goes away.
        windowManager.removeView(floatingIcon);
        sendBroadcast(new Intent("com.hello.action"));
        super.onDestroy();
    }
}
