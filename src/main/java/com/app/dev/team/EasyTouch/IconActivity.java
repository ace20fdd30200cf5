/*
 * The grid shows the images from ImageAdapter. The tapped position is stored as FLOAT_ICON, and
 * MainService is started with that same key set to true, which makes its onStartCommand re-read
 * the settings and lay out the icon again.
 */
package com.app.dev.team.EasyTouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.dev.team.EasyTouch.adapter.ImageAdapter;
import com.app.dev.team.EasyTouch.utils.SharedPreferenceUtils;

/**
 * Grid of the floating icon images; a tap saves the choice, sends it to MainService and closes.
 */
public class IconActivity extends ActivityBase
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon);
        GridView gridView = (GridView) findViewById(R.id.gv_icon);
        gridView.setAdapter(new ImageAdapter(this));
        gridView.setOnItemClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.rl_ib_back).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is saved as is because MainService uses it to index ImageAdapter.mThumbIds,
        // so the grid order and that array must stay in step.
        SharedPreferenceUtils.getInstance(this).setInt(SharedPreferenceUtils.FLOAT_ICON, position);
        Intent i = new Intent(this, MainService.class);
        i.putExtra(SharedPreferenceUtils.FLOAT_ICON, true);
        startService(i);
        // Tells a caller that used startActivityForResult that an icon was chosen; leaving through
        // back keeps the default cancelled result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
