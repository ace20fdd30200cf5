/*
 * Settings screen for the floating icon: it reads the saved icon index, tint color, alpha and size
 * from SharedPreferenceUtils and shows a tinted preview. Each change from the two seek bars or the
 * color picker is written to preferences at once, then MainService is started with an intent whose
 * FLOAT_ICON extra is true so the service is told of the change. Picking a new icon goes through
 * IconActivity for a result, and on return the preview reloads the index from preferences. The
 * banner ad is paused, resumed and destroyed along with the activity.
 */
package com.app.dev.team.EasyTouch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.app.dev.team.EasyTouch.adapter.ImageAdapter;
import com.app.dev.team.EasyTouch.color.AmbilWarnaDialog;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FloatingIconActivity extends ActivityBase
        implements View.OnClickListener {

    /**
     * Yellow only until onCreate replaces it with the saved value or MainService.colorDefault; it
     * is also the starting color handed to the picker.
     */
    int color = Color.YELLOW;
    /**
     * Index into ImageAdapter.mThumbIds; a saved value outside that array makes the lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    int positionIcon = 0;
    int positionSize =0;
    private ImageView iv_icon;
    AdView mAdView;
    /**
     * Matched in onActivityResult to recognise the return from IconActivity.
     */
    int REQUEST_CODE_ICON =12345;
    public static String CHANGE_ICON_COLOR = "change_icon_color";
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * Stored as a float in steps of 0.2 that map to seek bar positions; 0.6 applies only when
     * nothing has been saved.
     */
    private float alpha = 0.6f;
    /**
     * Raw seek bar progress, saved unchanged under FLOAT_ICON_SIZE.
     */
    private int iconSize =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_icon);

//      Ads
        mAdView = (AdView) findViewById(R.id.adView);
        // The banner request flags one device as a test device; the resulting AdView follows the
        // lifecycle methods below.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("16910F2544304F542D33A78E8143CED9")
                .build();
        mAdView.loadAd(adRequest);

        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back_icon);
        ib_back.setOnClickListener(this);


        RelativeLayout rl_icon = (RelativeLayout)findViewById(R.id.rl_icon);
        rl_icon.setOnClickListener(this);

        RelativeLayout rl_back_icon = (RelativeLayout)findViewById(R.id.rl_back_icon);
        rl_back_icon.setOnClickListener(this);

        RelativeLayout rl_color = (RelativeLayout)findViewById(R.id.rl_color);
        rl_color.setOnClickListener(this);

        RelativeLayout rl_size = (RelativeLayout)findViewById(R.id.rl_size);
        rl_size.setOnClickListener(this);



        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        // All four values are read before the preview is built, so a first launch falls back to
        // the defaults given here.
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        positionIcon = sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON, 0);
        color = sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON_COLOR, MainService.colorDefault);
        alpha = sharedPreferenceUtils.getFloat(SharedPreferenceUtils.FLOAT_ICON_ALPHA, alpha);
        iconSize=sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON_SIZE, 1);

        iv_icon.setImageResource(ImageAdapter.mThumbIds[positionIcon]);
        Drawable mDrawable = iv_icon.getDrawable();
        // MULTIPLY multiplies every pixel channel by the tint, so white parts of the icon take the
        // chosen color and black parts stay black.
        mDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        iv_icon.setImageDrawable(mDrawable);

        ((ImageView) findViewById(R.id.iv_change_icon)).setColorFilter(getResources().getColor(R.color.actionbarbase));
        ((ImageView) findViewById(R.id.iv_change_color)).setColorFilter(getResources().getColor(R.color.actionbarbase));
        ((ImageView) findViewById(R.id.iv_anpha)).setColorFilter(getResources().getColor(R.color.actionbarbase));
        ((ImageView) findViewById(R.id.iv_change_size)).setColorFilter(getResources().getColor(R.color.actionbarbase));

        SeekBar seekBarSize = (SeekBar) findViewById(R.id.sb_size);
        // The progress is set before the listener is attached, so restoring the saved value
        // neither writes it back nor starts the service.
        seekBarSize.setProgress(iconSize);
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for each step of a drag, so the service receives an intent for every
                // intermediate size; startService on a running service delivers a new intent
                // rather than creating a second instance.
                sharedPreferenceUtils.setInt(SharedPreferenceUtils.FLOAT_ICON_SIZE, progress);
                Intent i = new Intent(FloatingIconActivity.this, MainService.class);
                i.putExtra(SharedPreferenceUtils.FLOAT_ICON, true);
                startService(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar seekBarAlpha = (SeekBar) findViewById(R.id.sb_alpha);
        // Saved alpha becomes a position by dividing by 0.2 and truncating: a saved 0.4 gives
        // position 2.
        seekBarAlpha.setProgress((int) (alpha/0.2f));
        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position becomes alpha by multiplying by 0.2: position 3 stores 0.6 and position
                // 0 stores 0.
                sharedPreferenceUtils.setFloat(SharedPreferenceUtils.FLOAT_ICON_ALPHA, 0.2f*progress);
                Intent i = new Intent(FloatingIconActivity.this, MainService.class);
                i.putExtra(SharedPreferenceUtils.FLOAT_ICON, true);
                startService(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on rl_size reach the default branch and do nothing; size is changed only through
        // its seek bar.
        switch (v.getId()) {
            case R.id.rl_icon:
                Intent i = new Intent(FloatingIconActivity.this, IconActivity.class);
                startActivityForResult(i, REQUEST_CODE_ICON);
                return;
            case R.id.rl_color:
                openDialog(true);
                return;
            // Both back views go through onBackPressed so they get the same slide-out transition.
            case R.id.rl_back_icon:
            case R.id.ib_back_icon:
                onBackPressed();
                return;
            default:
                break;
        }
    }

    /**
     * The picker opens on the current color, and supportsAlpha is passed on unchanged; cancelling
     * leaves the field, preferences and preview untouched.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // Keeping the field in step means the next picker opens on this color; the
                        // value is saved, the preview retinted, then the service is notified.
                        FloatingIconActivity.this.color = color;
                        sharedPreferenceUtils.setInt(SharedPreferenceUtils.FLOAT_ICON_COLOR, color);

                        Drawable mDrawable = iv_icon.getDrawable();
                        mDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        iv_icon.setImageDrawable(mDrawable);

                        Intent i = new Intent(FloatingIconActivity.this, MainService.class);
                        i.putExtra(SharedPreferenceUtils.FLOAT_ICON, true);
                        startService(i);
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
        // Called after super.onBackPressed so the finishing activity leaves with the slide-right
        // animations.
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The index is re-read whatever the resultCode, so the preview shows whatever is stored
        // under FLOAT_ICON when IconActivity returns.
        if(requestCode==REQUEST_CODE_ICON){
            positionIcon= sharedPreferenceUtils.getInt(SharedPreferenceUtils.FLOAT_ICON, 0);
            iv_icon.setImageResource(ImageAdapter.mThumbIds[positionIcon]);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
