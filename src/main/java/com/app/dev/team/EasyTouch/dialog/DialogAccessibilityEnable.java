/*
 * Shows a title-less prompt that sends the user to the system accessibility settings. The
 * constructor builds the window and sets the texts. A tap on the OK view opens the settings screen
 * and closes the dialog, using the Context kept from the constructor.
 */
package com.app.dev.team.EasyTouch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dev.team.EasyTouch.R;

public class DialogAccessibilityEnable extends Dialog implements View.OnClickListener{

    private Context context;

    public DialogAccessibilityEnable(Context context, boolean isBack){
        super(context);

        this.context = context;

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Android 6.0 (API 23) and later get a toast window type and older versions get a system
        // alert type, so the dialog is not tied to an activity window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        setContentView(R.layout.dialog_accessibility);
        TextView tvOk = (TextView) findViewById(R.id.tv_ok);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvDescriable = (TextView) findViewById(R.id.tv_descriable);
        // When isBack is false, the layout's default title and description are replaced with the
        // power-menu texts; when true, the layout's own texts stay.
        if(!isBack){
            tvTitle.setText(context.getString(R.string.enable_power));
            tvDescriable.setText(context.getString(R.string.enable_power_descri));
        }
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_ok:
                Intent backIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NEW_TASK lets the settings screen start from a context that may not be an
                // activity.
                backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(backIntent);
                this.dismiss();
                break;
        }
    }
}
