package com.app.dev.team.EasyTouch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Rate this app in the store app, or share its store link.
 */
public class MoreActivity extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.rl_rate).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.rl_ib_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rate:
                open(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                break;
            case R.id.rl_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getPackageName()));
                // The chooser lets the user pick the target app each time, and R.string.share is
                // its title.
                open(Intent.createChooser(share, getString(R.string.share)));
                break;
            case R.id.ib_back:
            // Both back views lead to the inherited back handling and its slide-right exit.
            case R.id.rl_ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * When no app takes the intent, nothing happens.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
