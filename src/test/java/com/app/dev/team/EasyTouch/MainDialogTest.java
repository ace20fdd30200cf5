/*
 * Drives the floating menu activity in Robolectric. Each test sets up shadow system state
 * (settings, ringer, Wi-Fi, Bluetooth, device admin, accessibility, processes), opens a fresh menu
 * and taps or long-presses its buttons by id. It then checks started intents, system values and
 * view state. Some tests carry an intent the menu produced into MainService, LockScreenActivity or
 * the accessibility service, to follow the whole handoff. Started intents are read from a queue
 * one at a time, so reads must follow the order of taps.
 */
package com.app.dev.team.EasyTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.app.dev.team.EasyTouch.service.EasyTouchAccessibilityService;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainDialogTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Both are replaced on every open, so the helpers always act on the latest menu.
     */
    private ActivityController<MainDialog> controller;
    private MainDialog menu;

    private void open() {
        controller = Robolectric.buildActivity(MainDialog.class).setup();
        menu = controller.get();
    }

    private void click(int id) {
        menu.findViewById(id).performClick();
    }

    /**
     * Pops the next started intent, so each call consumes one.
     */
    private String nextAction() {
        return shadowOf(menu).getNextStartedActivity().getAction();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private float alpha(int id) {
        return menu.findViewById(id).getAlpha();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMissingCustomImageFallsBackToTheBox() {
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(app);
        // Shape "2" needs the cropped image. The file is deleted, so the menu must fall back to
        // the box drawable and store "1" back.
        prefs.setString(SharedPreferenceUtils.FLOAT_MENU_SHAPE, "2");
        new File(CropActivity.mSaveImagePath).delete();
        open();
        assertTrue(menu.findViewById(R.id.ll_dialog).getBackground() instanceof GradientDrawable);
        assertEquals("1", prefs.getString(SharedPreferenceUtils.FLOAT_MENU_SHAPE, null));
    }

    @Test
    public void theIconHidesWhileTheMenuIsUpAndATouchOutsideClosesIt() {
        // The service is created first so that its floating icon is the first view in the window
        // manager shadow.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        View icon = ((ShadowWindowManagerImpl) Shadow.extract(
                service.get().getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        open();
        // The menu sends MainService an intent on open; delivering it hides the icon while the
        // menu is shown.
        service.withIntent(shadowOf(menu).getNextStartedService()).startCommand(0, 1);
        assertEquals(View.GONE, icon.getVisibility());
        // The window wraps the menu panel, so its width equals the panel's.
        assertEquals(menu.findViewById(R.id.ll_dialog).getWidth(), menu.getWindow().getDecorView().getWidth());

        // A touch outside the window at 500, 500 finishes the menu.
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 500, 500, 0));
        assertTrue(menu.isFinishing());
        controller.pause();
        // On pause the menu sends another intent, which brings the icon back.
        service.withIntent(shadowOf(menu).getNextStartedService()).startCommand(0, 2);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void homeAndRecentAppsOpenTheSystemScreensAndCloseTheMenu() {
        open();
        click(R.id.btn_home);
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());

        open();
        click(R.id.btn_recent_apps);
        assertEquals("com.android.systemui.recent.action.TOGGLE_RECENTS", nextAction());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void lockLocksTheScreenOnlyThroughAnActiveDeviceAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        ComponentName admin = new ComponentName(app, LockScreenActivity.PermissionReceiver.class);
        // First pass: with the admin already active, LockScreenActivity locks at once, starts
        // nothing and finishes.
        shadowOf(dpm).setActiveAdmin(admin);
        LockScreenActivity active = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertNull(shadowOf(active).getNextStartedActivity());
        assertTrue(active.isFinishing());
        assertTrue(keyguard.isKeyguardLocked());
        // Removing the admin and unlocking resets the shadows for the refused and granted cases.
        dpm.removeActiveAdmin(admin);
        shadowOf(keyguard).setKeyguardLocked(false);

        open();
        click(R.id.btn_lock);
        Intent lockIntent = shadowOf(menu).getNextStartedActivity();
        // The lock button's intent is replayed into a real LockScreenActivity, which asks for
        // device admin rights.
        LockScreenActivity refused = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
        // Started intents share one queue for the app, so the request from refused is read through
        // the menu's shadow.
        Intent ask = shadowOf(menu).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        // Cancelling the request finishes without locking.
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertFalse(keyguard.isKeyguardLocked());

        LockScreenActivity granted = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
        // The admin is made active before the OK result, since the activity locks only through an
        // active admin.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(granted).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(granted.isFinishing());
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void backAndPowerDialogGoThroughTheAccessibilityServiceWhenItIsOn() {
        // Another service is listed first, so the menu must find its own entry inside the
        // colon-separated list.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:com.app.dev.team.EasyTouch/.service.EasyTouchAccessibilityService");
        AccessibilityManager manager = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        open();
        click(R.id.btn_back_function);
        View lock = menu.findViewById(R.id.btn_lock);
        // A long press is faked: down, then the clock moves past the long-press timeout, then up.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // With the service on, neither a dialog nor an activity appears; the requests leave as
        // accessibility events.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(menu).getNextStartedActivity());

        EasyTouchAccessibilityService service = Robolectric.setupService(EasyTouchAccessibilityService.class);
        // Each sent event carries the app's package and is handed to the service by hand, in place
        // of the system's delivery.
        for (AccessibilityEvent event : shadowOf(manager).getSentAccessibilityEvents()) {
            assertEquals(app.getPackageName(), event.getPackageName());
            service.onAccessibilityEvent(event);
        }
        // Two requests give three global actions: a further back follows the power dialog within
        // 800 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void backAndPowerDialogAskToSwitchTheServiceOnWhenItIsOff() {
        open();
        click(R.id.btn_back_function);
        // With the service off, the back button shows a dialog asking to enable it, and its OK
        // opens the accessibility settings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.enable_back), ((TextView) dialog.findViewById(R.id.tv_title)).getText());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextAction());

        // The lock button's long press shows the matching power dialog request.
        menu.findViewById(R.id.btn_lock).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.enable_power), ((TextView) dialog.findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void boosterKillsOnlyTheOtherAppsBackgroundProcesses() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One other app and the app itself are listed. The shadow records the package passed to
        // killBackgroundProcesses, so com.other, not the app's own package, is expected there.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.other", 42, new String[]{"com.other"}),
                new ActivityManager.RunningAppProcessInfo("self", 43, new String[]{app.getPackageName()})));
        open();
        click(R.id.btn_bootser);
        // The looper is advanced 100 ms before the kill and the toast are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("com.other", shadowOf(activityManager).getBackgroundPackage());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Freed"));
    }

    @Test
    public void screenshotStopsTheIconAndRestartsItWhenCaptureIsRefused() throws Exception {
        open();
        // Screenshot stops MainService, then asks for capture rights by startActivityForResult.
        click(R.id.btn_screen_shot);
        assertEquals(MainService.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
        Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
        // Pausing while the request is up must not finish the menu, so it is still there to
        // receive the result.
        controller.pause();
        assertFalse(menu.isFinishing());

        // A refusal restarts MainService and finishes the menu.
        shadowOf(menu).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(MainService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // The handler field is set from another thread, so the test spins until it appears. It
        // then checks that destroy ends that looper thread within 5 s.
        Handler capture;
        while ((capture = ReflectionHelpers.getField(menu, "mHandler")) == null) Thread.yield();
        controller.stop().destroy();
        capture.getLooper().getThread().join(5000);
        assertFalse(capture.getLooper().getThread().isAlive());
    }

    @Test
    public void theRingerButtonCyclesRingSilentVibrate() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        open();
        click(R.id.btn_device);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.arc_layout_device).getVisibility());
        assertEquals(menu.getString(R.string.volume_on), text(R.id.tv_volume_on_off));
        // Starting from ring, each tap goes to silent, then vibrate, then ring again, with the
        // label in step.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] words = {R.string.volume_off, R.string.vibration, R.string.volume_on};
        for (int i = 0; i < modes.length; i++) {
            click(R.id.btn_volume_on_off);
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(menu.getString(words[i]), text(R.id.tv_volume_on_off));
        }
    }

    @Test
    public void volumeButtonsStepTheRingVolumeAndLoweringAtZeroVibrates() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume 2 steps up to 3 and back down to 2, staying in normal mode. Lowering at 0
        // switches to vibrate and relabels.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        open();
        click(R.id.btn_volume_up);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        click(R.id.btn_volume_down);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        click(R.id.btn_volume_down);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(menu.getString(R.string.vibration), text(R.id.tv_volume_on_off));
    }

    @Test
    public void brightnessStepsBy17BetweenItsBounds() {
        // 245 + 17 = 262 is clamped to 255, the window brightness becomes 255 / 255 = 1, and the
        // mode is forced to manual.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 245);
        open();
        click(R.id.btn_brightness_add);
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(1f, menu.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // 20 - 17 = 3 is raised to the floor of 5.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 20);
        click(R.id.btn_brightness_sub);
        assertEquals(5, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void settingsPanelShowsAndTogglesWifiBluetoothAndRotation() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is on, Bluetooth is off and rotation is unset, so the panel shows alpha 1 for on
        // and 0.5 for off.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().disable();
        open();
        click(R.id.btn_setting_phone);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.arc_layout_setting).getVisibility());
        assertEquals(1f, alpha(R.id.btn_wifi), 0f);
        assertEquals(0.5f, alpha(R.id.btn_bluetooth), 0f);
        assertEquals(0.5f, alpha(R.id.btn_rotation), 0f);

        // One tap each flips all three, and the alphas swap to match.
        click(R.id.btn_wifi);
        click(R.id.btn_bluetooth);
        click(R.id.btn_rotation);
        assertFalse(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(0.5f, alpha(R.id.btn_wifi), 0f);
        assertEquals(1f, alpha(R.id.btn_bluetooth), 0f);
        assertEquals(1f, alpha(R.id.btn_rotation), 0f);
    }

    @Test
    public void settingsPanelOpensTheSystemSettingsScreens() {
        open();
        click(R.id.btn_location);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextAction());
        // Location closes the menu, so a new one is opened for the next button.
        assertTrue(menu.isFinishing());
        open();
        click(R.id.btn_air_plan);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextAction());

        open();
        // Long presses open the full settings screens for Wi-Fi, Bluetooth and the panel button.
        menu.findViewById(R.id.btn_wifi).performLongClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextAction());
        menu.findViewById(R.id.btn_bluetooth).performLongClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextAction());
        menu.findViewById(R.id.btn_setting_phone).performLongClick();
        assertEquals(Settings.ACTION_SETTINGS, nextAction());
    }
}
