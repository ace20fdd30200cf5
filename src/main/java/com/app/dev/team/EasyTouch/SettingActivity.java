/*
 * Taps on the two rows open FloatingIconActivity and FloatingMenuActivity, and taps on either back
 * view go to the inherited back handling.
 */
package com.app.dev.team.EasyTouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Panel settings: opens the floating icon and floating menu styling screens.
 */
public class SettingActivity extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.rl_floating_icon).setOnClickListener(this);
        findViewById(R.id.rl_floating_menu).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.rl_ib_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_floating_icon:
                startActivity(new Intent(this, FloatingIconActivity.class));
                // overridePendingTransition must come right after startActivity; slide-left on the
                // way in pairs with the slide-right that ActivityBase plays on the way back.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case R.id.rl_floating_menu:
                startActivity(new Intent(this, FloatingMenuActivity.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case R.id.ib_back:
            case R.id.rl_ib_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
