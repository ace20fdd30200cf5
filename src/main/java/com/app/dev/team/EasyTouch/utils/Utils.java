/*
 * Static helpers, each carrying out one floating-menu action through a system service: ringer and
 * volume, auto-rotation, Wi-Fi and Bluetooth switches, settings screens, home and recents, the
 * notification shade, memory boost, back and the power dialog. Back and the power dialog are sent
 * as accessibility events for EasyTouchAccessibilityService to act on, and when that service is
 * off a DialogAccessibilityEnable is shown instead. Most helpers report no outcome, and those
 * whose start can fail catch the exception and do nothing.
 */
package com.app.dev.team.EasyTouch.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.app.dev.team.EasyTouch.R;
import com.app.dev.team.EasyTouch.dialog.DialogAccessibilityEnable;
import com.app.dev.team.EasyTouch.service.EasyTouchAccessibilityService;

/**
 * The phone shortcuts behind the floating menu's buttons.
 */
public class Utils {

    /**
     * With vibrate true the ringer goes to vibrate. Otherwise the ring volume moves one step
     * (1 up, -1 down) with the system volume UI; the result is true once lowering has reached
     * vibrate or zero.
     */
    public static boolean changeVolume(boolean vibrate, Context context, int direction) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (vibrate) {
            // On this path no volume step is taken and direction is ignored.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            return true;
        }
        // Any positive direction raises and any other value lowers, so 0 also lowers one step but
        // then returns false; FLAG_SHOW_UI shows the system volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
                direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
        // Example: ring volume 1 with direction -1 drops to 0, or the ringer goes to vibrate, so
        // the result is true; raising always returns false.
        return direction < 0 && (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0);
    }

    public static void setRingSilent(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void setUnMute(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public static boolean isAutoOrientationEnable(Context context) {
        // The value is 1 when rotation follows the sensor; an unset value reads as 0, meaning
        // locked.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoOrientationEnabled(ContentResolver resolver, boolean enabled) {
        // Writes the same 1 or 0 that isAutoOrientationEnable reads back.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public static boolean wifiState(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public static void setWifi(boolean enabled, Context context) {
        wifiManager(context).setWifiEnabled(enabled);
    }

    private static WifiManager wifiManager(Context context) {
        // Taken from the application context, so the manager does not hold the caller's activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isEnableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, and it reports off.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetooth(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter there is nothing to switch, so the call does nothing.
        if (adapter == null) {
            return;
        }
        if (enabled) {
            // enable and disable start the change and return at once, so isEnableBluetooth may
            // still report the old state right afterwards.
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static void gotoHome(Context context) {
        // Opens whichever home app is set, as pressing Home does; NEW_TASK lets this run from a
        // service or another context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openRecentApp(Context context) {
        // Aims at the system UI recents activity by explicit component; where that component is
        // absent the start fails and is ignored.
        Intent intent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
        intent.setComponent(new ComponentName("com.android.systemui",
                "com.android.systemui.recents.RecentsActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * StatusBarManager's expand method is hidden, so it is called by reflection.
     */
    public static void openNotificationBar(Context context) {
        try {
            // "statusbar" is the service name; the method is "expandNotificationsPanel" from API
            // 17 and "expand" before that. Any failure, such as a missing method or a denied call,
            // is caught, so the shade just stays closed.
            Object statusBar = context.getSystemService("statusbar");
            String method = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "expandNotificationsPanel" : "expand";
            Class.forName("android.app.StatusBarManager").getMethod(method).invoke(statusBar);
        } catch (Exception e) {
        }
    }

    public static void turnGPSOn(Context context) {
        openSettingScreen(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static void openAirPlane(Context context) {
        openSettingScreen(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    public static void openWifiSetting(Context context) {
        openSettingScreen(context, Settings.ACTION_WIFI_SETTINGS);
    }

    public static void openBluetoothSetting(Context context) {
        openSettingScreen(context, Settings.ACTION_BLUETOOTH_SETTINGS);
    }

    public static void openSetting(Context context) {
        openSettingScreen(context, Settings.ACTION_SETTINGS);
    }

    /**
     * Each settings shortcut may start from a context that is not an activity, hence NEW_TASK; an
     * action with no handler would throw ActivityNotFoundException here.
     */
    private static void openSettingScreen(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Kills the other apps' background processes; with showResult a toast tells how much memory
     * that freed.
     */
    public static void phoneBoost(Context context, boolean showResult) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // Memory is sampled before and after, so the toast can report the difference.
        activityManager.getMemoryInfo(before);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                // This app's own package is skipped; a process that lists several packages has
                // each of them passed to killBackgroundProcesses.
                if (!packageName.equals(context.getPackageName())) {
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
        if (showResult) {
            ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(after);
            // A negative difference counts as 0. Example: 1200 MB free before and 1350 MB after
            // puts 150 in the toast.
            long freedMb = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
            Toast.makeText(context, context.getString(R.string.boost_result, freedMb),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void backFunction(Context context, View view) {
        // Back is sent as a click event with isBack true, which goes to DialogAccessibilityEnable
        // when the service is off.
        sendGlobalAction(context, view, AccessibilityEvent.TYPE_VIEW_CLICKED, "GLOBAL_ACTION_BACK", true);
    }

    public static void openPowerPopup(Context context, View view) {
        // The power dialog is sent as a long-click event with isBack false.
        sendGlobalAction(context, view, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED,
                "GLOBAL_ACTION_POWER_DIALOG", false);
    }

    /**
     * EasyTouchAccessibilityService acts on events from this package that carry the action's
     * name; while it is switched off, the user is asked to switch it on.
     */
    private static void sendGlobalAction(Context context, View view, int eventType, String action,
                                         boolean isBack) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both checks must pass: the service must be listed as enabled, and accessibility must be
        // on overall, because sendAccessibilityEvent throws when it is off.
        if (!isAccessibilityServiceOn(context) || !manager.isEnabled()) {
            new DialogAccessibilityEnable(context, isBack).show();
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        // Stamps the event with the view's source details, including this package, before the
        // action name is added as its text.
        view.onInitializeAccessibilityEvent(event);
        event.getText().add(action);
        manager.sendAccessibilityEvent(event);
    }

    private static boolean isAccessibilityServiceOn(Context context) {
        // The setting is a colon-separated list of flattened component names; null means none are
        // enabled, so the service counts as off.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, EasyTouchAccessibilityService.class);
        for (String name : enabled.split(":")) {
            // Comparing parsed ComponentNames matches both the full and the short flattened class
            // form, and an entry that cannot be parsed gives null, which never matches.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
