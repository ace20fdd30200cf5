/*
 * A Dialog without a title that holds the dialog_ads layout. It loads a banner into its AdView
 * when it is built, and it offers two buttons that both dismiss it; Exit also finishes the
 * activity that owns it. The protected constructor takes a theme so DialogAds_v21 can supply its
 * own, and 0 gives the default dialog theme.
 */
package com.app.dev.team.EasyTouch.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.app.dev.team.EasyTouch.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The dialog that Back opens on the launcher: a banner and a question whether to leave; Exit
 * closes the launcher, Cancel only the dialog.
 */
public class DialogAds extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public DialogAds(Activity activity) {
        this(activity, 0);
    }

    protected DialogAds(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ads);

        AdView adView = (AdView) findViewById(R.id.adView);
        // The request is made in the constructor, so the banner starts loading as soon as the
        // dialog is created, before show.
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice("16910F2544304F542D33A78E8143CED9")
                .build());
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog's window is gone before its owning activity finishes.
        dismiss();
        if (v.getId() == R.id.btn_exit) {
            activity.finish();
        }
    }
}
