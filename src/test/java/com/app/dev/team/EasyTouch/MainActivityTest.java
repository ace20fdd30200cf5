/*
 * Drives the launcher activity in Robolectric. Tests tap its views or send the broadcasts that the
 * floating service and the system send. They then read the shadow's queues of started and stopped
 * services and activities, view visibility, and whether the activity is finishing. Running-service
 * state is faked through the shadow ActivityManager, which the activity rereads on a broadcast and
 * on resume. Broadcast receivers run on the main looper, so each send is followed by idling it
 * before asserting.
 */
package com.app.dev.team.EasyTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.dev.team.EasyTouch.lib.ShimmerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own created, started
     * and resumed activity.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Replaces the running-service list with only MainService or with nothing; the activity sees
     * the change only when it next checks.
     */
    private void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(activity, MainService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info)
                        : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startAndStopFollowTheServiceAndSwapOnATap() {
        assertTrue(visible(R.id.btnStart));
        assertFalse(visible(R.id.btnStop));

        // The buttons swap on the click itself, before any service list says the service runs.
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(visible(R.id.btnStop));

        // The service resyncs the launcher through "com.hello.action".
        setServiceRunning(false);
        activity.sendBroadcast(new Intent("com.hello.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(R.id.btnStart));

        setServiceRunning(true);
        // A pause and resume makes the activity recheck the faked service list.
        controller.pause().resume();
        assertTrue(visible(R.id.btnStop));

        activity.findViewById(R.id.btnStop).performClick();
        assertTrue(visible(R.id.btnStart));
        // The clock moves 505 ms before the stop request is read, covering a stop that the click
        // posts with a delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(505));
        assertEquals(MainService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // A tap on the floating icon closes the launcher.
        activity.sendBroadcast(new Intent("com.hello.actionHome"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Native graphics make draw produce real pixels, so two snapshots can differ.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shimmerSweepsWhileShownAndStopsWhenPaused() {
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) activity.findViewById(R.id.shimmer_view_container);
        // Given a fixed 300 by 150 size, since createBitmap in snapshot rejects a zero width or
        // height.
        shimmer.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        shimmer.layout(0, 0, 300, 150);
        Bitmap first = snapshot(shimmer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap second = snapshot(shimmer);
        // Frames 500 ms apart differ while resumed, showing the shimmer moves.
        assertFalse(first.sameAs(second));

        // After pause, frames 500 ms apart are identical, so the sweep has stopped.
        controller.pause();
        Bitmap paused = snapshot(shimmer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(paused.sameAs(snapshot(shimmer)));
    }

    private static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void backOpensTheExitDialogWhoseExitClosesTheLauncher() {
        // Back shows a dialog instead of closing the launcher.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back builds a new dialog, which getLatestDialog returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeClosesTheLauncherAndRecentAppsDoesNot() {
        // Only the "homekey" reason finishes the activity; "recentapps" leaves it open.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallRemovesTheDeviceAdminAndOpensTheUninstallScreen() {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(activity, LockScreenActivity.PermissionReceiver.class);
        // The admin must be active first so that its removal by the uninstall row can be seen.
        shadowOf(dpm).setActiveAdmin(admin);

        activity.findViewById(R.id.tvUninstall).performClick();

        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The delete screen targets the app's own package.
        assertEquals("package:com.app.dev.team.EasyTouch", uninstall.getDataString());
    }

    @Test
    public void settingRowsOpenTheirScreens() {
        // Each getNextStartedActivity pops one intent, so the reads must follow the click order.
        activity.findViewById(R.id.tvIconSetting).performClick();
        assertEquals(IconActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvPanelSetting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvMore).performClick();
        assertEquals(MoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
