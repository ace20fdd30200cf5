/*
 * Robolectric tests that drive the settings screens by clicking their views, then check which
 * activity or service was started, what SharedPreferenceUtils stored, and how MainDialog draws
 * itself from those saved values. One screen writes a value and a screen built later in the same
 * test reads it, so the order of clicks and builds inside each test matters. The helpers act on
 * the newest dialog through ShadowDialog, so each must run right after the click that opened that
 * dialog.
 */
package com.app.dev.team.EasyTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads back what the screens save, through the same getInstance call on the Robolectric
     * application.
     */
    private final SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(app);

    /**
     * Pops the oldest recorded started intent, so each call uses up one start and calls must
     * follow the clicks in order; if nothing was started the chained calls throw
     * NullPointerException.
     */
    private static String nextStartedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Position and id are both the row; which option a row means comes from the screen that filled
     * lv_options (row 0 gives an oval and row 2 an image in the tests below).
     */
    private static void pick(int row) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        list.performItemClick(null, row, row);
    }

    /** Sets the picker's bars and presses OK. */
    private static void pickColor(int alpha, int red, int green, int blue) {
        // The four bars make one ARGB colour: bars 0x80, 0x10, 0x20, 0x30 are saved as 0x80102030.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_color_alpha)).setProgress(alpha);
        ((SeekBar) dialog.findViewById(R.id.sb_red)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.sb_green)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.sb_blue)).setProgress(blue);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks posted to the main looper by the OK click, so the save is done before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelSettingOpensBothStylingScreens() {
        // setup() takes the activity through create, start and resume, so its listeners are
        // attached before the clicks.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_floating_icon).performClick();
        assertEquals(FloatingIconActivity.class.getName(), nextStartedClass(setting));
        setting.findViewById(R.id.rl_floating_menu).performClick();
        assertEquals(FloatingMenuActivity.class.getName(), nextStartedClass(setting));
        // The back button finishes the screen rather than starting another one.
        setting.findViewById(R.id.ib_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void iconChoiceIsSavedSentToTheIconAndShownOnTheIconSettings() {
        FloatingIconActivity iconSettings = Robolectric.buildActivity(FloatingIconActivity.class).setup().get();
        iconSettings.findViewById(R.id.rl_icon).performClick();
        // The same intent builds IconActivity and is later passed to receiveResult, so both ends
        // see one request.
        Intent chooser = shadowOf(iconSettings).getNextStartedActivityForResult().intent;

        IconActivity icons = Robolectric.buildActivity(IconActivity.class, chooser).setup().get();
        GridView grid = (GridView) icons.findViewById(R.id.gv_icon);
        grid.performItemClick(null, 3, 3);
        assertEquals(3, prefs.getInt(SharedPreferenceUtils.FLOAT_ICON, 0));
        // The service started after the pick carries FLOAT_ICON set to true.
        assertTrue(shadowOf(icons).getNextStartedService().getBooleanExtra(SharedPreferenceUtils.FLOAT_ICON, false));
        assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
        assertTrue(icons.isFinishing());

        shadowOf(iconSettings).receiveResult(chooser, Activity.RESULT_OK, null);
        // Receiving the result makes the settings screen reload the saved choice; position 3 shows
        // float_icon_triangle.
        assertEquals(R.drawable.float_icon_triangle,
                shadowOf(((ImageView) iconSettings.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void iconColourAlphaAndSizeAreSavedAndSentToTheIcon() {
        FloatingIconActivity activity = Robolectric.buildActivity(FloatingIconActivity.class).setup().get();
        // With no saved alpha the bar starts at progress 3.
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.sb_alpha)).getProgress());

        ((SeekBar) activity.findViewById(R.id.sb_size)).setProgress(3);
        assertEquals(3, prefs.getInt(SharedPreferenceUtils.FLOAT_ICON_SIZE, 0));
        ((SeekBar) activity.findViewById(R.id.sb_alpha)).setProgress(5);
        // Progress 5 is stored as alpha 1.0.
        assertEquals(1f, prefs.getFloat(SharedPreferenceUtils.FLOAT_ICON_ALPHA, 0), 0.001f);

        activity.findViewById(R.id.rl_color).performClick();
        pickColor(0x80, 0x10, 0x20, 0x30);
        assertEquals(0x80102030, prefs.getInt(SharedPreferenceUtils.FLOAT_ICON_COLOR, 0));
        // One MainService update per change, size, alpha and colour, popped in the order they were
        // sent.
        for (int i = 0; i < 3; i++) {
            Intent update = shadowOf(activity).getNextStartedService();
            assertEquals(MainService.class.getName(), update.getComponent().getClassName());
            assertTrue(update.getBooleanExtra(SharedPreferenceUtils.FLOAT_ICON, false));
        }
    }

    @Test
    public void theColourPickerOpensOnTheCurrentColourAndCancelKeepsIt() {
        FloatingMenuActivity activity = Robolectric.buildActivity(FloatingMenuActivity.class).setup().get();
        activity.findViewById(R.id.rl_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no saved menu colour the picker opens with its alpha bar at 0xcc.
        assertEquals(0xcc, ((SeekBar) dialog.findViewById(R.id.sb_color_alpha)).getProgress());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The -1 default coming back shows that Cancel stored no colour.
        assertEquals(-1, prefs.getInt(SharedPreferenceUtils.FLOAT_MENU_COLOR, -1));
    }

    @Test
    public void menuShapeColourAndAnimationAreSavedAndShapeTheNextMenu() {
        FloatingMenuActivity activity = Robolectric.buildActivity(FloatingMenuActivity.class).setup().get();
        activity.findViewById(R.id.rl_shape).performClick();
        pick(0);
        activity.findViewById(R.id.rl_animation).performClick();
        pick(1);
        activity.findViewById(R.id.rl_color).performClick();
        // Bars 0xff, 0, 0, 0xff give 0xff0000ff, which is Color.BLUE.
        pickColor(0xff, 0, 0, 0xff);

        // Built after the saves, so its setup reads the new shape, colour and animation.
        MainDialog menu = Robolectric.buildActivity(MainDialog.class).setup().get();
        GradientDrawable background = (GradientDrawable) menu.findViewById(R.id.ll_dialog).getBackground();
        assertEquals(GradientDrawable.OVAL, background.getShape());
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());
        menu.findViewById(R.id.btn_setting_phone).performClick();
        // Animation row 1 makes the arc layout fade with an AlphaAnimation.
        assertTrue(menu.findViewById(R.id.arc_layout_setting).getAnimation() instanceof AlphaAnimation);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageIsCroppedToASquareSavedAndShownAsTheMenu() throws Exception {
        FloatingMenuActivity activity = Robolectric.buildActivity(FloatingMenuActivity.class).setup().get();
        activity.findViewById(R.id.rl_shape).performClick();
        pick(2);
        // The shape is stored as the string "2", not an int.
        assertEquals("2", prefs.getString(SharedPreferenceUtils.FLOAT_MENU_SHAPE, null));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());

        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A 60 by 40 image; the square crop keeps the shorter side, so 40 by 40 is expected.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Feeding the picked file back as the result makes the menu screen start CropActivity with
        // it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());

        // Removes output from earlier runs so the decode below reads only this crop.
        new File(CropActivity.mSaveImagePath).delete();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.btn_crop).performClick();
        assertTrue(cropActivity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(CropActivity.mSaveImagePath);
        assertEquals(40, saved.getWidth());
        assertEquals(40, saved.getHeight());

        MainDialog menu = Robolectric.buildActivity(MainDialog.class).setup().get();
        // With the image shape saved, the menu background is a bitmap and not a GradientDrawable.
        assertTrue(menu.findViewById(R.id.ll_dialog).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void anUnreadableImageClosesTheCropWithoutWriting() {
        // Deleted first so the final check proves this run wrote nothing.
        new File(CropActivity.mSaveImagePath).delete();
        Intent crop = new Intent(app, CropActivity.class)
                .putExtra("path", Uri.fromFile(new File(app.getCacheDir(), "missing.png")).toString());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // The crop screen finishes during setup itself, without a click.
        assertTrue(activity.isFinishing());
        assertFalse(new File(CropActivity.mSaveImagePath).exists());
    }

    @Test
    public void moreOffersRateAndShare() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.rl_rate).performClick();
        Intent rate = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link opens the store page for the app's own package.
        assertEquals("market://details?id=com.app.dev.team.EasyTouch", rate.getDataString());

        more.findViewById(R.id.rl_share).performClick();
        // Share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.app.dev.team.EasyTouch"));
    }
}
