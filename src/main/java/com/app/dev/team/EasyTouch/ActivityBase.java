/*
 * Settings screens that extend this get the coloured status bar and the slide-right exit, so they
 * only need to call super.onCreate before inflating their own layout.
 */
package com.app.dev.team.EasyTouch;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the settings screens: it colours the status bar from API 21, as MainActivity does, and
 * closes a screen with the slide-right transition.
 */
public class ActivityBase extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21, and it takes effect only when the
        // translucent status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence
        // these three steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.actionbar));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must follow super.onBackPressed, which finishes the screen, so that this pair
        // replaces the default animation for that finish.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
