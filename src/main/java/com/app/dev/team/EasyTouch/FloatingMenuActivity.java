/*
 * Settings screen for the floating menu's shape, color and animation. onCreate loads the option
 * lists from resources into static arrays, reads the saved shape, color and animation from
 * SharedPreferenceUtils, and wires the rows to click handling. Shape and animation are chosen
 * through CustomListDialog and DialogAnimation, which receive the option arrays; color goes
 * through the picker and is saved straight to preferences. A result with request code 1 carrying a
 * content URI is forwarded to CropActivity.
 */
package com.app.dev.team.EasyTouch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.dev.team.EasyTouch.color.AmbilWarnaDialog;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;
import com.app.dev.team.EasyTouch.view.dialog.CustomListDialog;
import com.app.dev.team.EasyTouch.view.dialog.DialogAnimation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FloatingMenuActivity extends ActivityBase
        implements View.OnClickListener {

    String shape ="";
    /**
     * ARGB black with alpha 0xcc, used as the color default when nothing has been saved.
     */
    int color = 0xcc000000;
    /**
     * Static, so the most recently loaded arrays stay reachable from outside the activity after
     * onCreate fills them.
     */
    public static String[] arr_shape;
    public static String[] arr_animation;
    String animation ="";
    private SharedPreferenceUtils sharedPreferenceUtils;
    int float_menu_color;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_menu);



        // The arrays must be loaded before any click, since the shape and animation dialogs are
        // built from them.
        arr_shape = getResources().getStringArray(R.array.options_shape);
        arr_animation = getResources().getStringArray(R.array.options_animation);

//        ads
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("16910F2544304F542D33A78E8143CED9")
                .build();
        mAdView.loadAd(adRequest);

//        layout

        RelativeLayout rl_shape = (RelativeLayout) findViewById(R.id.rl_shape);
        rl_shape.setOnClickListener(this);
        RelativeLayout rl_color = (RelativeLayout) findViewById(R.id.rl_color);
        rl_color.setOnClickListener(this);
        RelativeLayout rl_animation = (RelativeLayout)findViewById(R.id.rl_animation);
        rl_animation.setOnClickListener(this);

        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        RelativeLayout rl_ib_back = (RelativeLayout) findViewById(R.id.rl_ib_back);
        rl_ib_back.setOnClickListener(this);



        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        // Shape and animation are kept as strings with defaults "1" and "0"; color falls back to
        // the field's initial value.
        shape = sharedPreferenceUtils.getString(SharedPreferenceUtils.FLOAT_MENU_SHAPE, "1");
        color = sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_MENU_COLOR, color);
        animation = sharedPreferenceUtils.getString(SharedPreferenceUtils.FLOAT_MENU_ANIMATION, "0");

        ((ImageView) findViewById(R.id.iv_change_shape)).setColorFilter(getResources().getColor(R.color.actionbarbase));
        ((ImageView) findViewById(R.id.iv_change_color)).setColorFilter(getResources().getColor(R.color.actionbarbase));
        ((ImageView) findViewById(R.id.iv_change_animation)).setColorFilter(getResources().getColor(R.color.actionbarbase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_back:
            case R.id.rl_ib_back:
                onBackPressed();
                break;

            case R.id.rl_color:
                openDialog(true);
                break;
            case R.id.rl_shape:
                // The dialog receives the title and the full shape list; no result is read back
                // here.
                final CustomListDialog dialog = new CustomListDialog(FloatingMenuActivity.this,getResources().getString(R.string.select_shape),arr_shape);
                dialog.show();
                break;
            case R.id.rl_animation:
                // Same pattern as the shape dialog, using the animation list.
                DialogAnimation dialogAnimation = new DialogAnimation(this,getResources().getString(R.string.select_animation),arr_animation);
                dialogAnimation.show();
                break;

        }
    }

    /**
     * The picker opens on the current color; cancelling changes nothing.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Only the field and the preference change here; unlike the icon screen,
                        // no intent is sent to MainService.
                        FloatingMenuActivity.this.color = color;
                        sharedPreferenceUtils.setInt(SharedPreferenceUtils.FLOAT_MENU_COLOR,color);

                    }
                });
        dialog.show();
    }

    String displayColor(int color) {
        return String.format("Current color: 0x%08x", color);
    }

//    ads
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; it needs RESULT_OK, non-null data and a non-null URI
        // before CropActivity is opened with the URI's string form as the "path" extra.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getData() != null) {
                            Uri uri = data.getData();
                            Intent cropIntent = new Intent(this, CropActivity.class);
                            cropIntent.putExtra("path", uri.toString());
                            startActivity(cropIntent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    }
                }
                break;
        }
    }

}
