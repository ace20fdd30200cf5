/*
 * Exercises the floating-icon service in Robolectric. Preferences are written through
 * SharedPreferenceUtils, then the service is created and sent start commands. The icon is taken
 * from the shadow window manager's list of added views to check its drawable, tint, alpha, size,
 * visibility and position. Touches are dispatched straight to the icon to tell a drag from a tap.
 * The app shadow's broadcast and started-activity queues show what the service sent.
 */
package com.app.dev.team.EasyTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.dev.team.EasyTouch.adapter.ImageAdapter;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    private final SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(app);

    /**
     * Views added through the window manager; the icon is the first and, after one start, the only
     * one.
     */
    private List<View> icons() {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Tint is a MULTIPLY filter, and the size is dp times density, truncated, so 70 dp at density
     * 1.5 gives 105 px.
     */
    private static void assertLook(ImageView icon, int color, float alpha, int sizeDp) {
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY), icon.getColorFilter());
        assertEquals(alpha, icon.getAlpha(), 0.001f);
        float density = icon.getResources().getDisplayMetrics().density;
        assertEquals((int) (sizeDp * density), icon.getLayoutParams().width);
    }

    private static Intent withExtra(String key, boolean value) {
        return new Intent().putExtra(key, value);
    }

    @Test
    public void startShowsTheSavedIconOverOtherAppsAndStopRemovesIt() {
        prefs.setInt(SharedPreferenceUtils.FLOAT_ICON, 2);
        prefs.setInt(SharedPreferenceUtils.FLOAT_ICON_COLOR, Color.RED);
        prefs.setFloat(SharedPreferenceUtils.FLOAT_ICON_ALPHA, 0.4f);
        // Size index 3 comes out as 70 dp here, and index 0 as 40 dp in the next test.
        prefs.setInt(SharedPreferenceUtils.FLOAT_ICON_SIZE, 3);

        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);

        assertEquals(1, icons().size());
        ImageView icon = (ImageView) icons().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals(ImageAdapter.mThumbIds[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertLook(icon, Color.RED, 0.4f, 70);
        // Start broadcasts "com.hello.action", which the launcher uses to resync its buttons;
        // destroy sends a second one.
        assertEquals("com.hello.action", shadowOf(app).getBroadcastIntents().get(0).getAction());

        service.destroy();
        assertTrue(icons().isEmpty());
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void floatIconExtraReappliesTheSavedLookAndActiveHidesTheIcon() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        ImageView icon = (ImageView) icons().get(0);

        prefs.setInt(SharedPreferenceUtils.FLOAT_ICON, 1);
        prefs.setInt(SharedPreferenceUtils.FLOAT_ICON_COLOR, Color.BLUE);
        prefs.setFloat(SharedPreferenceUtils.FLOAT_ICON_ALPHA, 1f);
        prefs.setInt(SharedPreferenceUtils.FLOAT_ICON_SIZE, 0);
        // The FLOAT_ICON extra makes the running icon reread all four preferences.
        service.withIntent(withExtra(SharedPreferenceUtils.FLOAT_ICON, true)).startCommand(0, 2);
        assertEquals(ImageAdapter.mThumbIds[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertLook(icon, Color.BLUE, 1f, 40);

        // MainDialog.ACTIVE true hides the icon while the menu is up; false shows it.
        service.withIntent(withExtra(MainDialog.ACTIVE, true)).startCommand(0, 3);
        assertEquals(View.GONE, icon.getVisibility());
        service.withIntent(withExtra(MainDialog.ACTIVE, false)).startCommand(0, 4);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aTapOpensTheMenuAndClosesTheLauncherWhileADragOnlyMovesTheIcon() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        View icon = icons().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        // Cleared so the tap's broadcast is the first one read.
        shadowOf(app).clearBroadcastIntents();

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // The finger moves 100 right and 50 down; the window ends at x 100, y 250, and no activity
        // starts.
        touch(icon, MotionEvent.ACTION_MOVE, 110, 60);
        touch(icon, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(100, params.x);
        assertEquals(250, params.y);
        assertNull(shadowOf(app).getNextStartedActivity());

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A 1 px move still counts as a tap.
        touch(icon, MotionEvent.ACTION_UP, 11, 11);
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(MainDialog.class.getName(), menu.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from a service context.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // This is the broadcast the launcher closes on.
        assertEquals("com.hello.actionHome", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
